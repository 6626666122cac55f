/*
 * Button that shows a picked value, mapping stored option values to their labels while remembering
 * the raw text set on it. setText stores its argument in mPickerText, and getText returns that
 * field instead of reading the view, so callers get back exactly what they set.
 * updateComponentData looks a String up in the "options" metadata dropdown, or runs config data
 * through the placeholder logic. clear resets mPickerText and shows the placeholder. Image
 * stretching is forced on whatever setting is requested.
 */
package com.lormeno.mobileapp.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lormeno.mobileapp.config_json.ConfigJsonBaseData;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTDropdown;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTDropdownOption;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

public class PickerButtonComponent extends ButtonComponent
{
    /**
     * Last value passed to setText; null after clear.
     */
    private String mPickerText;

    public PickerButtonComponent(Context context, String dataType)
    {
        super(context, dataType);
    }

    public PickerButtonComponent(Context context, String dataType, String mboid, int width, int height)
    {
        super(context, dataType, mboid, width, height);
    }

    public PickerButtonComponent(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PickerButtonComponent(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(String text)
    {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "setText()", text, "---");

        // The normal text color is restored first, because a placeholder may have left the view in
        // the placeholder color.
        if (mTextView != null)
            mTextView.setTextColor(mTextColor);

        mPickerText = text;

        super.setText(text);

    }

    @Override
    public String getText()
    {
        return mPickerText;
    }

    @Override
    protected void setStretchImage(boolean stretch)
    {
        // this component always stretches its image
        ComponentUtilities.stretchImage(mImageView, true);
    }

    @Override
    protected void updateComponentData(final Object data)
    {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "updateComponentData()", data, "---");

        String displayText = "";

        // The text view is created on demand, since data can arrive before the component was
        // initialized.
        if (mTextView == null)
            initializeComponent();

        if (data instanceof String)
        {
            displayText = (String) data;
            Object options = getMetaDataObject("options");

            if (options instanceof ConfigRESTDropdown)
            {
                ConfigRESTDropdown dropdown = (ConfigRESTDropdown) options;

                if (dropdown.options != null)
                {
                    // Matching is case-insensitive on option.value and stops at the first hit. For
                    // example, "ny" against an option with value "NY" and label "New York" shows
                    // "New York". Empty text never matches, and with no match the raw text is
                    // kept.
                    for (ConfigRESTDropdownOption option : dropdown.options)
                    {
                        if (!TextUtils.isEmpty(displayText) && displayText.equalsIgnoreCase(option.value))
                        {
                            displayText = option.label;
                            break;
                        }
                    }
                }
            }
            else
            {

                // Without a dropdown, the raw text itself is stored as the selected option id.
                setMetaData("selectedOptionId", displayText);
            }

            translateDataFormat(displayText);
        }
        else
        {
            if (data instanceof ConfigJsonBaseData)
            {
                ConfigJsonBaseData dataItem = (ConfigJsonBaseData) data;

                displayText = getTextFromConfig(dataItem);

                setupPlaceHolderText(dataItem, mTextView);

                // When the placeholder color is neither transparent nor black,
                // setupPlaceHolderText has already drawn the placeholder, so the display text is
                // not written over it.
                if ((mPlaceHolderTextColor != Color.TRANSPARENT) && (mPlaceHolderTextColor != Color.BLACK))
                    return;
            }

            mTextView.setTextColor(mTextColor);
            mTextView.setText(displayText);
        }
    }

    @Override
    public void clear()
    {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "clear()", "---");

        mPickerText = null;
        clearTextView();
    }

}
