package com.lormeno.mobileapp.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.authentication.AuthenticationManager;
import com.lormeno.mobileapp.modules.OnModuleLoaderStateChange;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.lormeno.mobileapp.utilities.imagemanager.ImageManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers for opening HTTP connections, building query strings, multipart uploads and
 * reading responses. setSmartApplication must be called first. Until then addStandardHeaders does
 * nothing, and downloadFile passes a null context to the network check.
 */
public final class HttpUtils {
	public static final String HTTP = "http://";
	public static final String HTTPS = "https://";
	private static final String AMP = "&";
	private static final String EQUAL = "=";
	public static final String QUESTION = "?";
	private static final String UTF8 = "UTF-8";
	private static final String CONTENT_SIZE = "Content Size: ";
	private static final String RESPONSE_CODE = "Response Code: ";
	/**
	 * 64 KiB (65536 bytes), used for both copy buffers and the response reader.
	 */
	private static final int BUFFER_SIZE = 64 * 1024;
	/**
	 * 15000 ms, applied separately to connecting and to reading.
	 */
	private static final int TIMEOUT = 15 * 1000;
	public static final String HTTP_LATITUDE_PARAM = "Latitude";
	public static final String HTTP_LONGITUDE_PARAM ="Longitude";
	/**
	 * Caps the requests made by the redirect loop in getUrlConnection, the first one included, so
	 * at most four redirects are actually fetched.
	 */
	public static final int NUM_OF_HTTP_TRIES = 5;
	public static final int HTTP_RESPONSE_CODE_UNAUTHORIZED = HttpURLConnection.HTTP_UNAUTHORIZED;
	public static final int HTTP_RESPONSE_CODE_SUCCESS = HttpURLConnection.HTTP_OK;
	public static final int HTTP_RESPONSE_CODE_NOTMODIFIED = HttpURLConnection.HTTP_NOT_MODIFIED;
	/**
	 * Negative so these app-defined codes never collide with a real HTTP status.
	 * handleServerResponseCode forwards both to AuthenticationManager.
	 */
	public static final int MCD_HTTP_CONNECTION_ERROR = -1;
	public static final int MCD_HTTP_INVALID_REQUEST = -2;
	public static final String HTTP_HEADER_LOCATION = "Location";
	private static final String ERROR_ENCODING = "Error encoding url";
	private static final String FEED = "feed://";
	private static final String PNG = ".png";
	private static SmartApplication sSmartApplication = null;

	private HttpUtils() {}

	public static String validateUrl(String urlString) {
		// Turn feed:// into http:// and add a scheme when none is present
		String url = urlString;
		if (url != null && url.startsWith(FEED)) {
			url = url.replace(FEED, HTTP);
		}

		if (url != null && !url.contains(HTTP) && !url.contains(HTTPS)) {
			url = HTTP + urlString;
		}

		try {
			// Create our new URL
	        URL u = new URL(url);

			// Decoding the path first keeps already-escaped input from being escaped twice: "a%20b"
			// decodes to "a b" and is re-encoded as "a%20b", not "a%2520b". A literal "+" in the
			// path also decodes to a space and ends up as "%20". The query and fragment are not
			// decoded, so escaped delimiters there keep their meaning.
	        String userInfo = (u.getUserInfo() != null) ? URLDecoder.decode(u.getUserInfo(), UTF8) : null;

	        // Create our URI based on the URL.
	        // The purpose of this step is to get the string in a valid format (e.g. spaces changed to %20).
	        URI uri = new URI(u.getProtocol(), userInfo, u.getHost(), u.getPort(), URLDecoder.decode(u.getPath(), UTF8), null, null);

	        // Encode the URI into an URL
	        url = uri.toURL().toString();
	        if (u.getQuery() != null) {
	        	url += QUESTION + encodeHttpRequestURL(u.getQuery());
	        }
	        if (u.getRef() != null) {
	        	url += "#" + encodeHttpRequestURL(u.getRef());
	        }
		} catch (Exception e) {
			DebugLog.ex(e, ERROR_ENCODING);
		}
		return url;
	}

	public static boolean isValidUrl(String url) {
		return (URLUtil.isValidUrl(url));
	}

	/**
	 * The stored application is the context used by downloadFile and the switch that enables
	 * addStandardHeaders.
	 */
	public static void setSmartApplication(SmartApplication smartApplication) {
		sSmartApplication = smartApplication;
	}

	/**
	 * This method downloads a file from a given url and saves the file.
	 *
	 * @param urlString - The string representation of the url to download.
	 * @param file - The file to save the content to.
	 *
	 * @return True if successful.  False if no connection could be opened.
	 *
	 * @throws IOException In case the download fails or the opened streams cannot be flushed/closed.
	 */
	public static boolean downloadFile(String urlString, File file) throws IOException {
		// Overwrites file with the body of a GET that carries the standard headers, with response
		// caching off. An error status makes getInputStream throw, so the caller gets the
		// exception rather than a false return.
		boolean success = false;
		InputStream inputStream = null;
		byte[] buffer = new byte[BUFFER_SIZE];
		FileOutputStream fileOutputStream = null;
		HttpURLConnection urlConnection = getUrlConnection(sSmartApplication, HttpRequestMethod_GET, urlString, null, null, true, null, null, false, null, false);

		if (urlConnection != null) {
			try {
				// false truncates any existing content instead of appending to it.
				fileOutputStream = new FileOutputStream(file, false);
				inputStream = new BufferedInputStream(urlConnection.getInputStream(), BUFFER_SIZE);

				int len = -1;

				DebugLog.v(CONTENT_SIZE, urlConnection.getContentLength());
				while ((len = inputStream.read(buffer, 0, buffer.length)) > -1) {
					fileOutputStream.write(buffer, 0, len);
				}

				success = true;
			} catch (IOException e) {
				DebugLog.e(e);
				throw e;
			} finally {
				// In finally so the status is logged for failed downloads too.
				DebugLog.v(RESPONSE_CODE, urlConnection.getResponseCode());

				if (fileOutputStream != null) {
					fileOutputStream.flush();
					fileOutputStream.close();
				}

				if (inputStream != null) {
					inputStream.close();
				}

				urlConnection.disconnect();
			}
		}

		return success;
	}

	/**
	 * Fetches through URL.getContent rather than getUrlConnection, so there is no network check,
	 * timeout or app header. The file goes in the external storage root, named from the URL's hash
	 * code (e.g. "-1234567.png"). The same URL always maps to, and overwrites, the same file,
	 * whatever the real image format. Returns null if the URL is malformed or the fetch fails
	 * before the file is named. A write error after that still returns the file.
	 */
	public static File downloadImageToFile(String imageUrl) {
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		File localFile = null;
		try {
			URL url = new URL(imageUrl);
			InputStream is = (InputStream) url.getContent();
			localFile = new File(root, String.valueOf(imageUrl.hashCode()) + PNG);
			byte[] buffer = new byte[BUFFER_SIZE];
			FileOutputStream fos = new FileOutputStream(localFile);
			try {
			    int size;
				// read returns -1 only at end of stream, so a zero-length read keeps the loop
				// going.
				while ((size = is.read(buffer, 0, BUFFER_SIZE)) >= 0) {
					fos.write(buffer, 0, size);
				}
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (MalformedURLException mue) {
			mue.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
	    }
		return localFile;
	}

	/**
	 * This method returns an HTTPURLConnection for a given type of request, GET or POST
	 *
	 * The HTTPURLConnection that is returned is then used to extract a response body.
	 *
	 * Note about encoding: When an HTTPURLConnection object is used to create a request using a POST method, then the body of the
	 * request needs to be encoded. This method will take the params in a ContentValues object and encode them with the proper
	 * formatting.
	 *
	 * @param method - The type of HTTP request, GET or POST
	 * @param url - The url to connect to. This method will automatically append the params to the URL if the method type is GET
	 * @param requestParams - The params to add to an HTTP GET method as parameters on the URL.
	 *
	 * @return HttpURLConnection object
	 * @throws IOException
	 */
	public static HttpURLConnection getUrlConnection(Context context, String method, String url, ContentValues requestParams, ContentValues headerPropValues, boolean useCaches, String guid, ArrayList<String> imageIds, boolean valueAsImageUrl, JSONObject jsonRequestBody, boolean cacheResponse) throws IOException {
		// Returns null when there is no network or a NullPointerException occurs, for example from
		// a null method. Other I/O errors propagate. A non-null result may still carry an error
		// status or an unfollowed 3xx, so callers must check getResponseCode. For DELETE,
		// requestParams are neither appended nor sent. useCaches only decides whether standard
		// headers are added; HTTP caching itself is set by cacheResponse.
		HttpURLConnection urlConnection = null;

		DebugLog.d("cacheResponse="+cacheResponse);

		try {
			if (AppUtility.isNetworkConnected(context)) {
				String requestUrl = validateUrl(url);
				String requestMethod = method.toUpperCase();

				// In case of HTTP GET, we need to append the key/value pairs to the URL to be used as parameters.
				if ((requestParams != null) && HttpRequestMethod_GET.equals(requestMethod)) {
					requestUrl = appendValuesToURL(requestUrl, requestParams);
				}

				DebugLog.d("url=" + requestUrl);

				// Redirects are also followed manually below, using the Location header
				HttpURLConnection.setFollowRedirects(true);

				// The original request, and the current URL to process
				URL originalUrl = new URL(requestUrl);
				URL currentUrl = originalUrl;

				// Tracks the response code from the HTTP request
				int responseCode = HttpURLConnection.HTTP_MOVED_PERM;

				// Tracks the number of redirects so we don't cause an infinite loop
				int tries = 1;
				// responseCode starts at 301 only so the loop runs once. It repeats while the
				// status is 300-303; any other status, 304 included, ends it. HttpURLConnection's
				// own redirects stay within one protocol, so this loop is what handles an
				// http-to-https hop. Each pass opens a new connection, and a POST or PUT body is
				// sent again to the new location.
				while ((tries <= NUM_OF_HTTP_TRIES) && (responseCode >= HttpURLConnection.HTTP_MULT_CHOICE) && (responseCode < HttpURLConnection.HTTP_NOT_MODIFIED)) {
					urlConnection = (HttpURLConnection) currentUrl.openConnection();
					urlConnection.setConnectTimeout(TIMEOUT);
		            urlConnection.setReadTimeout(TIMEOUT);
		            urlConnection.setRequestMethod(requestMethod);
		            urlConnection.setInstanceFollowRedirects(true);
		            urlConnection.setUseCaches(cacheResponse);

					// Application headers are only sent to the host of the original request
					boolean sameHost = isSameHost(originalUrl, currentUrl);

					if (useCaches && sameHost) {
						addStandardHeaders(urlConnection);
					}

					if (sameHost && (headerPropValues != null) && (headerPropValues.size() > 0)) {
						// Parse out each value and set the request property with the string value
						for (String key: headerPropValues.keySet()) {
							urlConnection.addRequestProperty(key, headerPropValues.getAsString(key));
						}
					}

					if (HttpRequestMethod_POST.equals(requestMethod) || HttpRequestMethod_PUT.equals(requestMethod)) {
						if (jsonRequestBody != null) {
							// Must come before getOutputStream. A JSON body takes precedence, and
							// requestParams are then not sent at all.
							urlConnection.setDoOutput(true);

							// Get an output stream for the connection then generate a DataStream object to write bytes to the connection.
							OutputStream os = urlConnection.getOutputStream();
							DataOutputStream out = new DataOutputStream(os);

							// Write the Json object to the output stream used to upload the content to the server
							out.write(jsonRequestBody.toString().getBytes(UTF8));

							// Flush and close the data stream.
							out.flush();
							out.close();

							// Close the underlying output stream
							os.close();
						} else if ((requestParams != null) && (requestParams.size() > 0)) {
							uploadContentToServer(context, urlConnection, requestParams, guid, imageIds, valueAsImageUrl);
						}
					}

					// Get the http response code and, if we got a redirect, loop around again
		     	    responseCode = urlConnection.getResponseCode();
		     	    if ((responseCode >= HttpURLConnection.HTTP_MULT_CHOICE) && (responseCode < HttpURLConnection.HTTP_NOT_MODIFIED)) {
		     	    	String location = urlConnection.getHeaderField(HTTP_HEADER_LOCATION);
		     	    	// Only an absolute Location is accepted. A relative one makes new URL
		     	    	// throw MalformedURLException, which leaves this method.
		     	    	URL redirectUrl = new URL(location);
		     	    	// An https-to-http downgrade is not followed. The loop ends and the 3xx
		     	    	// connection is returned as is.
		     	    	if ("https".equalsIgnoreCase(currentUrl.getProtocol()) && !"https".equalsIgnoreCase(redirectUrl.getProtocol())) {
		     	    		DebugLog.w("Redirect from https to " + redirectUrl.getProtocol() + " not followed");
		     	    		break;
		     	    	}
		     	    	currentUrl = redirectUrl;
		     	    }
					tries++;
				}
			} else {
				DebugLog.w("No network connectivity!");
			}
		} catch (NullPointerException np) {
			DebugLog.w("Error getting URL connection");
			urlConnection = null;
		}

		return urlConnection;
	}

	private static boolean isSameHost(URL original, URL current) {
		if (original.getHost() == null || !original.getHost().equalsIgnoreCase(current.getHost())) {
			return false;
		}
		// Any https URL on the same host counts, whatever its port, so an http-to-https upgrade
		// keeps the headers.
		if ("https".equalsIgnoreCase(current.getProtocol())) {
			return true;
		}
		int originalPort = (original.getPort() == -1) ? original.getDefaultPort() : original.getPort();
		int currentPort = (current.getPort() == -1) ? current.getDefaultPort() : current.getPort();
		return original.getProtocol().equalsIgnoreCase(current.getProtocol()) && (originalPort == currentPort);
	}

	/**
	 * Only reached with at least one parameter, so generateUploadEntity returns a non-null entity.
	 * The length and the multipart Content-Type, which carries the boundary, must be set before
	 * getOutputStream, after which headers can no longer change.
	 */
	private static void uploadContentToServer(Context context, HttpURLConnection urlConnection, ContentValues contentValues, String guid, ArrayList<String> imageIds, boolean valueAsImageUrl) throws IOException {
        MultipartEntity mpEntity = generateUploadEntity(context, guid, contentValues, imageIds, valueAsImageUrl);
        urlConnection.setDoOutput(true);
        urlConnection.addRequestProperty("Content-length", mpEntity.getContentLength()+"");
        urlConnection.addRequestProperty(mpEntity.getContentType().getName(), mpEntity.getContentType().getValue());
        OutputStream os = urlConnection.getOutputStream();
        mpEntity.writeTo(os);
        os.close();
	}

    /**
     * This method accepts an HTTPURLConnection object and writes the response body to the buffer. This method is often used
     * to extract the response from a GET request.
     *
     * @param urlConnection - The HTTPURLConnection object to extract the response body from.
     *
     * @return String - The response body as a string.
     * @throws IOException - In case there is an unsuccessful attempt to close the inputStream or reader.
     */
	public static String getResponseBody(HttpURLConnection urlConnection) throws IOException {
		// readLine drops line terminators, so "a\nb" comes back as "ab". Read errors are only
		// logged and whatever was read, possibly "", is returned; an error status makes
		// getInputStream throw and gives "". The platform default charset is used. The connection
		// is always disconnected, so it cannot be read again. Only a failure to close propagates.
		BufferedReader reader = null;
		StringBuffer responseTextBuf = new StringBuffer();
		String line = null;

		try {
			InputStream inputStream = urlConnection.getInputStream();
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			reader = new BufferedReader(inputStreamReader, BUFFER_SIZE);

			while ((line = reader.readLine()) != null) {
				responseTextBuf.append(line);
			}

			if (responseTextBuf != null) {
				DebugLog.v(CONTENT_SIZE, responseTextBuf.length());
			}
		} catch (FileNotFoundException fnf) {
			DebugLog.v("The resource not cached");
			DebugLog.ex(fnf);
		} catch (IOException e) {
			DebugLog.ex(e);
		} catch (Exception e) {
			DebugLog.ex(e);
		} finally {
			if (reader != null) {
				reader.close();
			}

			urlConnection.disconnect();
		}

		return (responseTextBuf != null) ? responseTextBuf.toString() : null;
	}

	/**
	 * This method adds the latitude and longitude parameters to a url in a valid format so that they can be added as parameters.
	 *
	 * @param url - The url to append the latitude and longitude value to as a parameter.
	 * @param latitude - The latitude to use as a parameter.
	 * @param longitude - The longitude to use as a parameter.
	 *
	 * @return String - The url with the geo parameters appended to it.
	 */
	public static String addLatLongToContentUrl(String url, double latitude, double longitude) {
		String latLongUrl = url;
		if (latLongUrl.contains(QUESTION)) {
			latLongUrl += AMP;
		} else {
			latLongUrl += QUESTION;
		}
		latLongUrl += HTTP_LATITUDE_PARAM + EQUAL + latitude;
		latLongUrl += AMP;
		latLongUrl += HTTP_LONGITUDE_PARAM + EQUAL + longitude;
		return latLongUrl;
	}

	/**
	 * Must run before the connection is made, since request properties are fixed once connected.
	 * setRequestProperty replaces any earlier values of these three headers.
	 */
	public static void addStandardHeaders(HttpURLConnection httpURLConnection) {
		if ((sSmartApplication != null) && (httpURLConnection != null)) {
            httpURLConnection.setRequestProperty("MUG", SmartApplication.sAppCredentials.getMUG());
            httpURLConnection.setRequestProperty("MDG", SmartApplication.sAppCredentials.getMDG());
            httpURLConnection.setRequestProperty("PackageId", SmartApplication.sAppCredentials.getBackOfficeCredentials().backOfficePackageId);

			// Debug output of the headers
			if (DebugLog.isInDebugMode()) {
				DebugLog.v("+++","addStandardHeaders()","---");
				Map<String, List<String>> headerfields = httpURLConnection.getRequestProperties();
			    Set<Entry<String, List<String>>> headers = headerfields.entrySet();
				for (Entry map:headers) {
				    Entry<String, List<String>> header = (Entry<String, List<String>>) map;
				    DebugLog.d("HEADER",header.getKey(), header.getValue());
				}
			}
		}
	}

	public static String appendValuesToURL(String url, ContentValues args) {
		String appendedUrl = url;
		if (args != null) {
			// Iterate through each key/value pair in the ContentValues object provided.  Append the key & value to the URL.
			Set<Entry<String, Object>> keySet = args.valueSet();
			Iterator<Entry<String, Object>> setIterator = keySet.iterator();

			while(setIterator.hasNext()) {
				// Add "&" or "?" as needed between key/value pairs
				if (appendedUrl.contains(QUESTION)) {
					appendedUrl += AMP;
				} else {
					appendedUrl += QUESTION;
				}

				// Add the key. Grab the next key in the Set and url encode it to make sure it is in a proper format
				Entry<String, Object> nextMapEntry = setIterator.next();
				String key = null;
				String value = null;
				try {
					key = URLEncoder.encode((String)nextMapEntry.getKey(), UTF8);
					value = URLEncoder.encode(args.getAsString((String)nextMapEntry.getKey()), UTF8);
				} catch (UnsupportedEncodingException uee) {
					// Use the default unencoded values
					key = (String)nextMapEntry.getKey();
					value = args.getAsString(key);
				}
				appendedUrl += key;

				// Add the value and encode it in the same way as the key was encoded
				appendedUrl += EQUAL;
				appendedUrl += value;
			}
		}

		return appendedUrl;
	}

	/**
	 * This helper method converts params into something parsable for the HTTP request for HTTP POST requests.
	 *
	 * @param requestParams - A ContentValues object containing the key/value pairs for the request parameters.
	 *
	 * @return A MultipartEntity with one part per parameter, or null if there are no parameters.
	 */
	public static MultipartEntity generateUploadEntity(Context context, String guid, ContentValues requestParams, ArrayList<String> imageIds, boolean valueAsImageUrl) {
		// Returns null for null or empty requestParams; otherwise there is one part per key.
		// Values are trimmed, and a value failing isValidString is still sent as an empty part so
		// the field stays present. Keys listed in imageIds become image parts and are left out
		// entirely when no image data comes back. A non-null guid adds both "GUID" and "sysid"
		// with the same value.
		MultipartEntity mpEntity = null;

		if (requestParams != null) {
	    	try {
	    		Set<Entry<String, Object>> keySet = requestParams.valueSet();
	    		if ((keySet != null) && (keySet.size() > 0)) {
					mpEntity = new MultipartEntity();
					Iterator<Entry<String, Object>> setIterator = keySet.iterator();

					while(setIterator.hasNext()) {
					    Entry<String, Object> nextMapEntry = setIterator.next();
						String key = nextMapEntry.getKey();
						String value = requestParams.getAsString(key);
						if (value != null) {
							value = value.trim();
						}

					    if (AppUtility.isValidString(value)) {
					    	if (isValidImageEntry(key, imageIds)) {
					    		if (valueAsImageUrl && value != null && !value.startsWith("http")) {
					    			ByteArrayBody imgByteArr = ImageManager.getImageDataByteArrayByURL(context, value, 800);
					    			if (imgByteArr != null) {
					    				mpEntity.addPart(key, imgByteArr);
					    			}
					    		} else {
					    			ByteArrayBody imgByteArr = ImageManager.getImageDataByteArray(value, 800);
					    			if (imgByteArr != null) {
					    				mpEntity.addPart(key, imgByteArr);
					    			}
					    		}
							} else {
				    			mpEntity.addPart(key, new StringBody(value));
				    		}
						} else {
			    			mpEntity.addPart(key, new StringBody(""));
			    		}
					}

			    	// Add our key that we generated on the device.
					if (guid != null) {
						if (mpEntity == null) {
				    		mpEntity = new MultipartEntity();
						}
				    	mpEntity.addPart("GUID", new StringBody(guid));
				    	mpEntity.addPart("sysid", new StringBody(guid));
				    }
				}
			} catch (UnsupportedEncodingException e) {
				DebugLog.ex(e);
			}
		}

		return mpEntity;
	}

	/**
	 * False for a null or empty list; keys must match exactly.
	 */
	public static boolean isValidImageEntry(String key, ArrayList<String> imageIds) {
		DebugLog.d("key="+key, "mImageIds size="+ ((imageIds == null) ? -1 : imageIds.size()));
		if ((imageIds != null) && (imageIds.size() > 0) && imageIds.contains(key)) {
			return true;
		} else {
			return false;
		}
	}

	public static void broadcastEmptyResponse(Context context, String broadcastReciever) {
		JSONObject emptyJson = new JSONObject();
		try {
			emptyJson.put("MESSAGE", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(broadcastReciever);
		broadcastIntent.putExtra("responseJson", emptyJson.toString());
		context.sendBroadcast(broadcastIntent);
	}

	// Passes authentication and connection errors on to the AuthenticationManager.
	public static boolean handleServerResponseCode(SmartModuleActivity activity, OnModuleLoaderStateChange listener, String componentId, int responseCode) {
		// Every other code, including other 4xx and 5xx, returns false without handling.
		boolean isHandleError = false;

		DebugLog.d("responseCode="+responseCode);
		switch (responseCode) {
		case HTTP_RESPONSE_CODE_UNAUTHORIZED:
		case MCD_HTTP_CONNECTION_ERROR:
		case MCD_HTTP_INVALID_REQUEST:
			isHandleError = AuthenticationManager.handleAuthenticationError(activity, listener, componentId, responseCode);
			break;
		}

		return isHandleError;
	}

	/**
	 * Uri.encode already keeps letters, digits and "_-!.~'()*"; the extra set keeps URL delimiters
	 * intact. Because '%' is kept, existing escapes pass through rather than being doubled, while
	 * "a b" becomes "a%20b".
	 */
	public static String encodeHttpRequestURL(String httpRequest) {
		String requestUrl = httpRequest;
		// Characters that are left unencoded
		String encodeTag = "@#&=*+-_.,:!?()/~'%";
		requestUrl = Uri.encode(requestUrl, encodeTag);

		return requestUrl;
	}

	/**
	 * Any status from 400 up, 5xx included. The negative internal codes count as not bad.
	 */
	public static boolean isBadRequest(int httpRespCode) {
		return (httpRespCode >= 400);
	}

	/**
	 * Compared against the upper-cased method in getUrlConnection.
	 */
	public static final String HttpRequestMethod_GET = "GET";
	public static final String HttpRequestMethod_POST = "POST";
	public static final String HttpRequestMethod_PUT = "PUT";
	public static final String HttpRequestMethod_DELETE = "DELETE";
}
