package com.dorrizo.usercontext.internal.privacy;

import android.view.View;
import android.widget.TextView;

import com.dorrizo.usercontext.privateapi.PrivacyControl;

/**
 * The parts of one sub-control row that change when its parent control is switched.
 */
final class ControlRow {

	private View rowLayout;
	private CheckBoxBase toggle;
	private PrivacyControl control;
	private TextView titleView;
	private TextView descriptionView;

	View getRowLayout() {
		return rowLayout;
	}

	void setRowLayout(View rowLayout) {
		this.rowLayout = rowLayout;
	}

	CheckBoxBase getToggle() {
		return toggle;
	}

	void setToggle(CheckBoxBase toggle) {
		this.toggle = toggle;
	}

	PrivacyControl getControl() {
		return control;
	}

	void setControl(PrivacyControl control) {
		this.control = control;
	}

	TextView getTitleView() {
		return titleView;
	}

	void setTitleView(TextView titleView) {
		this.titleView = titleView;
	}

	TextView getDescriptionView() {
		return descriptionView;
	}

	void setDescriptionView(TextView descriptionView) {
		this.descriptionView = descriptionView;
	}
}
