package com.zalsavo.faar.protocol;

/**
 * A place an organization defined on the service. A hidden fence is monitored but not shown to
 * the app.
 */
public class OrganizationPlace extends Place {

    private boolean hideGeoFence;

    public boolean isHideGeoFence() {
        return hideGeoFence;
    }

    public void setHideGeoFence(boolean hideGeoFence) {
        this.hideGeoFence = hideGeoFence;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + (hideGeoFence ? 1231 : 1237);
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && hideGeoFence == ((OrganizationPlace) obj).hideGeoFence;
    }
}
