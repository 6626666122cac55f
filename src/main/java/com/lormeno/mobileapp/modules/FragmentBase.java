package com.lormeno.mobileapp.modules;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;

/**
 * Base of every fragment shown in the module container of {@link SmartModuleActivity}: keeps the
 * typed activity, the module config prefs and the back-blocking flag, and prepares the activity's
 * module and content layouts for the fragment being shown.
 */
public class FragmentBase extends Fragment {

    protected SmartModuleActivity mSmartActivity;
    protected ModuleConfigJsonPrefs mModuleConfigJsonPrefs;
    /** When set, the action bar's home/up press is swallowed instead of going back. */
    protected boolean mBlockBack;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof SmartModuleActivity) {
            mSmartActivity = (SmartModuleActivity) activity;
        }
        mModuleConfigJsonPrefs = ModuleConfigJsonPrefs.getInstance(activity);
    }

    public void setBlockBack(boolean blockBack) {
        mBlockBack = blockBack;
    }

    /**
     * Clears the splash image the splash screen put on the module layout, so the module shows on
     * the activity's own background.
     */
    protected void setBackground() {
        if (mSmartActivity != null) {
            View moduleLayout = mSmartActivity.findViewById(R.id.module_layout);
            if (moduleLayout != null) {
                moduleLayout.setBackgroundResource(0);
            }
        }
    }

    /**
     * The activity overlays the action bar, so the module container, with the content layout, starts
     * below it (and its tab row) while it shows.
     */
    protected void configureModuleContainerSize() {
        if (mSmartActivity == null) {
            return;
        }
        View content = mSmartActivity.findViewById(R.id.view_content);
        if (content != null && content.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            // The bar's container (with its tab row) covers the content while it is not gone, also
            // while it slides in; the overlay hands the content its height as the top window inset
            // each time that changes, which is often after this call (the bar shown, tabs switched).
            View bar = content.getRootView().findViewById(
                    content.getResources().getIdentifier("action_bar_container", "id", "android"));
            setTopMargin(content, bar != null && bar.getVisibility() != View.GONE ? bar.getHeight() : 0);
            content.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                    setTopMargin(view, insets.getSystemWindowInsetTop());
                    return insets;
                }
            });
        }
    }

    private static void setTopMargin(View content, int top) {
        // on the content's container, so the module layout (the photo gallery's camera and comment
        // screens) and the panels added to the container (opt-in terms, instructions) start below it too
        View container = (View) content.getParent();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        if (params.topMargin != top) {
            params.topMargin = top;
            container.setLayoutParams(params);
        }
    }

    protected void setActionBarTitleIfShown(int titleResId) {
        if (mSmartActivity != null && mSmartActivity.getActionBar() != null
                && mSmartActivity.getActionBar().isShowing()) {
            mSmartActivity.getActionBar().setTitle(titleResId);
        }
    }
}
