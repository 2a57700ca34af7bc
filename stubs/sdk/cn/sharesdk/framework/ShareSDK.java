// ShareSDK 的替身：初始化什么也不做，分享由 OnekeyShare 交给系统。
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
