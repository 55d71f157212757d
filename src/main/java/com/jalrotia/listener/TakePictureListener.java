/*
 * Callback interface that delivers a captured picture as a Bitmap.
 */
package com.jalrotia.listener;

import android.graphics.Bitmap;

public interface TakePictureListener {
    public void onTakePictureResult(Bitmap bit);
}
