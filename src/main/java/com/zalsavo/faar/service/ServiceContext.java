package com.zalsavo.faar.service;

/**
 * Handed to the local services when they are built; they take nothing from it yet.
 */
public class ServiceContext {
}
