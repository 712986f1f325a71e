package com.zenratra.storage.m;

import java.io.Serializable;
import java.util.HashMap;

/**
 * An entry of the older local cache (a map of these under "YiFans_Storages_" + userid), which
 * StorageBaseAgent copies into a GameStorage when the newer cache is empty.
 */
public class GStorage implements Serializable {
    private static final long serialVersionUID = 1L;

    private final HashMap<String, String> archives = new HashMap<>();
    public long lastSynTime = 0;

    public GStorage(HashMap<String, String> archives) {
        if (archives != null) {
            this.archives.putAll(archives);
        }
    }

    public HashMap<String, String> getAllArchives() {
        return new HashMap<>(archives);
    }

    public boolean isEmpty() {
        return archives.isEmpty();
    }
}
