package com.torvavel.diamondprice.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void getToast(Context mContext, int id) {
        Toast toast = null;
        toast = Toast.makeText(mContext, id, Toast.LENGTH_SHORT);

        toast.show();
    }

    public static void getNormalToast(Context mContext, String id) {
        Toast toast = null;
        toast = Toast.makeText(mContext, id, Toast.LENGTH_SHORT);

        toast.show();
    }
}
