package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/** Stand-in for Google Play services (not on Maven Central, does not run under Robolectric); only the members the app calls. Keeps the camera position and the listeners; nothing is drawn. */
public class GoogleMap {

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    private final UiSettings mUiSettings = new UiSettings();
    private CameraPosition mCameraPosition;
    private OnCameraChangeListener mCameraChangeListener;

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void moveCamera(CameraUpdate update) {
        mCameraPosition = update.mPosition;
        if (mCameraChangeListener != null) {
            mCameraChangeListener.onCameraChange(mCameraPosition);
        }
    }

    private int mMarkerCount;

    /** The marker gets the id "m<n>", n counting the markers added. */
    public Marker addMarker(MarkerOptions options) {
        return new Marker("m" + mMarkerCount++, options.getPosition());
    }

    public void addCircle(CircleOptions options) {
    }

    public void clear() {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mCameraChangeListener = listener;
    }
}
