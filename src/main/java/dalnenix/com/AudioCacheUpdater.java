package dalnenix.com;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Records a finished download in a cache file that is no longer current: KEY is marked downloaded
 * at PATH in the cache AUDIO_CACHE_FILENAME (its registered map, else its file), which is then
 * written back. Replies SAVED with KEY, PATH, AUTOPLAY and AUTOPLAY_INTENT, or ERROR with KEY.
 * Started as a foreground service.
 */
public class AudioCacheUpdater extends IntentService {
    static final String ACTION_SET_DOWNLOADED
            = "dalnenix.com.AudioCacheUpdater.action.SET_DOWNLOADED";

    public AudioCacheUpdater() {
        super("AudioCacheUpdater");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AudioCacheSaver.startInForeground(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!ACTION_SET_DOWNLOADED.equals(intent.getAction())) {
            return;
        }
        String filename = intent.getStringExtra("dalnenix.com.extra.AUDIO_CACHE_FILENAME");
        String key = intent.getStringExtra("dalnenix.com.extra.KEY");
        String path = intent.getStringExtra("dalnenix.com.extra.PATH");
        Intent reply = new Intent("dalnenix.com.AudioCacheUpdater.broadcast.SAVED");
        try {
            AudioCacheMap cache = AudioCacheService.getCache(filename);
            if (cache == null) {
                try {
                    cache = AudioCacheMap.read(this, filename);
                } catch (FileNotFoundException e) {
                    cache = new AudioCacheMap(AudioCacheService.getDefaultCacheSize(), null);
                }
            }
            cache.setFilePath(key, path);
            cache.setDownloaded(key, true);
            cache.setState(key, CacheItem.State.DOWNLOADED);
            cache.write(this, filename);
            reply.putExtra("dalnenix.com.extra.PATH", path);
            reply.putExtra("dalnenix.com.extra.AUTOPLAY",
                    intent.getBooleanExtra("dalnenix.com.extra.AUTOPLAY", false));
            reply.putExtra("dalnenix.com.extra.AUTOPLAY_INTENT",
                    intent.<PendingIntent>getParcelableExtra("dalnenix.com.extra.AUTOPLAY_INTENT"));
        } catch (IOException e) {
            e.printStackTrace();
            reply.setAction("dalnenix.com.AudioCacheUpdater.broadcast.ERROR");
        }
        reply.addCategory(Intent.CATEGORY_DEFAULT);
        reply.putExtra("dalnenix.com.extra.KEY", key);
        LocalBroadcastManager.getInstance(this).sendBroadcast(reply);
    }
}
