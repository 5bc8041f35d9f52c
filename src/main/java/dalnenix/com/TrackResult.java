package dalnenix.com;

/**
 * What a TrackLookup found: where the track is read from, and whether it is a stream, whose tags
 * cannot be read.
 */
public class TrackResult {
    public final String source;
    public final boolean stream;

    public TrackResult(String source, boolean stream) {
        this.source = source;
        this.stream = stream;
    }
}
