// 微信 SDK 的替身（支付）：请求的基类。
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
