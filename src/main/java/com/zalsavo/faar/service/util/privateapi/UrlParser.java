package com.zalsavo.faar.service.util.privateapi;

import java.net.URI;

/**
 * Host and port of a service URL. Without an explicit port, the scheme's default is given (443 for
 * https, otherwise 80).
 */
public class UrlParser {
    private final URI uri;

    public UrlParser(String url) {
        uri = URI.create(url);
    }

    public String getHost() {
        return uri.getHost();
    }

    public int getPort() {
        if (uri.getPort() != -1) {
            return uri.getPort();
        }
        return "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
    }
}
