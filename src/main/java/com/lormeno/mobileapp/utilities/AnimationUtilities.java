package com.lormeno.mobileapp.utilities;

import android.view.View;

/** Short fades between a component's views. */
public final class AnimationUtilities
{
	private static final long DURATION = 200;

	private AnimationUtilities() {}

	public static void fadeIn(final View view)
	{
		if (view == null)
			return;
		view.setAlpha(0f);
		view.setVisibility(View.VISIBLE);
		view.animate().alpha(1f).setDuration(DURATION).setListener(null);
	}

	public static void fadeOut(final View view)
	{
		if (view == null)
			return;
		view.animate().alpha(0f).setDuration(DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(View.GONE);
			}
		});
	}

	/** Shows viewIn and hides viewOut. */
	public static void crossFade(View viewIn, View viewOut)
	{
		fadeIn(viewIn);
		fadeOut(viewOut);
	}
}
