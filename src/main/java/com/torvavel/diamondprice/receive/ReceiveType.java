/*
 * Defines the action strings for the app's broadcasts, so senders and receivers match on the same
 * constant rather than on retyped text.
 */
package com.torvavel.diamondprice.receive;

/**
 * 广播类型
 */
public class ReceiveType {
	public static final String ORDER = "com.torvavel.diamondprice.ORDER";
	public static final String HEADIMAGE = "com.torvavel.diamondprice.HEADIMAGE";
	public static final String DELETEORDER = "com.torvavel.diamondprice.DELETEORDER";
	public static final String PAYMENT = "com.torvavel.diamondprice.PAYMENT";
}
