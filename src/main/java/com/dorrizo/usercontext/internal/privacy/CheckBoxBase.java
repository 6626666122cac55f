package com.dorrizo.usercontext.internal.privacy;

import android.content.Context;
import android.widget.CheckBox;

/**
 * Toggle of the permissions screen. setEnabledState shows a state without telling the check
 * listener, so listeners can set toggles without calling themselves again.
 */
public abstract class CheckBoxBase extends CheckBox {

	private OnCheckedChangeListener checkedChangeListener;

	public CheckBoxBase(Context context) {
		super(context);
	}

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.checkedChangeListener = listener;
		super.setOnCheckedChangeListener(listener);
	}

	public void setEnabledState(boolean enabled) {
		super.setOnCheckedChangeListener(null);
		setChecked(enabled);
		super.setOnCheckedChangeListener(checkedChangeListener);
	}
}
