package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Method;

/**
 * Stand-in for Ping++ billing (not rebuilt): no payment is ever made. Like the SDK's payment
 * screen closing, it answers the activity's onActivityResult with REQUEST_CODE_PAYMENT and
 * pay_result "cancel", so every order stays unpaid.
 */
public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 0x10;

    public static void createPayment(final Activity activity, String charge) {
        final Intent data = new Intent();
        data.putExtra("pay_result", "cancel");
        data.putExtra("error_msg", "user_cancelled");
        data.putExtra("extra_msg", "");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
                    try {
                        Method m = c.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                        m.setAccessible(true);
                        m.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
                        return;
                    } catch (NoSuchMethodException e) {
                        // look in the superclass
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        });
    }
}
