/*
 * Plugs this screen's playlist manager into Audioplayer and builds the callbacks for looking up
 * track info. Loading and the current playlist go through static methods of
 * Audioplayer_1607026997_ff08fd1b24_PlaylistManager. The base class takes the four helpers from
 * the new... factories. Lookup results return to onTrackResult. The info paths fill title, artist,
 * album, year, comment and filePath, apply them, set showTrackInfo and show dialog 2. Each
 * completion helper removes dialog 3 first.
 */
package dalnenix.com;

import android.content.Intent;
import android.widget.Toast;

/**
 * Audio player screen 1607026997_ff08fd1b24; its track info helpers, nested at its end, fill the
 * fields below.
 */
public class Audioplayer_1607026997_ff08fd1b24 extends Audioplayer {
    /**
     * Holds the last message with code -3 or -1; nothing in this class resets it.
     */
    String errorMessage;
    /**
     * Filled just before applyTrackInfo. year comes from the tags, filePath from the item's path,
     * and comment is always empty.
     */
    String trackTitle, artist, album, year, comment, filePath;
    /**
     * Set to true by both info paths and never cleared in this class.
     */
    boolean showTrackInfo;

    public Audioplayer_1607026997_ff08fd1b24() {
        // Passes the class-name suffix and the matching manager class to Audioplayer.
        super("1607026997_ff08fd1b24", Audioplayer_1607026997_ff08fd1b24_PlaylistManager.class);
    }

    /**
     * The static nested helpers call the activity's methods through wrappers like this, using the
     * activity reference they store.
     */
    static void handleTrackInfoResult(Audioplayer_1607026997_ff08fd1b24 activity, AudioItem item,
            TrackResult result) {
        activity.onTrackResult(item, result);
    }

    static void cancelTrackLookup(Audioplayer_1607026997_ff08fd1b24 activity) {
        activity.stopTrackLookup();
    }

    /**
     * setTrackInfo gets the fields as they stand at this call, so all six must be written first.
     */
    static void applyTrackInfo(Audioplayer_1607026997_ff08fd1b24 activity) {
        activity.setTrackInfo(activity.trackTitle, activity.artist, activity.album,
                activity.year, activity.comment, activity.filePath);
    }

    static void updateControls(Audioplayer_1607026997_ff08fd1b24 activity) {
        activity.refreshControls();
    }

    @Override
    Intent createLoadIntent(String fileName) {
        return (Audioplayer_1607026997_ff08fd1b24_PlaylistManager.createLoadIntent(this, fileName));
    }

    @Override
    Playlist getCurrentPlaylist() {
        // This static call takes no activity, so each instance of this screen gets the same
        // playlist.
        return (Audioplayer_1607026997_ff08fd1b24_PlaylistManager.getCurrentPlaylist());
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1607026997_ff08fd1b24_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    TrackLookup.ResultListener newLookupListener(AudioItem item) {
        // Each factory makes a new helper bound to this activity and, where passed, the item.
        return (new LookupListener(this, item));
    }

    @Override
    TrackInfoListener newTrackInfoListener(AudioItem item) {
        return (new InfoListener(this, item));
    }

    @Override
    Runnable newUntaggedTrackInfo(AudioItem item) {
        return (new UntaggedTrackInfo(this, item));
    }

    @Override
    Runnable newLookupFailed() {
        return (new LookupFailed(this));
    }

    static final class LookupListener
        implements TrackLookup.ResultListener
    {

        final Audioplayer_1607026997_ff08fd1b24 activity;
        final AudioItem item;

        @Override
        public final void onError(String message, int code)
        {
            // Other codes are ignored, and a later -3 or -1 message replaces the stored one.
            if (code == -3 || code == -1)
            {
                activity.errorMessage = message;
            }
        }

        @Override
        public final void onResult(TrackResult result)
        {
            // Sends the item captured at construction, so the result matches the track the
            // listener was made for.
            Audioplayer_1607026997_ff08fd1b24.handleTrackInfoResult(activity, item, result);
        }

        LookupListener(Audioplayer_1607026997_ff08fd1b24 activity, AudioItem audioitem)
        {
            this.activity = activity;
            item = audioitem;
        }
    }

    static final class InfoListener
        implements TrackInfoListener
    {

        final Audioplayer_1607026997_ff08fd1b24 activity;
        final AudioItem item;

        @Override
        public final void onTrackInfo(TrackInfo trackinfo)
        {
            // Dialog 3 is removed and the lookup stopped before any field changes. Dialog 2 is
            // shown only at the end.
            activity.removeDialog(3);
            Audioplayer_1607026997_ff08fd1b24.cancelTrackLookup(activity);
            activity.trackTitle = item.title;
            // A null trackinfo leaves empty strings. Example: title "T" and path "/a.mp3" produce
            // setTrackInfo("T", "", "", "", "", "/a.mp3").
            if (trackinfo != null)
            {
                activity.artist = trackinfo.artist;
                activity.album = trackinfo.album;
                activity.year = trackinfo.year;
            } else
            {
                activity.artist = "";
                activity.album = "";
                activity.year = "";
            }
            activity.comment = "";
            activity.filePath = item.path;
            Audioplayer_1607026997_ff08fd1b24.applyTrackInfo(activity);
            // showTrackInfo is already true when refreshControls runs.
            activity.showTrackInfo = true;
            Audioplayer_1607026997_ff08fd1b24.updateControls(activity);
            activity.showDialog(2);
        }

        InfoListener(Audioplayer_1607026997_ff08fd1b24 activity, AudioItem audioitem)
        {
            this.activity = activity;
            item = audioitem;
        }
    }

    static final class UntaggedTrackInfo
        implements Runnable
    {

        final Audioplayer_1607026997_ff08fd1b24 activity;
        final AudioItem item;

        @Override
        public final void run()
        {
            // Ends in the same state as onTrackInfo(null), but refreshControls runs before the
            // fields and showTrackInfo change, so it sees the earlier values.
            activity.removeDialog(3);
            Audioplayer_1607026997_ff08fd1b24.cancelTrackLookup(activity);
            Audioplayer_1607026997_ff08fd1b24.updateControls(activity);
            activity.trackTitle = item.title;
            activity.artist = "";
            activity.album = "";
            activity.year = "";
            activity.comment = "";
            activity.filePath = item.path;
            Audioplayer_1607026997_ff08fd1b24.applyTrackInfo(activity);
            activity.showTrackInfo = true;
            activity.showDialog(2);
        }

        UntaggedTrackInfo(Audioplayer_1607026997_ff08fd1b24 activity, AudioItem audioitem)
        {
            this.activity = activity;
            item = audioitem;
        }
    }

    static final class LookupFailed
        implements Runnable
    {

        final Audioplayer_1607026997_ff08fd1b24 activity;

        @Override
        public final void run()
        {
            activity.removeDialog(3);
            // Only dialog 3 is removed and a long toast shown; the track fields and showTrackInfo
            // keep their earlier values.
            Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }

        LookupFailed(Audioplayer_1607026997_ff08fd1b24 activity)
        {
            this.activity = activity;
        }
    }
}
