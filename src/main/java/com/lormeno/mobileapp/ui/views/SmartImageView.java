package com.lormeno.mobileapp.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.lormeno.mobileapp.utilities.imagemanager.ImageManager;

/** Image of a view component, loaded from a url in the background and cached by ImageManager. */
public class SmartImageView extends ImageView
{
	private String mUrl;

	public SmartImageView(Context context)
	{
		super(context);
	}

	/** Shows the image at url with rounded corners of the given radius; an empty url clears it. */
	public void loadImage(final String url, final float cornerRadius)
	{
		mUrl = url;
		setCornerRadius(cornerRadius);
		if (TextUtils.isEmpty(url)) {
			setImageDrawable(null);
			return;
		}
		Bitmap cached = ImageManager.getBitmapFromCache(url);
		if (cached != null) {
			setImageBitmap(cached);
			return;
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return ImageManager.loadBitmap(url);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (url.equals(mUrl) && bitmap != null)
					setImageBitmap(bitmap);
			}
		}.execute();
	}

	private void setCornerRadius(final float radius)
	{
		if (radius <= 0) {
			setClipToOutline(false);
			return;
		}
		setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View view, Outline outline) {
				outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
			}
		});
		setClipToOutline(true);
	}
}
