/*
 * Tracks per-URI download records for one cache: setters create missing entries through itemFor,
 * getters fall back to an empty item without storing one, and merge copies in another map's
 * entries. The access-ordered LinkedHashMap evicts past capacity, hands a downloaded file to
 * AsyncFileDeleter and reports through deleteListener. read and write convert the whole map to and
 * from a JSON app file.
 */
package dalnenix.com;

import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The items of one cache file, keyed by the URI they were downloaded from, least recently used
 * first. Past its capacity the eldest item goes, and its downloaded file is deleted. Workers and
 * the main thread both use it, so every access is synchronized. Stored as JSON in an app file.
 */
public class AudioCacheMap {
    public interface DeleteListener {
        void onDeleted(String fromUri, String toPath, boolean success);
    }

    /**
     * Capacity 0, so any entry put into it is evicted at once and it stays empty.
     */
    public static final AudioCacheMap EMPTY = new AudioCacheMap(0, null);

    /**
     * Each is read into a local before use, since another thread may clear or replace it in
     * between.
     */
    public volatile StatusListener statusListener;
    public volatile DeleteListener deleteListener;

    private final int capacity;
    /**
     * Under the JVM temp directory; this class only builds paths in it and never creates it.
     */
    private final String cacheDirectory
            = new File(System.getProperty("java.io.tmpdir"), "audio_cache").getPath();
    private final LinkedHashMap<String, CacheItem> items;

    public AudioCacheMap(int capacity, DeleteListener deleteListener) {
        this.capacity = capacity;
        this.deleteListener = deleteListener;
        // Access order (the third argument) moves an entry to the end on each get or put, so reads
        // such as isStored also count as use and delay eviction.
        items = new LinkedHashMap<String, CacheItem>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, CacheItem> eldest) {
                // Called after each put; with capacity 2, a third distinct key makes size 3, so
                // the least recently used entry is evicted and removed.
                if (size() <= AudioCacheMap.this.capacity) {
                    return (false);
                }
                evict(eldest.getKey(), eldest.getValue());
                return (true);
            }
        };
    }

    /**
     * Only downloaded items with a non-empty path have a file to delete; deletion runs on a
     * background task and its callback on the main thread, after the entry has already left the
     * map.
     */
    private void evict(final String key, CacheItem item) {
        final String path = item.filePath;
        if (item.downloaded && (path.length() > 0)) {
            new AsyncFileDeleter(new AsyncFileDeleter.DeleteCallback() {
                @Override
                public final void onComplete(boolean success) {
                    DeleteListener listener = deleteListener;
                    if (listener != null) {
                        listener.onDeleted(key, path, success);
                    }
                }
            }).execute(path);
        }
    }

    private CacheItem itemFor(String key) {
        CacheItem item = items.get(key);
        if (item == null) {
            item = CacheItem.empty();
            String segment = Uri.parse(key).getLastPathSegment();
            item.name = (segment != null) ? segment : key;
            items.put(key, item);
        }
        return (item);
    }

    /**
     * Items of the other map that this one lacks, or that the other has downloaded, are taken.
     */
    public synchronized void merge(AudioCacheMap other) {
        // Iterating a snapshot holds the other map's lock only while copying. Taken items are the
        // same CacheItem objects, not copies, and each put may evict this map's eldest entry.
        for (Map.Entry<String, CacheItem> entry : other.snapshot().entrySet()) {
            CacheItem mine = items.get(entry.getKey());
            if ((mine == null) || (entry.getValue().downloaded && !mine.downloaded)) {
                items.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Shallow copy in current order, so callers can iterate while other threads change the map.
     */
    private synchronized Map<String, CacheItem> snapshot() {
        return (new LinkedHashMap<>(items));
    }

    public void setState(String key, CacheItem.State state) {
        // The listener is called after the lock is released, so it runs without holding the map.
        synchronized (this) {
            itemFor(key).state = state;
        }
        StatusListener listener = statusListener;
        if (listener != null) {
            listener.onStatusChanged(key, state);
        }
    }

    public synchronized void setProgress(String key, int progress) {
        itemFor(key).progress = progress;
    }

    public void setProgressAndState(String key, int progress, CacheItem.State state) {
        // Two separately locked steps, so another thread may see the new progress before the new
        // state.
        setProgress(key, progress);
        setState(key, state);
    }

    public synchronized void setDownloaded(String key, boolean downloaded) {
        itemFor(key).downloaded = downloaded;
    }

    public synchronized boolean isStored(String key) {
        CacheItem item = items.get(key);
        return ((item != null) && item.downloaded);
    }

    public synchronized boolean contains(String key) {
        return (items.containsKey(key));
    }

    public synchronized String getFilePath(String key) {
        return (getItem(key).filePath);
    }

    public synchronized void setFilePath(String key, String path) {
        itemFor(key).filePath = path;
    }

    /**
     * A new, unused path inside the cache directory; it is not stored.
     */
    public String createFilePath(String key) {
        return (new File(cacheDirectory, UUID.randomUUID().toString()).getPath());
    }

    public String getCacheDirectory() {
        return (cacheDirectory);
    }

    public synchronized CacheItem.State getState(String key) {
        return (getItem(key).state);
    }

    /**
     * Unlike itemFor, never adds an entry, though a hit still moves that entry to the most recent
     * end.
     */
    public synchronized CacheItem getItem(String key) {
        CacheItem item = items.get(key);
        return ((item != null) ? item : CacheItem.empty());
    }

    public synchronized String getName(String key) {
        return (getItem(key).name);
    }

    /**
     * Throws FileNotFoundException when the app has no file of that name.
     */
    public static AudioCacheMap read(Context context, String filename) throws IOException {
        // A missing file raises FileNotFoundException here, which passes through unchanged so
        // callers such as AudioCacheLoader can tell it apart; parse failures become plain
        // IOException.
        try (InputStream in = context.openFileInput(filename)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(bytes.toString("UTF-8"));
            // Built with the stored capacity and no delete listener, so a file holding more
            // entries than its capacity evicts the earliest ones while loading.
            AudioCacheMap map = new AudioCacheMap(json.getInt("capacity"), null);
            JSONObject stored = json.getJSONObject("items");
            for (Iterator<String> keys = stored.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONObject object = stored.getJSONObject(key);
                CacheItem item = CacheItem.empty();
                item.name = object.getString("name");
                item.filePath = object.getString("filePath");
                // An unknown state name throws IllegalArgumentException, wrapped below as
                // IOException.
                item.state = CacheItem.State.valueOf(object.getString("state"));
                item.progress = object.getInt("progress");
                item.downloaded = object.getBoolean("downloaded");
                map.items.put(key, item);
            }
            return (map);
        } catch (JSONException | IllegalArgumentException e) {
            throw new IOException(e);
        }
    }

    /**
     * Synchronized, so the saver and the updater cannot write one map's file over each other
     * with an older copy.
     */
    public synchronized void write(Context context, String filename) throws IOException {
        try (OutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE)) {
            JSONObject stored = new JSONObject();
            for (Map.Entry<String, CacheItem> entry : snapshot().entrySet()) {
                CacheItem item = entry.getValue();
                stored.put(entry.getKey(), new JSONObject()
                        .put("name", item.name)
                        .put("filePath", item.filePath)
                        .put("state", item.state.name())
                        .put("progress", item.progress)
                        .put("downloaded", item.downloaded));
            }
            // Layout: {"capacity": n, "items": {uri: {name, filePath, state, progress,
            // downloaded}}}, with field names matching those read expects.
            JSONObject json = new JSONObject().put("capacity", capacity).put("items", stored);
            out.write(json.toString().getBytes("UTF-8"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
