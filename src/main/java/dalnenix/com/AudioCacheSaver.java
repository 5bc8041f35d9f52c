/*
 * Runs as a foreground IntentService: each request writes the registered map named by FILENAME to
 * the app file of that name and answers with a local broadcast; startInForeground is reused by
 * AudioCacheUpdater.
 */
package dalnenix.com;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import java.io.IOException;

/**
 * Writes the cache registered under FILENAME to the app file of that name, and replies SAVED or
 * ERROR with FILENAME. Started as a foreground service.
 */
public class AudioCacheSaver extends IntentService {
    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A service started with startForegroundService must call startForeground shortly after,
        // so this happens before any request is handled.
        startInForeground(this);
    }

    /**
     * Shared with AudioCacheUpdater, the other worker started with startForegroundService.
     */
    static void startInForeground(Service service) {
        service.startForeground(R.id.audio_download_notification,
                new NotificationCompat.Builder(service, "audio_cache")
                        .setSmallIcon(android.R.drawable.stat_sys_download)
                        .setContentTitle(service.getString(R.string.status_downloading))
                        .build());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String filename = intent.getStringExtra("dalnenix.com.extra.FILENAME");
        AudioCacheMap cache = AudioCacheService.getCache(filename);
        // A map that is not registered, or a failed write, leaves ERROR; nothing is written when
        // the map is missing.
        String result = "ERROR";
        if (cache != null) {
            try {
                cache.write(this, filename);
                result = "SAVED";
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The action ends in SAVED or ERROR; only FILENAME is sent back.
        Intent reply = new Intent("dalnenix.com.AudioCacheSaver.broadcast." + result);
        reply.addCategory(Intent.CATEGORY_DEFAULT);
        reply.putExtra("dalnenix.com.extra.FILENAME", filename);
        LocalBroadcastManager.getInstance(this).sendBroadcast(reply);
    }
}
