package com.lanvelor.fnsdk.share.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanvelor.fnsdk.core.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImageUtils {

    /**
     * Decodes the image file; null when it isn't one.
     */
    public static Bitmap coverToBitmap(String imagePath) {
        return BitmapFactory.decodeFile(imagePath);
    }

    /**
     * Scales the bitmap down until it encodes as JPEG at quality 100 (the way share sizes are
     * measured and bitmapToFile writes) under maxKb KB.
     */
    public static Bitmap compressImage(Bitmap bitmap, int maxKb) {
        Bitmap result = bitmap;
        int size = jpegSize(result);
        while (size / 1024 >= maxKb && result.getWidth() > 1 && result.getHeight() > 1) {
            double scale = Math.min(0.9, Math.sqrt(maxKb * 1024.0 / size) * 0.95);
            result = Bitmap.createScaledBitmap(result, Math.max(1, (int) (result.getWidth() * scale)),
                    Math.max(1, (int) (result.getHeight() * scale)), true);
            size = jpegSize(result);
        }
        return result;
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to filePath, creating its folder; null on failure.
     */
    public static File bitmapToFile(Bitmap bitmap, String filePath) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file;
        } catch (Exception e) {
            LogUtil.e("write image " + filePath + " fail: " + e);
            return null;
        }
    }

    private static int jpegSize(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.size();
    }
}
