/*
 * A progress dialog whose createDialog builds and shows a second instance with a custom layout.
 * stopProgressDialog dismisses that inner instance, so both calls must go through the same outer
 * object.
 */
package com.torvavel.diamondprice.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.torvavel.diamondprice.R;

public class CustomProgressDialog extends ProgressDialog {
	private CustomProgressDialog customProgressDialog = null;

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public void createDialog(Context context) {
		customProgressDialog = new CustomProgressDialog(context);
		customProgressDialog.show();
		// The layout is set after show(), once the dialog has been created, so that it replaces
		// the default progress content.
		customProgressDialog.setContentView(R.layout.custom_progress);
		customProgressDialog.setCanceledOnTouchOutside(false);
	}

	public void stopProgressDialog() {
		if (customProgressDialog != null) {
			if (customProgressDialog.isShowing()) {
				customProgressDialog.dismiss();
				// The reference is cleared only when the dialog was showing; a hidden dialog stays
				// referenced.
				customProgressDialog = null;
			}
		}
	}

}
