/*
 * Contract for per-class converters; JsonMapper passes itself through setJsonMapper so a mapper
 * can convert nested values.
 */
package com.zalsavo.faar.json;

import org.json.JSONObject;

public interface JsonClassMapper<T> {
	public void setJsonMapper(JsonMapper jsonMapper);

	public T read(JSONObject json) throws JsonReadException;
	
	public T readInstance(JSONObject json, T instance) throws JsonReadException;
	
	public Object write(Object value) throws JsonWriteException;
}
