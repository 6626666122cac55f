package com.lormeno.mobileapp.modules.calculators;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.lormeno.mobileapp.R;

/**
 * Asks whether calculators keep the values entered in them; the answer is stored as
 * "saveContent" in the prefs file "CalculatorPrefs".
 */
public class SmartCalculatorViewSaveDialog {

    public static final String PREFS_FILE = "CalculatorPrefs";
    public static final String KEY_SAVE_CONTENT = "saveContent";

    public void showMyCalcSaveDialog(final FragmentActivity activity) {
        boolean saving = activity.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).getBoolean(KEY_SAVE_CONTENT, false);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.calc_save_title)
                .setSingleChoiceItems(new CharSequence[] {activity.getString(R.string.calc_save_keep),
                        activity.getString(R.string.calc_save_clear)}, saving ? 0 : 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit()
                                .putBoolean(KEY_SAVE_CONTENT, which == 0).apply();
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
