package dalnenix.com;

import java.io.File;

/**
 * Finds where a track's tags are read from, off the main thread: its downloaded copy if there is
 * one, else its path. A local file that is missing is an error (NOT_FOUND), and then the result
 * is null. Nothing is reported once the lookup is cancelled.
 */
public class TrackLookup {
    public interface ResultListener {
        void onError(String message, int code);

        void onResult(TrackResult result);
    }

    public static final int NOT_FOUND = -1;

    private final AudioItem item;
    private final String cachedPath;
    private volatile boolean cancelled;

    public TrackLookup(AudioItem item, String cachedPath) {
        this.item = item;
        this.cachedPath = cachedPath;
    }

    public void start(final ResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String source = ((cachedPath != null) && (cachedPath.length() > 0))
                        ? cachedPath : item.path;
                TrackResult result = new TrackResult(source, "stream".equals(item.trackType));
                if (!source.contains("://") && !new File(source).exists()) {
                    if (!cancelled) {
                        listener.onError("Track not found: " + source, NOT_FOUND);
                    }
                    result = null;
                }
                if (!cancelled) {
                    listener.onResult(result);
                }
            }
        }, "TrackLookup").start();
    }

    public void cancel() {
        cancelled = true;
    }
}
