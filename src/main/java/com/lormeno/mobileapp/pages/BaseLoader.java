package com.lormeno.mobileapp.pages;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.lormeno.mobileapp.activities.SmartModuleActivity;

/**
 * Base of the page loaders: a background loader that keeps the activity it was made for (the
 * Loader itself keeps only the application context), which the requests use as their context.
 */
public abstract class BaseLoader extends AsyncTaskLoader<Object>
{
	protected SmartModuleActivity mSmartModuleActivity;

	public BaseLoader(Context context)
	{
		super(context);
		if (context instanceof SmartModuleActivity)
			mSmartModuleActivity = (SmartModuleActivity) context;
	}
}
