/*
 * Builds a fixed list of twenty overlay image records, each with a local PNG path when that file
 * exists under the external Pictures/Overlays folder, plus publish and expiry date strings, a sort
 * order and an active flag; getImageList returns that same list.
 */
package com.lormeno.mobileapp.modules.dcm.modulehelpers.augmentedreality;

import android.content.ContentValues;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public class OverlayImages {
    public static final String KEY_IMAGE_URL = "url";
    public static final String KEY_IMAGE_PUB_DATE = "pubDate";
    public static final String KEY_IMAGE_EXP_DATE = "expDate";
    public static final String KEY_IMAGE_SORT = "sortOrder";
    public static final String KEY_IMAGE_ACTIVE = "isActive";

	private ArrayList<ContentValues> mImages = new ArrayList<ContentValues>();

	public OverlayImages() {

		// i runs from 1 to 20 and is both the file number and sortOrder, while list position is
		// i-1, so wig_3.png sits at index 2 with sortOrder 3.
		for(int i = 1; i <= 20; i++) {
			ContentValues cv = new ContentValues();
			String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Overlays/";
			fileName = String.format(fileName + "wig_%d.png", i);
			File f = new File(fileName);
			// A missing file still yields a record, just without the url key.
			if(f.exists()) {
				cv.put(KEY_IMAGE_URL, f.getAbsolutePath());
			}
			cv.put(KEY_IMAGE_PUB_DATE, "2014/01/09");
			cv.put(KEY_IMAGE_EXP_DATE, "2014/01/11");
			cv.put(KEY_IMAGE_SORT, i);
			cv.put(KEY_IMAGE_ACTIVE, 1);

			mImages.add(i-1, cv);
		}
	}

	public ArrayList<ContentValues> getImageList() {
		return mImages;
	}

}
