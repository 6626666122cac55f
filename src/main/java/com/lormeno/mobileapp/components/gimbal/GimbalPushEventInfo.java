package com.lormeno.mobileapp.components.gimbal;

/**
 * A push message to show: when it arrived, its title and text, and the deep link it opens.
 */
public class GimbalPushEventInfo {
    public final long time;
    public final String title;
    public final String msg;
    public final String deepLinkUrl;

    public GimbalPushEventInfo(long time, String title, String msg, String deepLinkUrl) {
        this.time = time;
        this.title = title;
        this.msg = msg;
        this.deepLinkUrl = deepLinkUrl;
    }
}
