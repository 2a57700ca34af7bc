/*
 * Shows a customer hotline dialog; its Call button places a call to the number in the
 * R.string.hotline resource. ACTION_CALL dials directly rather than opening the dialer, which on
 * Android needs the CALL_PHONE permission.
 */
package com.torvavel.diamondprice.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.torvavel.diamondprice.R;

/**
 * 客服热线对话框
 */
public class DialogUtil {

	public static void showDialog(final Context context) {
		final String hotline = context.getString(R.string.hotline);
		new AlertDialog.Builder(context)
				.setTitle(R.string.dialog_hotline_title)
				.setMessage(hotline)
				.setPositiveButton(R.string.dialog_call, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The tel: scheme turns the resource text into a phone URI for the call
						// intent.
						context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + hotline)));
					}
				})
				.setNegativeButton(R.string.dialog_cancel, null)
				.show();
	}
}
