package com.zalsavo.faar.plugin;

public class PluginException extends RuntimeException {
    public PluginException() {
    }

    public PluginException(String message) {
        super(message);
    }
}
