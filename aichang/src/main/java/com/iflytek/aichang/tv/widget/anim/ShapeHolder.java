package com.iflytek.aichang.tv.widget.anim;

import android.graphics.drawable.ShapeDrawable;

/**
 * One circle of SpreadView: its place, scale and alpha, which SpreadView's animators set by
 * property name ("x", "y", "scale", "alpha").
 */
public class ShapeHolder {
    private final ShapeDrawable shape;
    private float x;
    private float y;
    private float scale = 1f;

    public ShapeHolder(ShapeDrawable shape) {
        this.shape = shape;
    }

    public ShapeDrawable getShape() {
        return shape;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /** 0..1, applied to the shape's paint. */
    public void setAlpha(float alpha) {
        shape.setAlpha((int) (alpha * 255 + 0.5f));
    }
}
