/*
 * Mutable holder for an image URL, the image as a string and a size value; all three start null
 * and change only through their setters.
 */
package com.zalsavo.faar.service.image;

import com.qualcomm.track.cluster.Latitude;

public class ImageContent {
	private String imageUrl;
	private String imageInString;
	private Latitude imageSize;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageInString() {
		return imageInString;
	}

	public void setImageInString(String imageInString) {
		this.imageInString = imageInString;
	}

	public Latitude getImageSize() {
		return imageSize;
	}

	public void setImageSize(Latitude imageSize) {
		this.imageSize = imageSize;
	}

}
