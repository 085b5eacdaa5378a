/*
 * A TextView that decodes a red-dot bitmap once when constructed and draws it over its text on
 * every onDraw.
 */
package com.talvitec.baozi.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talvitec.baozi.android.R;

/**
 * 带红点图标的TextView
 */
public class TextViewItem extends TextView{
    private Bitmap mIconBmp;
    public TextViewItem(Context context) {
        super(context);
        initContext();
    }


    public TextViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext();
    }

    private void initContext(){
        mIconBmp = BitmapFactory.decodeResource(getResources(), R.drawable.baozi_detail_red_dot);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = mIconBmp.getWidth();
        // Both divisions are integer divisions before widening to float: with line height 40 and a
        // 12x12 bitmap, left is 12 and top is 20 - 3 = 17.
        float top = getLineHeight() / 2 - mIconBmp.getHeight() / 4;

        canvas.drawBitmap(mIconBmp,left,top,new Paint());
    }
}
