/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.torvavel.diamondprice;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.torvavel.diamondprice.permission.JPUSH_MESSAGE";
  }
}
