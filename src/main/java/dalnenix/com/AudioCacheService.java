/*
 * Keeps an in-memory map of audio cache items keyed by source URI, persists and reloads that map
 * through separate saver and loader services, and drives downloads through a downloader service.
 * Requests arrive as start intents in onStartCommand or as direct calls through the binder.
 * Results come back as local broadcasts, which the four inner receivers registered in onCreate
 * apply to the active map before re-emitting AudioCache events. The active map, the static
 * registry of maps by cache filename, currentFilename, the in-flight load and save names, the set
 * of keys being downloaded and a foreground counter are shared by all of these paths. download()
 * raises the counter and the paths that finish, cancel or fail a download lower it; at zero,
 * unsaved changes are saved and the notification is dropped.
 */
package dalnenix.com;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArraySet;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AudioCacheService extends Service implements AudioCacheManager {

    /**
     * Obtained in onCreate; every broadcast helper and all four receiver registrations go through
     * it, so nothing may send or register before onCreate runs.
     */
    LocalBroadcastManager broadcastManager;
    /**
     * Keys of downloads that download() started or that a DOWNLOADING broadcast reported.
     * removeDownloading sets it back to null once empty, so each reader checks for null first.
     */
    private Set<String> downloadingSet;
    /**
     * Number of foreground holds taken by download() and not yet released; decrementForeground
     * clamps it at zero.
     */
    private int foregroundCount;
    /**
     * Cache file the active map belongs to. Empty until setCurrentFile runs; used as the default
     * name for SAVE_CACHE and LOAD_CACHE and stamped on downloader intents so results can be
     * matched to the file that asked for them.
     */
    private String currentFilename = "";
    /**
     * Name of a load that waits for the running save; the saver receiver loads it after any save
     * outcome, and loadFile clears it when it loads that same name.
     */
    private String pendingFilename = "";
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private AudioCacheSaverReceiver saverReceiver;
    private AudioCacheLoaderReceiver loaderReceiver;
    private AudioCacheUpdaterReceiver updaterReceiver;
    private FileDownloaderReceiver downloaderReceiver;
    /**
     * Load in progress; loadFile ignores a second request for the same name until a loader outcome
     * resets this to empty.
     */
    private String loadingFilename;
    /**
     * Save in progress; startSaving ignores a second save of this name until the saver reports
     * SAVED, CANCELLED or ERROR.
     */
    private String savingFilename;
    /**
     * When non-null, it receives each status change after the STATUS_CHANGE broadcast has been
     * sent.
     */
    private StatusListener externalListener;
    /**
     * Time of the latest status change, load or merge; hasChanged compares it with lastSaveTime.
     */
    private long lastChangeTime;
    /**
     * Set only by a confirmed SAVED, and then to saveStartTime rather than to the moment the
     * broadcast arrives.
     */
    private long lastSaveTime;
    /**
     * Taken when a save is started, so changes made while the saver runs stay newer than the saved
     * state.
     */
    private long saveStartTime;

    /**
     * Static registry from cache filename to map, created lazily as a ConcurrentHashMap. Being
     * static, it keeps maps across service instances in the same process, which lets switchCache
     * and switchAndMerge find a map registered earlier instead of starting an empty one.
     */
    private static Map<String, AudioCacheMap> caches;

    /**
     * Given to each map this service creates or adopts; a successful deletion is broadcast as
     * DELETED, a failed one as ERROR carrying a formatted message that names the path.
     */
    private AudioCacheMap.DeleteListener deleteListener
            = new AudioCacheMap.DeleteListener() {
                @Override
                public final void onDeleted(String fromUri, String toPath, boolean success) {
                    if (success) {
                        broadcastDeleted(fromUri, toPath);
                    } else {
                        broadcastErrorFor(
                                fromUri,
                                getString(R.string.unable_to_delete_file, toPath));
                    }
                }
            };

    /**
     * Constructed with the same 1024 that getDefaultCacheSize returns; onCreate replaces it if it
     * is null or the EMPTY map.
     */
    private AudioCacheMap cache = new AudioCacheMap(1024, deleteListener);

    /**
     * Attached to whichever map is active. Every state change stamps lastChangeTime, which is what
     * makes hasChanged true and lets saveIfChanged and ONLY_IF_CHANGED saves persist the change.
     */
    private StatusListener statusListener
            = new StatusListener() {
                @Override
                public final void onStatusChanged(String filename, CacheItem.State status) {
                    lastChangeTime = System.currentTimeMillis();

                    Intent intent = new Intent();
                    intent.setAction("dalnenix.com.AudioCache.broadcast.STATUS_CHANGE");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // The state is sent as its enum constant name, so a receiver can turn it back
                    // with CacheItem.State.valueOf.
                    intent.putExtra("dalnenix.com.extra.STATUS", status.name());
                    intent.putExtra("dalnenix.com.extra.FILE", filename);
                    broadcastManager.sendBroadcast(intent);

                    if (externalListener != null) {
                        externalListener.onStatusChanged(filename, status);
                    }
                }
            };

    @Override
    public IBinder onBind(Intent intent) {
        // A fresh binder wrapping this service is handed out on each bind.
        return new AudioCacheBinder<>(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        broadcastManager = LocalBroadcastManager.getInstance(this);
        // Set before the receivers exist, because download() and deleteItem() call
        // ConnectivityUtils.isConnected().
        ConnectivityUtils.setContext(getApplicationContext());

        notificationManager
                = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Channels exist only from Android O on; the builder below uses the same "audio_cache" id,
        // which older versions ignore.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channel
                    = new NotificationChannel(
                    "audio_cache",
                    getString(R.string.audio_manager_notification_channel),
                    NotificationManager.IMPORTANCE_LOW);
            // Hidden on the lock screen, with no badge, lights or vibration, and low importance,
            // so the frequent progress updates stay silent.
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.setShowBadge(false);
            channel.enableLights(false);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }

        // A destroyed instance sets cache to null, so a map is made again here if needed.
        if (cache == null || cache == AudioCacheMap.EMPTY) {
            cache = new AudioCacheMap(1024, deleteListener);
        }

        // Without this the active map's changes would neither be timestamped nor broadcast.
        cache.statusListener = statusListener;

        // Each receiver is registered only while its field is null, and onDestroy unregisters it
        // and nulls the field, so no receiver is registered twice.
        if (downloaderReceiver == null) {
            IntentFilter intentFilter
                    = new IntentFilter("dalnenix.com.FileDownloader.broadcast.DOWNLOADED");
            intentFilter.addAction("dalnenix.com.FileDownloader.broadcast.DOWNLOADING");
            intentFilter.addAction("dalnenix.com.FileDownloader.broadcast.PROGRESS");
            intentFilter.addAction("dalnenix.com.FileDownloader.broadcast.CANCELLED");
            intentFilter.addAction("dalnenix.com.FileDownloader.broadcast.ERROR");
            // An intent matches only if each of its categories is in the filter, so broadcasts
            // that carry CATEGORY_DEFAULT, as every broadcast sent here does, would be rejected
            // without this line.
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            downloaderReceiver = new FileDownloaderReceiver();
            if (downloaderReceiver != null) {
                broadcastManager.registerReceiver(downloaderReceiver, intentFilter);
            }
        }

        if (saverReceiver == null) {
            IntentFilter intentFilter
                    = new IntentFilter("dalnenix.com.AudioCacheSaver.broadcast.SAVED");
            intentFilter.addAction("dalnenix.com.AudioCacheSaver.broadcast.CANCELLED");
            intentFilter.addAction("dalnenix.com.AudioCacheSaver.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            saverReceiver = new AudioCacheSaverReceiver();
            if (saverReceiver != null) {
                broadcastManager.registerReceiver(saverReceiver, intentFilter);
                // No save can be in flight for a fresh receiver, so the in-flight name starts
                // empty and the first save is not skipped.
                savingFilename = "";
            }
        }

        if (loaderReceiver == null) {
            IntentFilter intentFilter
                    = new IntentFilter("dalnenix.com.AudioCacheLoader.broadcast.LOADED");
            intentFilter.addAction("dalnenix.com.AudioCacheLoader.broadcast.FILE_NOT_FOUND");
            intentFilter.addAction("dalnenix.com.AudioCacheLoader.broadcast.CANCELLED");
            intentFilter.addAction("dalnenix.com.AudioCacheLoader.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            loaderReceiver = new AudioCacheLoaderReceiver();
            if (loaderReceiver != null) {
                broadcastManager.registerReceiver(loaderReceiver, intentFilter);
                loadingFilename = "";
            }
        }

        if (updaterReceiver == null) {
            IntentFilter intentFilter
                    = new IntentFilter("dalnenix.com.AudioCacheUpdater.broadcast.SAVED");
            intentFilter.addAction("dalnenix.com.AudioCacheUpdater.broadcast.CANCELLED");
            intentFilter.addAction("dalnenix.com.AudioCacheUpdater.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            updaterReceiver = new AudioCacheUpdaterReceiver();
            if (updaterReceiver != null) {
                broadcastManager.registerReceiver(updaterReceiver, intentFilter);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent must carry an action; each branch below compares it with one of the
        // AudioCache action names.
        String action = intent.getAction();

        // START and SET_ITEM only bring the service into the started state; no further work is
        // done for them.
        if (action.equals("dalnenix.com.AudioCache.action.START")) {
            // Nothing to do.
        } else if (action.equals("dalnenix.com.AudioCache.action.SAVE_CACHE")) {
            String filename = intent.getStringExtra("dalnenix.com.extra.FILENAME");
            // An empty or missing FILENAME falls back to currentFilename; if both are empty,
            // startSaving receives an empty name and does nothing.
            if ((((filename == null) || (filename.length() == 0)) &&
                    (currentFilename != null) && (currentFilename.length() > 0))) {
                filename = currentFilename;
            }
            // With ONLY_IF_CHANGED set, the save happens only when a status change is newer than
            // the last confirmed save.
            if (!intent.getBooleanExtra("dalnenix.com.extra.ONLY_IF_CHANGED", false)
                    || hasChanged()) {
                saveCache(filename);
            }
        } else if (action.equals("dalnenix.com.AudioCache.action.LOAD_CACHE")) {
            String filename = intent.getStringExtra("dalnenix.com.extra.FILENAME");
            if (((filename == null) || (filename.length() == 0)) &&
                    (currentFilename != null) && (currentFilename.length() > 0)) {
                filename = currentFilename;
            }
            // An empty name is ignored by loadFile, as is a name already being loaded.
            loadFile(filename);
        } else if (action.equals("dalnenix.com.AudioCache.action.SET_ITEM")) {
            // Nothing to do.
        } else if (action.equals("dalnenix.com.AudioCache.action.DOWNLOAD")) {
            // The boolean result of download() is not used for start intents; outcomes reach
            // callers as broadcasts.
            download(intent.getStringExtra("dalnenix.com.extra.FROM_URI"),
                    intent.getBooleanExtra("dalnenix.com.extra.OVERWRITE", false),
                    intent.getBooleanExtra("dalnenix.com.extra.AUTOPLAY", false),
                    intent.getParcelableExtra("dalnenix.com.extra.AUTOPLAY_INTENT"));
        } else if (action.equals("dalnenix.com.AudioCache.action.DELETE")) {
            deleteItem(intent.getStringExtra("dalnenix.com.extra.FROM_URI"));
        }
        // The system does not recreate the service with a null intent after killing it; it
        // restarts only for pending start requests.
        return (START_NOT_STICKY);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind, rather than onBind, when clients bind
        // again later.
        return (true);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onDestroy() {
        // Receivers are removed first so that no late worker result can touch the map after it is
        // nulled below.
        if (downloaderReceiver != null) {
            broadcastManager.unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }
        if (saverReceiver != null) {
            broadcastManager.unregisterReceiver(saverReceiver);
            saverReceiver = null;
            savingFilename = "";
        }
        if (loaderReceiver != null) {
            broadcastManager.unregisterReceiver(loaderReceiver);
            loaderReceiver = null;
            loadingFilename = "";
        }
        if (updaterReceiver != null) {
            broadcastManager.unregisterReceiver(updaterReceiver);
            updaterReceiver = null;
        }

        // Must run before cache is set to null, since it hands the active map to startSaving,
        // which also registers it under currentFilename in the static registry.
        saveIfChanged();

        if (cache != null) {
            // The map may still be held in the static registry, so its listeners are detached to
            // stop it calling back into this destroyed instance.
            cache.statusListener = null;
            cache.deleteListener = null;
        }
        cache = null;

        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Each call reuses one notification id, so concurrent downloads share a single foreground
     * notification and only the counter records how many holds exist.
     */
    private void startForegroundNotification(Notification note) {
        foregroundCount++;
        startForeground(R.id.audio_download_notification, note);
    }

    /**
     * At zero the counter is clamped against extra releases, unsaved changes are written and the
     * notification is removed. Example: two downloads give a count of 2; the first finish leaves 1
     * and keeps the notification, the second reaches 0 and saves.
     */
    private void decrementForeground() {
        foregroundCount--;
        if (foregroundCount <= 0) {
            foregroundCount = 0;
            saveIfChanged();
            stopForeground(true);
        }
    }

    final void broadcastDeleted(String fromUri, String toPath) {
        Intent intent = new Intent();
        intent.setAction("dalnenix.com.AudioCache.broadcast.DELETED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("dalnenix.com.extra.FROM_URI", fromUri);
        intent.putExtra("dalnenix.com.extra.TO_PATH", toPath);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Generic error with an empty FILE extra and no message, used when no specific file or text is
     * available.
     */
    final void broadcastError() {
        Intent intent = new Intent();
        intent.setAction("dalnenix.com.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("dalnenix.com.extra.FILE", "");
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Used by the delete paths with a formatted message that names the path that could not be
     * removed.
     */
    final void broadcastErrorFor(String fromUri, String errorMessage) {
        Intent intent = new Intent();
        intent.setAction("dalnenix.com.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("dalnenix.com.extra.ERROR_MESSAGE", errorMessage);
        intent.putExtra("dalnenix.com.extra.FILE", fromUri);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Reported by download() when the stored file for a key already exists and overwrite was not
     * requested.
     */
    private void broadcastAlreadyInCache(String fromUri, String toPath) {
        Intent intent = new Intent();
        intent.setAction("dalnenix.com.AudioCache.broadcast.ALREADY_IN_CACHE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("dalnenix.com.extra.FROM_URI", fromUri);
        intent.putExtra("dalnenix.com.extra.TO_PATH", toPath);
        broadcastManager.sendBroadcast(intent);
    }

    final void broadcastDownloaded(String fromUri, String toPath) {
        Intent intent = new Intent();
        intent.setAction("dalnenix.com.AudioCache.broadcast.DOWNLOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("dalnenix.com.extra.FROM_URI", fromUri);
        intent.putExtra("dalnenix.com.extra.TO_PATH", toPath);
        broadcastManager.sendBroadcast(intent);
    }

    final void broadcastCancelled(String filename) {
        Intent intent = new Intent();
        intent.setAction("dalnenix.com.AudioCache.broadcast.CANCELLED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("dalnenix.com.extra.FILENAME", filename);
        broadcastManager.sendBroadcast(intent);
    }

    final void broadcastLoaded(String filename) {
        Intent intent = new Intent();
        intent.setAction("dalnenix.com.AudioCache.broadcast.LOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("dalnenix.com.extra.FILENAME", filename);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * The same 1024 passed to every AudioCacheMap constructed in this class.
     */
    static int getDefaultCacheSize() {
        return (1024);
    }

    /**
     * A null or empty filename is ignored; a null map removes the entry. Example:
     * registerCache("a", map) stores it, registerCache("a", null) removes it again.
     */
    public static void registerCache(String filename, AudioCacheMap cache) {
        if ((filename != null) && (filename.length() > 0)) {
            if (caches == null) {
                caches = new ConcurrentHashMap<>();
            }
            if (caches != null) {
                if (cache != null) {
                    caches.put(filename, cache);
                } else {
                    caches.remove(filename);
                }
            }
        }
    }

    /**
     * Returns null for an empty name, before any registration, or when nothing is registered under
     * the name.
     */
    public static AudioCacheMap getCache(String filename) {
        AudioCacheMap cache = null;
        if ((filename != null) && (filename.length() > 0)) {
            if (caches != null) {
                cache = caches.get(filename);
            }
        }
        return (cache);
    }

    /**
     * Persists a "notfound_" + filename flag in the private "AudioCacheService" preferences;
     * loadAndMerge reads it and skips names it has already found missing or merged. apply() writes
     * to disk in the background.
     */
    private static void markNotFound(Context context, String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            SharedPreferences prefs
                    = context.getSharedPreferences("AudioCacheService", 0);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    editor.putBoolean("notfound_" + filename, true);
                    editor.apply();
                }
            }
        }
    }

    /**
     * Built once and then reused; later setContentText and setProgress calls modify this shared
     * builder, so a value stays until it is overwritten. download() resets the text to empty but
     * leaves the last progress values in place.
     */
    private NotificationCompat.Builder getNotificationBuilder() {
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(
                    getApplicationContext(),
                    "audio_cache")
                    .setContentTitle(getString(R.string.status_downloading))
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setTicker("")
                    .setOnlyAlertOnce(true)
                    .setOngoing(true)
                    .setShowWhen(false);
        }
        return (notificationBuilder);
    }

    /**
     * The set is created lazily; adding a key already present leaves the set unchanged.
     */
    private void markDownloading(String key) {
        if (downloadingSet == null) {
            downloadingSet = new ArraySet<>();
        }
        downloadingSet.add(key);
    }

    /**
     * Dropping the emptied set to null keeps the invariant that a non-null set holds at least one
     * key.
     */
    private void removeDownloading(String key) {
        if (downloadingSet != null) {
            downloadingSet.remove(key);
            if (downloadingSet.isEmpty()) {
                downloadingSet = null;
            }
        }
    }

    /**
     * Returns the part after the last '/', or, only when there is no '/', after the last '\\'.
     * Examples: "/a/b.mp3" gives "b.mp3", "x" stays "x", null gives "".
     */
    private static String fileNameOf(String filePath) {
        if (filePath == null) {
            return ("");
        }
        int idx = filePath.lastIndexOf('/');
        if (idx < 0) {
            idx = filePath.lastIndexOf('\\');
        }
        if (idx >= 0) {
            filePath = filePath.substring(idx + 1);
        }
        return (filePath);
    }

    /**
     * For an unregistered filename this installs a new empty map, or keeps the current one when
     * merging, registers it and starts an asynchronous load. The later LOADED broadcast calls this
     * again, and then it finds the registered map. currentFilename is set last, but the LOADED
     * check still matches because the broadcast arrives after this returns.
     */
    private void switchCache(String filename, boolean mergeCurrent) {
        AudioCacheMap cache = getCache(filename);
        if (cache == null) {
            // Outside a merge, or with no active map, a fresh empty map is used; when merging, the
            // current in-memory items are kept and registered under the new name.
            if (!mergeCurrent || (this.cache == null)) {
                this.cache = new AudioCacheMap(1024, deleteListener);
            }
            this.cache.statusListener = statusListener;
            registerCache(filename, this.cache);
            loadFile(filename);
        } else {
            // An adopted registered map gets this instance's listeners, since it may still hold
            // those of an earlier instance or none.
            cache.deleteListener = deleteListener;
            cache.statusListener = statusListener;
            // merge is called on the registered map with the previous active map only when the two
            // are distinct objects; on the second call after LOADED they are the same map, so no
            // merge happens.
            if (mergeCurrent && (this.cache != null) && (cache != this.cache)) {
                cache.merge(this.cache);
            }
            this.cache = cache;
        }
        currentFilename = filename;
    }

    /**
     * Runs when a MERGE_AND_DELETE load reports LOADED. The map loaded for filename becomes
     * active, absorbs the previous map and is registered under currentFilename; the file for
     * filename is then deleted, flagged not found and dropped from the registry. Example: current
     * "a", loadAndMerge("b"), then LOADED for "b": b's map absorbs a's and is stored as "a", b's
     * file is deleted and "notfound_b" is set. Returns false when the name is empty, equals
     * currentFilename or has no registered map.
     */
    private boolean switchAndMerge(String filename) {
        if (    (filename != null) && (filename.length() > 0) &&
                (!filename.equals(currentFilename))) {
            AudioCacheMap cache = getCache(filename);
            if (cache != null) {
                if (cache != null) {
                    cache.deleteListener = deleteListener;
                    cache.statusListener = statusListener;
                    if ((cache != this.cache) && (this.cache != null)) {
                        cache.merge(this.cache);
                    }
                    this.cache = cache;
                    registerCache(currentFilename, this.cache);
                }
                // the merged cache file is no longer needed
                File cacheFile = getFileStreamPath(filename);
                String cacheFilePath = cacheFile.getAbsolutePath();
                if (cacheFile.exists()) {
                    // The deletion runs off the calling thread; its result is not used.
                    new AsyncFileDeleter(
                            new AsyncFileDeleter.DeleteCallback() {
                                @Override
                                public final void onComplete(boolean success) { }
                            })
                            .execute(cacheFilePath);
                }
                // The flag stops loadAndMerge from requesting this name again.
                markNotFound(this, filename);
                if ((filename != null) && (filename.length() > 0)) {
                    if (caches != null) {
                        caches.remove(filename);
                    }
                }
                return (true);
            }
        }
        return (false);
    }

    /**
     * Compares millisecond timestamps, so a change made in the same millisecond as the save started
     * counts as saved.
     */
    private boolean hasChanged() {
        return (lastChangeTime > lastSaveTime);
    }

    /**
     * Saves under currentFilename, so with no current file set, startSaving gets an empty name and
     * does nothing.
     */
    private void saveIfChanged() {
        if (hasChanged()) {
            startSaving(currentFilename, cache);
        }
    }

    private void saveCache(String filename) {
        startSaving(filename, cache);
    }

    /**
     * The map is registered under the filename before the saver starts, so the registry holds the
     * map this save is for. The start time is kept so that a SAVED reply can move lastSaveTime to
     * it.
     */
    private void startSaving(String filename, AudioCacheMap cache) {
        if ((filename != null) && (filename.length() > 0)) {
            if ((cache != null) && (!filename.equals(savingFilename))) {
                Intent cacheSave = new Intent(this, AudioCacheSaver.class);
                registerCache(filename, cache);
                cacheSave.putExtra("dalnenix.com.extra.FILENAME", filename);
                savingFilename = filename;
                saveStartTime = System.currentTimeMillis();
                // On Android O and later a service started this way has to call startForeground
                // promptly.
                ContextCompat.startForegroundService(this, cacheSave);
            }
        }
    }

    /**
     * Asks AudioCacheUpdater to mark key as downloaded at toPath in a cache file other than the
     * active one. Nothing is sent if any of the three strings is empty.
     */
    private void startSetDownloaded(String currentFilename, String key, String toPath,
                                    Intent srcIntent) {
        if (    (currentFilename != null) && (!currentFilename.isEmpty()) &&
                (key != null) && (!key.isEmpty()) &&
                (toPath != null) && (!toPath.isEmpty())) {
            Intent intent
                    = new Intent(
                        "dalnenix.com.AudioCacheUpdater.action.SET_DOWNLOADED",
                            null,
                            getApplicationContext(),
                            AudioCacheUpdater.class);
            if (srcIntent != null) {
                // The downloader's extras, including any AUTOPLAY flag and AUTOPLAY_INTENT, are
                // copied first, and the three extras set next override any keys of the same name.
                intent.putExtras(srcIntent.getExtras());
            }
            intent.putExtra("dalnenix.com.extra.AUDIO_CACHE_FILENAME", currentFilename);
            intent.putExtra("dalnenix.com.extra.KEY", key);
            intent.putExtra("dalnenix.com.extra.PATH", toPath);
            ContextCompat.startForegroundService(this, intent);
        }
    }

    /**
     * A request for a name already being loaded is ignored until a loader outcome clears
     * loadingFilename. A deferred load of the same name is cleared so the saver receiver does not
     * start it a second time.
     */
    final void loadFile(String filename) {
        if (filename != null && filename.length() > 0) {
            if (!filename.equals(loadingFilename)) {
                Intent cacheLoad = new Intent(this, AudioCacheLoader.class);
                cacheLoad.putExtra("dalnenix.com.extra.FILENAME", filename);
                loadingFilename = filename;
                startService(cacheLoad);
                if (filename.equals(pendingFilename)) {
                    pendingFilename = "";
                }
            }
        }
    }

    // Public API...

    public final void setItemState(String key, CacheItem.State status) {
        // This and the other public item setters do nothing while cache is null, which is the case
        // after onDestroy.
        if (cache != null) {
            cache.setState(key, status);
        }
    }

    public final void setItemProgress(String key, int progress) {
        if (cache != null) {
            cache.setProgress(key, progress);
        }
    }

    public final void setItemProgressAndState(String key, int progress, CacheItem.State status) {
        if (cache != null) {
            cache.setProgressAndState(key, progress, status);
        }
    }

    public final void setItemFlag(String key, boolean isDownloaded) {
        if (cache != null) {
            cache.setDownloaded(key, isDownloaded);
        }
    }

    /**
     * Returns true when the key is already downloading, already stored with its file present, or a
     * new download was started; returns false when there is no map, the key is empty or there is
     * no connection. The foreground hold is taken up front and released on each path that ends
     * here, or later by the receivers when the download finishes.
     */
    public final boolean download(String key, boolean overwrite, boolean autoplay,
                                  PendingIntent autoplayIntent) {
        // Returning before startForegroundNotification keeps one key from taking two holds.
        if (isDownloading(key)) {
            return (true); // DO NOT over-write current download
        }
        Notification note
                = getNotificationBuilder()
                .setContentText("")
                .build();
        startForegroundNotification(note);
        if ((cache != null) && (key != null) && (key.length() > 0)) {
            // overwrite only decides whether this stored-file check is skipped.
            if (!overwrite && cache.isStored(key)) {
                String destPath = cache.getFilePath(key);
                // already in the cache, nothing to download
                if (new File(destPath).exists()) {
                    cache.setState(key, CacheItem.State.READY);
                    broadcastAlreadyInCache(key, destPath);
                    decrementForeground();
                    return (true);
                }
            }
            if (ConnectivityUtils.isConnected()) {
                cache.setState(key, CacheItem.State.QUEUED);
                // The directory must exist before a file path inside it is created; the mkdirs
                // result is not checked.
                new File(cache.getCacheDirectory()).mkdirs();
                String destPath = cache.createFilePath(key);
                // TO_PATH below is read back from the map after this set, so the downloader writes
                // to the path the map now records.
                cache.setFilePath(key, destPath);
                Intent intent
                        = new Intent(AudioCacheService.this, FileDownloader.class);
                intent.putExtra("dalnenix.com.extra.FROM_URI", key);
                intent.putExtra("dalnenix.com.extra.TO_PATH", cache.getFilePath(key));
                intent.putExtra("dalnenix.com.extra.ACCEPT_HEADER", "audio/*");
                intent.putExtra("dalnenix.com.extra.AUTOPLAY", autoplay);
                // Stamps the cache file that asked for this download; the downloader receiver
                // compares it with currentFilename to tell whether the result belongs to the
                // active map, even after a file switch.
                intent.putExtra("dalnenix.com.extra.AUDIO_CACHE_FILENAME",
                        currentFilename);
                intent.putExtra("dalnenix.com.extra.TIMESTAMP",
                    System.currentTimeMillis());
                if (autoplayIntent != null) {
                    intent.putExtra("dalnenix.com.extra.AUTOPLAY_INTENT",
                            autoplayIntent);
                }
                // The downloader is passed OVERWRITE false whatever the overwrite argument was.
                intent.putExtra("dalnenix.com.extra.OVERWRITE",
                    /* overWrite */ false);
                ArrayList<String> unacceptableTypes
                        = new ArrayList<>();
                // A response of type text/html is listed as unacceptable.
                unacceptableTypes.add("text/html");
                intent.putStringArrayListExtra(
                        "dalnenix.com.extra.UNACCEPTABLE_MIME_TYPES",
                        unacceptableTypes);
                startService(intent);
                // Marked only after the downloader is started; a DOWNLOADING broadcast marks the
                // key again, which is harmless for a set.
                markDownloading(key);
                return (true);
            }
        }
        // Reached with no map, an empty key or no connection; the hold taken above is released.
        decrementForeground();
        return (false);
    }

    public final boolean startDownload(String key) {
        return (download(key, false, false, null));
    }

    final boolean isDownloading(String key) {
        return ( (downloadingSet != null) && (key != null) && downloadingSet.contains(key));
    }

    /**
     * A cancel is sent only for a key in QUEUED or DOWNLOADING state; the receiver's CANCELLED
     * branch releases the foreground hold when the downloader reports back.
     */
    public final void cancelDownload(String key) {
        if ( (cache != null) && (key != null) && (key.length() > 0)) {
            CacheItem.State status = cache.getState(key);
            if ( (status == CacheItem.State.QUEUED) || (status == CacheItem.State.DOWNLOADING) ) {
                Intent intent
                        = new Intent(
                                    "dalnenix.com.FileDownloader.action.CANCEL",
                                        null,
                                        getApplicationContext(),
                                        FileDownloader.class);
                intent.putExtra("dalnenix.com.extra.FROM_URI", key);
                intent.putExtra("dalnenix.com.extra.TIMESTAMP", System.currentTimeMillis());
                intent.putExtra("dalnenix.com.extra.AUDIO_CACHE_FILENAME", currentFilename);
                startService(intent);
            }
        }
    }

    /**
     * Needs a map, a non-empty key and a connection. Returns true whenever the key is stored, even
     * if its path is empty or the deletion later fails; the real outcome arrives as a DELETED or
     * ERROR broadcast. The callback acts on whatever map is active when it completes.
     */
    public final boolean deleteItem(final String filename) {
        boolean didDelete = false;
        if ( (cache != null) && (filename != null) &&
                (filename.length() > 0) &&
                (ConnectivityUtils.isConnected())) {
            if (cache.isStored(filename)) {
                final String filePath = cache.getFilePath(filename);
                if (filePath != null && filePath.length() > 0) {
                    if (new File(filePath).exists()) {
                        new AsyncFileDeleter(new AsyncFileDeleter.DeleteCallback() {
                            @Override
                            public final void onComplete(boolean success) {
                                if (success) {
                                    // mark the item as no longer downloaded
                                    cache.setDownloaded(filename, false);
                                    cache.setState(filename, CacheItem.State.READY);
                                    // notify listeners that the item has been deleted
                                    broadcastDeleted(filename, filePath);
                                } else {
                                    broadcastErrorFor(
                                            filename,
                                            getString(R.string.unable_to_delete_file, filePath));
                                }
                            }
                        }).execute(filePath);
                    } else {
                        // A file that is already gone is unmarked and set to READY at once, with
                        // no DELETED broadcast.
                        cache.setDownloaded(filename, false);
                        cache.setState(filename, CacheItem.State.READY);
                    }
                }
                didDelete = true;
            }
        }
        return (didDelete);
    }

    public final CacheItem getItem(String key) {
        // Callers receive CacheItem.empty() rather than null when there is no map.
        CacheItem cacheItem = CacheItem.empty();
        if (cache != null) {
            cacheItem = cache.getItem(key);
        }
        return (cacheItem);
    }

    public final boolean isDownloaded(String key) {
        // Uses contains, while isStored below asks the map for isStored; the two checks are
        // separate.
        return ((cache != null) && (cache.contains(key)));
    }

    public final boolean isStored(String key) {
        return ((cache != null) && (cache.isStored(key)));
    }

    public final String getCacheDirectory() {
        String cacheDirectory = "";
        if (cache != null) {
            cacheDirectory = cache.getCacheDirectory();
        }
        return (cacheDirectory);
    }

    public final String getFilePath(String key) {
        String filePath = "";
        if (cache != null) {
            filePath = cache.getFilePath(key);
        }
        return (filePath);
    }

    /**
     * The filename must be non-null. Names flagged not found and the current name are skipped;
     * otherwise the loader is started with MERGE_AND_DELETE and its reply goes to switchAndMerge
     * or to markNotFound. loadingFilename is not set on this path, so loader CANCELLED and ERROR
     * replies for it are not reported.
     */
    public final void loadAndMerge(String filename) {
        if (filename.length() > 0) {
            boolean isNotFound = false;
            if (filename.length() > 0) {
                SharedPreferences prefs
                        = getSharedPreferences(
                                "AudioCacheService", 0);
                if (prefs != null) {
                    isNotFound = prefs.getBoolean("notfound_" + filename, false);
                }
            }
            if (!isNotFound) {
                if (!filename.equals(currentFilename)) {
                    Intent cacheLoad = new Intent(AudioCacheService.this, AudioCacheLoader.class);
                    cacheLoad.putExtra("dalnenix.com.extra.FILENAME", filename);
                    cacheLoad.putExtra("dalnenix.com.extra.MERGE_AND_DELETE", true);
                    startService(cacheLoad);
                }
            }
        }
    }

    /**
     * The filename must be non-null. Trace: same name as now returns at once; with no current name
     * the active map is kept and registered under the new name; otherwise the old map is
     * registered and saved under the old name, then a fresh map takes the new name and its file is
     * loaded. With no active map it goes straight to switchCache without merging.
     */
    public final void setCurrentFile(String filename) {
        if (filename.length() > 0) {
            if (cache != null) {
                if (filename.equals(currentFilename)) {
                    return;
                }
                if ((currentFilename == null) || (currentFilename.length() <= 0)) {
                    switchCache(filename, true);
                    return;
                }
                // Registering before the save keeps the old map reachable under its old name, so
                // switching back finds it in the registry.
                registerCache(currentFilename, cache);
                saveCache(currentFilename);
            }
            switchCache(filename, false);
        }
    }

    public final String getItemName(String key) {
        String name = "";
        if (cache != null) {
            name = cache.getName(key);
        }
        return (name);
    }

    /**
     * Applies downloader results to the active map. A result is applied when it was requested
     * under the current file or when the active map already contains the URI. The receiver is
     * unregistered in onDestroy before cache is nulled, so cache is set whenever this runs.
     */
    public class FileDownloaderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String currFilename = intent.getStringExtra("dalnenix.com.extra.AUDIO_CACHE_FILENAME");
            // A null cache filename, as from a downloader intent without that extra, counts as not
            // current.
            boolean isCurrent = ((currFilename != null) && (currFilename.equals(currentFilename)));
            if ("dalnenix.com.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
                String fromUri = intent.getStringExtra("dalnenix.com.extra.FROM_URI");
                if ((fromUri != null) && (fromUri.length() > 0)) {
                    if (isCurrent || cache.contains(fromUri)) {
                        String toPath = intent.getStringExtra("dalnenix.com.extra.TO_PATH");
                        // Also marks the key, covering downloads this instance did not start
                        // itself.
                        cache.setState(fromUri, CacheItem.State.DOWNLOADING);
                        markDownloading(fromUri);
                        broadcastDownloading(fromUri, toPath);
                    }
                }
            }
            if ("dalnenix.com.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
                String fromUri = intent.getStringExtra("dalnenix.com.extra.FROM_URI");
                if ((fromUri != null) && (fromUri.length() > 0)) {
                    if (isCurrent || cache.contains(fromUri)) {
                        String toPath = intent.getStringExtra("dalnenix.com.extra.TO_PATH");
                        cache.setDownloaded(fromUri, true);
                        cache.setState(fromUri, CacheItem.State.DOWNLOADED);
                        // The autoplay PendingIntent is fired only when AUTOPLAY is set; a
                        // cancelled one is ignored.
                        if (intent.getBooleanExtra("dalnenix.com.extra.AUTOPLAY", false)) {
                            PendingIntent autoplayIntent
                                    = intent.getParcelableExtra("dalnenix.com.extra.AUTOPLAY_INTENT");
                            if (autoplayIntent != null) {
                                try {
                                    autoplayIntent.send();
                                } catch (PendingIntent.CanceledException ce) {
                                    /* NOP */
                                }
                            }
                        }
                        // Computed before removeDownloading clears the key. The hold is released
                        // only for a download of the current file or one this instance tracks,
                        // since only those took a hold.
                        boolean wasDownloading = (isCurrent || isDownloading(fromUri));
                        removeDownloading(fromUri);
                        broadcastDownloaded(fromUri, toPath);
                        if (wasDownloading) {
                            decrementForeground();
                        }
                    }
                    // the download belongs to another cache file: update that one
                    if (!isCurrent) {
                        String toPath = intent.getStringExtra("dalnenix.com.extra.TO_PATH");
                        startSetDownloaded(currFilename, fromUri, toPath, intent);
                    }
                }
            }
            if ("dalnenix.com.FileDownloader.broadcast.PROGRESS".equals(action)) {
                String fromUri = intent.getStringExtra("dalnenix.com.extra.FROM_URI");
                if ((fromUri != null) && (fromUri.length() > 0)) {
                    if (isCurrent || cache.contains(fromUri)) {
                        // setProgress takes int values, so the byte counts are narrowed by the
                        // casts below; a total of 0 gives a zero-length bar.
                        long bytesRead = intent.getLongExtra("dalnenix.com.extra.PROGRESS_BYTES", 0);
                        long totalBytes = intent.getLongExtra("dalnenix.com.extra.TOTAL_BYTES", 0);
                        String toPath = intent.getStringExtra("dalnenix.com.extra.TO_PATH");
                        String toFileName = "";
                        if (toPath != null) {
                            toFileName = fileNameOf(toPath);
                        }
                        Notification note
                                = getNotificationBuilder()
                                .setContentText(toFileName)
                                .setProgress((int) totalBytes, (int) bytesRead, false)
                                .build();
                        // Uses the foreground notification's id, so the existing notification is
                        // updated in place rather than a second one posted.
                        notificationManager.notify(R.id.audio_download_notification, note);
                    }
                }
            }
            if ("dalnenix.com.FileDownloader.broadcast.CANCELLED".equals(action)) {
                String fromUri = intent.getStringExtra("dalnenix.com.extra.FROM_URI");
                if ((fromUri != null) && (fromUri.length() > 0)) {
                    if (isCurrent || cache.contains(fromUri)) {
                        // The state is set to CANCELLED, but the hold is released only for a
                        // current or tracked download, as for DOWNLOADED.
                        cache.setState(fromUri, CacheItem.State.CANCELLED);
                        if (isCurrent || isDownloading(fromUri)) {
                            removeDownloading(fromUri);
                            decrementForeground();
                        }
                    }
                }
            }
            if ("dalnenix.com.FileDownloader.broadcast.ERROR".equals(action)) {
                String fromUri = intent.getStringExtra("dalnenix.com.extra.FROM_URI");
                if ((fromUri != null) && (fromUri.length() > 0)) {
                    if (isCurrent || cache.contains(fromUri)) {
                        cache.setState(fromUri, CacheItem.State.ERROR);
                        String errorMessage
                                = intent.getStringExtra("dalnenix.com.extra.ERROR_MESSAGE");
                        // A download error is forwarded with its message and URI when it has one,
                        // otherwise as the generic error with an empty FILE.
                        if ((errorMessage != null) && (errorMessage.length() > 0)) {
                            Intent error = new Intent();
                            error.setAction("dalnenix.com.AudioCache.broadcast.ERROR");
                            error.addCategory(Intent.CATEGORY_DEFAULT);
                            error.putExtra("dalnenix.com.extra.ERROR_MESSAGE", errorMessage);
                            error.putExtra("dalnenix.com.extra.FILE", fromUri);
                            broadcastManager.sendBroadcast(error);
                        } else {
                            broadcastError();
                        }
                        if (isCurrent || isDownloading(fromUri)) {
                            removeDownloading(fromUri);
                            decrementForeground();
                        }
                    }
                }
            }
        }
    }

    private void broadcastDownloading(String fromUri, String toPath) {
        Intent intent = new Intent();
        intent.setAction("dalnenix.com.AudioCache.broadcast.DOWNLOADING");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("dalnenix.com.extra.FROM_URI", fromUri);
        intent.putExtra("dalnenix.com.extra.TO_PATH", toPath);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Handles saver outcomes. Only a reply for the name being saved counts; each outcome clears
     * savingFilename so that name can be saved again, then starts the deferred load if one is
     * waiting.
     */
    public class AudioCacheSaverReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("dalnenix.com.AudioCacheSaver.broadcast.SAVED".equals(action)) {
                String filename = intent.getStringExtra("dalnenix.com.extra.FILENAME");
                // Replies for any other name, including late replies for a save already
                // superseded, are ignored.
                if ((filename != null) && filename.equals(savingFilename)) {
                    // Only SAVED moves lastSaveTime, to when the save started, so a change made
                    // meanwhile stays unsaved. After CANCELLED or ERROR the cache stays dirty and
                    // will be saved again.
                    lastSaveTime = saveStartTime;
                    Intent saved = new Intent();
                    saved.setAction("dalnenix.com.AudioCache.broadcast.SAVED");
                    saved.addCategory(Intent.CATEGORY_DEFAULT);
                    saved.putExtra("dalnenix.com.extra.FILENAME", filename);
                    broadcastManager.sendBroadcast(saved);
                    savingFilename = "";
                    if ((pendingFilename != null) && (pendingFilename.length() > 0)) {
                        loadFile(pendingFilename);
                        pendingFilename = "";
                    }
                }
            }
            if ("dalnenix.com.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
                String filename = intent.getStringExtra("dalnenix.com.extra.FILENAME");
                if ((filename != null) && filename.equals(savingFilename)) {
                    broadcastCancelled(filename);
                    savingFilename = "";
                    if ((pendingFilename != null) && (pendingFilename.length() > 0)) {
                        loadFile(pendingFilename);
                        pendingFilename = "";
                    }
                }
            }
            if ("dalnenix.com.AudioCacheSaver.broadcast.ERROR".equals(action)) {
                String filename = intent.getStringExtra("dalnenix.com.extra.FILENAME");
                if ((filename != null) && filename.equals(savingFilename)) {
                    broadcastError();
                    savingFilename = "";
                    if ((pendingFilename != null) && (pendingFilename.length() > 0)) {
                        loadFile(pendingFilename);
                        pendingFilename = "";
                    }
                }
            }
        }
    }

    /**
     * Handles loader outcomes. Merge loads go to switchAndMerge or markNotFound; plain loads are
     * applied only when they are for the current file, so a load for a file already switched away
     * from is ignored.
     */
    public class AudioCacheLoaderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("dalnenix.com.AudioCacheLoader.broadcast.LOADED".equals(action)) {
                String filename
                        = intent.getStringExtra("dalnenix.com.extra.FILENAME");
                boolean merge
                        = intent.getBooleanExtra("dalnenix.com.extra.MERGE_AND_DELETE", false);
                if ((filename != null) && (filename.length() > 0)) {
                    if (merge) {
                        if (switchAndMerge(filename)) {
                            // The merged map now holds content that is not yet saved under
                            // currentFilename, so it is marked changed for saveIfChanged.
                            lastChangeTime = System.currentTimeMillis();
                            broadcastLoaded(filename);
                        }
                    } else {
                        if (filename.equals(currentFilename)) {
                            // switchCache now finds the map registered for this name, adopts it
                            // and gives it this instance's listeners.
                            switchCache(filename, true);
                            if (filename.equals(pendingFilename)) {
                                pendingFilename = "";
                            }
                            lastChangeTime = System.currentTimeMillis();
                            broadcastLoaded(filename);
                            loadingFilename = "";
                        }
                    }
                }
            }
            if ("dalnenix.com.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
                String filename = intent.getStringExtra("dalnenix.com.extra.FILENAME");
                if ((filename != null) && (filename.equals(loadingFilename))) {
                    broadcastCancelled(filename);
                    loadingFilename = "";
                }
            }
            // For a merge, the flag stops future loadAndMerge calls for this name; a plain load is
            // reported as an error only when it is the one in progress.
            if ("dalnenix.com.AudioCacheLoader.broadcast.FILE_NOT_FOUND".equals(action)) {
                String filename = intent.getStringExtra("dalnenix.com.extra.FILENAME");
                boolean merge
                        = intent.getBooleanExtra("dalnenix.com.extra.MERGE_AND_DELETE", false);
                if (merge) {
                    markNotFound(AudioCacheService.this, filename);
                } else {
                    if ((filename != null) && filename.equals(loadingFilename)) {
                        broadcastError();
                        loadingFilename = "";
                    }
                }
            }
            if ("dalnenix.com.AudioCacheLoader.broadcast.ERROR".equals(action)) {
                String filename = intent.getStringExtra("dalnenix.com.extra.FILENAME");
                boolean merge
                        = intent.getBooleanExtra("dalnenix.com.extra.MERGE_AND_DELETE", false);
                // Errors from merge loads are dropped; only the load in progress is reported.
                if (!merge) {
                    if ((filename != null) && filename.equals(loadingFilename)) {
                        broadcastError();
                        loadingFilename = "";
                    }
                }
            }
        }
    }

    /**
     * Handles replies from AudioCacheUpdater for downloads recorded in another cache file; each
     * branch returns, so one action is handled per broadcast. If the DOWNLOADED branch already
     * removed the key because the active map contained it, isDownloading is false here and the
     * hold is not released twice; otherwise this reply releases it.
     */
    public class AudioCacheUpdaterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("dalnenix.com.AudioCacheUpdater.broadcast.SAVED".equals(action)) {
                String key = intent.getStringExtra("dalnenix.com.extra.KEY");
                if ((key != null) && (key.length() > 0)) {
                    String toFile = intent.getStringExtra("dalnenix.com.extra.PATH");
                    // The autoplay PendingIntent is fired only when the reply carries AUTOPLAY; a
                    // cancelled one is ignored.
                    if (intent.getBooleanExtra("dalnenix.com.extra.AUTOPLAY", false)) {
                        PendingIntent autoplayIntent
                                = intent.getParcelableExtra("dalnenix.com.extra.AUTOPLAY_INTENT");
                        if (autoplayIntent != null) {
                            try {
                                autoplayIntent.send();
                            } catch (PendingIntent.CanceledException ce) {
                                /* NOP */
                            }
                        }
                    }
                    // DOWNLOADED is broadcast in both cases; only a key still tracked also
                    // releases its foreground hold.
                    if (isDownloading(key)) {
                        removeDownloading(key);
                        broadcastDownloaded(key, toFile);
                        decrementForeground();
                    } else {
                        broadcastDownloaded(key, toFile);
                    }
                }
                return;
            }
            if ("dalnenix.com.AudioCacheUpdater.broadcast.CANCELLED".equals(action)) {
                String key = intent.getStringExtra("dalnenix.com.extra.KEY");
                if ((key != null) && (key.length() > 0)) {
                    // CANCELLED and ERROR send no broadcast here; they only release the hold of a
                    // key still tracked.
                    if (isDownloading(key)) {
                        removeDownloading(key);
                        decrementForeground();
                    }
                }
                return;
            }
            if ("dalnenix.com.AudioCacheUpdater.broadcast.ERROR".equals(action)) {
                String key = intent.getStringExtra("dalnenix.com.extra.KEY");
                if ((key != null) && (key.length() > 0)) {
                    if (isDownloading(key)) {
                        removeDownloading(key);
                        decrementForeground();
                    }
                }
                return;
            }
        }
    }
}
