package com.lormeno.mobileapp.modules.activitylauncher.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lormeno.mobileapp.modules.activitylauncher.SmartModuleActivityLauncherBase;

import java.util.Locale;

/**
 * Opens a maps app at the item's location (arguments "latitude" and "longitude"), for directions.
 * Without a location nothing is opened.
 */
public class ActionMapModule extends SmartModuleActivityLauncherBase {

    @Override
    protected void doActivity() {
        doActivity(new Bundle());
    }

    @Override
    protected void doActivity(Bundle args) {
        if (args == null || !args.containsKey("latitude") || !args.containsKey("longitude")) {
            return;
        }
        double latitude = args.getDouble("latitude");
        double longitude = args.getDouble("longitude");
        String point = String.format(Locale.US, "%f,%f", latitude, longitude);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point));
        if (intent.resolveActivity(mSmartActivity.getPackageManager()) != null) {
            startActivityForResult(intent, DEFAULT_RESULT_CODE);
        }
    }

    @Override
    protected void activityReturnedData(Intent data) {
    }
}
