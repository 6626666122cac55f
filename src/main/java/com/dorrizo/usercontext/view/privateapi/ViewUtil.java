/*
 * Static helpers that build the pieces of the permission screens in code: dp-to-pixel conversion,
 * a press/focus highlight background, section headers, coloured separator lines, transparent
 * spacers, clickable rows with a right-hand image, and a one-button error dialog. Each view
 * builder returns a new view already carrying LinearLayout params, so it belongs in a LinearLayout
 * parent. Rows and the title bar share the selector from createSelectorWithRSBluePressedState, and
 * paddings, margins and fixed heights go through dpToPixelsAsInt.
 */
package com.dorrizo.usercontext.view.privateapi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewUtil {
    /**
     * Non-final, so assigning a new value affects only selectors built afterwards, since each
     * selector reads it when created.
     */
    public static int rsBlue = Color.parseColor("#0f3745");
    public static int textBlue = Color.parseColor("#31aad7");
    
    /**
     * Adds 0.5 before the int cast, which truncates toward zero, so non-negative results round to
     * nearest: at density 1.5, 5dp is 7.5px and becomes 8, while 3dp is 4.5px and becomes 5.
     */
    public static int dpToPixelsAsInt(Context context, float dp) {
        return (int)(dpToPixelsAsFloat(context, dp)+0.5f);
    }
    
    /**
     * Multiplies by the display density, e.g. 48dp at density 2.0 gives 96px; at density 1.0 dp
     * and pixels are equal.
     */
    public static float dpToPixelsAsFloat(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return dp * scale;
    }
    
    public static StateListDrawable createSelectorWithRSBluePressedState(int defaultColor) {
        StateListDrawable selectorWithRSBluePressedState = 
            new StateListDrawable();
        // A StateListDrawable uses the first entry whose states all match, so the empty-state
        // entry, which matches everything, must stay last or it would hide the pressed and focused
        // colours.
        selectorWithRSBluePressedState.addState(
            new int[] {android.R.attr.state_pressed},
            new ColorDrawable(rsBlue));
        selectorWithRSBluePressedState.addState(
            new int[] { android.R.attr.state_focused },
            new ColorDrawable(rsBlue));
        selectorWithRSBluePressedState.addState(
            new int[] { }, 
            new ColorDrawable(defaultColor));
        return selectorWithRSBluePressedState;
    }

    /**
     * Bold grey label on black filling the row width, with 5dp left, 10dp top and 2dp bottom
     * padding to set it apart from the content above.
     */
    public static TextView createSectionHeader(Context context, String text) {
        TextView header = new TextView(context);
        header.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        header.setBackgroundColor(Color.BLACK);
        header.setTextColor(Color.rgb(204, 204, 204));
        header.setText(text);
        header.setTextSize(13);
        // A null family with BOLD selects the default typeface in bold.
        header.setTypeface(null, Typeface.BOLD);
        header.setPadding(dpToPixelsAsInt(context, 5), dpToPixelsAsInt(context, 10), 0, dpToPixelsAsInt(context, 2));
        return header;
    }

    /**
     * A 2dp full-width bar in the same blue as the title bar.
     */
    public static View createHeaderSeperator(Context context) {
        LinearLayout bodyLayout = new LinearLayout(context);
        bodyLayout.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT, dpToPixelsAsInt(context, 2)));
        bodyLayout.setBackgroundColor(Color.rgb(51, 181, 229));
        return bodyLayout;
    }

    /**
     * Same shape as the header separator but grey; createSeperator below is the 1dp variant of
     * this grey line.
     */
    public static LinearLayout createSectionHeaderSeperator(Context context) {
        LinearLayout bodyLayout = new LinearLayout(context);
        bodyLayout.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT, dpToPixelsAsInt(context, 2)));
        bodyLayout.setBackgroundColor(Color.rgb(77, 77, 77));
        return bodyLayout;
    }

    public static LinearLayout createSeperator(Context context) {
        LinearLayout bodyLayout = new LinearLayout(context);
        bodyLayout.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT, dpToPixelsAsInt(context, 1)));
        bodyLayout.setBackgroundColor(Color.rgb(77, 77, 77));
        return bodyLayout;
    }
    
    /**
     * A 1dp-wide grey line as tall as its parent, shortened by 10dp margins at top and bottom; the
     * margins take effect only inside a LinearLayout parent.
     */
    public static View createVerticalSeparator(Context context) {
        LinearLayout bodyLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            dpToPixelsAsInt(context, 1), LinearLayout.LayoutParams.FILL_PARENT);
        params.setMargins(0, dpToPixelsAsInt(context, 10), 0, dpToPixelsAsInt(context, 10));
        bodyLayout.setLayoutParams(params);
        bodyLayout.setBackgroundColor(Color.rgb(77, 77, 77));
        return bodyLayout;
    }
    
    /**
     * Builds and shows the dialog at once, so the context must be able to host a window, such as
     * an Activity; the single OK button only dismisses it.
     */
    public static void showErrorDialog(Context activity, String errorMsg) {
        AlertDialog alert = new AlertDialog.Builder(activity).create();
        alert.setTitle("Error");
        alert.setMessage(errorMsg);
        alert.setButton("OK", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();                      
        }});
        alert.show();
    }

    /**
     * Invisible full-width spacer whose height is the given dp, for gaps between sections.
     */
    public static View createMargin(Context context, int dp) {
        LinearLayout bodySeperator = new LinearLayout(context);
        bodySeperator.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT, dpToPixelsAsInt(context, dp)));
        bodySeperator.setBackgroundColor(Color.TRANSPARENT);
        return bodySeperator;
    }
    
    /**
     * Returns a vertical wrapper holding one RelativeLayout row: the text pinned left at 40dp
     * tall, and the image pinned right inside a centring wrapper 48dp tall with a 10dp right
     * margin.
     */
    public static LinearLayout createRowItem(Context context, String text,
                    View.OnClickListener onClickListener, final Bitmap image) {
        LinearLayout rowItemLayout = new LinearLayout(context);
        rowItemLayout.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        rowItemLayout.setOrientation(LinearLayout.VERTICAL);
            
        RelativeLayout linear = new RelativeLayout(context);
        linear.setLayoutParams(new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        linear.setPadding(dpToPixelsAsInt(context, 5), dpToPixelsAsInt(context, 6), dpToPixelsAsInt(context, 5), dpToPixelsAsInt(context, 4));
        linear.setGravity(Gravity.CENTER_VERTICAL);
        
        linear.setBackgroundDrawable(ViewUtil.createSelectorWithRSBluePressedState(Color.BLACK));
        // The listener and selector background sit on the inner row, so the whole row turns dark
        // blue while pressed and a tap anywhere on it calls onClickListener.
        linear.setClickable(true);
        linear.setOnClickListener(onClickListener);
        
        final TextView nameView = new TextView(context);
        nameView.setText(text);
        nameView.setTextSize(17);
        nameView.setCompoundDrawablePadding(dpToPixelsAsInt(context, 10));
        nameView.setGravity(Gravity.CENTER_VERTICAL);
        nameView.setTextColor(Color.WHITE);

        // second view for the image section on the right
        
        LinearLayout imageWrapper = new LinearLayout(context);
        // Centre gravity keeps the image centred within the 48dp height given to this wrapper.
        imageWrapper.setGravity(Gravity.CENTER);
        imageWrapper.setOrientation(LinearLayout.VERTICAL);
        ImageView img = new ImageView(context);
        img.setImageBitmap(image);
        imageWrapper.addView(img);

        RelativeLayout.LayoutParams param = 
            new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, dpToPixelsAsInt(context, 40));
        param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelativeLayout.LayoutParams param1 = 
            new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, dpToPixelsAsInt(context, 48));
        param1.setMargins(0, 0, dpToPixelsAsInt(context, 10), 0);
        param1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        
        linear.addView(nameView, param);
        linear.addView(imageWrapper, param1);
        // The outer LinearLayout carries the LinearLayout params a LinearLayout parent expects,
        // while the inner row uses RelativeLayout rules for its two children.
        rowItemLayout.addView(linear);
        return rowItemLayout;
    }
}
