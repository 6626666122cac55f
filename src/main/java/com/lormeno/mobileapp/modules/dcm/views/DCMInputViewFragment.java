/*
 * Reuses the detail view flow as an editable form: it picks the input view config, clears the
 * header and footer, and starts blank when there is no guid or filled from the stored row
 * otherwise. The second factory carries a composite bitmap and a back-stack count instead;
 * onResume puts the bitmap into the component tagged compositeImage, and on save the bitmap is
 * written as a JPG whose path is added to the values. Save and reset come from buttons or menu
 * items, and both first hide the keyboard. Save checks required fields, then hands guid, values
 * and back-stack count to the listener, or shows a toast and returns false.
 */
package com.lormeno.mobileapp.modules.dcm.views;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.components.SmartLocalImage;
import com.lormeno.mobileapp.modules.dcm.components.DCMHeaderFooter;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexButtonHandler;
import com.lormeno.mobileapp.ui.views.ViewInterface;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

public class DCMInputViewFragment extends DCMDetailViewFragment {

    /**
     * File name prefix passed to SmartLocalImage for saved composite images.
     */
    private final String JPG_FILE_PREFIX = "ar_";
    /**
     * Serves as the bundle key, the view tag of the image component and the key of the saved image
     * path in the values.
     */
    private static final String KEY_COMPOSITE_IMAGE = "compositeImage";

    private Bitmap mCompositeImage;
    private int mBackStackCount;

    public static DCMInputViewFragment newInstance(String mboId, String guid, String classificationId) {
        DCMInputViewFragment fragment = new DCMInputViewFragment();

        Bundle args = new Bundle();
        args.putString("key_mboId", mboId);
        if(guid != null) {
            args.putString("key_guid", guid);
        }
        args.putString("key_classificationId", classificationId);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * This variant puts no guid or classification into the arguments.
     */
    public static DCMInputViewFragment newInstance(String mboId, Bitmap compositeImage, int backStackCount) {
        DCMInputViewFragment fragment = new DCMInputViewFragment();

        Bundle args = new Bundle();
        args.putString("key_mboId", mboId);
        args.putParcelable(KEY_COMPOSITE_IMAGE, compositeImage);
        args.putInt("key_backstack_count", backStackCount);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        FlexButtonHandler.setOnMenuItemListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if(args != null) {
            mCompositeImage = args.getParcelable(KEY_COMPOSITE_IMAGE);
            // getInt yields 0 when the key is absent, as with the guid-based factory.
            mBackStackCount = args.getInt("key_backstack_count");
        }
   }


    @Override
    public void onResume() {
        super.onResume();

        // Runs after super.onResume has built mDetailViewLayout, so the tagged component can be
        // looked up.
        if(mCompositeImage != null) {
            View component = mDetailViewLayout.getView().findViewWithTag(KEY_COMPOSITE_IMAGE);
            if(component != null && component instanceof ViewInterface) {
                ViewInterface vComp = (ViewInterface) component;
                vComp.setImageBitmap(mCompositeImage);
            }
        }
    }

    @Override
    protected void getConfigJsonViewData() {
        mViewConfigData = mConfigJsonData.views.mInputViewConfigData;
    }

    @Override
    protected void initializeHeaderFooter() {
        DCMHeaderFooter.clearLayout(mSmartActivity);
    }

    @Override
    public void prepareContentValues(String mboId, String guid, boolean hasMark) {
    	// A null guid means a new entry, so the layout gets no row values; hasMark is always false
    	// here.
    	if(guid == null) {
    		mDetailViewContentValues = null;
    	} else {
    		super.prepareContentValues(mboId, guid, false);
    	}

    	if(mCompositeImage != null) {
    	}
    }

    @Override
    public boolean onButtonClick(FlexButtonHandler.ButtonTypes buttonType, View view) {
        // hide the keyboard after clicking any button
        InputMethodManager imm = (InputMethodManager) mSmartActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding happens before any handling, so the keyboard closes even when the save is
        // refused.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

        boolean retVal = true;
        // retVal turns false only when required fields are missing.
        if(FlexButtonHandler.ButtonTypes.btn_save.equals(buttonType)) {
            retVal = processContentSave();
        }
        if(FlexButtonHandler.ButtonTypes.btn_reset.equals(buttonType)) {
            DebugLog.d("onButtonClick: clear values");
            mDetailViewLayout.resetContentValues();
        }

        return retVal;
    }

    @Override
    public boolean onMenuItemClick(int id) {
        // hide the keyboard after clicking any button
        InputMethodManager imm = (InputMethodManager) mSmartActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

        boolean retVal = true;
        if(id == R.id.options_menu_item_save) {
            retVal = processContentSave();
        }
        if(id == R.id.options_menu_item_list_reset) {
            DebugLog.d("onMenuItemClick: clear values");
            mDetailViewLayout.resetContentValues();
        }

        return retVal;
    }

	private boolean processContentSave() {
		boolean retVal = true;
		// Nothing is saved, not even the image, unless every required field is ready.
		if(mDetailViewLayout.requiredFieldsReady()) {
			ContentValues inputContentValues = mDetailViewLayout.getContentValues();
			DebugLog.d("onMenuItemClick:", "inputValues=" + inputContentValues.toString(), "guid=" + mSelectedItemGuid);
			if(mCompositeImage != null) {
				SmartLocalImage localImage = new SmartLocalImage(mSmartActivity, mModuleConfigData.displayName, JPG_FILE_PREFIX);
				String imageFile = localImage.saveBitmapToImagesJPG(mCompositeImage, true);
				// If writing the JPG fails, the values are still saved, just without the image
				// path.
				if(imageFile != null) {
					inputContentValues.put(KEY_COMPOSITE_IMAGE, imageFile);
				}
			}
			// The back-stack count is 0 unless the bitmap factory supplied one.
			mDetailClickListener.onDCMSaveClick(mSelectedItemGuid, inputContentValues, mBackStackCount);
		} else {
		    Toast.makeText(mSmartActivity, R.string.missing_required_fields, Toast.LENGTH_SHORT).show();
		    retVal = false;
		}
		return retVal;
	}
}
