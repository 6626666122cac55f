package com.lormeno.mobileapp.components.httpRequest;

/** Status, body and cache headers of an HTTP response (respCode -1 when no connection was made). */
public class MSHttpResponse
{
	public int respCode = -1;
	public String respMsg;
	public String bodyText;
	public String etag;
	public String date;
	public String cacheControl;

	public MSHttpResponse()
	{
	}

	/** A copy of the response. */
	public MSHttpResponse(MSHttpResponse other)
	{
		respCode = other.respCode;
		respMsg = other.respMsg;
		bodyText = other.bodyText;
		etag = other.etag;
		date = other.date;
		cacheControl = other.cacheControl;
	}

	@Override
	public String toString()
	{
		return "MSHttpResponse{" + respCode + " " + respMsg + "}";
	}
}
