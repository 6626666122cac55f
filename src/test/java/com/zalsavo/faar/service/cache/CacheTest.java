package com.zalsavo.faar.service.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.zalsavo.faar.service.cache.privateapi.Cache;
import com.zalsavo.faar.service.cache.privateapi.KeyValueStoreImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {
    private final Context context = RuntimeEnvironment.getApplication();

    public static class Note {
        private String text;

        public Note() {
        }

        Note(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    @Test
    public void keyValueStoreKeepsValuesAcrossRestart() {
        KeyValueStoreImpl store = new KeyValueStoreImpl(context);
        store.put("lastRun", 1234567890123L);
        store.put("gone", 1L);
        store.remove("gone");
        assertEquals(Long.valueOf(1234567890123L), store.get("lastRun"));

        KeyValueStoreImpl restarted = new KeyValueStoreImpl(context);
        assertEquals(Long.valueOf(1234567890123L), restarted.get("lastRun"));
        assertNull(restarted.get("gone"));
        assertTrue(context.getSharedPreferences("com.zalsavo.faar.cache.KeyValue", 0).contains("lastRun"));
    }

    @Test
    public void expiredEntriesAreDroppedAndRestartSeesEveryEntry() throws Exception {
        Cache<Note> cache = new Cache<Note>(context, "test.notes", Note.class);
        cache.put("a", new Note("kept"));
        cache.put("b", new Note("also kept"));
        cache.put("short", new Note("expires"), 0);
        Thread.sleep(5);
        assertNull(cache.get("short"));
        assertEquals(2, cache.getAll().size());

        // After a restart, reading one entry must not hide the others from getAll.
        Cache<Note> restarted = new Cache<Note>(context, "test.notes", Note.class);
        assertEquals("kept", restarted.get("a").getText());
        restarted.put("c", new Note("new"));
        HashSet<String> texts = new HashSet<String>();
        for (Note note : restarted.getAll()) {
            texts.add(note.getText());
        }
        assertEquals(new HashSet<String>(Arrays.asList("kept", "also kept", "new")), texts);
        assertFalse(context.getSharedPreferences("test.notes", 0).contains("short"));
    }

    @Test
    public void oldestEntriesGoOnceTheBufferIsFull() throws Exception {
        Cache<Note> cache = new Cache<Note>();
        cache.setMaxElements(2);
        cache.setMaxElementsBuffer(1);
        for (String key : new String[] {"1", "2", "3"}) {
            cache.put(key, new Note(key));
            Thread.sleep(2);
        }
        assertEquals(3, cache.getAll().size());
        cache.put("4", new Note("4"));
        assertEquals(Arrays.asList("4", "3"), Arrays.asList(cache.getAll().get(0).getText(),
                cache.getAll().get(1).getText()));
        assertEquals(2, cache.getAll().size());
    }
}
