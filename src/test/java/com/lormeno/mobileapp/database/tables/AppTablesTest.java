package com.lormeno.mobileapp.database.tables;

import static com.lormeno.mobileapp.AppTestSupport.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.SmartBookmarks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppTablesTest {

	private static ArrayList<ContentValues> rows(String... guidTitle) {
		ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
		for (int i = 0; i < guidTitle.length; i += 2) {
			ContentValues cv = new ContentValues();
			cv.put("guid", guidTitle[i]);
			cv.put("title", guidTitle[i + 1]);
			rows.add(cv);
		}
		return rows;
	}

	@Test
	public void bookmarksToggleAndListRowsAreUpdatedByGuid() {
		SmartModuleActivity activity = startApp();
		SmartBookmarks bookmarks = new SmartBookmarks(activity);
		bookmarks.onBookmarkPressed("3", "g1");
		assertTrue(bookmarks.isBookmarked("3", "g1"));
		assertFalse(bookmarks.isBookmarked("4", "g1"));
		bookmarks.onBookmarkPressed("3", "g1");
		assertFalse(bookmarks.isBookmarked("3", "g1"));

		ListDataTable table = new ListDataTable(activity, "3");
		assertTrue(table.insertContentsToDataTable(rows("g1", "One", "g2", "Two"), false, true));
		table.insertContentsToDataTable(rows("g2", "Two again", "g3", "Three"), false, true);
		ArrayList<ContentValues> stored = table.getContentValues(null, null, null, "guid");
		assertEquals(3, stored.size());
		assertEquals("Two again", stored.get(1).getAsString("title"));
		assertTrue(table.containsItem("g3"));
	}
}
