/*
 * Image helpers. One draws a bitmap into a new grey copy through a zero-saturation color filter;
 * the other writes a bitmap to a file as PNG.
 */
package com.talvitec.baozi.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理工具类
 */
public class BitmapUtil {

    /**
     * 转为黑白图片：返回灰度副本，原图不变。
     */
    public static Bitmap convertToBlackWhite(Bitmap bitmap) {
        // The copy is always ARGB_8888, whatever the source's config, and has the source's width
        // and height.
        Bitmap grey = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(grey).drawBitmap(bitmap, 0, 0, paint);
        return grey;
    }

    /**
     * 保存图片为PNG文件，缺少的上级目录会先创建；写入失败只记录日志。
     */
    public static void saveBitmapToPath(Bitmap bitmap, String path) {
        File file = new File(path);
        // path must include a directory, because for a bare file name getParentFile is null.
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            CLog.d("saveBitmapToPath", e.toString());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    CLog.d("saveBitmapToPath", e.toString());
                }
            }
        }
    }
}
