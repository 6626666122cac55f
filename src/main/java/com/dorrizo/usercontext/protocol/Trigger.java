package com.dorrizo.usercontext.protocol;

/**
 * What caused content to be delivered.
 */
public class Trigger {

    public enum TYPE {
        TIME,
        PLACE,
        QUERIED
    }
}
