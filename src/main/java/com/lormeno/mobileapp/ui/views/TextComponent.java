/*
 * Base for components that show text. A TextView is created lazily as a full-size child and filled
 * from String or config data. Themes set the placeholder and selected colors, and the placeholder
 * string comes from styled attributes or config data; clearTextView falls back to it. setText
 * renders text as HTML. Outside stand-alone mode, for the address, email and phone data types, it
 * also attaches a click that opens the matching app. Subclasses change alignment, setup and data
 * handling through setTextGravity, initializeComponent and updateComponentData.
 */
package com.lormeno.mobileapp.ui.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.config_json.ConfigJsonBaseData;
import com.lormeno.mobileapp.config_json.ConfigJsonThemeData;
import com.lormeno.mobileapp.utilities.ColorUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

/**
 * Text Component is used as a general class to present text.
 */
public class TextComponent extends ViewComponent
{
    /**
     * Text color for the selected state, taken from the theme's colorTextSelected.
     */
    protected int mTextSelectedColor = Color.BLACK;

    /**
     * Placeholder color. TRANSPARENT turns off placeholder coloring in setupPlaceHolderText and
     * clearTextView, and subclasses compare it with BLACK.
     */
    protected int mPlaceHolderTextColor = Color.BLACK;
    protected String mPlaceHolderText = "";

    /**
     * Created lazily by initializeComponent and null until then, so methods here either check it
     * or initialize first.
     */
    protected TextView mTextView;

    public TextComponent(Context context, int positionX, int positionY, int width, int height)
    {
        super(context, positionX, positionY, width, height);
    }

    public TextComponent(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TextComponent(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public TextComponent(Context context, String dataType)
    {
        super(context, dataType);
    }

    public TextComponent(Context context, String dataType, String mboid, int width, int height)
    {
        super(context, dataType, mboid, width, height);
    }


    @Override
    protected void init(final AttributeSet attributeSet)
    {
        super.init(attributeSet);

        // The placeholder text is read from the ComponentView styleable set, and the array is
        // recycled once read.
        TypedArray typedArray = mContext.obtainStyledAttributes(attributeSet, R.styleable.ComponentView);

        if (typedArray != null)
        {
            mPlaceHolderText = typedArray.getString(8);

            typedArray.recycle();
        }
    }

    @Override
    public void setTheme(final Object theme)
    {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "setTheme()", theme, "---");

        if (theme instanceof ConfigJsonThemeData)
        {
            ConfigJsonThemeData configTheme = (ConfigJsonThemeData) theme;

            // Both colors are updated only for ConfigJsonThemeData; any other theme object leaves
            // the previous values in place.
            mPlaceHolderTextColor = ColorUtils.parseMCDColor(configTheme.colorPlaceholderText);
            mTextSelectedColor = ColorUtils.parseMCDColor(configTheme.colorTextSelected);
        }

        super.setTheme(theme);
    }

    @Override
    protected void initializeComponent()
    {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "initializeComponent()", "---");

        if (mTextView == null)
        {
            // Added once, filling the component in both directions, and brought to the front so it
            // draws above the other children.
            mTextView = new TextView(mContext);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addView(mTextView, layoutParams);
            bringChildToFront(mTextView);
        }

        // Styling runs on every call, not only when the view is created, so calling this again
        // reapplies color, size, padding, gravity and typeface.
        mTextView.setTextColor(mTextColor);
        mTextView.setLinkTextColor(mTextColor);
        mTextView.setLinksClickable(true);
        mTextView.setTextSize(mTextSize);
        mTextView.setPadding(mHorizontalPadding, mVerticalPadding, mHorizontalPadding, mVerticalPadding);

        setTextGravity();
        setTypeFace(mTextView);
    }

    @Override
    protected void updateComponentData(final Object data)
    {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "updateComponentData()", data, "---");

        if (mTextView == null)
            initializeComponent();

        String displayText = "";

        // String data goes to translateDataFormat and skips the setText below. Any other type,
        // including null, ends in setText with an empty or derived string.
        if (data instanceof String)
        {
            translateDataFormat((String) data);
        }
        else
        {
            if (data instanceof ConfigJsonBaseData)
            {
                ConfigJsonBaseData dataItem = (ConfigJsonBaseData) data;

                // A non-empty display text also becomes mContentValue; an empty one keeps the
                // previous content value.
                if (!TextUtils.isEmpty(dataItem.mDisplayText))
                    mContentValue = dataItem.mDisplayText;

                displayText = getDisplayTextFromData(dataItem);

                // The placeholder text drawn here is replaced at once by the setText call below,
                // although the placeholder color set here stays on the view.
                setupPlaceHolderText(((ConfigJsonBaseData) data), mTextView);
            }

            setText(displayText);
        }
    }

    @Override
    public void setText(final String text)
    {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "setText()", text, "---");

        if (mTextView != null)
        {
            // Click actions are attached only outside stand-alone mode. Each listener captures
            // this call's text, so a later setText for the same type replaces it with one for the
            // new value.
            if (!SmartApplication.sAppCredentials.isStandAloneModeEnabled())
            {
                if ("text_address".equals(mDataType))
                {
                    mTextView.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // The text is trimmed, put into a navigation URI, and the intent is
                            // pinned to one maps package. For example, " 1 Main St " becomes
                            // google.navigation:q=1 Main St.
                            String uriStr = String.format("google.navigation:q=%s", text.trim());
                            Uri uri = Uri.parse(uriStr);
                            DebugLog.d("uriStr=" + uriStr);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setPackage("com.google.android.apps.maps");
                            getContext().startActivity(intent);
                        }
                    });
                }
                else if ("text_email".equals(mDataType))
                {
                    mTextView.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // The address goes into EXTRA_EMAIL as a one-element array, and a
                            // chooser lets the user pick the mail app.
                            Intent emailIntent = new Intent(Intent.ACTION_SEND);
                            emailIntent.setType("text/html");
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{text});
                            getContext().startActivity(Intent.createChooser(emailIntent, "Send Email"));
                        }
                    });
                }
                else if ("text_phone".equals(mDataType))
                {
                    mTextView.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            String uri = "tel:" + text;
                            // ACTION_CALL places the call directly instead of only opening the
                            // dialer.
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse(uri));
                            getContext().startActivity(intent);

                        }
                    });
                }
            }
            // Try to convert html text into formatted text.
            if (isInEditMode()) // if in edit mode
            {
                // In the layout editor the raw text is shown without HTML parsing.
                mTextView.setText(text);
            }
            else
            {
                try
                {
                    CharSequence charSequence = "";

                    // Null text becomes an empty sequence, so the view is cleared rather than
                    // given null.
                    if (text != null)
                        charSequence = Html.fromHtml(text);

                    mTextView.setText(charSequence);
                }
                // Catch out of memory error.
                catch (OutOfMemoryError err)
                {
                    // Parsing a very large HTML string can run out of memory. The error is logged
                    // and the view keeps its previous text.
                    DebugLog.ex(err);
                }
            }
        }
    }

    @Override
    public String getText()
    {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "getText()");

        // Starts from the base value, but once the view exists its current text wins, and after a
        // clear that can be the placeholder.
        String returnData = super.getText();

        if (mTextView != null)
        {
            CharSequence charSequence = mTextView.getText();

            if (charSequence != null)
                returnData = charSequence.toString();
        }

        if (DebugLog.isInDebugMode())
            DebugLog.v("---", returnData);

        return returnData;
    }

    @Override
    public void clear()
    {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "clear()", "---");

        clearTextView();
    }

    @Override
    public String getPlaceholderText()
    {
        return mPlaceHolderText;
    }

    /**
     * Sets the text to be used as placeholder (default) text.
     *
     * @param data       to retrieve place holder text from
     * @param textView   to set the place holder text into
     */
    protected void setupPlaceHolderText(final ConfigJsonBaseData data, final TextView textView)
    {
        // Both arguments are required; if either is null, mPlaceHolderText is left unchanged.
        if ((data != null) && (textView != null))
        {
            String placeHolderText = data.mPlaceholderText;

            // Empty or null config text resets the placeholder to empty rather than keeping the
            // value from the attributes.
            if (!TextUtils.isEmpty(placeHolderText))
                mPlaceHolderText = placeHolderText.replaceAll("\\n", "\r\n"); // make sure that new lines get inserted correctly.
            else
                mPlaceHolderText = "";

            // TRANSPARENT turns placeholder drawing off, but the text is still stored for
            // clearTextView and getPlaceholderText.
            if (mPlaceHolderTextColor != Color.TRANSPARENT)
            {
                textView.setTextColor(mPlaceHolderTextColor);
                textView.setText(mPlaceHolderText);
            }
        }
    }

    /**
     * Sets the text to the value in the place holder text prop.
     */
    protected void clearTextView()
    {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "clearTextView()", "---");

        if (mTextView != null)
        {
            // The view is emptied first, so it stays blank when there is no placeholder.
            mTextView.setText(null);

            // if the holder text is present, replace default text with the place holder text.
            if (!TextUtils.isEmpty(mPlaceHolderText))
            {
                // apply the place holder text color to differentiate it from default text.
                if (mPlaceHolderTextColor != Color.TRANSPARENT)
                    mTextView.setTextColor(mPlaceHolderTextColor);

                mTextView.setText(mPlaceHolderText);
            }
        }
    }

    /**
     * Sets typeAlignment for the TextView in this component.
     */
    protected void setTextGravity()
    {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "setTextGravity()", "---");

        // Passes false to the alignment conversion; ToggleComponent passes true instead.
        mTextView.setGravity(ComponentUtilities.convertTextAlignment(mTextAlignment, false));
    }

    protected String getDisplayTextFromData(final ConfigJsonBaseData dataItem)
    {
        // Null display text becomes empty, so callers always get a non-null string.
        String returnData = dataItem.mDisplayText;

        if (returnData == null)
            returnData = "";

        return returnData;
    }
}
