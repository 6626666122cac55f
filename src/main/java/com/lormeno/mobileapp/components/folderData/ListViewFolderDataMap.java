/*
 * Builds, for each row of a given item list, an ItemViewFolderDataMap from that row's "guid" and
 * the full classification-to-item and classification tables of one module, then answers lookups by
 * guid. The constructor reads each table once and hands the same two lists to every entry, so the
 * number of table reads does not grow with the item count. Lookups are a linear scan of the built
 * list.
 */
package com.lormeno.mobileapp.components.folderData;

import android.content.ContentValues;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.database.tables.ClassificationToItemsTable;
import com.lormeno.mobileapp.database.tables.ClassificationsTable;
import com.lormeno.mobileapp.utilities.AppUtility;

import java.util.ArrayList;
import java.util.Iterator;

public class ListViewFolderDataMap
{
  private ArrayList<ItemViewFolderDataMap> mFolderDataMapAL;
  
  public ListViewFolderDataMap(SmartModuleActivity activity, String mboId, ArrayList<ContentValues> valuesAL)
  {
    // The list stays null when the input is null or empty or when either table query fails the
    // validity check; getFolderData then returns null for every guid.
    if ((valuesAL != null) && (!valuesAL.isEmpty()))
    {
      ClassificationToItemsTable ctiTable = new ClassificationToItemsTable(activity, mboId);
      ArrayList<ContentValues> ctiValuesAL = ctiTable.getContentValues(null, null, null, null);
      if (AppUtility.isValidArrayList(ctiValuesAL))
      {
        ClassificationsTable classTable = new ClassificationsTable(activity, mboId);
        // Only these columns of the classifications table are passed on to the per-item maps.
        String[] classProjection = { "id", "parentId", "classIcon", "classImage", "classThumb" };
        ArrayList<ContentValues> classValuesAL = classTable.getContentValues(classProjection, null, null, null);
        if (AppUtility.isValidArrayList(classValuesAL))
        {
          this.mFolderDataMapAL = new ArrayList<ItemViewFolderDataMap>();
          Iterator<ContentValues> iterator = valuesAL.iterator();
          while (iterator.hasNext())
          {
            ContentValues values = iterator.next();
            this.mFolderDataMapAL.add(new ItemViewFolderDataMap(values.getAsString("guid"), ctiValuesAL, classValuesAL));
          }
        }
      }
    }
  }
  
  public ItemViewFolderDataMap getFolderData(String guid)
  {
    if (AppUtility.isValidArrayList(this.mFolderDataMapAL))
    {
      Iterator<ItemViewFolderDataMap> iterator = this.mFolderDataMapAL.iterator();
      while (iterator.hasNext())
      {
        ItemViewFolderDataMap map = iterator.next();
        // Returns the first entry whose guid matches; guid must be non-null because equals is
        // called on it.
        if (guid.equals(map.guid)) {
          return map;
        }
      }
    }
    return null;
  }
}
