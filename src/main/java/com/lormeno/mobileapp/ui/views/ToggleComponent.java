/*
 * Text component with an on/off state that switches between the selected and normal background
 * images. For bookmark or alert data types, a String argument is treated as a record id. A
 * background task asks the bookmark store or the alert manager whether that record is active, and
 * applies the answer through setToggled on the UI thread. Config data only updates the shown text.
 * setupToggle tells the hosting SmartModuleActivity to show bookmark or alert controls and to
 * rebuild its options menu.
 */
package com.lormeno.mobileapp.ui.views;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.SmartBookmarks;
import com.lormeno.mobileapp.components.customeralerts.CustomAlertManager;
import com.lormeno.mobileapp.config_json.ConfigJsonBaseData;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

public class ToggleComponent extends TextComponent
{
    protected String mDisplayText;

    protected String mDisplayTextSelected;

    /**
     * Current state. Only setToggled assigns it, and both toggle and the background lookup go
     * through setToggled.
     */
    protected boolean mToggled;

    public ToggleComponent(Context context, String dataType)
    {
        super(context, dataType);
    }

    public ToggleComponent(Context context, String dataType, String mboid, int width, int height)
    {
        super(context, dataType, mboid, width, height);
    }


    public ToggleComponent(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ToggleComponent(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initializeComponent()
    {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "intializeComponent()", "---");

        super.initializeComponent();
    }


    @Override
    protected void setTextGravity()
    {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "setTextGravity()", "---");

        // Passes true to the alignment conversion, unlike TextComponent, which passes false.
        mTextView.setGravity(ComponentUtilities.convertTextAlignment(mTextAlignment, true));
    }

    /*
     *	Toggles the component on/off and loads the selected or normal image for that state.
     */
    @Override
    public void setToggled(boolean toggled)
    {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "setToggled()", toggled, mImageBackgroundSelectedUrl, mImageBackgroundUrl, "---");

        mToggled = toggled;

        DebugLog.d(mToggled);

        // The image view is created on demand with an empty URL, so loadImage below has a view to
        // work on.
        if(mImageView == null)
            setupImage("");

        // Loads the selected URL when on and the normal URL when off, both with the shared corner
        // radius.
        if (mToggled)
            mImageView.loadImage(mImageBackgroundSelectedUrl, mCornerRadius);
        else
            mImageView.loadImage(mImageBackgroundUrl, mCornerRadius);

    }

    @Override
    public boolean isToggled()
    {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "isToggled()", mToggled, "---");

        return mToggled;
    }

    @Override
    protected void updateComponentData(final Object data)
    {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "updateComponentData()", data, "---");

        if (data instanceof String)
        {
            String dataTableGuid = (String) data;

            if (mDataType != null)
            {
                // The match is a case-insensitive substring test and bookmark is checked first, so
                // a type containing both words is treated as a bookmark. A type containing neither
                // does nothing.
                if (mDataType.toLowerCase().contains("bookmark")) // look up the bookmark state in the background and toggle when it returns.
                {
                    // The lookup runs off the UI thread and the state changes only when
                    // onPostExecute calls setToggled, so isToggled reports the old value until
                    // then.
                    new LoadDataTask().execute("bookmark", dataTableGuid);
                }
                else if (mDataType.toLowerCase().contains("alert"))
                {
                    new LoadDataTask().execute("alert", dataTableGuid);
                }
            }

        }
        else if (data instanceof ConfigJsonBaseData)
        {
            ConfigJsonBaseData base = (ConfigJsonBaseData) data;

            // An empty display text keeps the previous content value, which is then shown again.
            if (!TextUtils.isEmpty(base.mDisplayText))
                mContentValue = base.mDisplayText;

            setText(mContentValue);
        }
    }

    /*
     *	Sets the state of isToggled to the opposite of current value and sets the UI to the correct state.
     */
    protected void toggle()
    {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "toggle()", mToggled, "---");

        // Goes through setToggled, so the image is reloaded as well.
        setToggled(!mToggled);
    }

    /*
     *	Enables bookmarks/alerts on the detail view and refreshes the options menu.
     */
    public void setupToggle()
    {
        if (mContext instanceof SmartModuleActivity && !TextUtils.isEmpty(mDataType))
        {
            SmartModuleActivity smartActivity = (SmartModuleActivity) mContext;

            // Either flag may be set, and both are set for a type containing both words. The menu
            // is invalidated only when at least one was set.
            if (mDataType.toLowerCase().contains("bookmark") || mDataType.toLowerCase().contains("alert"))
            {
                if (mDataType.toLowerCase().contains("bookmark"))
                    smartActivity.setBookmarksOnDetailView(true);

                if (mDataType.toLowerCase().contains("alert"))
                    smartActivity.setAlertsOnDetailView(true);

                smartActivity.supportInvalidateOptionsMenu();
            }
        }
    }

    @Override
    protected void setStretchImage(boolean stretch)
    {
        // this component always stretches its image
        ComponentUtilities.stretchImage(mImageView, true);
    }

    private class LoadDataTask extends AsyncTask<String, Void, Boolean>
    {
        @Override
        protected Boolean doInBackground(String... params)
        {
            // Defaults to false, so missing parameters or an unknown kind leave the component
            // switched off.
            Boolean toggled = false;

            if (params.length > 1)
            {
                String dataTableGuid = params[1];

                if ("bookmark".equals(params[0]))
                {
                    SmartBookmarks smartBookmarks = new SmartBookmarks((SmartModuleActivity) mContext);
                    toggled = smartBookmarks.isBookmarked(mMboid, dataTableGuid);
                }
                else if ("alert".equals(params[0]))
                {
                    CustomAlertManager customAlertManager = CustomAlertManager.getInstance(mContext);
                    toggled = customAlertManager.isActiveAlert(mMboid, dataTableGuid);
                }
            }

            return toggled;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            // Runs on the UI thread, so setToggled can update the image view.
            setToggled(result);
        }
    }

}
