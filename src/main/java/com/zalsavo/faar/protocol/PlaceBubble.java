package com.zalsavo.faar.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * The organization places the service hands out for the area around the user (JSON field
 * "organizationPlaces").
 */
public class PlaceBubble {

    private List<OrganizationPlace> organizationPlaces = new ArrayList<OrganizationPlace>();

    public List<OrganizationPlace> getOrganizationPlaces() {
        return organizationPlaces;
    }

    public void setOrganizationPlaces(List<OrganizationPlace> organizationPlaces) {
        this.organizationPlaces = organizationPlaces;
    }
}
