/*
 * Opens a confirmation dialog when the delete-data row is tapped. Only the positive button goes
 * on, through DeleteDataConfirmListener; Cancel has no listener and just closes the dialog.
 */
package com.dorrizo.usercontext.internal.privacy;

import android.app.AlertDialog;
import android.view.View;

final class DeleteDataClickListener implements View.OnClickListener {
	
	final PrivacyPermissionsView owner;

	DeleteDataClickListener(PrivacyPermissionsView owner) {
		super();
		this.owner = owner;
	}

	public void onClick(View arg0) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(owner.activity2);
		alertDialog.setPositiveButton("Ok", new DeleteDataConfirmListener(DeleteDataClickListener.this));
		alertDialog.setNegativeButton("Cancel", null);
		alertDialog
		.setMessage(
				"By choosing \"delete my data\" we will delete " +
				"all data that has been collected about you and " +
				"disable the service.");
		alertDialog.show();
	}
}
