/*
 * Picasso transformation that blurs each loaded bitmap with RenderScript's built-in blur and
 * returns a new ARGB_8888 bitmap of the same size. key feeds Picasso's cache, so images blurred
 * with different radii are cached apart. transform consumes the source: on both paths it recycles
 * the source and destroys its RenderScript context before returning.
 */
package com.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.squareup.picasso.Transformation;
import com.valvinia.eapp.R;

public class BlurTransformation implements Transformation
{

    private Context mContext;
    private float mRadius;

    public BlurTransformation(Context context, float radius)
    {
        mContext = context;
        mRadius = radius;
    }

    @Override
    public String key()
    {
        // A radius of 10 gives the key "blur(10.0)".
        return "blur(" + String.valueOf(mRadius) + ")";
    }

    @Override
    public Bitmap transform(Bitmap source)
    {
        //create blur image
        Bitmap outBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript renderScript = RenderScript.create(mContext);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        try
        {
            Allocation tmpIn = Allocation.createFromBitmap(renderScript, source);
            Allocation tmpOut = Allocation.createFromBitmap(renderScript, outBitmap);
            theIntrinsic.setInput(tmpIn);
            // The blur accepts radii above 0 up to 25; an out-of-range value throws here and
            // control moves to the catch.
            theIntrinsic.setRadius(mRadius);
            theIntrinsic.forEach(tmpOut);
            tmpOut.copyTo(outBitmap);
            renderScript.destroy();
            // Picasso expects the source to be recycled when a different bitmap is returned.
            source.recycle();
        } catch (Exception e)
        {
            // On failure the placeholder drawable, at the source's size, is blurred instead with
            // the radius brought into (0, 25], so the caller never sees the error.
            Allocation tmpIn = Allocation.createFromBitmap(renderScript, Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.profile_demo), source.getWidth(), source.getHeight(), true));
            Allocation tmpOut = Allocation.createFromBitmap(renderScript, outBitmap);
            theIntrinsic.setInput(tmpIn);
            // A radius of 40 becomes 25, and 0 becomes 1.
            theIntrinsic.setRadius(Math.min(Math.max(mRadius, 1f), 25f));
            theIntrinsic.forEach(tmpOut);
            tmpOut.copyTo(outBitmap);
            renderScript.destroy();
            source.recycle();
            e.printStackTrace();
        }

        return outBitmap;
    }
}
