package com.talvitec.baozi.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * ImageButton that darkens its image while pressed, so one picture serves both states.
 */
public class AutoImageButton extends ImageButton {

    public AutoImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (isPressed()) {
            setColorFilter(Color.argb(80, 0, 0, 0));
        } else {
            clearColorFilter();
        }
    }
}
