/*
 * Applies a Gaussian blur to a bitmap in place with the RenderScript blur intrinsic, and returns
 * the same bitmap object it was given.
 */
package com.obrefen.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurUtils {
    //图片毛玻璃效果
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) throws RSRuntimeException {
        RenderScript rs = null;
        try {
            rs = RenderScript.create(context);
            // The input allocation wraps the bitmap's pixels. The output gets the same type so the
            // result can be copied straight back into the bitmap. The U8_4 element means four
            // 8-bit channels per pixel.
            Allocation input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            Allocation output = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setInput(input);
            //设置高斯模糊（模糊范围）
            script.setRadius(radius);
            script.forEach(output);
            output.copyTo(bitmap);
        } finally {
            // Destroying the context in finally frees its native resources even when an earlier
            // step throws.
            if (rs != null) {
                rs.destroy();
            }
        }
        return bitmap;
    }
}
