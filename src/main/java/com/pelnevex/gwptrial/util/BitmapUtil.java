package com.pelnevex.gwptrial.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

    /**
     * Decodes subsampled by the largest power of 2 that keeps both sides at or above the target,
     * given in dp.
     */
    public static Bitmap decodeFileWH(String path, float maxWidth, float maxHeight, Context context) {

        float density = context.getResources().getDisplayMetrics().density;

        int pixelsWidth = Math.round(maxWidth * density);
        int pixelsHeight = Math.round(maxHeight * density);

        //Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Fills only outWidth and outHeight; no pixels are allocated.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path,o);

        //Find the correct scale value. It should be a power of 2.
        int scale = 1;
        // Example: 2000x1500 image, target 400x300 px: scale 4 gives 500x375, while 8 would give
        // 250, under 400.
        while(o.outWidth/scale/2 >= pixelsWidth &&
                o.outHeight/scale/2 >= pixelsHeight) {
            scale *= 2;
        }

        //Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        return BitmapFactory.decodeFile(path, o2);

    }

    /**
     * Same as decodeFileWH, bounding only the width.
     */
    public static Bitmap decodeFileW(String path, float maxWidth, Context context) {

        float density = context.getResources().getDisplayMetrics().density;

        int pixelsWidth = Math.round(maxWidth * density);

        //Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path,o);

        //Find the correct scale value. It should be a power of 2.
        int scale = 1;
        while(o.outWidth/scale/2 >= pixelsWidth) {
            scale *= 2;
        }

        //Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        return BitmapFactory.decodeFile(path, o2);

    }

    /**
     * Same as decodeFileWH, bounding only the height.
     */
    public static Bitmap decodeFileH(String path, float maxHeight, Context context) {

        float density = context.getResources().getDisplayMetrics().density;

        int pixelsHeight = Math.round(maxHeight * density);

        //Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path,o);

        //Find the correct scale value. It should be a power of 2.
        int scale = 1;
        while(o.outHeight/scale/2 >= pixelsHeight) {
            scale *= 2;
        }

        //Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        return BitmapFactory.decodeFile(path, o2);

    }

}
