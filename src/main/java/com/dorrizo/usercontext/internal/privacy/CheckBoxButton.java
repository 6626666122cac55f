/*
 * Builds a checkbox whose button image is a state list of bitmaps from CheckBoxIcons: the checked
 * icon, one pressed icon shared by the focused and pressed states, and the unchecked icon
 * otherwise.
 */
package com.dorrizo.usercontext.internal.privacy;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;

import com.dorrizo.usercontext.internal.privacy.icons.CheckBoxIcons;

public final class CheckBoxButton extends CheckBoxBase {
	private CheckBoxIcons checkBoxIcons;

	public CheckBoxButton(final Context context) {
		super(context);
		checkBoxIcons = new CheckBoxIcons(context);

		// A StateListDrawable uses the first entry whose states match, so checked is tested before
		// focused and pressed, and the empty state set, which matches any state, must stay last.
		StateListDrawable newBackground = new StateListDrawable();
		newBackground.addState(
			new int[] {
				android.R.attr.state_checked
			}, 
			new BitmapDrawable(context.getResources(), checkBoxIcons.getCheckedIcon())
		);
		newBackground.addState(
			new int[] {
				android.R.attr.state_focused
			}, 
			new BitmapDrawable(context.getResources(), checkBoxIcons.getPressedIcon())
		);
		newBackground.addState(
			new int[] {
				android.R.attr.state_pressed
			}, 
			new BitmapDrawable(context.getResources(), checkBoxIcons.getPressedIcon())
		);
		newBackground.addState(
			new int[0], 
			new BitmapDrawable(context.getResources(), checkBoxIcons.getUncheckedIcon())
		);
		super.setButtonDrawable(newBackground);
	}
}
