package com.jalrotia.common;

import android.graphics.Point;
import android.graphics.Rect;

public class FaceRect {

    public Rect bound;

    public Rect raw_bound;

    public Point[] point;

    public Point[] raw_point;

    public float score;


    public FaceRect(){
        bound = new Rect();
        raw_bound = new Rect();
    }

    @Override
    public String toString(){
        return bound.toString();
    }
}
