/*
 * Shows short toasts from either a string resource id or literal text; every call creates and
 * shows a new toast immediately.
 */
package com.torvavel.diamondprice.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void getToast(Context context, int id) {
        Toast toast = Toast.makeText(context, id, Toast.LENGTH_SHORT);

        toast.show();
    }

    public static void getNormalToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);

        toast.show();
    }
}
