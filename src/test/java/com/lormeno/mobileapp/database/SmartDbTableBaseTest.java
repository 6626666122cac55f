package com.lormeno.mobileapp.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.lormeno.mobileapp.database.tables.SmartDbTableBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SmartDbTableBaseTest {

	static class ItemsTable extends SmartDbTableBase {
		ItemsTable(Context context) {
			super(context);
			createTableIfNotExists("items", new ColumnInfo[] {
					new ColumnInfo(BASE_COLUMNS_ID, "INTEGER PRIMARY KEY AUTOINCREMENT"),
					new ColumnInfo("guid"), new ColumnInfo("qty", "INTEGER") });
		}

		boolean addColumn(ColumnInfo col) {
			return addColumnIfNotExist(col);
		}
	}

	private static ContentValues row(String guid, int qty) {
		ContentValues cv = new ContentValues();
		cv.put("guid", guid);
		cv.put("qty", qty);
		return cv;
	}

	@Test
	public void tableInsertsUpdatesAndDeletesRows() {
		DatabaseManager.initialize(RuntimeEnvironment.getApplication());
		ItemsTable table = new ItemsTable(RuntimeEnvironment.getApplication());
		assertTrue(table.exists());
		assertTrue(table.isEmptyOrNotExists());

		assertTrue(table.insertRow(row("a", 1)) > 0);
		assertTrue(table.insertRows(new ArrayList<ContentValues>(Arrays.asList(row("b", 2), row("c", 3)))) > 0);
		assertEquals(3, table.getContentValues(null, null, null, "guid").size());

		ContentValues change = new ContentValues();
		change.put("qty", 9);
		assertEquals(1, table.updateRow(change, "guid", "b"));
		assertEquals(0, table.updateRow(change, "guid", "zz"));
		ArrayList<ContentValues> b = table.getContentValuesByColumn("guid", new String[] { "b" }, null);
		assertEquals(9, (int) b.get(0).getAsInteger("qty"));

		assertEquals(2, table.deleteSelection("guid", new String[] { "a", "c" }));
		assertEquals(1, table.getContentValues(null, null, null, null).size());

		// An existing column is not added twice; a new one is, and shows in the table's columns.
		assertFalse(table.addColumn(new ColumnInfo("qty")));
		assertTrue(table.addColumn(new ColumnInfo("note")));
		assertTrue(table.containsColumn("note"));

		table.emptyTable();
		assertTrue(table.isEmpty());
		table.dropTableIfExists("items");
		assertFalse(table.exists());
		assertTrue(table.isEmptyOrNotExists());
	}
}
