package com.lormeno.mobileapp.authentication;

import com.lormeno.mobileapp.components.framework.BaseError;

/** A request refused because the session is not (or no longer) authorized (HTTP 401). */
public class AuthenticationError extends BaseError
{
	public AuthenticationError(String msg, int code)
	{
		super(msg, code);
	}
}
