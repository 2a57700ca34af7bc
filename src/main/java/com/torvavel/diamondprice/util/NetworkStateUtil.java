/*
 * Checks whether an active network is connected and, if so, records its type in the shared static
 * NETWORK_NAME. The name is updated only on success, so after going offline it keeps its last
 * value, or "unknown" before any successful check.
 */
package com.torvavel.diamondprice.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStateUtil {

	public static String NETWORK_NAME ="unknown";

	/**
	 * 检查网络是否可用，并记录当前网络类型
	 */
	public static boolean isAvailable(Context context) {

		boolean isConnectingToInternet = false;

		ConnectivityManager cManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cManager == null) {
			return isConnectingToInternet;
		}

		NetworkInfo netInfo = cManager.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			isConnectingToInternet = true;
			// The recorded name can be "", for example on a link that is neither Wi-Fi nor mobile.
			NETWORK_NAME = getTypeName(cManager);
		} else {
			return isConnectingToInternet;
		}
		return isConnectingToInternet;

	}

	/**
	 * 获取网络类型名称
	 */
	private static String getTypeName(ConnectivityManager cManager) {

		String typeName = "";

		NetworkInfo.State wifiState = NetworkInfo.State.UNKNOWN;
		if(cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)!=null){
			wifiState = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		}
		NetworkInfo.State mobileState = NetworkInfo.State.UNKNOWN;
		if(cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null){
			mobileState = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		}

		// Wi-Fi takes priority when both are up, and a CONNECTING state already counts as
		// connected here.
		if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
			typeName = "WIFI";
		} else {
			if (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING) {
				typeName = "MOBILE";
			}
		}

		return typeName;
	}

}
