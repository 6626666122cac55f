package com.zalsavo.faar.protocol;

import com.fenrirel.place.VisitHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * A personal point of interest sent to the service: a learned place with its own fields, as
 * VisitHistory holds them, and the types it was classified as.
 */
public class PPOI extends VisitHistory {

    private List<String> types = new ArrayList<String>();

    public List<String> getTypes() {
        return types;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }
}
