/*
 * Lists the calls a bound client makes on the audio cache service, reached through
 * AudioCacheBinder: per-item state, progress and download flag, starting, cancelling and deleting
 * downloads, lookups of items and file paths, and choosing or loading cache files.
 */
package dalnenix.com;

import android.app.PendingIntent;

/**
 * The audio cache as a bound client sees it; AudioCacheService implements it.
 */
public interface AudioCacheManager {
    void setItemState(String key, CacheItem.State status);

    void setItemProgress(String key, int progress);

    void setItemProgressAndState(String key, int progress, CacheItem.State status);

    void setItemFlag(String key, boolean isDownloaded);

    boolean download(String key, boolean overwrite, boolean autoplay, PendingIntent autoplayIntent);

    boolean startDownload(String key);

    void cancelDownload(String key);

    boolean deleteItem(String filename);

    CacheItem getItem(String key);

    boolean isDownloaded(String key);

    boolean isStored(String key);

    String getCacheDirectory();

    String getFilePath(String key);

    void loadAndMerge(String filename);

    void setCurrentFile(String filename);

    String getItemName(String key);
}
