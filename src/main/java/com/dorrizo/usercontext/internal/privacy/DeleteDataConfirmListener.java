/*
 * Runs once the user confirms deletion. It shows an indeterminate progress dialog and calls
 * initialize on the view's context service, passing a ServiceProgressHandler that holds that
 * progress dialog.
 */
package com.dorrizo.usercontext.internal.privacy;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class DeleteDataConfirmListener implements DialogInterface.OnClickListener {
	
	private DeleteDataClickListener owner;

	DeleteDataConfirmListener(DeleteDataClickListener owner) {
		super();
		this.owner = owner;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		ProgressDialog progressDialog = ProgressDialog.show(owner.owner.activity2, "", "Loading. Please wait...", true);
		owner.owner.contextService.initialize(new ServiceProgressHandler(owner.owner, progressDialog));
	}
}
