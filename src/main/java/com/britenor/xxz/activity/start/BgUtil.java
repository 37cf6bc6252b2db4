/*
 * Decodes a drawable resource and stretches it to the full screen size held in static
 * BritenorApplication fields, so those fields must be filled first, as
 * ScreenResolutionUtil.getDisplayScreenResolution does.
 */
package com.britenor.xxz.activity.start;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.britenor.framework.BritenorApplication;

public class BgUtil
{
    /**
     * Get resized bitmap
     * @param context
     * @param id
     * @return Return bitmap
     */
    public static Bitmap getSuitableBg(Context context, int id){
        Resources res = context.getResources();

        Bitmap newbmp = null;
        Bitmap bitmap;
        if (id != 0) {
            bitmap = BitmapFactory.decodeResource(res, id);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float scaleWidth = ((float) BritenorApplication.app_width) / width;

            // The target height adds the navigation and status bars back onto app_height so the
            // bitmap covers the whole screen; the two axes scale separately, so the aspect ratio
            // is not kept, and an id of 0 returns null.
            float scaleHeight = ((float) (BritenorApplication.app_height + BritenorApplication.NavigationBarHeight + BritenorApplication.StatusBarHeight)) / height;

            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }
        return newbmp;
    }
}
