package com.zalsavo.faar.json;

import com.zalsavo.faar.service.cache.privateapi.CacheEntry;

import java.lang.reflect.Method;

import org.json.JSONException;

/**
 * Reads CacheEntry objects whose value field has the caller-supplied type V.
 */
public class CacheEntryMapper<V> extends ReflectiveJsonMapper<CacheEntry> {

    private Class<V> valueClass;
	
	/**
	 * valueClass is the type the entry's value field is read as.
	 */
    public CacheEntryMapper(Class<V> valueClass) {
		super(CacheEntry.class);
        this.valueClass = valueClass;
	}
	
	/**
	 * Extend reflection reading to handle the value field as a special case which
	 * may have nested data types. When other fields are processed, the built in
	 * handling will be used.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void readObjectField(String key, Object value, Method setter,
			CacheEntry target) throws JSONException, JsonReadException {
		if (key.equals("value")) {
			try {
				V mapped = jsonMapper.read(valueClass, value);
				setter.invoke(target, mapped);
			} catch (Exception e) {
				e.printStackTrace();
				throw new JsonReadException(e);
			}
		} else {
			super.readObjectField(key, value, setter, target);	
		}
	}
}
