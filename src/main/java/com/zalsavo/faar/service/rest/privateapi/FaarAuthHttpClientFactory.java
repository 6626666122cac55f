/*
 * Builds one HTTP client that sends Basic authentication on the first request instead of waiting
 * for a challenge, and keeps its credentials current when the user's credentials change. The
 * constructor stores credentials for the configured host at any port and realm. It then adds an
 * interceptor that, for each request with no auth scheme yet, looks up credentials for the target
 * host and port and installs a BasicScheme. userCredentialChanged replaces the stored credentials
 * in the same provider, so later requests use the new ones.
 */
package com.zalsavo.faar.service.rest.privateapi;

import com.zalsavo.faar.protocol.User;
import com.zalsavo.faar.service.user.CredentialListener;
import com.zalsavo.faar.service.user.privateapi.UserCredential;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class FaarAuthHttpClientFactory implements CredentialListener {

    private final String host;

    private DefaultHttpClient httpClient;

    public FaarAuthHttpClientFactory(String host, int port, UserCredential creds) {

        this.host = host;
        String username = creds.getUsername();
        String password = creds.getPassword();

        httpClient = HttpClientFactory.getHttpClient();
        applyCredentials(httpClient, username, password);
        HttpRequestInterceptor preemptiveAuth = new HttpRequestInterceptor() {

            public void process(final HttpRequest request, final HttpContext context) throws HttpException, IOException {

                AuthState authState = (AuthState) context.getAttribute(
                        ClientContext.TARGET_AUTH_STATE);
                CredentialsProvider credsProvider = (CredentialsProvider)
                        context.getAttribute(
                                ClientContext.CREDS_PROVIDER);
                HttpHost targetHost = (HttpHost) context.getAttribute(
                        ExecutionContext.HTTP_TARGET_HOST);
                // If not auth scheme has been initialized yet
                if (authState.getAuthScheme() == null) {
                    // The lookup uses the target's exact host and port. The stored scope uses any
                    // port, so it matches the configured host on whatever port the request
                    // targets.
                    AuthScope authScope = new AuthScope(
                            targetHost.getHostName(),
                            targetHost.getPort());
                    // Obtain credentials matching the target host
                    Credentials creds = credsProvider.getCredentials(authScope);
                    // If found, generate BasicScheme preemptively
                    if (creds != null) {
                        authState.setAuthScheme(new BasicScheme());
                        authState.setCredentials(creds);
                    }
                }
            }
        };
        // Index 0 places this interceptor ahead of the client's other request interceptors.
        httpClient.addRequestInterceptor(preemptiveAuth, 0);
    }

    public DefaultHttpClient getHttpClient() {
        return httpClient;
    }

    @Override
    public void userCredentialChanged(User user) {
        // The user's email serves as the Basic username.
        applyCredentials(httpClient, user.getEmail(), user.getPassword());
    }

    private void applyCredentials(DefaultHttpClient httpClient, String username, String password) {
        UsernamePasswordCredentials creds = new UsernamePasswordCredentials(username, password);
        // Setting credentials under the same scope replaces the earlier pair, which is how a
        // credential change takes effect.
        httpClient.getCredentialsProvider().setCredentials(new AuthScope(host, AuthScope.ANY_PORT, AuthScope.ANY_REALM), creds);
    }

}
