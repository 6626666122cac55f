package com.lormeno.mobileapp.modules.activitylauncher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The activity a launcher module starts when it names no other: it returns at once with an empty
 * result, so the module goes back to where it was opened from.
 */
public class DefaultLaunchedActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
