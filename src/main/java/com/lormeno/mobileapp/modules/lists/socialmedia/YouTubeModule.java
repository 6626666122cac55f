package com.lormeno.mobileapp.modules.lists.socialmedia;

/**
 * The address of a YouTube list module's feed: UPLOAD_URL + the user name from the module's
 * content URL + API_UPLOADS gives the feed of that user's uploaded videos.
 */
public class YouTubeModule {
    public static final String UPLOAD_URL = "https://www.youtube.com/feeds/videos.xml?user=";
    /** Nothing follows the user name in this feed's address */
    public static final String API_UPLOADS = "";
}
