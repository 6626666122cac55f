package com.lormeno.mobileapp.dialogs;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.KeywordProperty;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;

/**
 * Refine dialog: the module's keywords as in the search dialog, but the checked ones become the
 * module's refine filter, which an item passes only when it has all of them.
 */
public class RefineAlert extends SearchAlert
{
	public RefineAlert(SmartModuleActivity smartActivity, SearchRefineDialogListener listener, ConfigJsonModuleData moduleConfigData)
	{
		super(smartActivity, listener, moduleConfigData, R.layout.dialog_serch_refine_layout, R.string.Refine, R.drawable.ic_magnifying);
	}

	/** The check state comes from the refine filter, not from the search keywords. */
	@Override
	protected boolean isKeywordChecked(String keyword, KeywordProperty[] savedKeywordPropArray)
	{
		return super.isKeywordChecked(keyword, mSmartActivity.getCurModuleRefineKeywords());
	}

	@Override
	protected void onClickOK(KeywordProperty[] kpArray)
	{
		mSmartActivity.setCurModuleRefineKeywords(kpArray, true);
		mSearchRefineListener.handleOKClick();
	}
}
