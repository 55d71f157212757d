package com.jalrotia.listener;

import android.graphics.Bitmap;

public interface TakePictureListener {
    public void onTakePictuerResult(Bitmap bit);
}
