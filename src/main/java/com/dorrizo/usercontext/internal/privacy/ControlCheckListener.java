/*
 * Handles a change on a top-level privacy control's checkbox. It stores the checked state in the
 * PrivacyControl, then restyles every sub-row that PrivacyPermissionsView registered under this
 * control's name, and finally passes the state to its own checkbox.
 */
package com.dorrizo.usercontext.internal.privacy;

import android.graphics.Color;
import android.widget.CompoundButton;

import com.dorrizo.usercontext.privateapi.PrivacyControl;

import java.util.List;

final class ControlCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	private PrivacyPermissionsView owner;
	private CheckBoxBase cb;
	private PrivacyControl controlInfo;

	ControlCheckListener(PrivacyPermissionsView owner, CheckBoxBase cb, PrivacyControl controlInfo) {
		super();
		this.owner = owner;
		this.cb = cb;
		this.controlInfo = controlInfo;
	}

	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		boolean isChecked = cb.isChecked();
		this.controlInfo.setEnabled(isChecked);
		SubControlGroup group = owner.subControlGroups.get(this.controlInfo.getName());
		if(group != null) {
			List<ControlRow> subRows = group.getSubRows();
			if(subRows != null && subRows.size() > 0) {
				for(ControlRow row : subRows) {
					if(isChecked) {
						row.getDescriptionView().setTextColor(Color.LTGRAY);
						row.getTitleView().setTextColor(Color.WHITE);
					}
					else {
						row.getDescriptionView().setTextColor(Color.DKGRAY);
						row.getTitleView().setTextColor(Color.DKGRAY);
					}
					
					// Each sub-toggle gets its own control's stored flag, not the parent's. Only
					// clickability and text colour follow the parent, and the sub-controls' own
					// flags are left unchanged.
					row.getToggle().setEnabledState(row.getControl().isEnabled());
					row.getToggle().setClickable(isChecked);
					row.getRowLayout().setClickable(isChecked);
				}
			}
		}
		cb.setEnabledState(isChecked);
	}
}
