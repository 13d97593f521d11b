/*
 * Runs inside a proxy activity so the user can pick one image through a chooser and hand its URI
 * to a callback that was set beforehand. onCreate starts the picker, and onActivityResult delivers
 * the URI, clears the callback and finishes the activity.
 */
package com.welvaren.base.plugin.base.proxy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

public class ImagePickerProxy extends BaseProxy {
    /**
     * This is static, so it must be set before the proxy activity starts, and it is shared by
     * every instance.
     */
    private static ValueCallback<Uri> filePathCallback;

    /**
     * Sets the callback that receives the next picked image URI (null when the pick is cancelled).
     */
    public static void setFilePathCallback(ValueCallback<Uri> callback) {
        filePathCallback = callback;
    }

    public ImagePickerProxy(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);


        getProxyActivity().startActivityForResult(Intent.createChooser(i, "Select Image"), 0);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // The callback is cleared after one delivery, so each one fires at most once; resultCode
        // is not checked, and a null Intent yields a null URI.
        if (filePathCallback != null) {
            Uri result = data == null ? null : data.getData();
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;
        }
        getProxyActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
