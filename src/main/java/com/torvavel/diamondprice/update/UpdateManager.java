/*
 * Checks a server for a newer app version and offers a download. checkAppUpdate posts an empty
 * JSON object to Constants.UPDATEURL and reads the first entry of the response's data array. It
 * compares the number after the underscore in that entry's version field with the installed
 * version code. When the server's number is higher, showUpdateDialog offers Constants.DOWN plus
 * the entry's path. The manual flag only decides whether "already newest" and failure toasts
 * appear, so a background check stays silent.
 */
package com.torvavel.diamondprice.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.util.Constants;
import com.torvavel.diamondprice.util.MoreFunctionUtil;
import com.torvavel.diamondprice.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 版本更新
 */
public class UpdateManager {
	/**
	 * Lazily created single instance, handed out by getUpdateManager; the class keeps no other
	 * state.
	 */
	private static UpdateManager updateManager;

	/**
	 * synchronized so two threads calling at once cannot create two instances.
	 */
	public static synchronized UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * 检查更新，manual为手动检查（已是最新版本时提示）
	 */
	public void checkAppUpdate(final Context context, final boolean manual) {
		// 每次检查用自己的网络请求队列，得到回应后停掉
		final RequestQueue rQueue = Volley.newRequestQueue(context.getApplicationContext());
		Map<String, String> params = new HashMap<String, String>();
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				Constants.UPDATEURL, new JSONObject(params),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// Example: a version value "2.1.0_15" splits into the name "2.1.0" for
							// the dialog and the code 15 compared with the installed version code.
							// A missing data array, a value without an underscore or a non-numeric
							// code throws and lands in the catch.
							JSONObject obj = response.getJSONArray("data").getJSONObject(0);
							String[] version = obj.optString("version").split("_");
							if (MoreFunctionUtil.getVersionCode(context) < Integer.valueOf(version[1])) {
								showUpdateDialog(context, version[0], Constants.DOWN + obj.optString("path"));
							} else if (manual) {
								ToastUtil.getToast(context, R.string.update_newest);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (manual) {
								ToastUtil.getNormalToast(context, "请求失败,请重新请求");
							}
						}
						// Stopped after success and parse failure alike, since this queue exists
						// only for this one request.
						rQueue.stop();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (manual) {
							ToastUtil.getNormalToast(context, "请求失败,请重新请求");
						}
						rQueue.stop();
					}
				});
		// A single attempt with the shared timeout and no retries.
		request.setRetryPolicy(new DefaultRetryPolicy(Constants.OUTTIME, 0, 0f));
		rQueue.add(request);
	}

	// 提示下载新版本
	private void showUpdateDialog(final Context context, String name, final String url) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.update_title)
				.setMessage(context.getString(R.string.update_message, name))
				.setPositiveButton(R.string.update_download, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_VIEW lets the system choose an app that handles the download URL.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				})
				.setNegativeButton(R.string.dialog_cancel, null)
				.show();
	}
}
