package com.zalsavo.faar.service;

import com.zalsavo.faar.protocol.User;
import com.zalsavo.faar.service.exception.NoUserException;
import com.zalsavo.faar.service.user.UserService;

/**
 * The service URL layout, on a base that ends with "/":
 * buildUrl() is base + "users"; getUserBaseUrl() is base + "users/{userId}";
 * buildUserUrl("a", "b") is getUserBaseUrl() + "/a/b"; buildTrimmedUrl("a", "b") is base + "a/b".
 * Segments are joined with "/", except that a segment starting with "?" (a query) is appended
 * as is, so buildTrimmedUrl("analytics", "clientlogfile", "?user_id=") is
 * base + "analytics/clientlogfile?user_id=".
 */
public class UrlBuilder {
    private final String baseUrl;
    private UserService userService;

    public UrlBuilder(String baseServiceUrl) {
        this.baseUrl = baseServiceUrl.endsWith("/") ? baseServiceUrl : baseServiceUrl + "/";
    }

    public void setUserService(UserService userService) {
        this.userService = userService;
    }

    public String buildUrl() {
        return baseUrl + "users";
    }

    /**
     * Throws NoUserException while there is no registered user with an id.
     */
    public String getUserBaseUrl() {
        User user = userService != null ? userService.getUser() : null;
        if (user == null || user.getId() == null) {
            throw new NoUserException("No registered user");
        }
        return buildUrl() + "/" + user.getId();
    }

    public String buildUserUrl(String... segments) {
        return join(new StringBuilder(getUserBaseUrl()), segments);
    }

    public String buildTrimmedUrl(String... segments) {
        StringBuilder url = new StringBuilder(baseUrl);
        // The first segment follows the base's own slash.
        url.setLength(url.length() - 1);
        return join(url, segments);
    }

    private static String join(StringBuilder url, String... segments) {
        for (String segment : segments) {
            if (!segment.startsWith("?")) {
                url.append('/');
            }
            url.append(segment);
        }
        return url.toString();
    }
}
