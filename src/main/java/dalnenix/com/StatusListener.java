package dalnenix.com;

/**
 * Told each time an AudioCacheMap item changes state.
 */
public interface StatusListener {
    void onStatusChanged(String filename, CacheItem.State status);
}
