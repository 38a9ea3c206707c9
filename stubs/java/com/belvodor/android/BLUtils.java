package com.belvodor.android;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.belvodor.core.BLLog;
import com.elbebex.core.WkApplication;

import java.lang.reflect.Method;

/**
 * Stand-in for the maker's utility class: toasts, unit conversion, reflective calls and
 * activity starts that survive a missing activity.
 */
public final class BLUtils {

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(String text) {
        Toast.makeText(WkApplication.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Calls the public method of that name and argument count; null when it fails. */
    public static Object invokeMethod(Object target, String name, Object[] args) {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                try {
                    return method.invoke(target, args);
                } catch (Exception e) {
                    BLLog.e(e);
                }
            }
        }
        return null;
    }

    public static boolean safeStartActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            BLLog.e(e);
            return false;
        }
    }
}
