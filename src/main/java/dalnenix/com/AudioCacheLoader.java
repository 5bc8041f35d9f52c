/*
 * Runs on the IntentService worker thread, one request at a time: reads a saved cache map from app
 * storage, registers it with AudioCacheService under its file name, and reports the outcome by
 * local broadcast.
 */
package dalnenix.com;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads the app file FILENAME into a cache, registers it under that name, and replies LOADED,
 * FILE_NOT_FOUND or ERROR with FILENAME and MERGE_AND_DELETE.
 */
public class AudioCacheLoader extends IntentService {
    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String filename = intent.getStringExtra("dalnenix.com.extra.FILENAME");
        // Stays ERROR when reading fails with any IOException other than a missing file, including
        // malformed JSON, which read wraps as IOException.
        String result = "ERROR";
        try {
            AudioCacheService.registerCache(filename, AudioCacheMap.read(this, filename));
            result = "LOADED";
        } catch (FileNotFoundException e) {
            result = "FILE_NOT_FOUND";
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The result becomes the last segment of the action, for example
        // dalnenix.com.AudioCacheLoader.broadcast.LOADED.
        Intent reply = new Intent("dalnenix.com.AudioCacheLoader.broadcast." + result);
        reply.addCategory(Intent.CATEGORY_DEFAULT);
        reply.putExtra("dalnenix.com.extra.FILENAME", filename);
        // Echoed from the request so the receiver can act on it; false when the request lacked it.
        reply.putExtra("dalnenix.com.extra.MERGE_AND_DELETE",
                intent.getBooleanExtra("dalnenix.com.extra.MERGE_AND_DELETE", false));
        LocalBroadcastManager.getInstance(this).sendBroadcast(reply);
    }
}
