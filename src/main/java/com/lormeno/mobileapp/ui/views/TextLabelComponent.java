/*
 * Label version of TextComponent. Its text view is always centered, ends with an ellipsis when the
 * text is too long, and the component accepts no click listeners. Incoming data only ensures the
 * view exists; updateComponentData never changes the label's text, which is set through other
 * calls such as setText.
 */
package com.lormeno.mobileapp.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

/**
 * Used to decorate fields with text labels.
 */
public class TextLabelComponent extends TextComponent
{
    public TextLabelComponent(Context context, String dataType)
    {
        super(context, dataType);
    }

    public TextLabelComponent(Context context, String dataType, String mboid, int width, int height)
    {
        super(context, dataType, mboid, width, height);
    }

    public TextLabelComponent(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TextLabelComponent(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public TextLabelComponent(Context context, int positionX, int positionY, int width, int height)
    {
        super(context, positionX, positionY, width, height);
    }


    @Override
    protected void setTextGravity()
    {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "setTextGravity()", "---");

        // Centered on both axes, whatever mTextAlignment holds.
        if (mTextView != null)
            mTextView.setGravity(Gravity.CENTER);
    }

    @Override
    protected void updateComponentData(final Object data)
    {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "updateComponentData()", data, "---");

        // The data itself is ignored; this call only makes sure the text view exists.
        if (mTextView == null)
            initializeComponent();
    }

    @Override
    protected void initializeComponent()
    {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "initializeComponent()", "---");

        if (mTextView == null)
        {
            mTextView = new TextView(mContext);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addView(mTextView, layoutParams);
            bringChildToFront(mTextView);
        }

        // Unlike the parent, no size, padding or link settings are applied, only color, ellipsis,
        // gravity and typeface.
        mTextView.setTextColor(mTextColor);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);

        setTextGravity();
        setTypeFace(mTextView);
    }

    /**
     * Every listener passed here is dropped, so the label itself never reacts to taps. Listeners
     * set directly on the inner text view are a separate call.
     */
    @Override
    public void setOnClickListener(final View.OnClickListener listener)
    {
        // labels ignore click listeners
    }
}
