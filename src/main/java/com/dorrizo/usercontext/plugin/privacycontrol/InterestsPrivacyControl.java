/*
 * User-controllable privacy toggle for personalization, with its state read from and written to
 * the interests permission processor that the plugin factory provides for the context. The icon is
 * picked from three density versions by a device-independent image source. It has no child
 * controls.
 */
package com.dorrizo.usercontext.plugin.privacycontrol;

import android.content.Context;
import android.graphics.Bitmap;

import com.dorrizo.usercontext.internal.InterestsPermissionProcessor;
import com.dorrizo.usercontext.plugin.InterestsPluginFactory;
import com.dorrizo.usercontext.privateapi.PrivacyControl;
import com.dorrizo.usercontext.privateapi.util.DeviceIndependentImageSource;
import com.dorrizo.usercontext.privateapi.util.ImageSource;

import java.util.List;

public class InterestsPrivacyControl implements PrivacyControl {
	private ImageSource imageSource;
	private InterestsPermissionProcessor interestsPermissionProcessor;

	public InterestsPrivacyControl(Context context) {
		this.interestsPermissionProcessor = InterestsPluginFactory.getInterestsPermissionProcessor(context);
		this.imageSource = new DeviceIndependentImageSource(context, new XHDPIInterestsIcon(), new HDPIInterestsIcon(), new MDPIInterestsIcon());
	}
	
	/**
	 * Leaves both fields unset; getIcon, setEnabled and isEnabled need an instance made with a
	 * Context.
	 */
	public InterestsPrivacyControl() {
	}
	
	@Override
	public String getName() {
		return "Personalization";
	}

	@Override
	public String getDescription() {
		return "Personalizes this app by using interests and demographics inferred from your web, app and place history.";
	}

	@Override
	public Bitmap getIcon() {
		return imageSource.getImage();
	}

	@Override
	public void setEnabled(boolean newState) {
		// The new state goes straight to the permission processor, and isEnabled reads it back
		// from there.
		interestsPermissionProcessor.setPermission(newState);
	}

	@Override
	public boolean isEnabled() {
		return interestsPermissionProcessor.isMyPermissionEnabled();
	}

	@Override
	public boolean isUserControllable() {
		return true;
	}

	@Override
	public List<PrivacyControl> getSubPrivacyControls() {
		// Null signals that this control has no children.
		return null;
	}
}
