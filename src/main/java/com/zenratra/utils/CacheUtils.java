/*
 * Values pass through Java serialization into a file named by the key, so each key must be a valid
 * file name. Readers must know the stored type, because the getters cast. I/O and deserialization
 * failures are rethrown unchecked.
 */
package com.zenratra.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A small persistent key/value store: one file per key under the app's files directory, each
 * holding one serialized value. All instances share one lock, so a write on the background thread
 * and a read elsewhere never interleave.
 */
public class CacheUtils {
    private final File dir;

    /**
     * mkdirs runs on every get call; its false result when the directory already exists is
     * ignored.
     */
    private CacheUtils(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static CacheUtils get(Context context) {
        return new CacheUtils(new File(context.getFilesDir(), "zenratra_cache"));
    }

    public void putObject(String key, Serializable value) {
        // The lock is on the class, not the instance, because get makes a new instance on every
        // call, and an instance lock would not exclude the others.
        synchronized (CacheUtils.class) {
            write(key, value);
        }
    }

    private void write(String key, Serializable value) {
        // FileOutputStream truncates any existing file first, so each write replaces the previous
        // value entirely.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The stored value, or null when the key is absent.
     */
    public Object getObject(String key) {
        synchronized (CacheUtils.class) {
            return read(key);
        }
    }

    private Object read(String key) {
        File file = new File(dir, key);
        // A missing file means the key was never stored or was removed, so the result is null, not
        // an exception.
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void remove(String key) {
        synchronized (CacheUtils.class) {
            // The boolean returned by delete is ignored, so removing an absent key does nothing.
            new File(dir, key).delete();
        }
    }

    public void put(String key, String value) {
        putObject(key, value);
    }

    public String getString(String key) {
        return (String) getObject(key);
    }

    public void putSerializable(String key, Serializable value) {
        putObject(key, value);
    }

    public Serializable getSerializable(String key) {
        return (Serializable) getObject(key);
    }

    public void putLong(String key, long value) {
        putObject(key, value);
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        Object value = getObject(key);
        // Unboxes the stored object, so the key must have been written with putLong, which stores
        // a Long.
        return value == null ? defaultValue : (Long) value;
    }

    public void putBoolean(String key, boolean value) {
        putObject(key, value);
    }

    public boolean getBoolean(String key) {
        Object value = getObject(key);
        // An absent key gives false; a stored Boolean is unboxed.
        return value != null && (Boolean) value;
    }
}
