package com.lormeno.mobileapp.modules.settings.preference;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * A preference screen as a support-library fragment (the framework's PreferenceFragment needs a
 * framework fragment manager). Screens are inflated from XML with {@link #addPreferencesFromResource}
 * and shown in a list; the framework's PreferenceManager does the work through its non-public
 * members, reached by reflection.
 */
public abstract class PreferenceFragment extends Fragment {

    private static final int FIRST_REQUEST_CODE = 100;

    private PreferenceManager mPreferenceManager;
    private ListView mList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferenceManager = newPreferenceManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mList = new ListView(getActivity());
        mList.setId(android.R.id.list);
        bindPreferences();
        return mList;
    }

    @Override
    public void onStop() {
        super.onStop();
        invoke("dispatchActivityStop", new Class<?>[0]);
    }

    @Override
    public void onDestroyView() {
        mList = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        invoke("dispatchActivityDestroy", new Class<?>[0]);
    }

    public PreferenceManager getPreferenceManager() {
        return mPreferenceManager;
    }

    public PreferenceScreen getPreferenceScreen() {
        return (PreferenceScreen) invoke("getPreferenceScreen", new Class<?>[0]);
    }

    /** Adds the preferences of an XML screen to the ones shown. */
    public void addPreferencesFromResource(int preferencesResId) {
        PreferenceScreen screen = (PreferenceScreen) invoke("inflateFromResource",
                new Class<?>[] {android.content.Context.class, int.class, PreferenceScreen.class},
                getActivity(), preferencesResId, getPreferenceScreen());
        Object changed = invoke("setPreferences", new Class<?>[] {PreferenceScreen.class}, screen);
        if (Boolean.TRUE.equals(changed)) {
            bindPreferences();
        }
    }

    public Preference findPreference(CharSequence key) {
        return mPreferenceManager != null ? mPreferenceManager.findPreference(key) : null;
    }

    private void bindPreferences() {
        PreferenceScreen screen = getPreferenceScreen();
        if (screen != null && mList != null) {
            screen.bind(mList);
        }
    }

    private static PreferenceManager newPreferenceManager(Activity activity) {
        try {
            Constructor<PreferenceManager> constructor =
                    PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
            constructor.setAccessible(true);
            return constructor.newInstance(activity, FIRST_REQUEST_CODE);
        } catch (Exception e) {
            throw new IllegalStateException("PreferenceManager cannot be created", e);
        }
    }

    private Object invoke(String name, Class<?>[] types, Object... args) {
        if (mPreferenceManager == null) {
            return null;
        }
        try {
            Method method = PreferenceManager.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(mPreferenceManager, args);
        } catch (Exception e) {
            throw new IllegalStateException("PreferenceManager." + name + " failed", e);
        }
    }
}
