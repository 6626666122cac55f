/*
 * Converts between org.json objects and beans by reflection. Reading creates an instance and then,
 * for each non-null, non-ignored JSON key, finds a one-argument void method named "set" plus the
 * capitalized key and converts the value according to its JSON kind and the setter's parameter
 * type. Writing walks every zero-argument get/is method in the bean's class hierarchy, turns each
 * name into a lower-camel property, puts scalars directly and hands collections, arrays, maps and
 * other objects to the shared JsonMapper. Subclasses change the behaviour through protected hooks
 * such as shouldIgnoreField, readObjectField, createInstanceFor and addExtras. The JsonMapper must
 * be set through setJsonMapper before a read or write reaches any nested value.
 */
package com.zalsavo.faar.json;

import com.ralrelix.logging.PrivateLoggerFactory;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generic JsonClassMapper which
 * uses reflection to convert
 * JSON objects to beans and vice versa.
 *
 */

@SuppressWarnings({"unchecked", "rawtypes"})
public class ReflectiveJsonMapper<T> implements JsonClassMapper<T> {
    static {
        PrivateLoggerFactory.getLogger(ReflectiveJsonMapper.class);
    }
    // The class this mapper builds; read compares the created instance's exact class against it.
    protected Class<T> klazz;
    // Registry used for nested values, containers and subtype instances; it stays null until
    // setJsonMapper is called.
    protected JsonMapper jsonMapper;

    public ReflectiveJsonMapper(Class<T> klazz) {
        this.klazz = klazz;
    }

    public void setJsonMapper(JsonMapper mapper) {
        jsonMapper = mapper;
    }

    // If createInstanceFor returns exactly klazz, the instance is filled here. If a subclass's
    // createInstanceFor returns a subtype, the instance is handed to the JsonMapper's readInstance
    // instead.
    public T read(JSONObject json) throws JsonReadException {
        T instance = createInstanceFor(json);
        if (instance.getClass() == this.klazz) {
            return readInstance(json, instance);
        }
        // Special case for when instance is of a subtype of this.klazz
        return (T) jsonMapper.readInstance(json,
                instance);
    }

    protected T createInstanceFor(JSONObject json) throws JsonReadException {
        try {
            // Needs an accessible no-argument constructor; any failure, including an exception
            // thrown by the constructor itself, surfaces as a JsonReadException.
            return klazz.newInstance();
        } catch (Exception e) {
            throw new JsonReadException(e);
        }

    }

    public T readInstance(JSONObject json, T instance) throws JsonReadException {
        try {
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String propertyName = it.next();
                // Explicit JSON nulls are skipped, so null never reaches a setter and the bean
                // keeps the value it was constructed with.
                if (shouldIgnoreField(propertyName) || json.isNull(propertyName)) {
                    continue;
                }
                // For example, the key placeId gives setPlaceId.
                String setterName = "set"
                        + convertFromJsonPropertyName(propertyName);
                Object value = json.get(propertyName);
                // Methods are searched from the instance's own class up through its superclasses.
                // Among overloads with the same name, whichever is listed first is used, whatever
                // its parameter type.
                for (Method method : getAllMethods(instance.getClass())) {
                    if (method.getParameterTypes().length== 1 && method.getReturnType().equals(Void.TYPE)) {
                        if (setterName.equals(method.getName())) {
                            method.setAccessible(true);
                            // The runtime kind of the JSON value picks the converter, and the
                            // break ends the search after the first matching setter. Other kinds,
                            // such as JSONObject or JSONArray, go to readObjectField.
                            if (value instanceof String) {
                                readStringField(value, method, instance);
                                break;
                            } else if (value instanceof Boolean) {
                                readBooleanField(value, method, instance);
                                break;
                            } else if (value instanceof Integer) {
                                readIntegerField(value, method, instance);
                                break;
                            } else if (value instanceof Long) {
                                readLongField(value, method, instance);
                                break;
                            } else if (value instanceof Double) {
                                readDoubleField(value, method, instance);
                                break;
                            }
                            readObjectField(propertyName, value, method, instance);
                            break;
                        }
                    }

                }
                // Properties without a matching setter are skipped
            }
        } catch (JSONException e) {
            // Errors from JSON access are wrapped here, while JsonReadExceptions from the
            // converters pass through unchanged.
            throw new JsonReadException(e);
        }
        return instance;
    }

    // The base mapper ignores nothing; an override is consulted both by readInstance and by write.
    protected boolean shouldIgnoreField(String name) {
        return false;
    }

    protected void readStringField(Object value, Method method, T instance)
            throws JsonReadException {
        String strval = (String) value;
        Class valueType = method.getParameterTypes()[0];

        try {
            // A parameter of type String, CharSequence or Object passes this check, so
            // setNote(Object) receives the string as is.
            if (valueType.isAssignableFrom(String.class)) {
                method.invoke(instance, strval);
            } else if (valueType.isEnum()) {
                readEnumField(strval, valueType, method, instance);
            } else {
                // See if it can be converted to a number

                try {
                    // A numeric string such as "42" aimed at setCount(int) is parsed and passed
                    // on.
                    if (valueType == Integer.class || valueType == Integer.TYPE) {
                        readIntegerField(Integer.valueOf(strval), method, instance);
                    } else if (valueType == Long.class || valueType == Long.TYPE) {
                        Long numValue = Long.valueOf(strval);
                        readLongField(numValue, method, instance);
                    } else if (valueType == Double.class || valueType == Double.TYPE) {
                        Double numValue = Double.valueOf(strval);
                        readDoubleField(numValue, method, instance);
                    } else {
                        throw typeMismatchError(valueType, value);
                    }
                } catch (Exception e) {
                    // Any parse or conversion failure is replaced by a type mismatch naming String
                    // and the target type. The outer catch then wraps that once more.
                    throw typeMismatchError(valueType, value);
                }
            }
        } catch (Exception e) {
            throw new JsonReadException(e);
        }
    }

    // Matches case-sensitively against each constant's name, so "ACTIVE" matches ACTIVE but
    // "active" does not. The first match is passed to the setter.
    protected void readEnumField(String strval, Class<?> valueType, Method method, T instance)
            throws InvocationTargetException, IllegalAccessException, JsonReadException {
        Object[] enumValues = valueType.getEnumConstants();
        boolean noMatch = true;
        for (Object eachEnum : enumValues) {
            String eachEnumName = getEnumName(eachEnum);
            if (strval.equals(eachEnumName)) {
                method.invoke(instance, eachEnum);
                noMatch = false;
                break;
            }
        }
        if (noMatch) {
            throw new JsonReadException(
                    "Can't find enum constant: " + strval + " for enum type: "
                            + valueType.getSimpleName());
        }
    }

    protected void readBooleanField(Object value, Method method, T instance)
            throws JsonReadException {
        Boolean boolValue = (Boolean) value;
        Class valueType = method.getParameterTypes()[0];
        try {
            // Booleans go only to boolean setters. Unlike numbers, a JSON true aimed at a String
            // setter is a mismatch.
            if (valueType == Boolean.class || valueType == Boolean.TYPE) {
                method.invoke(instance, boolValue);
            } else {
                throw typeMismatchError(valueType, value);
            }
        } catch (Exception e) {
            throw new JsonReadException(e);
        }
    }

    protected void readIntegerField(Object value, Method method, T instance)
            throws JsonReadException {
        Integer intValue = (Integer) value;
        Class valueType = method.getParameterTypes()[0];
        try {
            // Integers widen to long or double or are written as text, so 7 reaches setId(String)
            // as "7". A short or byte parameter is a mismatch.
            if (valueType == Integer.class || valueType == Integer.TYPE) {
                method.invoke(instance, intValue);
            } else if (valueType == Long.class || valueType == Long.TYPE) {
                method.invoke(instance, intValue.longValue());
            } else if (valueType == Double.class || valueType == Double.TYPE) {
                method.invoke(instance, intValue.doubleValue());
            } else if (valueType.isAssignableFrom(String.class)) {
                method.invoke(instance, String.valueOf(intValue));
            } else {
                throw typeMismatchError(valueType, value);
            }
        } catch (Exception e) {
            throw new JsonReadException(e);
        }
    }

    protected void readLongField(Object value, Method method, T instance)
            throws JsonReadException {
        Long longValue = (Long) value;
        Class valueType = method.getParameterTypes()[0];
        try {
            // A Long is not narrowed, so an int parameter gets a mismatch error.
            if (valueType == Long.class || valueType == Long.TYPE) {
                method.invoke(instance, longValue);
            } else if (valueType == Double.class || valueType == Double.TYPE) {
                method.invoke(instance, longValue.doubleValue());
            } else if (valueType.isAssignableFrom(String.class)) {
                method.invoke(instance, String.valueOf(longValue));
            } else {
                throw typeMismatchError(valueType, value);
            }
        } catch (Exception e) {
            throw new JsonReadException(e);
        }
    }

    protected void readDoubleField(Object value, Method method, T instance)
            throws JsonReadException {
        Double doubleValue = (Double) value;
        Class valueType = method.getParameterTypes()[0];
        try {
            // A Double is not narrowed, so 2.0 aimed at an int setter is a mismatch.
            if (valueType == Double.class || valueType == Double.TYPE) {
                method.invoke(instance, doubleValue);
            } else if (valueType.isAssignableFrom(String.class)) {
                method.invoke(instance, String.valueOf(doubleValue));
            } else {
                throw typeMismatchError(valueType, value);
            }
        } catch (Exception e) {
            throw new JsonReadException(e);
        }
    }

    // Only builds the exception; callers throw it, and the message names the runtime type of the
    // value.
    private static JsonReadException typeMismatchError(Class valueType, Object value) {
        return new JsonReadException("Value of type: " + value.getClass().getSimpleName()
                + " cannot be set to: " + valueType.getSimpleName());
    }

    // Default for objects, arrays and any other JSON kind: asks the JsonMapper to read the value
    // as the setter's declared parameter type. Any failure is wrapped with the property and bean
    // class names.
    protected void readObjectField(String propName, Object value, Method method, T instance)
            throws JSONException, JsonReadException {
        try {
            Class valueType = method.getParameterTypes()[0];
            method.invoke(instance, jsonMapper.read(valueType, value));
        } catch (Exception e) {
            throw new JsonReadException(
                    "Can't handle field: " + propName + " in type: " + instance.getClass()
                            .getSimpleName(), e);
        }
    }

    // Each element is read as itemType through the JsonMapper, keeping array order; an empty array
    // gives an empty list.
    protected <X> List<X> readListOf(Class<X> itemType, JSONArray array)
            throws JSONException, JsonReadException {
        List<X> list = new ArrayList<X>();
        for (int i = 0; i < array.length(); i++) {
            list.add(jsonMapper.read(itemType, array.get(i)));
        }
        return list;
    }

    protected <X> Set<X> readSetOf(Class<X> itemType, JSONArray array)
            throws JSONException, JsonReadException {
        // Elements that are equal by equals and hashCode collapse into one, so the set can be
        // smaller than the array, and order is not kept.
        Set<X> set = new HashSet<X>();
        for (int i = 0; i < array.length(); i++) {
            set.add(jsonMapper.read(itemType, array.get(i)));
        }
        return set;
    }

    protected <X>  X[] readArrayOf(Class<X> itemType, JSONArray array)
            throws JsonReadException, JSONException {
        if (itemType.isPrimitive()) {
            // This could be handled by removing the generic X[] and using just
            // Object[]
            // but then we'd need to cast the array back to the correct primitive
            // type.
            throw new JsonReadException("Can't handle arrays of primitives yet");
        }
        // Array.newInstance creates an array of the real element class, so the cast to X[] holds
        // at runtime and the setter receives, for example, a Location[] rather than an Object[].
        X[] array1 = (X[]) Array.newInstance(itemType, array.length());
        for (int i = 0; i < array.length(); i++) {
            array1[i] = jsonMapper.read(itemType, array.get(i));
        }
        return array1;
    }

    protected <X> Map<String, X> readMapOf(Class<X> valueType, JSONObject object)
            throws JSONException, JsonReadException {
        // Keys keep their JSON string form, and each value is read as valueType.
        Map<String, X> map = new HashMap<String, X>();
        Iterator<String> it = object.keys();
        while (it.hasNext()) {
            String key = it.next();
            X value = jsonMapper.read(valueType, object.get(key));
            map.put(key, value);
        }
        return map;
    }

    protected java.lang.String convertFromJsonPropertyName(java.lang.String name) {
        // Only the first character changes, so eventTime becomes EventTime; an empty name makes
        // charAt throw StringIndexOutOfBoundsException.
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    // Runs before any getter is written, so a key put here is overwritten by a getter that yields
    // the same property name.
    protected void addExtras(Object bean, JSONObject json) throws JsonWriteException {
    }

    // The property set comes from getters alone; fields and setters play no part.
    public Object write(Object value) throws JsonWriteException {
        try {
            JSONObject json = new JSONObject();
            addExtras(value, json);
            Class classObj = value.getClass();
            Object methodValue;
            for (Method m : getAllMethods(classObj)) {
                // Only zero-argument methods are candidates; getClass is excluded so that no
                // "class" property is written.
                if (m.getParameterTypes().length == 0 && !m.getName().equals("getClass")) {
                    String propName = null;
                    // A get or is prefix must be followed by an upper-case letter, so methods
                    // named get or getaway are not properties. getURL gives URL, which becomes uRL
                    // after the first letter is lowered.
                    if (m.getName().length() > 3 && m.getName().startsWith("get") && Character
                            .isUpperCase(m.getName().charAt(3))) {
                        propName = m.getName().substring(3);
                    } else if (m.getName().length() > 2 && m.getName().startsWith("is") && Character
                            .isUpperCase(m.getName().charAt(2))) {
                        propName = m.getName().substring(2);
                    }
                    if (propName != null) {
                        propName = convertToJsonPropertyName(propName);
                    }
                    if (propName != null && !shouldIgnoreField(propName)) {
                        m.setAccessible(true);
                        Class<?> retType = m.getReturnType();

                        // Scalars are put directly; org.json's put removes the key when the value
                        // is null, so a null scalar leaves no entry.
                        if (retType == String.class) {
                            json.put(propName, m.invoke(value));
                        } else if (retType.isEnum()) {
                            // Enums are written by their name, the same form readEnumField matches
                            // on.
                            Object enumValue = m.invoke(value);
                            if (enumValue != null) {
                                json.put(propName, getEnumName(enumValue));
                            }
                        } else if (retType == Integer.class || retType == Integer.TYPE) {
                            json.put(propName, m.invoke(value));
                        } else if (retType == Long.class || retType == Long.TYPE) {
                            json.put(propName, m.invoke(value));
                        } else if (retType == Double.class || retType == Double.TYPE) {
                            json.put(propName, m.invoke(value));
                        } else if (retType == Boolean.class || retType == Boolean.TYPE) {
                            json.put(propName, m.invoke(value));
                        } else {
                            methodValue = m.invoke(value);
                            if (methodValue != null) {
                                if (methodValue instanceof Collection) {
                                    // Collections are copied into a list, so sets are written as
                                    // JSON arrays too. Empty collections, arrays and maps are left
                                    // out rather than written as empty.
                                    List list = new ArrayList((Collection) methodValue);
                                    if (list.size() > 0) {
                                        json.put(propName, jsonMapper.writeArray(list));
                                    }
                                } else if (methodValue.getClass().isArray()) {
                                    // Arrays of primitives are rejected before the Object[] cast
                                    // below, which they could not pass.
                                    if (methodValue.getClass().getComponentType().isPrimitive()) {
                                        // See  note in readArrayOf().
                                        throw new JsonWriteException(
                                                "Can't handle arrays of primitives yet");
                                    }
                                    Object[] array = (Object[]) methodValue;
                                    if (array.length > 0) {
                                        json.put(propName, jsonMapper.writeArray(array));
                                    }
                                } else if (methodValue instanceof Map) {
                                    Map map = (Map) methodValue;
                                    if (map.size() > 0) {
                                        json.put(propName, jsonMapper.writeMap(map));
                                    }
                                } else {
                                    // Any other value is written as a nested JSON object.
                                    writeComplexType(methodValue, propName, json);
                                }
                            }
                        }
                    }

                }
            }
            return json;
        } catch (InvocationTargetException ex) {
            // Exceptions thrown by getters and access failures are wrapped; JsonWriteExceptions
            // from nested writes pass through.
            throw new JsonWriteException(ex);
        } catch (IllegalAccessException ex) {
            throw new JsonWriteException(ex);
        } catch (JSONException e) {
            throw new JsonWriteException(e);
        }
    }

    // Collects the declared methods of each class from clazz up to but not including Object,
    // private and static ones included, with subclass methods first. An overridden getter appears
    // once per declaring class, but invoking either one dispatches to the override, so the value
    // written is the same.
    public List<Method> getAllMethods(Class<?> clazz) {
        List<Method> result = new ArrayList<Method>();
        // Interfaces and primitive types yield no methods
        if (Object.class.isAssignableFrom(clazz)) {
            // Stopping at Object leaves out its own methods, such as hashCode and toString.
            while (clazz != Object.class) {
                Collections.addAll(result, clazz.getDeclaredMethods());
                clazz = clazz.getSuperclass();
            }
        }

        return result;
    }

    protected String convertToJsonPropertyName(String name) {
        // PlaceId becomes placeId; since only the first character changes, URL becomes uRL.
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    // Uses name() when a public String name() exists, so an enum that overrides toString is still
    // written by its constant name. toString is used otherwise, and null gives null.
    protected String getEnumName(Object ev)
            throws IllegalArgumentException, InvocationTargetException {
        if (ev == null) {
            return null;
        }
        try {
            Method nameMethod = ev.getClass().getMethod("name");
            if (nameMethod != null && nameMethod.getReturnType() == String.class) {
                return (String) nameMethod.invoke(ev);
            }
        } catch (NoSuchMethodException e) {
            // fall through
        } catch (IllegalAccessException e) {
            // fall through
        }
        return ev.toString();
    }

    protected void writeComplexType(Object methodValue, String propName, JSONObject json)
            throws JSONException, JsonWriteException {
        // Null values are not written
        if (methodValue != null) {
            // The nested value is written by the JsonMapper and stored under propName.
            json.put(propName, jsonMapper.write(methodValue));
        }
    }
}
