/*
 * Clips the image to a rounded rectangle the size of the view. The radius comes from the
 * corner_radius attribute and defaults to 0, which gives square corners. The path and rectangle
 * are fields reused on every draw rather than allocated in onDraw.
 */
package com.talvitec.baozi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talvitec.baozi.android.R;

/**
 * ImageView clipped to rounded corners (corner_radius).
 */
public class RoundedImageView extends ImageView {

    private float cornerRadius;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
        cornerRadius = a.getDimension(R.styleable.RoundedImageView_corner_radius, 0);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip shape is rebuilt on each draw, so a change of view size takes effect on the
        // next frame.
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        // The canvas is saved before clipping and restored after the image draws, so drawing that
        // follows on this canvas is not clipped.
        int count = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }
}
