package com.lormeno.mobileapp.modules.dcm.views.lists;

import android.content.ContentValues;
import android.os.Bundle;

import com.lormeno.mobileapp.database.tables.ClassificationsTable;
import com.lormeno.mobileapp.modules.lists.FoldersListFragmentBase;

import java.util.List;

/**
 * The folders of a flex module inside one folder (the top folders, which have no parent, for no
 * classification id).
 */
public class DCMFoldersViewFragment extends FoldersListFragmentBase {

    public static DCMFoldersViewFragment newInstance(String mboId, String classificationId) {
        Bundle args = new Bundle();
        args.putString("key_mboId", mboId);
        args.putString("key_classificationId", classificationId);
        DCMFoldersViewFragment fragment = new DCMFoldersViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected List<ContentValues> loadFolders() {
        Bundle args = getArguments();
        String mboId = args != null ? args.getString("key_mboId") : null;
        String classificationId = args != null ? args.getString("key_classificationId") : null;
        if (mboId == null) {
            return null;
        }
        ClassificationsTable table = new ClassificationsTable(getActivity(), mboId);
        if (classificationId == null) {
            // the top folders have no parent
            return table.getContentValues(null, ClassificationsTable.COL_PARENT_ID + " IS NULL OR "
                    + ClassificationsTable.COL_PARENT_ID + " = ''", null, null);
        }
        return table.rawQueryClassification(classificationId, false);
    }
}
