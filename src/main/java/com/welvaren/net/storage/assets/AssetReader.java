/*
 * Reads an asset file whole, as raw bytes or as UTF-8 text, returning null when the context or
 * path is rejected or the asset cannot be opened.
 */
package com.welvaren.net.storage.assets;

import android.content.Context;

import com.welvaren.utils.Ut;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class AssetReader {

    public static byte[] readAssetBytes(Context context, String assetPath) {
        if (context != null && !Ut.isStringEmpty(assetPath)) {
            InputStream stream = null;

            byte[] bytes = null;
            try {
                stream = context.getAssets().open(assetPath);
                // The buffer is sized from available() and filled by a single read call.
                bytes = new byte[stream.available()];
                stream.read(bytes);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, so the stream is released even when reading throws.
                IoUtils.closeQuietly(stream);
            }

            return bytes;
        } else {
            return null;
        }
    }

    public static String readAssetString(Context context, String assetPath) {
        if (context != null && !Ut.isStringEmpty(assetPath)) {
            byte[] bytes = readAssetBytes(context, assetPath);
            // A null byte array from an asset that could not be opened passes through as null.
            return bytes == null ? null : EncodingUtils.getString(bytes, "utf-8");
        } else {
            return null;
        }
    }

}
