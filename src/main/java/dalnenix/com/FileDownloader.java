/*
 * Runs HTTP download jobs on the IntentService worker thread, one at a time in arrival order, and
 * reports each stage as a local broadcast named BROADCAST plus the stage. CANCEL intents are read
 * on the main thread in onStartCommand, so a cancel takes effect at once rather than waiting
 * behind queued jobs. Each cancel records a time per URI in cancelTimes, and the running job polls
 * that map between buffer writes. Each reply copies FROM_URI, TO_PATH and AUDIO_CACHE_FILENAME
 * from the job, so receivers can tell which job it belongs to.
 */
package dalnenix.com;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads FROM_URI to TO_PATH over HTTP, one job at a time, and reports each job with
 * DOWNLOADING, PROGRESS and one of DOWNLOADED, CANCELLED or ERROR. A CANCEL intent for FROM_URI
 * is acted on in onStartCommand: it cancels every job for that URI that started no later.
 */
public class FileDownloader extends IntentService {
    static final String ACTION_CANCEL = "dalnenix.com.FileDownloader.action.CANCEL";
    private static final String BROADCAST = "dalnenix.com.FileDownloader.broadcast.";
    private static final String EXTRA = "dalnenix.com.extra.";

    /**
     * Latest cancel time for each URI. It is a concurrent map because onStartCommand writes it on
     * the main thread while onHandleIntent reads it on the worker thread. Entries are overwritten,
     * never removed.
     */
    private final Map<String, Long> cancelTimes = new ConcurrentHashMap<>();

    public FileDownloader() {
        super("FileDownloader");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if ((intent != null) && ACTION_CANCEL.equals(intent.getAction())) {
            String fromUri = intent.getStringExtra(EXTRA + "FROM_URI");
            if (fromUri != null) {
                // Without a TIMESTAMP the cancel takes the current time, so it reaches every job
                // for that URI stamped up to now.
                cancelTimes.put(fromUri, intent.getLongExtra(EXTRA + "TIMESTAMP",
                        System.currentTimeMillis()));
            }
        }
        // The cancel intent is still queued; onHandleIntent skips it.
        return super.onStartCommand(intent, flags, startId);
    }

    private boolean isCancelled(String fromUri, long timestamp) {
        Long cancelTime = cancelTimes.get(fromUri);
        // A job is cancelled when the cancel is no older than the job's own stamp. Example: a job
        // stamped 1000 and a cancel at 1500 give cancelled, while a later job stamped 2000 for the
        // same URI runs. A job sent without TIMESTAMP is stamped 0, so any recorded cancel for its
        // URI stops it.
        return ((cancelTime != null) && (cancelTime >= timestamp));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if ((intent == null) || ACTION_CANCEL.equals(intent.getAction())) {
            return;
        }
        String fromUri = intent.getStringExtra(EXTRA + "FROM_URI");
        File toFile = new File(intent.getStringExtra(EXTRA + "TO_PATH"));
        long timestamp = intent.getLongExtra(EXTRA + "TIMESTAMP", 0);
        ArrayList<String> unacceptable
                = intent.getStringArrayListExtra(EXTRA + "UNACCEPTABLE_MIME_TYPES");
        // An existing file is kept and the job fails unless OVERWRITE is set; this return comes
        // before the try, so that file is not deleted.
        if (toFile.exists() && !intent.getBooleanExtra(EXTRA + "OVERWRITE", false)) {
            send(reply("ERROR", intent)
                    .putExtra(EXTRA + "ERROR_MESSAGE", "File exists: " + toFile));
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(fromUri).openConnection();
            String accept = intent.getStringExtra(EXTRA + "ACCEPT_HEADER");
            if (accept != null) {
                connection.setRequestProperty("Accept", accept);
            }
            // Any status other than 200 becomes an IOException and so an ERROR reply carrying the
            // code and message.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
            }
            String type = connection.getContentType();
            // Parameters are cut off: "audio/mpeg; charset=x" gives "audio/mpeg". A missing type
            // gives the empty string, which is refused only if the list holds it.
            String mimeType = (type == null) ? "" : type.split(";")[0].trim();
            if ((unacceptable != null) && unacceptable.contains(mimeType)) {
                throw new IOException("Unacceptable content type " + mimeType);
            }
            // This is -1 when the server sends no length, and it is passed on as TOTAL_BYTES
            // unchanged.
            long totalBytes = connection.getContentLengthLong();
            send(reply("DOWNLOADING", intent));
            long bytesRead = 0;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(toFile)) {
                byte[] buffer = new byte[16384];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    // Checked before each write, so the chunk read when the cancel lands is not
                    // written.
                    if (isCancelled(fromUri, timestamp)) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    bytesRead += n;
                    // One PROGRESS broadcast goes out for each chunk, up to 16384 bytes each.
                    send(reply("PROGRESS", intent)
                            .putExtra(EXTRA + "PROGRESS_BYTES", bytesRead)
                            .putExtra(EXTRA + "TOTAL_BYTES", totalBytes));
                }
            }
            // Checked again after the loop, so a cancel that arrives after the last chunk still
            // turns the job into CANCELLED and removes the file.
            if (isCancelled(fromUri, timestamp)) {
                toFile.delete();
                send(reply("CANCELLED", intent));
            } else {
                // AUTOPLAY and AUTOPLAY_INTENT are passed through only on success.
                send(reply("DOWNLOADED", intent)
                        .putExtra(EXTRA + "AUTOPLAY",
                                intent.getBooleanExtra(EXTRA + "AUTOPLAY", false))
                        .putExtra(EXTRA + "AUTOPLAY_INTENT",
                                intent.<PendingIntent>getParcelableExtra(
                                        EXTRA + "AUTOPLAY_INTENT")));
            }
        } catch (IOException | RuntimeException e) {
            // Partial or empty output is removed on any failure inside the try, including a bad
            // URL or a refused content type.
            toFile.delete();
            send(reply("ERROR", intent).putExtra(EXTRA + "ERROR_MESSAGE", e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private Intent reply(String what, Intent job) {
        Intent intent = new Intent(BROADCAST + what);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // These three extras identify the job to receivers; an extra missing from the job is put
        // as null.
        for (String name : new String[] {"FROM_URI", "TO_PATH", "AUDIO_CACHE_FILENAME"}) {
            intent.putExtra(EXTRA + name, job.getStringExtra(EXTRA + name));
        }
        return (intent);
    }

    private void send(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
