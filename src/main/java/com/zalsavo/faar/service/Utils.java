package com.zalsavo.faar.service;

/**
 * Created once before the service container is built; holds nothing yet.
 */
public class Utils {
}
