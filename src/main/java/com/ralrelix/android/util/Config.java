package com.ralrelix.android.util;

/**
 * The configuration that persistent tasks are built with.
 */
public interface Config {
}
