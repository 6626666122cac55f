package com.zalsavo.faar.json;

public class JsonWriteException extends Exception {
    public JsonWriteException(String message) {
        super(message);
    }

    public JsonWriteException(Throwable cause) {
        super(cause);
    }
}
