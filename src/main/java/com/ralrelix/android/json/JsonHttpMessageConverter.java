/*
 * Adapts a JsonMapper to Spring's HTTP message conversion: request bodies are read fully into a
 * string and mapped to the requested class, and objects are serialized to UTF-8 JSON on write.
 * Only application/json is registered as a media type, while any class is accepted.
 */
package com.ralrelix.android.json;

import com.zalsavo.faar.json.JsonMapper;
import com.zalsavo.faar.json.JsonReadException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;

public final class JsonHttpMessageConverter extends AbstractHttpMessageConverter<Object> {
	private final JsonMapper mapper;

	public JsonHttpMessageConverter(JsonMapper mapper) {
		this.mapper = mapper;
		List<MediaType> mediaTypes = new ArrayList<MediaType>();
		mediaTypes.add(MediaType.APPLICATION_JSON);
		setSupportedMediaTypes(mediaTypes);
	}

	@Override
	protected final Object readInternal(Class cls, HttpInputMessage inputMessage) throws IOException,
			HttpMessageNotReadableException {
		try {
			InputStream in = inputMessage.getBody();
			
		    // Reads the whole body in 8192-char chunks; a 20000-char body arrives as 8192, 8192
		    // and 3616 chars before read returns -1.
		    InputStreamReader inputStreamReader = new InputStreamReader(in);
		    int bufferSize = 8192;
		    char[] buffer = new char[bufferSize];
		    int numRead = 0;

		    StringBuilder json = new StringBuilder();
		    
		    while ( (numRead = inputStreamReader.read(buffer)) != -1) {
		        String readData = new String(buffer, 0, numRead);
		        json.append(readData);
		    }

		    // Surrounding whitespace is trimmed before mapping; a mapper read failure becomes
		    // HttpMessageNotReadableException.
		    return readValue(cls, json.toString().trim());

		} catch (JsonReadException e) {
			throw new HttpMessageNotReadableException("Object json mapping failed", e);
		}
	}

	/**
	 * Converts an org.json JSONException into an IOException carrying only its message, so callers
	 * see it as an I/O failure.
	 */
	private Object readValue(Class cls, String json) throws IOException, JsonReadException {
		try {
			return mapper.readValue(cls, json);
		} catch (JSONException e) {
			throw new IOException(e.getMessage());
		}
	}

	@Override
	protected final boolean supports(Class cls) {
		return true;
	}

	@Override
	protected final void writeInternal(Object body, HttpOutputMessage outputMessage)
			throws IOException,
				HttpMessageNotWritableException {
		try {
			String json = mapper.writeValueAsString(body);

			OutputStream out = outputMessage.getBody();
			out.write(json.getBytes("UTF-8"));

			outputMessage.getHeaders().setContentType(MediaType.APPLICATION_JSON);

		} catch (Exception e) {
			// Every failure while serializing or writing, I/O errors included, is reported as
			// HttpMessageNotWritableException.
			throw new HttpMessageNotWritableException("Object json mapping failed", e);
		}
	}
}
