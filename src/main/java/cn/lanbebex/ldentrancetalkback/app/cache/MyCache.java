/*
 * Stores values in one file per key under a cache directory. write puts an expiry time in front of
 * the bytes, and read checks it, deleting the file and returning null once that time has passed.
 * Each value type has put and get methods that only convert to or from bytes and go through write
 * and read, so every entry has the same file layout. get hands out one MyCache per absolute
 * directory path. write, read, remove and clear are synchronized on that object, so calls on the
 * same directory never overlap.
 */
package cn.lanbebex.ldentrancetalkback.app.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 文件缓存：每个 key 一个文件，存在应用缓存目录的 MyCache 下。文件开头是到期时刻（毫秒，0 为不过期），
 * 之后是内容（字符串、JSON、图片 PNG 或序列化对象）。读到已过期的内容时删除并返回 null。
 * 保存时长以秒计，小于等于 0 表示不过期。
 */
public class MyCache {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Keyed by absolute path, so get(ctx) and get(File) for the same directory return the same
     * object.
     */
    private static final Map<String, MyCache> instances = new HashMap<>();

    private final File cacheDir;

    private MyCache(File cacheDir) {
        this.cacheDir = cacheDir;
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public static MyCache get(Context ctx) {
        return get(new File(ctx.getCacheDir(), "MyCache"));
    }

    public static synchronized MyCache get(File cacheDir) {
        String path = cacheDir.getAbsolutePath();
        MyCache cache = instances.get(path);
        if (cache == null) {
            cache = new MyCache(cacheDir);
            instances.put(path, cache);
        }
        return cache;
    }

    private File fileOf(String key) {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // The file name is the key's hashCode in decimal; for example, key "a" is stored in file
        // "97". The directory is created again if it was removed after construction.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    private synchronized void write(String key, byte[] data, int saveTime) {
        if (key == null || data == null) {
            return;
        }
        // saveTime is in seconds and is multiplied as a long, so 60 at time T gives T + 60000 ms
        // and large values do not overflow int. A value of 0 or less stores 0, which means no
        // expiry.
        long expireAt = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : 0;
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new FileOutputStream(fileOf(key)));
            // The file holds an 8-byte big-endian expiry followed by the value bytes, so read must
            // consume the long first.
            out.writeLong(expireAt);
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private synchronized byte[] read(String key) {
        if (key == null) {
            return null;
        }
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            // A file shorter than 8 bytes throws EOFException here, and the method returns null.
            long expireAt = in.readLong();
            // An entry counts as expired only when the current time is strictly past expireAt.
            if (expireAt != 0 && System.currentTimeMillis() > expireAt) {
                // The stream is closed before delete so the file is not held open while it is
                // removed.
                in.close();
                in = null;
                file.delete();
                return null;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    // ======================= String =======================

    public void put(String key, String value) {
        put(key, value, -1);
    }

    public void put(String key, String value, int saveTime) {
        // A null value removes the entry, so a later get returns null; every put below does the
        // same.
        if (value == null) {
            remove(key);
            return;
        }
        write(key, value.getBytes(UTF8), saveTime);
    }

    public String getAsString(String key) {
        byte[] data = read(key);
        return data == null ? null : new String(data, UTF8);
    }

    // ======================= JSONObject =======================

    public void put(String key, JSONObject value) {
        put(key, value, -1);
    }

    public void put(String key, JSONObject value, int saveTime) {
        if (value == null) {
            remove(key);
            return;
        }
        // JSON is stored as its text, so getAsString on the same key returns that text.
        put(key, value.toString(), saveTime);
    }

    public JSONObject getAsJSONObject(String key) {
        String json = getAsString(key);
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    // ======================= Bitmap =======================

    public void put(String key, Bitmap value) {
        put(key, value, -1);
    }

    public void put(String key, Bitmap value, int saveTime) {
        if (value == null) {
            remove(key);
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, and Android ignores the quality value for it.
        value.compress(Bitmap.CompressFormat.PNG, 100, baos);
        write(key, baos.toByteArray(), saveTime);
    }

    public Bitmap getAsBitmap(String key) {
        byte[] data = read(key);
        if (data == null || data.length == 0) {
            return null;
        }
        // decodeByteArray returns null when the bytes are not an image.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    // ======================= Serializable =======================

    public void put(String key, Serializable value) {
        // A value whose static type is String picks the String overload, so strings are stored as
        // text, not serialized.
        put(key, value, -1);
    }

    public void put(String key, Serializable value, int saveTime) {
        if (value == null) {
            remove(key);
            return;
        }
        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(value);
            // flush pushes ObjectOutputStream's buffered data into baos before toByteArray;
            // without it the stored bytes could be incomplete.
            oos.flush();
            write(key, baos.toByteArray(), saveTime);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new ByteArrayInputStream(data));
            return ois.readObject();
        } catch (Exception e) {
            // Corrupt data, or a class that cannot be loaded, gives null; callers cast the
            // returned Object themselves.
            return null;
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                }
            }
        }
    }

    // ======================= 删除 =======================

    public synchronized boolean remove(String key) {
        if (key == null) {
            return false;
        }
        // Returns false when no file exists for the key.
        return fileOf(key).delete();
    }

    /**
     * 删除全部缓存
     */
    public synchronized void clear() {
        // listFiles gives null when the directory is missing. Otherwise every file in it is
        // deleted, whatever wrote it.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
