package com.lormeno.mobileapp.authentication.types.oauth;

import org.scribe.builder.api.DefaultApi20;
import org.scribe.extractors.AccessTokenExtractor;
import org.scribe.extractors.JsonTokenExtractor;
import org.scribe.model.OAuthConfig;
import org.scribe.model.Verb;
import org.scribe.oauth.OAuthService;
import org.scribe.utils.OAuthEncoder;

/**
 * The OAuth 2.0 provider of the app's auth module. Scribe builds it by class, so its endpoints are
 * static: AuthenticationManager sets them from the module config before building the service.
 */
public class DefaultProvider extends DefaultApi20
{
	public static String sAuthorizationUrl;
	public static String sAccessTokenEndpoint;
	public static String sReponseType;
	public static String sGrantType = "authorization_code";

	public DefaultProvider()
	{
	}

	@Override
	public String getAccessTokenEndpoint()
	{
		return sAccessTokenEndpoint;
	}

	@Override
	public Verb getAccessTokenVerb()
	{
		return Verb.POST;
	}

	@Override
	public AccessTokenExtractor getAccessTokenExtractor()
	{
		return new JsonTokenExtractor();
	}

	/** The authorization url with client_id, redirect_uri, response_type and (if any) scope. */
	@Override
	public String getAuthorizationUrl(OAuthConfig config)
	{
		StringBuilder sb = new StringBuilder(sAuthorizationUrl);
		sb.append(sAuthorizationUrl.contains("?") ? '&' : '?');
		sb.append("client_id=").append(OAuthEncoder.encode(config.getApiKey()));
		sb.append("&redirect_uri=").append(OAuthEncoder.encode(config.getCallback()));
		sb.append("&response_type=").append(OAuthEncoder.encode(sReponseType == null || sReponseType.isEmpty() ? "code" : sReponseType));
		if (config.hasScope())
			sb.append("&scope=").append(OAuthEncoder.encode(config.getScope()));
		return sb.toString();
	}

	@Override
	public OAuthService createService(OAuthConfig config)
	{
		return new OAuth20Service(this, config);
	}
}
