/*
 * Works like ControlCheckListener but for a sub-control's checkbox. It stores the checked state in
 * the sub-control, restyles any sub-rows found in subControlGroups under this sub-control's own
 * name, and then passes the state to its checkbox.
 */
package com.dorrizo.usercontext.internal.privacy;

import android.graphics.Color;
import android.widget.CompoundButton;

import com.dorrizo.usercontext.privateapi.PrivacyControl;

import java.util.List;

final class SubControlCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	private PrivacyPermissionsView owner;
	private CheckBoxBase cb;
	private PrivacyControl subControlInfo;

	SubControlCheckListener(PrivacyPermissionsView owner, CheckBoxBase cb, PrivacyControl subControlInfo) {
		super();
		this.owner = owner;
		this.cb = cb;
		this.subControlInfo = subControlInfo;
	}

	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		boolean isChecked = cb.isChecked();
		this.subControlInfo.setEnabled(isChecked);
		// addPluginControls keys subControlGroups by parent control names. This lookup therefore
		// finds rows only when a sub-control's name equals some parent control's name; otherwise
		// only the control and its own checkbox change.
		SubControlGroup group = owner.subControlGroups.get(this.subControlInfo.getName());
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
					row.getToggle().setEnabledState(row.getControl().isEnabled());
					row.getToggle().setClickable(isChecked);
					row.getRowLayout().setClickable(isChecked);
				}
			}
		}
		cb.setEnabledState(isChecked);
	}
}
