package com.quataza.touch;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * An Activity whose subclasses hand it touches that no gesture took: a two-finger pinch scales the
 * touched view by the change in distance between the fingers, never below getMinZoomScale().
 */
public abstract class TouchActivity extends Activity {

    private float startSpacing;
    private float startScale;

    public abstract float getMinZoomScale();

    public abstract void resetImage(ImageView selectedImageView, Drawable selectedDrawable);

    public void onTouchEvented(View view, MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpacing = spacing(event);
                startScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (startSpacing > 0) {
                    float scale = Math.max(getMinZoomScale(), startScale * spacing(event) / startSpacing);
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                }
                break;
        }
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
