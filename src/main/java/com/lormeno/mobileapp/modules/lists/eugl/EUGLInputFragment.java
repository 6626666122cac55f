package com.lormeno.mobileapp.modules.lists.eugl;

import android.content.ContentValues;
import android.widget.Toast;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.fragments.SmartInputViewFragment;

/**
 * Input form of an end-user list: reads the entered values once every required field is filled,
 * and shows the server's answer.
 */
public class EUGLInputFragment extends SmartInputViewFragment {

    /** The values entered, or null when required fields are missing */
    protected ContentValues mInputValues;

    /** Reads the entered values into mInputValues; asks for the missing required fields instead. */
    protected void getViewData() {
        mInputValues = null;
        if (mDetailViewLayout == null) {
            return;
        }
        if (!mDetailViewLayout.requiredFieldsReady()) {
            mSmartActivity.dismissWaitDialog();
            Toast.makeText(mSmartActivity, R.string.missing_required_fields, Toast.LENGTH_SHORT).show();
            return;
        }
        mInputValues = mDetailViewLayout.getContentValues();
    }

    /** Shows the server's answer, ending the wait. */
    protected void outputResponseMessage(String message) {
        mSmartActivity.dismissWaitDialog();
        Toast.makeText(mSmartActivity, message, Toast.LENGTH_LONG).show();
    }
}
