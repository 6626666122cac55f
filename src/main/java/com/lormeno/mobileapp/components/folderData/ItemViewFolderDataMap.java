package com.lormeno.mobileapp.components.folderData;

import android.content.ContentValues;

import com.lormeno.mobileapp.database.tables.ClassificationToItemsTable;
import com.lormeno.mobileapp.database.tables.ClassificationsTable;

import java.util.ArrayList;

/**
 * The folders (classifications) one list item is in: of the classification-to-items rows those of
 * the item's guid, and the classification rows (id, parentId, icon, image, thumbnail) they name.
 */
public class ItemViewFolderDataMap
{
	public String guid;
	public ArrayList<ContentValues> mFolders = new ArrayList<ContentValues>();

	public ItemViewFolderDataMap(String guid, ArrayList<ContentValues> ctiValuesAL, ArrayList<ContentValues> classValuesAL)
	{
		this.guid = guid;
		if (guid == null || ctiValuesAL == null || classValuesAL == null)
			return;
		for (ContentValues cti : ctiValuesAL) {
			if (!guid.equals(cti.getAsString(ClassificationToItemsTable.COL_ITEM_ID)))
				continue;
			String classId = cti.getAsString(ClassificationToItemsTable.COL_CLASSIFICATION_ID);
			for (ContentValues cls : classValuesAL)
				if (classId != null && classId.equals(cls.getAsString(ClassificationsTable.COL_ID)))
					mFolders.add(cls);
		}
	}
}
