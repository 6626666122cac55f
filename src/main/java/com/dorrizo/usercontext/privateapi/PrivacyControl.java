/*
 * Contract for a privacy toggle: name, description, icon, enabled state and setter, whether the
 * user may change it, and optional child controls.
 */
package com.dorrizo.usercontext.privateapi;

import android.graphics.Bitmap;

import java.util.List;

public interface PrivacyControl {
	public String getName();
	public String getDescription();
	public Bitmap getIcon();
	public boolean isUserControllable();
	public boolean isEnabled();
	public void setEnabled(boolean newState);
	public List<PrivacyControl> getSubPrivacyControls();
}
