package com.lormeno.mobileapp.modules.lists;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lormeno.mobileapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of folders (classifications: rows with "id", "parentId" and "name"). A tap goes to the
 * module fragment shown in the module layout when it listens. Subclasses supply the rows.
 */
public abstract class FoldersListFragmentBase extends ListFragmentBase {

    public interface OnFoldersViewClickListener {
        void onFoldersViewItemClick(int position, String classificationId, String parentId);
    }

    public static final String COL_ID = "id";
    public static final String COL_PARENT_ID = "parentId";
    public static final String COL_NAME = "name";

    private final List<ContentValues> mFolders = new ArrayList<ContentValues>();

    /** @return the folders to list */
    protected abstract List<ContentValues> loadFolders();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFolders.clear();
        List<ContentValues> folders = loadFolders();
        if (folders != null) {
            mFolders.addAll(folders);
        }
        List<String> names = new ArrayList<String>();
        for (ContentValues folder : mFolders) {
            String name = folder.getAsString(COL_NAME);
            names.add(name != null ? name : "");
        }
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        Fragment module = getActivity().getSupportFragmentManager().findFragmentById(R.id.module_layout);
        if (module instanceof OnFoldersViewClickListener && position < mFolders.size()) {
            ContentValues folder = mFolders.get(position);
            ((OnFoldersViewClickListener) module).onFoldersViewItemClick(position, folder.getAsString(COL_ID),
                    folder.getAsString(COL_PARENT_ID));
        }
    }
}
