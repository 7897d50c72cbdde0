/*
 * Blurs a bitmap with the RenderScript intrinsic blur in one static call, which creates, runs and
 * destroys its own RenderScript objects.
 */
package com.telritec.mobile.utils.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurBuilder {

    public static Bitmap blur(Context context, Bitmap image, float blurRadius) {
        // The scaled bitmap keeps the original size.
        int width = image.getWidth();
        int height = image.getHeight();

        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, width, height, false);
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
        RenderScript renderScript = RenderScript.create(context);

        // U8_4 means four 8-bit channels per pixel, matching the allocations made from the
        // bitmaps.
        ScriptIntrinsicBlur scriptBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation inputAlloc = Allocation.createFromBitmap(renderScript, inputBitmap);
        Allocation outputAlloc = Allocation.createFromBitmap(renderScript, outputBitmap);

        // setRadius throws unless the radius is above 0 and at most 25.
        scriptBlur.setRadius(blurRadius);
        scriptBlur.setInput(inputAlloc);
        scriptBlur.forEach(outputAlloc);
        // The blurred pixels sit only in outputAlloc until this copy. After it, every RenderScript
        // object is destroyed.
        outputAlloc.copyTo(outputBitmap);
        inputAlloc.destroy();
        outputAlloc.destroy();
        scriptBlur.destroy();
        renderScript.destroy();

        return outputBitmap;
    }

}
