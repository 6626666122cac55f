package com.lormeno.mobileapp.components;

import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;

/** The page navigation overlay of the activity's layout (R.id.navigation_view). */
public class SmartNavigationView
{
	private final ViewGroup mNavigationView;

	public SmartNavigationView(SmartModuleActivity smartActivity)
	{
		mNavigationView = (ViewGroup) smartActivity.findViewById(R.id.navigation_view);
	}

	public boolean isVisible()
	{
		return mNavigationView != null && mNavigationView.getVisibility() == View.VISIBLE && mNavigationView.getChildCount() > 0;
	}

	/** Shows the overlay when hidden, hides it when shown. */
	public void toggleVisibility()
	{
		if (mNavigationView != null)
			mNavigationView.setVisibility(isVisible() ? View.GONE : View.VISIBLE);
	}

	/** Hides the overlay if it is shown. */
	public void toggleVisibilityWhenNavigationViewVisible()
	{
		if (isVisible())
			toggleVisibility();
	}

	/** Empties and hides the overlay. */
	public void removeAllViews()
	{
		if (mNavigationView != null) {
			mNavigationView.removeAllViews();
			mNavigationView.setVisibility(View.GONE);
		}
	}
}
