/*
 * Builds a full-screen black panel for a dialog: a blue title bar whose button closes the dialog,
 * a scrolling middle area that subclasses fill, and a bottom strip with two logo images that each
 * open a web page. The constructor lays everything out at once and asks the subclass only for the
 * title text, through getHeaderName; subclasses then add their rows to bodyLayout. Sizes are given
 * in dp and converted through ViewUtil, and the panel slides in from the right when first drawn.
 */
package com.dorrizo.usercontext.view.privateapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.zalsavo.faar.service.util.UserContextProperties;
import com.dorrizo.usercontext.internal.privacy.icons.CheckBoxIcons;

public abstract class AbstractPermissionsView extends RelativeLayout {
    /**
     * Supplies the bitmaps for the title icon and both footer logos; it is created from the
     * activity before any of them is needed.
     */
    private final CheckBoxIcons imageResources;
    /**
     * Vertical container inside the scroll view that stays empty here, so whatever a subclass adds
     * to it is what scrolls between the title bar and the footer.
     */
    protected final LinearLayout bodyLayout;
    private Activity activity;
    private UserContextProperties userContextProperties;

    /**
     * The dialog is used only by the title button's click handler, which dismisses it; the
     * activity is kept for building child views and for starting the intents from the footer
     * logos.
     */
    public AbstractPermissionsView(final Activity activity, final AlertDialog dialog) {
        super(activity);
        this.activity = activity;
        this.userContextProperties = new UserContextProperties(activity);
        this.imageResources = new CheckBoxIcons(activity);

        setBackgroundColor(Color.BLACK);

        final RelativeLayout topLayout = new RelativeLayout(activity);

        // getHeaderName is called from the superclass constructor, so a subclass's own fields are
        // not yet initialized when it runs; its implementation must return text without relying on
        // them.
        final String headerName = getHeaderName();

        // handles showing the header bar with the dismiss button
        final RelativeLayout headerLayout = new RelativeLayout(activity);
        headerLayout.setBackgroundColor(Color.rgb(51, 181, 229));
        // The bar is 48dp tall while the button added below is 46dp, so a 2dp band of this blue
        // stays visible under the button as an underline.
        RelativeLayout.LayoutParams headerLayoutParam = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.FILL_PARENT, dpToPixelsAsInt(48));
        headerLayout.setLayoutParams(headerLayoutParam);

        final Button button = new Button(activity);
        button.setId(12);
        // Black normally and dark blue while pressed or focused, so the whole title bar reacts
        // visibly as a button.
        button.setBackgroundDrawable(ViewUtil.createSelectorWithRSBluePressedState(Color.BLACK));
        button.setText(headerName);
        button.setTextSize(17);
        button.setTextColor(Color.WHITE);
        button.setPadding(dpToPixelsAsInt(3), 0, 0, 0);
        // The header icon is drawn to the left of the title text, 4dp from it, and the text is
        // left-aligned and vertically centred.
        button.setCompoundDrawablesWithIntrinsicBounds(
            new BitmapDrawable(activity.getResources(), imageResources.getHeaderIcon()), null, null, null);
        button.setCompoundDrawablePadding(dpToPixelsAsInt(4));
        button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses the dialog passed to the constructor; the view keeps no other
                // reference to it.
                dialog.dismiss();
            }
        });

        headerLayout.addView(button, new RelativeLayout.LayoutParams(
            LayoutParams.FILL_PARENT, dpToPixelsAsInt(46)));

        // The body's BELOW rule reads this id back, so it has to be set before those rules are
        // built further down.
        headerLayout.setId(12345);

        // handles showing the body data
        this.bodyLayout = new LinearLayout(activity);
        // The scroll view holds only bodyLayout, so a long list of subclass rows scrolls while the
        // header and footer stay fixed.
        ScrollView scrollView = new ScrollView(this.activity);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        bodyLayout.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        bodyLayout.setPadding(dpToPixelsAsInt(5), 0, dpToPixelsAsInt(5), 0);
        scrollView.addView(bodyLayout);

        // show small bottom section with the details link button
        final RelativeLayout userContextDetailsLayout = new RelativeLayout(this.activity);
        ImageView detailsButton = new ImageView(this.activity);
        detailsButton.setImageBitmap(imageResources.getGimbalLogo());
        detailsButton.setPadding(dpToPixelsAsInt(5), 0, 0, dpToPixelsAsInt(5));
        detailsButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The URL is read from UserContextProperties at click time, not at construction,
                // and opened with a generic ACTION_VIEW intent so the system picks the handler.
                Uri parsedUrl = Uri.parse(userContextProperties.getGimbalUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, parsedUrl);
                activity.startActivity(intent);
            }
        });

        LayoutParams detailsParams = new LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        detailsParams.addRule(RelativeLayout.CENTER_VERTICAL);
        detailsParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        // TRUSTe link button on the right of the bottom section
        ImageView trusteImageView = new ImageView(this.activity);

        trusteImageView.setImageBitmap(imageResources.getTrusteLogo());
        trusteImageView.setPadding(0, 0, dpToPixelsAsInt(5), dpToPixelsAsInt(5));
        trusteImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same pattern as the left logo, using the second URL from UserContextProperties.
                Uri parsedUrl = Uri.parse(userContextProperties.getTrusteUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, parsedUrl);
                activity.startActivity(intent);

            }
        });

        LayoutParams trusteParams = new LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        trusteParams.addRule(RelativeLayout.CENTER_VERTICAL);
        trusteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        userContextDetailsLayout.addView(detailsButton, detailsParams);
        userContextDetailsLayout.addView(trusteImageView, trusteParams);
        // Like the header id, this id is what the body's ABOVE rule refers to.
        userContextDetailsLayout.setId(12346);
        RelativeLayout.LayoutParams userContextDetailsLayoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The footer wraps its two logos and sits centred at the bottom; inside it the logos are
        // pinned to its left and right edges.
        userContextDetailsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        userContextDetailsLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // body scroll view placed between the header and the bottom section
        RelativeLayout.LayoutParams bodyLayoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.FILL_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        // With both rules the scroll view sits between footer and header, so its height is capped
        // to the space between them instead of overlapping the footer.
        bodyLayoutParams.addRule(RelativeLayout.ABOVE, userContextDetailsLayout.getId());
        bodyLayoutParams.addRule(RelativeLayout.BELOW, headerLayout.getId());

        // Added without extra params, so the header keeps the 48dp full-width params set on it
        // earlier.
        topLayout.addView(headerLayout);
        topLayout.addView(userContextDetailsLayout, userContextDetailsLayoutParams);
        topLayout.addView(scrollView, bodyLayoutParams);

        // setting the container view layout
        addView(topLayout);
        // X is in multiples of the view's own width: it starts 1.5 widths to the right (600px on a
        // 400px-wide view) and ends at 0 while Y stays 0, so the panel slides in horizontally.
        TranslateAnimation animation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 1.5f, // fromx
            Animation.RELATIVE_TO_SELF, 0.0f, // tox
            Animation.RELATIVE_TO_SELF, 0.0f, // fromY
            Animation.RELATIVE_TO_SELF, 0.0f);
        // 250ms with a linear interpolator gives a constant-speed slide; setAnimation only
        // schedules it, and it runs when the view is next drawn.
        animation.setDuration(250);
        animation.setInterpolator(new LinearInterpolator());
        setAnimation(animation);
    }

    /**
     * Title text for the header button; called once, during construction.
     */
    protected abstract String getHeaderName();

    /**
     * Uses the view's own context density and rounds to the nearest pixel; see
     * ViewUtil.dpToPixelsAsInt for the arithmetic.
     */
    protected int dpToPixelsAsInt(int dp) {
        return ViewUtil.dpToPixelsAsInt(getContext(), dp);
    }

    /**
     * Gives subclasses the same properties instance the footer logos read their URLs from.
     */
    protected UserContextProperties getUserContextProperties() {
        return userContextProperties;
    }
}
