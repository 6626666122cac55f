/*
 * Prepares and shows a web applet for one mboId. It makes sure an unpacked copy of the applet zip
 * exists under the app's files directory, then hands that folder to a WebAppletFragment. onCreate
 * picks the source: a fresh download when the network is up and the config's zip version is higher
 * than the stored one, the cached zip otherwise, or the bundled asset when there is no config.
 * Download results arrive as a local broadcast caught by mFileDownloadReceiver, which is
 * registered only between onResume and onPause. WebAppletPrefs keeps, per mboId, the installed
 * version and whether a downloaded zip exists.
 */
package com.lormeno.mobileapp.modules.webapplet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.dialogs.ListContentWaitDialog;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.SmartModuleBase;
import com.lormeno.mobileapp.services.DownloadService;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.JSONUtility;
import com.lormeno.mobileapp.utilities.ZipUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAppletModule extends SmartModuleBase {

    private static final String APPLET_FILE_NAME = "applet_%s.zip";
    /**
     * Filled as folder, "applets", mboId; the trailing slash lets a file name be appended
     * directly, as done for the customizations file.
     */
    private static final String UNZIP_FILE_LOCATION = "%s/%s/%s/";

    private static final String KEY_MOST_CUST = "mostCustomizations";
    private static final String MOST_CUST_FILENAME = "mostCustomizations.json";

    private WebAppletPrefs mWebAppletPrefs;

    private ListContentWaitDialog mDownloadContentWaitDlg;

    /**
     * Folder the applet is unpacked into and handed to the fragment; set in onCreate and left null
     * when the files directory is unavailable.
     */
    private String mFileLocation;

    //the latest version of Webapplet download
    private double mLatestVersion;

    /**
     * Listens for the result of the applet zip download and unzips the applet file.
     */
    private BroadcastReceiver mFileDownloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context _context, Intent _intent) {
            // A successful broadcast carries "SUCCESS" in "service_result" and the saved path in
            // "service_data"; any other result falls back to the cached zip.
            String result = _intent.getStringExtra("service_result");

            if ("SUCCESS".equals(result)) {
                // The version and local flag are saved before unzipping, so unzipAppletFile takes
                // its non-asset branch and reads the downloaded file.
                mWebAppletPrefs.commitWebAppletVersion(mLatestVersion);
                mWebAppletPrefs.commitWebAppletZipLocal(true);
                String fileLocation = _intent.getStringExtra("service_data");

                unzipAppletFile(false, fileLocation);

                createContainerView(null);

            } else {
                // While the local flag is still false, as before any successful download, this
                // path is ignored and the applet is unpacked from assets instead.
                unzipAppletFile(false, mSmartActivity.getCacheDir() + "/" + getAppletFileName(mSelectedMboId));
            }

        }
    };

    /**
     * For mboId "42" this gives "applet_42.zip", used both as the asset name and as the download's
     * cache file name.
     */
    public static String getAppletFileName(String mboId) {
        return String.format(APPLET_FILE_NAME, mboId);
    }

    /**
     * For example, "/data/files" and "42" give "/data/files/applets/42/".
     */
    public static String getUnzipFileLocation(String localFolder, String mboId) {
        return String.format(UNZIP_FILE_LOCATION, localFolder, "applets", mboId);
    }

    public static WebAppletModule newInstance(String mboId) {
        Bundle args = new Bundle();
        args.putString("key_mboId", mboId);

        WebAppletModule frag = new WebAppletModule();
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each mboId gets its own preferences file, so stored versions of different applets never
        // mix.
        String prefsName = WebAppletPrefs.formatWebAppletPrefsFile(mSelectedMboId);
        mWebAppletPrefs = new WebAppletPrefs(mSmartActivity, prefsName);
        mSmartActivity.setIsWebApplet(true);

        // Reads -1 when no version was ever stored; a stored 2.0 against a config version of 2.5
        // leads to a download below.
        double lastAppletVersion = mWebAppletPrefs.getDoubleValue(WebAppletPrefs.KEY_WEB_APPLET_VERSION, -1);

        // With nothing stored, the module config's version is used as the installed version; if
        // that read throws NumberFormatException the value stays -1, so any non-negative latest
        // version counts as newer.
        if (lastAppletVersion < 0) {
            lastAppletVersion = -1;

            try {
                lastAppletVersion = mModuleConfigData.version;
            } catch (NumberFormatException ex) {
            }
        }

        mDownloadContentWaitDlg = new ListContentWaitDialog(mSmartActivity);
        mDownloadContentWaitDlg.showDownloadWaitDlg(true);

        // Without a files directory there is nowhere to unpack, so the wait dialog is closed and
        // no fragment is shown.
        if (mSmartActivity.getFilesDir() == null) {
            if (mDownloadContentWaitDlg != null) {
                ListContentWaitDialog.dismissDownloadWaitDlg(false);
            }
            Toast.makeText(mSmartActivity, "applet zip file not found", Toast.LENGTH_SHORT).show();

        } else {
            String storageFolder = mSmartActivity.getFilesDir().getAbsolutePath();
            mFileLocation = getUnzipFileLocation(storageFolder, mSelectedMboId);

            if (mConfigJsonData != null) {
                mLatestVersion = mConfigJsonData.generalData.mSourceZipVersion;

                String zipAppletFilename = getAppletFileName(mSelectedMboId);
                String zipAppletDir = mSmartActivity.getCacheDir() + "/" + zipAppletFilename;

                if (AppUtility.isNetworkConnected(mSmartActivity)) {
                    // Only a strictly higher version downloads; unpacking then waits until the
                    // receiver sees the result.
                    if (mLatestVersion > lastAppletVersion) {
                        DownloadService.downloadFile(mSmartActivity, mSelectedMboId, mConfigJsonData.generalData.mSourceZipURL, zipAppletFilename);

                    } else {
                        unzipAppletFile(false, zipAppletDir);

                    }
                } else {
                    unzipAppletFile(false, zipAppletDir);
                }
            } else {
                // No config JSON means no download URL or version, so the bundled asset zip is the
                // only source.
                unzipAppletFile(true, null);
            }
        }
    }

    @Override
    protected View createContainerView(View container) {
        // The customizations file is written into the unpack folder before the fragment is created
        // with that folder.
        if (mConfigJsonData != null) {
            saveUpdatedMostCustomization();
        }

        ModuleUtilities.replaceFragment(mSmartActivity,
                R.id.view_content,
                WebAppletFragment.newInstance(mSelectedMboId, mFileLocation),
                FragmentTransaction.TRANSIT_FRAGMENT_FADE,
                false);

        if (mDownloadContentWaitDlg != null) {
            ListContentWaitDialog.dismissDownloadWaitDlg(false);
        }

        return container;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The action name ends in the mboId, so this receiver matches only broadcasts for this
        // module's applet.
        IntentFilter filter = new IntentFilter("DOWNLOAD_FILE" + mSelectedMboId);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mFileDownloadReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mFileDownloadReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mFileDownloadReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSmartActivity.setIsWebApplet(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        setBlockBack(false);
        return super.onOptionsItemSelected(item);
    }

    /**
     * isAsset forces unpacking from the bundled asset; otherwise the stored local flag chooses
     * between the asset and the zip at fileLocation. On success the fragment is shown; on
     * IOException, such as a missing asset or file, the wait dialog is closed and a toast appears.
     */
    private void unzipAppletFile(boolean isAsset, String fileLocation) {
        ZipUtils zipUtils;
        zipUtils = new ZipUtils(mFileLocation);
        boolean isLocallyUnzipped = mWebAppletPrefs.getBooleanValue(WebAppletPrefs.KEY_WEB_APPLET_LOCAL, false);

        try {
            if (isAsset || !isLocallyUnzipped) {
                // The asset is opened twice because directories and files are unpacked in two
                // separate passes, each reading its own stream.
                zipUtils.unzipDirectorys(mSmartActivity.getAssets().open(WebAppletModule.getAppletFileName(mSelectedMboId)));
                zipUtils.unzipFiles(mSmartActivity.getAssets().open(WebAppletModule.getAppletFileName(mSelectedMboId)));

            } else {
                zipUtils.unzip(fileLocation);
            }

            createContainerView(null);
        } catch (IOException e) {
            e.printStackTrace();
            if (mDownloadContentWaitDlg != null) {
                ListContentWaitDialog.dismissDownloadWaitDlg(false);
            }
            Toast.makeText(mSmartActivity, "applet zip file not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies a non-empty "mostCustomizations" object from the module config into
     * mostCustomizations.json in the unpack folder; an absent key or empty object writes nothing,
     * and JSON errors are only logged.
     */
    private void saveUpdatedMostCustomization() {
        try {
            if (mModuleConfigJO.has(KEY_MOST_CUST)) {
                JSONObject webAppletConfigJO = mModuleConfigJO.getJSONObject(KEY_MOST_CUST);

                if (webAppletConfigJO != null && webAppletConfigJO.length() > 0) {
                    JSONUtility.writeJsonToFile(mFileLocation + MOST_CUST_FILENAME, webAppletConfigJO);
                }
            }
        } catch (JSONException ex) {
            DebugLog.e(ex);
        }
    }
}
