// 微信 SDK 的替身（支付）：应答，errCode 0 已支付，-2 用户未支付。
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public int errCode;
}
