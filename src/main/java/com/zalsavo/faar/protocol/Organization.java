package com.zalsavo.faar.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * An organization with the applications it owns.
 */
public class Organization {

    private List<Application> applications = new ArrayList<Application>();
    private List<Application> organizationApplications = new ArrayList<Application>();

    public List<Application> getApplications() {
        return applications;
    }

    public void setApplications(List<Application> applications) {
        this.applications = applications;
    }

    public List<Application> getOrganizationApplications() {
        return organizationApplications;
    }

    public void setOrganizationApplications(List<Application> organizationApplications) {
        this.organizationApplications = organizationApplications;
    }
}
