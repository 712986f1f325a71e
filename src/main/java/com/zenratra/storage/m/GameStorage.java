package com.zenratra.storage.m;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * A game's archives (key to text value) with the keys changed since the last upload. Its time is
 * the time of the cloud version it was last synchronised with (lastSynTime), 0 when none; the
 * local cache keeps it beside the archives. The methods are synchronized because the local cache
 * is written from the background thread while the game keeps editing.
 */
public class GameStorage implements Serializable {
    private static final long serialVersionUID = 1L;

    private final HashMap<String, String> archives = new HashMap<>();
    /** Changed keys; a key no longer in archives is a removal still to upload. */
    private final HashSet<String> changedKeys = new HashSet<>();
    public volatile long lastSynTime = 0;

    public GameStorage() {
    }

    /**
     * The archives given count as unchanged.
     */
    public GameStorage(HashMap<String, String> archives) {
        if (archives != null) {
            this.archives.putAll(archives);
        }
    }

    public synchronized void putArchive(String key, String value) {
        String old = archives.put(key, value);
        if (old == null || !old.equals(value)) {
            changedKeys.add(key);
        }
    }

    public synchronized void removeArchive(String key) {
        if (archives.containsKey(key)) {
            archives.remove(key);
            changedKeys.add(key);
        }
    }

    public synchronized void removeAllArchives() {
        changedKeys.addAll(archives.keySet());
        archives.clear();
    }

    /**
     * A copy of every archive.
     */
    public synchronized HashMap<String, String> getAllArchives() {
        return new HashMap<>(archives);
    }

    /**
     * The changed archives with their values; a removed key maps to null.
     */
    public synchronized HashMap<String, String> getChangedArchives() {
        HashMap<String, String> changed = new HashMap<>();
        for (String key : changedKeys) {
            changed.put(key, archives.get(key));
        }
        return changed;
    }

    /**
     * Marks every archive as changed, so the next upload sends them all.
     */
    public synchronized void resetStorageState2Chanded() {
        changedKeys.addAll(archives.keySet());
    }

    /**
     * After an upload: the keys sent count as unchanged, unless changed again meanwhile.
     */
    public synchronized void markUploaded(Map<String, String> sent) {
        for (Map.Entry<String, String> entry : sent.entrySet()) {
            String now = archives.get(entry.getKey());
            if (now == null ? entry.getValue() == null : now.equals(entry.getValue())) {
                changedKeys.remove(entry.getKey());
            }
        }
    }

    public void updateStorageTime(long time) {
        lastSynTime = time;
    }

    public long getTime() {
        return lastSynTime;
    }

    public synchronized boolean isEmpty() {
        return archives.isEmpty();
    }

    public synchronized boolean containsKey(String key) {
        return archives.containsKey(key);
    }

    public synchronized String getStringValue(String key, String defaultValue) {
        String value = archives.get(key);
        return value == null ? defaultValue : value;
    }

    public int getIntValue(String key, int defaultValue) {
        try {
            return Integer.parseInt(getStringValue(key, "").trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getLongValue(String key, long defaultValue) {
        try {
            return Long.parseLong(getStringValue(key, "").trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public float getFloatValue(String key, float defaultValue) {
        try {
            return Float.parseFloat(getStringValue(key, "").trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public double getDoubleValue(String key, double defaultValue) {
        try {
            return Double.parseDouble(getStringValue(key, "").trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Only "true" and "false" (any case) are read; any other text gives the default.
     */
    public boolean getBooleanValue(String key, boolean defaultValue) {
        String value = getStringValue(key, "").trim();
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }

    @Override
    public synchronized String toString() {
        return "GameStorage{time=" + lastSynTime + ", archives=" + archives + ", changed=" + changedKeys + "}";
    }
}
