// 微信 SDK 的替身（支付）：没有微信也不收钱，支付请求一律以 errCode -2（未支付）
// 回给 handleIntent 登记的处理者；只有测试自己调用 setPaidForTest(true) 时才答已支付（0）。
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	private static boolean paid = false;
	private static BaseReq lastReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			private IWXAPIEventHandler handler;

			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				this.handler = handler;
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// This stub answers a PayReq at once: -2 unless setPaidForTest(true) was called.
				// The real SDK instead passes the request to the WeChat app.
				lastReq = req;
				if (req instanceof PayReq && handler != null) {
					BaseResp resp = new BaseResp();
					resp.errCode = paid ? 0 : -2;
					handler.onResp(resp);
				}
				return true;
			}
		};
	}

	// 仅供测试
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	// 仅供测试：最近一次发出的请求
	public static BaseReq getLastReq() {
		return lastReq;
	}
}
