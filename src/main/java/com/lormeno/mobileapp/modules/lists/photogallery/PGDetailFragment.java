package com.lormeno.mobileapp.modules.lists.photogallery;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormeno.mobileapp.database.tables.ListDataTable;

import java.util.ArrayList;

/**
 * One photo of a gallery module (arguments key_mboId and key_guid), shown by its "Annotation"
 * comment. Shown with the tag "PGDetailFragment", so an upload can have it reloaded.
 */
public class PGDetailFragment extends Fragment {

    public static final String TAG = "PGDetailFragment";

    private TextView mAnnotation;

    public static PGDetailFragment newInstance(String mboId, String guid) {
        Bundle args = new Bundle();
        args.putString("key_mboId", mboId);
        args.putString("key_guid", guid);
        PGDetailFragment fragment = new PGDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mAnnotation = new TextView(getActivity());
        reloadPGDetailFragment();
        return mAnnotation;
    }

    /** Reads the photo's row again. */
    public void reloadPGDetailFragment() {
        Bundle args = getArguments();
        if (mAnnotation == null || args == null || args.getString("key_mboId") == null || args.getString("key_guid") == null) {
            return;
        }
        ListDataTable table = new ListDataTable(getActivity(), args.getString("key_mboId"));
        if (table.isEmptyOrNotExists()) {
            return;
        }
        ArrayList<ContentValues> rows = table.getContentValues(null, "guid=?", new String[] {args.getString("key_guid")}, null);
        if (rows != null && !rows.isEmpty()) {
            mAnnotation.setText(rows.get(0).getAsString("Annotation"));
        }
    }
}
