package com.lormeno.mobileapp.authentication.types.oauth;

import android.text.TextUtils;
import android.util.Base64;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.UnsupportedEncodingException;

import org.scribe.builder.api.DefaultApi20;
import org.scribe.model.OAuthConfig;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

/**
 * Scribe OAuthService for OAuth 2.0. There is no request-token step. Tokens come from mApi's
 * extractor applied to the response body of a direct call to the token endpoint.
 */
public class OAuth20Service implements OAuthService
{
    protected final DefaultApi20 mApi;
    protected final OAuthConfig mConfig;

    private static final String VERSION = "2.0";
    private static final String GRANT_TYPE = "grant_type";
    public static final String REFRESH_TOKEN = "refresh_token";

    public static final String UTF_8 = "UTF-8";
    public static final String AUTHORIZATION = "Authorization";
    public static final String BASIC = "Basic ";
    public static final String COLON = ":";




    /**
     * Default constructor
     *
     * @param api OAuth2.0 api information
     * @param config OAuth 2.0 configuration param object
     */
    public OAuth20Service(DefaultApi20 api, OAuthConfig config)
    {
        this.mApi = api;
        this.mConfig = config;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Token getAccessToken(Token requestToken, Verifier verifier)
    {

        // requestToken is ignored, because OAuth 2.0 needs only the code carried by the verifier.
        // send() does the network call on the calling thread.
        OAuthRequest request = getAuthRequest(verifier);
        Response response = request.send();
        return this.mApi.getAccessTokenExtractor().extract(response.getBody());

    }


    /**
     * Builds the initial authorization request used to retrieve an access token.
     *
     * @param verifier The verifier value from the initial auth request.
     */
    protected final OAuthRequest getAuthRequest(Verifier verifier){

        OAuthRequest request = new OAuthRequest(this.mApi.getAccessTokenVerb(), this.mApi.getAccessTokenEndpoint());

        // grant_type comes from the static DefaultProvider.sGrantType, which every instance
        // shares. It is left out when that value is null or empty.
        if(!TextUtils.isEmpty(DefaultProvider.sGrantType)){
                request.addBodyParameter(GRANT_TYPE, DefaultProvider.sGrantType);
        }

        request.addBodyParameter("code", verifier.getValue());
        request.addBodyParameter("redirect_uri", this.mConfig.getCallback());
        request.addBodyParameter("client_id", this.mConfig.getApiKey());
        request.addBodyParameter("client_secret", this.mConfig.getApiSecret());
        // scope is sent only when the config has one.
        if(mConfig.hasScope())
        {
            request.addBodyParameter("scope", this.mConfig.getScope());
        }

        return request;

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Token getRequestToken()
    {
        throw new UnsupportedOperationException(
                "Unsupported operation, please use 'getAuthorizationUrl' and redirect your users there");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getVersion()
    {
        return VERSION;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void signRequest(Token accessToken, OAuthRequest request)
    {
        // The access token goes on the query string as "access_token", not in a header.
        request.addQuerystringParameter("access_token", accessToken.getToken());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getAuthorizationUrl(Token requestToken)
    {
        return this.mApi.getAuthorizationUrl(this.mConfig);
    }


    /**
     * Builds the Base64 encoded "apiKey:apiSecret" value used in a Basic Authorization header.
     *
     * @return completed Basic urlAccess string or empty string
     */
    protected static String getBasicAuthHeader(OAuthConfig config)
    {
        // A null config returns "", so the caller's header becomes "Basic " with nothing after it.
        String urlAccess = "";

        if (config != null)
        {
            // For example, key "abc" and secret "xyz" give "abc:xyz", which encodes to
            // "YWJjOnh5eg==".
            String userCode = config.getApiKey() + COLON + config.getApiSecret();
            try
            {
                byte[] authcode = Base64.encode(userCode.getBytes(), Base64.NO_WRAP);
                urlAccess = new String(authcode, UTF_8);
            }
            catch (UnsupportedEncodingException e)
            {
                DebugLog.ex(e);
            }
        }

        return urlAccess;
    }

    /**
     * Executes the refresh request to retrieve a new access token.
     *
     * @param verifier holds the refresh token
     * @return A token object containing the access and refresh token
     */
    public Token refreshAccessToken(Verifier verifier)
    {
        OAuthRequest request = getRefreshRequest(verifier);
        Response response = request.send();
        return this.mApi.getAccessTokenExtractor().extract(response.getBody());
    }


    /**
     * Builds the refresh request used to retrieve a new access token.
     *
     * @param verifier holds the refresh token
     */
    protected final OAuthRequest getRefreshRequest(Verifier verifier){

        OAuthRequest request = new OAuthRequest(this.mApi.getAccessTokenVerb(), this.mApi.getAccessTokenEndpoint());

        // Client credentials are sent twice: once in this Basic header and again as
        // client_id/client_secret body parameters.
        request.addHeader(AUTHORIZATION, BASIC  + getBasicAuthHeader(mConfig));

        request.addBodyParameter("client_id", this.mConfig.getApiKey());
        request.addBodyParameter("client_secret", this.mConfig.getApiSecret());
        request.addBodyParameter(GRANT_TYPE, REFRESH_TOKEN);
        // Here the verifier holds the refresh token, not an authorization code.
        request.addBodyParameter(REFRESH_TOKEN, verifier.getValue());
        request.addBodyParameter("redirect_uri", this.mConfig.getCallback());

        return request;

    }

    /**
     * @return The callback url passed by applications
     */
    public final String getCallBackUrl()
    {
        // Returns "" rather than null when there is no config.
        String callBackUrl = "";

        if(mConfig != null)
        {
            callBackUrl = mConfig.getCallback();
        }
        return callBackUrl;
    }

}
