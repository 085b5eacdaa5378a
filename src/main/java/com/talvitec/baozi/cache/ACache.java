/*
 * Keeps Serializable objects as files in an ACache folder under the app's cache directory, one
 * file per key. put writes with Java serialization and getAsObject reads it back; each catches
 * every exception and only prints it. clear deletes the stored files.
 */
package com.talvitec.baozi.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 文件缓存：每个键存为应用缓存目录下的一个文件。
 */
public class ACache {

    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
    }

    public static ACache get(Context context) {
        // Each call builds a new instance on the same folder, so instances share data only through
        // its files.
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    /**
     * 保存对象
     */
    public void put(String key, Serializable value) {
        mDir.mkdirs();
        try {
            // The key is used as the file name without change, so it must be valid as one. Putting
            // the same key again overwrites the file.
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(mDir, key)));
            try {
                out.writeObject(value);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取对象；键从未保存或无法读取时返回null。
     */
    public Object getAsObject(String key) {
        File file = new File(mDir, key);
        if (!file.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 清除所有缓存
     */
    public void clear() {
        File[] files = mDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
