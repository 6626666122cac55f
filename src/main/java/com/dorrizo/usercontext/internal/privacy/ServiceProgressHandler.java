/*
 * Closes the progress dialog opened for the delete-data request once the service responds. On
 * success it also dismisses the privacy view's own dialog. On failure the privacy view stays open,
 * and the error message is shown in an error dialog over the same activity.
 */
package com.dorrizo.usercontext.internal.privacy;

import android.app.ProgressDialog;

import com.zalsavo.faar.service.ServiceCallbackHandler;
import com.dorrizo.usercontext.view.privateapi.ViewUtil;

/**
 * Provides a callback handler for dialog related tasks.
 */
final class ServiceProgressHandler extends ServiceCallbackHandler {

	private PrivacyPermissionsView owner;
	private ProgressDialog progressDialog;

	ServiceProgressHandler(final PrivacyPermissionsView owner,
			final ProgressDialog dialog) {
		this.owner = owner;
		this.progressDialog = dialog;
	}

	@Override
	public void successResponse( final Object response ) {
		progressDialog.dismiss();
		owner.dialog.dismiss();
	}

	@Override
	public void failureResponse( final int reason, final String errorMessage ) {
		progressDialog.dismiss();
		ViewUtil.showErrorDialog(owner.activity2, errorMessage);
	}
}
