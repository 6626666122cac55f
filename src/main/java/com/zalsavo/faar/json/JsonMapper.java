/*
 * Converts between org.json trees and Java objects by dispatching on class. Primitive JSON values
 * are checked and, for numbers, widened to the requested type. JSON objects go to a
 * JsonClassMapper found for the class or its nearest registered superclass, or to a reflective
 * mapper built when none exists, and arrays are read element by element. Writing mirrors this,
 * turning arrays, collections and maps into JSONArray or JSONObject and other objects into
 * whatever their mapper returns.
 */
package com.zalsavo.faar.json;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonMapper {
	private static final PublicLogger LOGGER = PublicLoggerFactory.getLogger(JsonMapper.class);

	/**
	 * Registered mappers are keyed by exact class; lookups fall back to superclasses, and default
	 * mappers built on a miss are never stored here.
	 */
	private Map<Class<?>, JsonClassMapper<?>> mappers = new HashMap<>();

	public void addMapper(Class<?> clazz, JsonClassMapper<?> mapper) {
		mapper.setJsonMapper(this);
		mappers.put(clazz, mapper);
	}

	protected JsonClassMapper<Object> findMapperFor(Class<?> clazz) throws MissingMapperException {
		if (clazz == null) {
			throw new IllegalArgumentException("null class?");
		}
		// check for explicitly registered mappers
		JsonClassMapper<Object> mapper = (JsonClassMapper<Object>)mappers.get(clazz);
		
		// if it didn't exist, search up the inheritance hierarchy for a mapper which
		// *IS* defined
		// this is meant for root objects in the hierarchy to define mappers and
		// then children classes inherit the superclass mappers
		Class<?> currentClass = clazz;
		// Walks up the superclass chain. For example, with C extends B and a mapper registered
		// only for B, a request for C gets B's mapper on the first step.
		while (mapper == null) {
			if (currentClass.equals(Object.class)) {
				// The reflective default is built for the requested class, not for Object, and a
				// new one is made on each such lookup.
				mapper = createDefaultMapper(clazz);
				mapper.setJsonMapper(this);
				break;
			} else {
				Class<?> superclass = currentClass.getSuperclass();
				// getSuperclass is null for interfaces and primitive types, so those classes fail
				// here unless a mapper is registered for them exactly.
				if (superclass == null) {
					throw new MissingMapperException("null parent of: " + currentClass.getSimpleName());
				}
				currentClass = superclass;
				mapper = (JsonClassMapper<Object>)mappers.get(currentClass);
			}
		}
		
		return mapper;
	}
	
	/**
	 * createDefaultMapper allocates and returns a reflective mapper, which
	 * is used when no mapper is registered for a class or any of its
	 * superclasses. Override this method to use different ReflectiveJsonMapper
	 * subclasses
	 */
	protected ReflectiveJsonMapper<Object> createDefaultMapper(Class<?> clazz) {
		return new ReflectiveJsonMapper<Object>((Class<Object>) clazz);
	}

	@SuppressWarnings("unchecked")
	public <X> X read(Class<X> clazz, Object obj)
			throws JsonReadException {
		if (obj == null) {
			obj = null;
		} else if (obj instanceof String) {
			if (clazz == String.class || clazz == Object.class) {
				// ok
			} else {
				throw new JsonReadException("Can't handle string type: "
						+ clazz.getSimpleName() + " from "
						+ obj.getClass().getSimpleName());
			}
		} else if (obj instanceof Double) {
			// A Double is accepted only for Double, double or Object, so it is never narrowed to
			// an integer type.
			if (clazz == Double.class || clazz == double.class || clazz == Object.class) {// auto boxing
				// ok
			} else {
				throw new JsonReadException("Can't handle numeric type: "
						+ clazz.getSimpleName() + " from "
						+ obj.getClass().getSimpleName());
			}
		} else if (obj instanceof Long) {
			// A Long is accepted as long, widened for double targets or passed as is for Object;
			// for example, Long 7 read as double.class becomes 7.0.
			if (clazz == Long.class || clazz == long.class) {
				// ok
			} else if (clazz == Double.class || clazz == double.class) {
				obj = ((Long) obj).doubleValue();
			} else if (clazz == Object.class) {
				// ok
			} else {
				throw new JsonReadException("Can't handle numeric type: "
						+ clazz.getSimpleName() + " from "
						+ obj.getClass().getSimpleName());
			}
		} else if (obj instanceof Integer) {
			// An Integer widens to long or double; for example, Integer 5 read as long.class
			// becomes 5L, and read as double.class becomes 5.0.
			if (clazz == Integer.class || clazz == int.class) {
				// ok
			} else if (clazz == Long.class || clazz == long.class) {
				obj = ((Integer) obj).longValue();
			} else if (clazz == Double.class || clazz == double.class) {
				obj = ((Integer) obj).doubleValue();
			} else if (clazz == Object.class) {
				// ok
			} else {
				throw new JsonReadException("Can't handle numeric type: "
						+ clazz.getSimpleName() + " from "
						+ obj.getClass().getSimpleName());
			}
		} else if (obj instanceof Double) {
			if (clazz == Long.class || clazz == long.class) {
				Long val = ((Long) obj);
				if (val > Integer.MAX_VALUE || val < Integer.MIN_VALUE) {
					throw new JsonReadException("Value out of range for Integer: " + val);
				}
				obj = ((Long) obj);
			} else if (clazz == Integer.class || clazz == int.class) {
				// ok
			} else {
				throw new JsonReadException("Can't handle numeric type: "
						+ clazz.getSimpleName() + " from "
						+ obj.getClass().getSimpleName());
			}
		} else if (obj instanceof Boolean) {
			// Only Boolean.class or Object.class accept a boolean value.
			if (clazz == Boolean.class || clazz == Object.class) {// auto-boxing
				// ok
			} else {
				throw new JsonReadException("Can't handle boolean type: "
						+ clazz.getSimpleName() + " from "
						+ obj.getClass().getSimpleName());
			}
		// else, it's an object type (i.e. JSONObject). In this case, defer to
		// the mappers to handle this request
		} else if (obj instanceof JSONObject) {
			try {
				// A missing mapper yields null with a warning rather than an exception, so
				// unmapped nested objects read as null.
				JsonClassMapper<Object> mapper = findMapperFor(clazz);
				obj = mapper.read((JSONObject)obj);
			} catch (MissingMapperException e) {
				LOGGER.warn("Unable to map field");
				obj = null;
			}
		} else if (obj instanceof JSONArray) {
			// Only array targets can take a JSON array; any other target, including List or Set
			// types, reads as null with a warning.
			if (clazz.isArray()) {
				// array of X, ok
				obj = readArray(clazz, obj);
			} else {
				LOGGER.warn("Can't handle List/Set: "
						+ clazz.getSimpleName() + " from "
						+ obj.getClass().getSimpleName());
				obj = null;
			}
		} else {
			// Any other input class, for example org.json's JSONObject.NULL sentinel, is rejected.
			throw new JsonReadException("Can't handle input type: "
					+ clazz.getSimpleName() + " from "
					+ obj.getClass().getSimpleName());
		}
		return (X) obj;
	}

	@SuppressWarnings("unchecked")
	public <X> X[] readArray(Class<X> clazz, String json) throws JSONException, JsonReadException {
		JSONArray array = new JSONArray(json);
		return (X[])readTypedArray(clazz, array);
	}

	@SuppressWarnings("unchecked")
	protected <X> X readArray(Class<X> clazz, Object obj)
			throws JsonReadException {
		JSONArray array = (JSONArray)obj;
		return (X)readArrayValues(clazz.getComponentType(), array);
	}

	@SuppressWarnings("unchecked")
	private <X> X[] readTypedArray(Class<X> componentClazz, JSONArray array)
			throws JsonReadException {
		return (X[]) readArrayValues(componentClazz, array);
	}

	private Object readArrayValues(Class<?> componentClazz, JSONArray array)
			throws JsonReadException {
		try {
			// Each element is read with read against the component type, so the widening rules
			// apply per element; for a primitive component such as int.class, Array.set unboxes
			// each value.
			Object ret = Array.newInstance(componentClazz, array.length());
			for (int ii = 0; ii < array.length(); ii++) {
				Array.set(ret, ii, read(componentClazz, array.get(ii)));
			}
			return ret;
		} catch (JSONException e) {
			throw new JsonReadException("Failed to read array of type: "
					+ componentClazz.getSimpleName() + " from "
					+ array.getClass().getSimpleName());
		}
	}
	
	public <X> X readValue(Class<X> clazz, String json)
			throws JsonReadException, JSONException {
		Object obj;
		// Input is dispatched on its first non-blank character: a brace makes a JSONObject and a
		// bracket makes a JSONArray.
		if (json == null) {
			obj = null;
		} else {
			json = json.trim();
			if (json.charAt(0) == '{') {
				obj = new JSONObject(json);
				if (clazz != JSONObject.class) {
					obj = read(clazz, obj);
				}
			} else if (json.charAt(0) == '[') {
				JSONArray array = new JSONArray(json);
				obj = array;
				if (clazz != JSONArray.class) {
					// For any target other than JSONArray.class, clazz must be an array type whose
					// component type drives the element reads; for example, String[].class with
					// ["a"] gives a one-element String array.
					obj = readArrayValues(clazz.getComponentType(), array);
				}
			} else {
				LOGGER.warn(json);
				throw new JsonReadException(
						"Unrecognized JSON format starting with : "
								+ json.charAt(0));
			}
		}
		@SuppressWarnings("unchecked")
		X ret = (X) obj;
		return ret;
	}

	public <X> X readValue(Class<X> clazz, InputStream is)
			throws JsonReadException, JSONException, IOException {
		// The whole stream is read as UTF-8 text and must hold a JSON object; a top-level array
		// fails in the JSONObject constructor.
		String json = readStreamToString(is);
		return read(clazz, new JSONObject(json));
	}
	
	public <X> X read(JsonClassMapper<X> mapper, JSONObject json) throws JsonReadException {
		// The mapper is attached to this instance first, so its nested reads use the same
		// registrations.
		mapper.setJsonMapper(this);
		return mapper.read(json);
	}
	
	public <X> X readValue(JsonClassMapper<X> mapper, String json)
			throws JsonReadException, JSONException {
			return read(mapper, new JSONObject(json));
	}
	
	public <X> X readInstance(JSONObject json, X instance) throws JsonReadException {
		try {
			// The mapper is chosen by the instance's runtime class and fills the given instance
			// rather than creating one; unlike read, a missing mapper here is an error.
			JsonClassMapper<X> mapper = (JsonClassMapper<X>) findMapperFor(instance.getClass());
			return mapper.readInstance(json, instance);
		} catch (MissingMapperException e) {
			LOGGER.warn("Unable to read");
			throw new JsonReadException(e);
		}
	}

	public Object write(Object obj) throws JsonWriteException {
		Object ret;
		// Top-level strings, numbers and booleans all come back as Java strings, so write(5)
		// returns "5"; inside arrays and maps, the helpers keep numbers and booleans as native
		// JSON values.
		if (obj == null) {
			ret = null;
		} else if (obj instanceof String) {
			ret = obj.toString();
		} else if (obj instanceof Number) {
			ret = obj.toString();
		} else if (obj instanceof Boolean) {
			ret = obj.toString();
		} else if (obj.getClass().isArray()) {
			ret = writeArray((Object[]) obj);
		} else if (obj instanceof Collection<?>) {
			ret = writeArray((Collection<?>) obj);
		} else if (obj instanceof Map<?, ?>) {
			ret = writeMap((Map<?, ?>) obj);
		} else {
			try {
				// Objects without a special case go to the mapper for their class or nearest
				// registered superclass, or to a reflective default.
				JsonClassMapper<Object> mapper = findMapperFor(obj.getClass());
				ret = mapper.write(obj);
			} catch (MissingMapperException e) {
				LOGGER.warn("Unable to write");
				throw new JsonWriteException(e);
			}
		}
		return ret;
	}

	public String writeValueAsString(Object obj) throws JsonWriteException {
		if (obj == null) {
			return null;
		}

		Object json = write(obj);
		return json.toString();
	}

	protected JSONArray writeArray(Collection<?> collection)
			throws JsonWriteException {
		JSONArray array;
		try {
			array = new JSONArray();
			for (Object item : collection) {
				// Common scalar types are put directly so they stay JSON strings, numbers and
				// booleans; anything else, including nested collections, recurses through write.
				if (item instanceof String) {
					array.put(item.toString());
				} else if (item instanceof Double) {
					array.put(((Double) item).doubleValue());
				} else if (item instanceof Long) {
					array.put(((Long) item).longValue());
				} else if (item instanceof Integer) {
					array.put(((Integer) item).intValue());
				} else if (item instanceof Boolean) {
					array.put(((Boolean) item).booleanValue());
				} else {
					array.put(write(item));
				}
			}
		} catch (JSONException e) {
			throw new JsonWriteException(e);
		}
		return array;
	}

	protected JSONArray writeArray(Object[] collection)
			throws JsonWriteException {
		JSONArray array;
		try {
			array = new JSONArray();
			for (Object item : collection) {
				if (item instanceof String) {
					array.put(item.toString());
				} else if (item instanceof Double) {
					array.put(((Double) item).doubleValue());
				} else if (item instanceof Long) {
					array.put(((Long) item).longValue());
				} else if (item instanceof Integer) {
					array.put(((Integer) item).intValue());
				} else if (item instanceof Boolean) {
					array.put(((Boolean) item).booleanValue());
				} else {
					array.put(write(item));
				}
			}
		} catch (JSONException e) {
			throw new JsonWriteException(e);
		}
		return array;
	}

	protected JSONObject writeMap(Map<?, ?> map) throws JsonWriteException {
		JSONObject object;
		try {
			object = new JSONObject();
			for (Map.Entry<?, ?> entry : map.entrySet()) {
				// Keys become names through toString, so a key 3 becomes "3"; two keys with the
				// same text collapse into one entry, and the later one in iteration order wins.
				String name = entry.getKey().toString();
				if (entry.getValue() instanceof String) {
					object.put(name, entry.getValue().toString());
				} else if (entry.getValue() instanceof Double) {
					object.put(name, ((Double) entry.getValue()).doubleValue());
				} else if (entry.getValue() instanceof Long) {
					object.put(name, ((Long) entry.getValue()).longValue());
				} else if (entry.getValue() instanceof Integer) {
					object.put(name, ((Integer) entry.getValue()).intValue());
				} else if (entry.getValue() instanceof Boolean) {
					object.put(name, ((Boolean) entry.getValue()).booleanValue());
				} else {
					// In org.json, putting a null value removes the name, so entries whose value
					// is null do not appear in the result.
					object.put(name, write(entry.getValue()));
				}
			}
		} catch (JSONException e) {
			throw new JsonWriteException(e);
		}
		return object;
	}

	private static String readStreamToString(InputStream is)
			throws IOException {
		Reader reader = new InputStreamReader(is, "UTF8");
		StringBuilder sb = new StringBuilder();
		char[] buf = new char[8192];
		// read returns -1 at end of stream, which ends the loop; each pass appends only the
		// characters actually read into the 8192-char buffer.
		int numRead = reader.read(buf);
		while (numRead >= 0) {
			sb.append(buf, 0, numRead);
			numRead = reader.read(buf);
		}
		return sb.toString();
	}

}
