package com.zalsavo.faar.plugin.privateapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

/**
 * A sensor whose call to action opens a page of the system settings.
 */
abstract class SettingsSensor implements Sensor {
    protected final Activity activity;
    private final int iconId;
    private final String callToAction;
    private final String settingsAction;

    SettingsSensor(Activity activity, int iconId, String callToAction, String settingsAction) {
        this.activity = activity;
        this.iconId = iconId;
        this.callToAction = callToAction;
        this.settingsAction = settingsAction;
    }

    @Override
    public Bitmap getIcon() {
        return BitmapFactory.decodeResource(activity.getResources(), iconId);
    }

    @Override
    public String getCallToActionString() {
        return callToAction;
    }

    @Override
    public SensorActivator getSensorActivator() {
        return new SensorActivator() {
            @Override
            public void activate(View view) {
                activity.startActivity(new Intent(settingsAction));
            }
        };
    }
}
