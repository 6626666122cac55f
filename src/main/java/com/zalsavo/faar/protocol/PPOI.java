package com.zalsavo.faar.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * A personal point of interest sent to the service, with the types (such as "HOME") it was
 * classified as.
 */
public class PPOI {

    private List<String> types = new ArrayList<String>();

    public List<String> getTypes() {
        return types;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }
}
