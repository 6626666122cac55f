package com.zalsavo.faar.json;

public class JsonReadException extends Exception {
    public JsonReadException(String message) {
        super(message);
    }

    public JsonReadException(Throwable cause) {
        super(cause);
    }

    public JsonReadException(String message, Throwable cause) {
        super(message, cause);
    }
}
