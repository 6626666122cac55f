/*
 * Builds the "My Interests" body of a permissions dialog, listing the user's interest categories
 * and demographics. The constructor shows a progress dialog and asks the interests connector for
 * the profile. The callback either fills the body from a ProfileParser or, on failure, draws
 * sections whose only row reads "None". Each section is a header, a separator, a vertical column
 * of rows and a button that is created hidden. The profileParser field stays null until a
 * successful callback sets it, so the row builders check for null.
 */
package com.dorrizo.usercontext.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.ContextInterestsConnector;
import com.dorrizo.usercontext.ContextInterestsConnectorFactory;
import com.dorrizo.usercontext.protocol.profile.Profile;
import com.dorrizo.usercontext.view.privateapi.AbstractPermissionsView;
import com.dorrizo.usercontext.view.privateapi.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class InterestsDetailView extends AbstractPermissionsView {
    private Activity activity;
    private ProfileParser profileParser;

    public InterestsDetailView(final Activity activity, AlertDialog alertDialog) {
        super(activity, alertDialog);
        this.activity = activity;
        // Indeterminate and shown at once; both callback paths dismiss it, and when the profile
        // has no attributes nothing else is drawn.
        final ProgressDialog progressDailog = ProgressDialog.show(activity, "", "Loading. Please wait...", true);
        bodyLayout.setGravity(Gravity.RIGHT);

        ContextInterestsConnector contextInterestsConnector = ContextInterestsConnectorFactory.get(activity);
        contextInterestsConnector.requestProfile(new Callback<Profile>() {
            @Override
            public void success(Profile profile) {
                // Set before the views are built, because addInterestCategories and
                // getDemographicsStrings read this field.
                profileParser = new ProfileParser(profile);
                if (profileParser.isProfileValid()) {
                    bodyLayout.invalidate();
                    addViewsToMainLayout(activity);
                }
                progressDailog.dismiss();
            }

            @Override
            public void failure(int statusCode, String message) {
                // The status code and message are not shown; only placeholder rows are drawn.
                addNoProfileViewsToMainLayout(activity);
                progressDailog.dismiss();
            }
        });
    }

    private void addNoProfileViewsToMainLayout(Activity activity) {
        // Clears the body first so the section views are not added on top of what was there.
        bodyLayout.removeAllViews();
        bodyLayout.addView(ViewUtil.createSectionHeader(activity, "MY INTEREST CATEGORIES"));
        bodyLayout.addView(ViewUtil.createSectionHeaderSeperator(activity));
        LinearLayout interestRowLayout = getRowLayout();
        drawRow(interestRowLayout, "None");
        bodyLayout.addView(interestRowLayout);
        bodyLayout.addView(addCategoriesButton());

        bodyLayout.addView(ViewUtil.createSectionHeader(activity, "MY DEMOGRAPHICS"));
        bodyLayout.addView(ViewUtil.createSectionHeaderSeperator(activity));
        LinearLayout demographicsRowLayout = getRowLayout();
        drawRow(demographicsRowLayout, "None");
        bodyLayout.addView(demographicsRowLayout);
        bodyLayout.addView(addDemographicsButton());
    }

    private void addViewsToMainLayout(Activity activity) {
        bodyLayout.removeAllViews();
        bodyLayout.addView(ViewUtil.createSectionHeader(activity, "MY INTEREST CATEGORIES"));
        bodyLayout.addView(ViewUtil.createSectionHeaderSeperator(activity));
        bodyLayout.addView(addInterestCategories());
        bodyLayout.addView(addCategoriesButton());

        bodyLayout.addView(ViewUtil.createSectionHeader(activity, "MY DEMOGRAPHICS"));
        bodyLayout.addView(ViewUtil.createSectionHeaderSeperator(activity));
        bodyLayout.addView(addDemographics());
        bodyLayout.addView(addDemographicsButton());
    }

    @Override
    protected String getHeaderName() {
        return "My Interests";
    }

    private Button addDemographicsButton() {
        Button addDemographicsButton = createButton("Add Demographics");
        return addDemographicsButton;
    }

    private Button addCategoriesButton() {
        Button addCategoriesButton = createButton("Add Categories");
        return addCategoriesButton;
    }

    private Button createButton(String buttonText) {
        Button addCategoriesButton = new Button(activity);
        // GONE, so these buttons take no room in the layout and cannot be tapped until made
        // visible.
        addCategoriesButton.setVisibility(View.GONE);
        addCategoriesButton.setText(buttonText);
        // 150 dp wide, with 10 dp above and below, converted to pixels for the screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtil.dpToPixelsAsInt(activity, 150), LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, ViewUtil.dpToPixelsAsInt(activity, 10), 0, ViewUtil.dpToPixelsAsInt(activity, 10));
        addCategoriesButton.setLayoutParams(params);
        return addCategoriesButton;
    }

    private LinearLayout addDemographics() {
        LinearLayout demographicsRowLayout = getRowLayout();
        List<String> demographics = getDemographicsStrings();
        // An empty list, including the one returned when there is no parser, becomes a single
        // "None" row.
        if (!demographics.isEmpty()) {
            for (String demographic : demographics) {
                drawRow(demographicsRowLayout, demographic);
            }
        } else {
            drawRow(demographicsRowLayout, "None");
        }
        return demographicsRowLayout;
    }

    private LinearLayout getRowLayout() {
        LinearLayout demographicsRowLayout = new LinearLayout(activity);
        demographicsRowLayout.setOrientation(LinearLayout.VERTICAL);
        demographicsRowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return demographicsRowLayout;
    }

    private void drawRow(LinearLayout demographicsRowLayout, String rowName) {
        // Each row is followed by a separator, so three entries add six child views.
        demographicsRowLayout.addView(ViewUtil.createRowItem(activity, rowName, null, null));
        demographicsRowLayout.addView(ViewUtil.createSeperator(activity));
    }

    private List<String> getDemographicsStrings() {
        List<String> demographics = new ArrayList<>();
        // Without a parser the empty list stands, which addDemographics draws as "None".
        if (profileParser != null) {
            demographics = profileParser.getDemographics();
        }
        return demographics;
    }

    private LinearLayout addInterestCategories() {
        LinearLayout interestCategoriesRowLayout = getRowLayout();
        List<String> interestStrings;
        // A missing parser and a profile with no interests at or above the threshold both end in
        // one "None" row.
        if (profileParser != null) {
            interestStrings = profileParser.getInterests();
            if (!interestStrings.isEmpty()) {
                for (String interest : interestStrings) {
                    drawRow(interestCategoriesRowLayout, interest);
                }
            } else {
                drawRow(interestCategoriesRowLayout, "None");
            }
        } else {
            drawRow(interestCategoriesRowLayout, "None");
        }

        return interestCategoriesRowLayout;
    }

}
