package com.lormeno.mobileapp.components.gimbal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.dialogs.AlertBase;
import com.lormeno.mobileapp.utilities.AppUtility;

/**
 * Alert for a Gimbal push. It shows the push title and message and, when a deep link URL is
 * present, offers to open it through the hosting activity.
 */
public class GimbalCommunicationAlert extends AlertBase {
    private final String DEF_TITLE = "";
    private final String DEF_MSG = "";
    private String mDeepLinkUrl;
    private GimbalPushActions mListener;

    public GimbalCommunicationAlert(Activity activity, GimbalPushEventInfo eventInfo) {
        super(activity);
        // Only a SmartModuleActivity host can open the deep link. With any other activity
        // mListener stays null, and OK just closes the alert.
        if (activity instanceof SmartModuleActivity) {
            mListener = (SmartModuleActivity) activity;
        }

        if (eventInfo.deepLinkUrl != null) {
            // Trimmed so that a URL made only of whitespace counts as empty when deciding whether
            // to show Cancel.
            mDeepLinkUrl = eventInfo.deepLinkUrl.trim();
        }

        mBuilder = new AlertDialog.Builder(activity);
        // Not cancelable, so the alert closes only through one of its buttons.
        mBuilder.setCancelable(false)
                .setTitle((eventInfo.title != null) ? eventInfo.title : DEF_TITLE)
                .setMessage((eventInfo.msg != null) ? eventInfo.msg : DEF_MSG)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (AppUtility.isValidString(mDeepLinkUrl)) {
                            // Launched after dismissing, so the alert is already closed when the
                            // link opens.
                            launchDeeplink();
                        }
                    }
                });

        if (!TextUtils.isEmpty(mDeepLinkUrl)) {
            //Only show 'Cancel' if there's a deep link URL
            mBuilder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    private void launchDeeplink() {
        // Without a listener the deep link is dropped and no error is shown.
        if (mListener != null) {
            if (!mListener.launchGimbalDeepLinkUrl(Uri.parse(mDeepLinkUrl))) {
                //TODO: what to do if could not handle deep link
            }
        }
    }

    /**
     * Implemented by the hosting activity to load a deep link from a Gimbal push.
     */
    public interface GimbalPushActions {
        public boolean launchGimbalDeepLinkUrl(Uri deepLinkUri);
    }
}
