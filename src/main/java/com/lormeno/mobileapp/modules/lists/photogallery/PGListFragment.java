package com.lormeno.mobileapp.modules.lists.photogallery;

import android.content.ContentValues;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.modules.lists.ListFragmentBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of a gallery module (its content table, argument key_mboId), listed by their
 * "Annotation" comment. Shown with the tag "PGListFragment", so an upload can have it reloaded.
 */
public class PGListFragment extends ListFragmentBase {

    public static final String TAG = "PGListFragment";

    public static PGListFragment newInstance(String mboId) {
        Bundle args = new Bundle();
        args.putString("key_mboId", mboId);
        PGListFragment fragment = new PGListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reloadListContent();
    }

    /** Reads the gallery's photos again. */
    public void reloadListContent() {
        String mboId = getArguments() != null ? getArguments().getString("key_mboId") : null;
        List<String> titles = new ArrayList<String>();
        if (mboId != null) {
            ListDataTable table = new ListDataTable(getActivity(), mboId);
            if (!table.isEmptyOrNotExists()) {
                ArrayList<ContentValues> rows = table.getContentValues(null, null, null, null);
                if (rows != null) {
                    for (ContentValues row : rows) {
                        String title = row.getAsString("Annotation");
                        titles.add(title != null ? title : "");
                    }
                }
            }
        }
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
    }
}
