package dalnenix.com;

/**
 * One track of a playlist: where it is played from, and what a screen shows of it.
 */
public class AudioItem {
    public String title;
    public String path;
    public String description;
    public String trackType;
}
