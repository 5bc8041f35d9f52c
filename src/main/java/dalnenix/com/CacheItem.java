package dalnenix.com;

/**
 * One entry of an AudioCacheMap: where a URI is stored and how far its download has come.
 */
public class CacheItem {
    public enum State { READY, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR }

    public String name = "";
    public String filePath = "";
    public State state = State.READY;
    public int progress;
    public boolean downloaded;

    public static CacheItem empty() {
        return (new CacheItem());
    }
}
