/*
 * Extends the reflective bean reader so that chosen properties whose JSON value is an array or an
 * object are built as typed containers. A per-mapper table maps a property name to an element
 * class, and readObjectField checks it before falling back to the generic object handling. An
 * array becomes a List, Set or Java array depending on the setter's parameter type, and a JSON
 * object becomes a String-keyed Map; each element is read through the shared JsonMapper. A second
 * table names properties to skip, which the base class checks both when reading keys and when
 * writing getters. Both tables are filled by the constructors or the add methods before the mapper
 * is used.
 */
package com.zalsavo.faar.json;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JsonClassMapper for classes which
 * are type-safe beans but which also have a field
 * which contains a list, set, array or map of JSON values which should be mapped
 * to some other class.
 */
public class ObjectWithInnerContainerMapper<T> extends ReflectiveJsonMapper<T> {
    /**
     * Property name to element class; calling addInnerField again for the same name replaces the
     * earlier class.
     */
    private Map<String,Class<?>> innerTypes = new HashMap<String, Class<?>>();
    private Set<String> ignoredFields = new HashSet<String>();
    public ObjectWithInnerContainerMapper(Class<T> klazz) {
        super(klazz);
    }
    /**
     * The single name given here is skipped entirely rather than mapped as a container.
     */
    public ObjectWithInnerContainerMapper(Class<T> klazz,String fieldname){
        super(klazz);
        addIgnoredField(fieldname);
    }
    public ObjectWithInnerContainerMapper(Class<T> klazz,String fieldName,Class<?> fieldType){
        super(klazz);
        addInnerField(fieldName, fieldType);
    }
    public void addInnerField(String fieldName,Class<?> fieldType){
        innerTypes.put(fieldName, fieldType);
    }
    public void addIgnoredField(String fieldName){
        ignoredFields.add(fieldName);
    }
    @Override public boolean shouldIgnoreField(String name){
        return ignoredFields.contains(name);
    }
    @Override
    @SuppressWarnings({"unchecked","rawtypes"})
    protected void readObjectField(String name,Object value,Method setter,T instance) throws JSONException, JsonReadException {
        // With no entry, the property is not a container field and goes straight to the base
        // handling.
        Class innerType = this.innerTypes.get(name);
        if ( innerType != null){
            if (value instanceof JSONArray){
                // The setter's one parameter type picks the container. A parameter declared as
                // Collection or Object matches none of the three branches and falls through to the
                // base handling with the raw JSONArray.
                if (List.class.isAssignableFrom(setter.getParameterTypes()[0])){
                    try {
                        // Any failure while reading elements or invoking the setter is wrapped in
                        // a new JsonReadException, including a JsonReadException thrown by an
                        // element.
                        setter.invoke(instance,readListOf(innerType, (JSONArray)value));
                        return;
                    } catch (Exception e){
                        throw new JsonReadException(e);
                    }
                } else if (Set.class.isAssignableFrom(setter.getParameterTypes()[0])) {
                    try {
                        setter.invoke(instance,readSetOf(innerType, (JSONArray)value));
                        return;
                    } catch (Exception e){
                        throw new JsonReadException(e);
                    }
                } else if (setter.getParameterTypes()[0].isArray()){
                    try {
                        // Cast to Object so the array is passed as a single argument,
                        // not spread as varargs
                        setter.invoke(instance,(Object)readArrayOf(innerType, (JSONArray)value));
                        return;
                    } catch (Exception e){
                        throw new JsonReadException(e);
                    }
                }
            } else if (value instanceof JSONObject){
                // A JSON object becomes a Map only when the setter takes a Map; the keys stay
                // strings and each value is read as innerType.
                if (Map.class.isAssignableFrom(setter.getParameterTypes()[0])){
                    try {
                        setter.invoke(instance,readMapOf(innerType,(JSONObject)value));
                        return;
                    } catch (Exception e){
                        throw new JsonReadException(e);
                    }

                }
            }
        }
        // Reached for non-container fields, for JSON values of another kind (for example a string
        // under a container name), and for setter types that matched no branch.
        super.readObjectField(name,value,setter,instance);
    }
}
