package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Stand-in for Google Play services (not on Maven Central, does not run under Robolectric); only the members the app calls. Its view is an empty area; getMap gives one stand-in map per fragment. */
public class SupportMapFragment extends Fragment {
    private final GoogleMap mGoogleMap = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public final GoogleMap getMap() {
        return mGoogleMap;
    }
}
