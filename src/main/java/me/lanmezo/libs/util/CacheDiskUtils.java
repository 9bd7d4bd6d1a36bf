package me.lanmezo.libs.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A string cache on disk: each key is one UTF-8 file, named after the key, in the folder
 * "cacheDir/name" of the app. The folder is resolved from Utils.getApp() on every call, so an
 * instance kept across a change of Application still writes to the current cache dir.
 */
public final class CacheDiskUtils {

    private static final Map<String, CacheDiskUtils> CACHE_MAP = new HashMap<>();

    private final String mName;

    private CacheDiskUtils(String name) {
        mName = name;
    }

    /**
     * One instance per name, so that its synchronized methods guard the same folder.
     */
    public static synchronized CacheDiskUtils getInstance(String name) {
        CacheDiskUtils cache = CACHE_MAP.get(name);
        if (cache == null) {
            cache = new CacheDiskUtils(name);
            CACHE_MAP.put(name, cache);
        }
        return cache;
    }

    public synchronized void put(String key, String value) {
        File dir = getCacheDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(new File(dir, key))) {
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the key is not cached or its file cannot be read.
     */
    public synchronized String getString(String key) {
        File file = new File(getCacheDir(), key);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int length; (length = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, length);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getString(String key, String defaultValue) {
        String value = getString(key);
        return value == null ? defaultValue : value;
    }

    public synchronized void remove(String key) {
        new File(getCacheDir(), key).delete();
    }

    /**
     * Deletes every cached key; the folder itself stays.
     */
    public synchronized void clear() {
        File[] files = getCacheDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }

    private File getCacheDir() {
        return new File(Utils.getApp().getCacheDir(), mName);
    }

}
