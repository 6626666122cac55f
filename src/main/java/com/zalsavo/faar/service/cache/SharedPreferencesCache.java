/*
 * Persists CacheEntry objects as strings in a named, app-private Android SharedPreferences file,
 * with one preference per cache key, and converts entries to and from strings through the
 * serializer. Each write opens a fresh editor and commits at once, so the change is written before
 * the method returns. Reads go to the preferences on every call, and no copy of the entries is
 * kept in fields. Two static helpers, unrelated to caching, build a PushEvent from a Bundle and
 * wrap a PushEvent with an organization id into PushEventContent.
 */
package com.zalsavo.faar.service.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;

import com.zalsavo.faar.protocol.PushEvent;
import com.zalsavo.faar.protocol.content.PushEventContent;
import com.zalsavo.faar.service.cache.privateapi.CacheEntry;
import com.zalsavo.faar.service.cache.privateapi.CacheEntrySerializerNew;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public final class SharedPreferencesCache<T> implements CacheStore<T> {

    private Context context;
    private String prefsName;
    private CacheEntrySerializerNew<T> serializer;
    
    public SharedPreferencesCache() {
    }
    
    public <X> SharedPreferencesCache(Context context, String prefsName, Class<T> clazz) {
        this(context, prefsName, new CacheEntrySerializerNew<T>(clazz));
    }
    
    public SharedPreferencesCache(Context context, String prefsName, CacheEntrySerializerNew<T> serializer) {
        this.context = context;
        this.prefsName = prefsName;
        this.serializer = serializer;
    }
    
    @Override
    public final void clear() {
        final Editor editor = editor();
        editor.clear();
        editor.commit();
    }
    
    public static PushEventContent toPushEventContent(PushEvent pushEvent, Long orgId) {
        PushEventContent pushEventContent = new PushEventContent();
        pushEventContent.setPushEvent(pushEvent);
        pushEventContent.setOrganizationId(orgId);
        return pushEventContent;
    }
    
    @Override
    public final CacheEntry<T> get(String key) {
        // A missing key yields the null default, which parseEntry passes on, so get returns null
        // rather than throwing.
        final String value = preferences().getString(key, null);
        return parseEntry(value);
    }
    
    /**
     * Any of the four keys absent from the Bundle leaves that field null; the event time is taken
     * when this method runs, not read from the Bundle.
     */
    public static PushEvent pushEventFromBundle(Bundle data) {
        PushEvent event = new PushEvent();
        event.setTitle(data.getString("TL"));
        event.setDescription(data.getString("DESC"));
        event.setContentUUID(data.getString("CID"));
        event.setActionTag(data.getString("XD"));
        event.setEventTime(System.currentTimeMillis());
        return event;
    }

    private CacheEntry<T> parseEntry(String value) {
		return value != null ? this.serializer.deserialize(value) : null;
	}

    
    @Override
    public final void put(String key, CacheEntry<T> entry) {
        // The key is written into the caller's entry before serializing, so the stored string
        // carries its own key; TieredCache.getAll2 relies on getKey to re-key entries loaded from
        // here.
        entry.setKey(key);
        final String value = this.serializer.serialize(entry);
        final Editor editor = editor();
        editor.putString(key, value);
        editor.commit();
    }
    
    @Override
    public final void remove(String key) {
        final Editor editor = editor();
        editor.remove(key);
        editor.commit();
    }
    
    @Override
    public final int size2() {
        Map<String, ?> prefs = preferences().getAll();
        // Counts every value in the preferences file, so any non-cache preference under the same
        // name also adds to the size.
        return prefs != null && prefs.values() != null ? prefs.values().size() : 0;
    }
    
    private Editor editor() {
        return preferences().edit();
    }
    
    private SharedPreferences preferences() {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
    
    @Override
    public final Collection<CacheEntry<T>> getAll2() {
        Map<String, ?> all = preferences().getAll();
        
        Collection<CacheEntry<T>> toRet = new ArrayList<CacheEntry<T>>();
        // Treats each stored value as a String, as put writes them; each one is deserialized and
        // added in the map's iteration order.
        for (String raw : (Collection<String>) all.values()) {
            toRet.add(parseEntry(raw));
        }
        return toRet;
    }
    
}
