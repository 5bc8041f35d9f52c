/*
 * Connects the shared Audioplayer base to its own playlist manager class, whose static methods
 * supply the load intent and the loaded playlist. It also provides four callback objects for track
 * lookups. Static helpers that take the activity wrap onTrackResult, stopTrackLookup, setTrackInfo
 * and refreshControls for the nested classes. The info listener and the untagged runnable close
 * dialog 3, stop the lookup, fill the six info fields, push them through applyTrackInfo and open
 * dialog 2. The failure runnable only closes dialog 3 and shows a toast. All state between these
 * steps passes through the activity's package-private fields.
 */
package dalnenix.com;

import android.content.Intent;
import android.widget.Toast;

/**
 * Audio player screen 1607027526_0144a47d95; its track info helpers, nested at its end, fill the
 * fields below.
 */
public class Audioplayer_1607027526_0144a47d95 extends Audioplayer {
    /**
     * Holds the message from the most recent onError call with code -3 or -1. Nothing in this file
     * reads it or clears it.
     */
    String trackLookupMessage;
    /**
     * applyTrackInfo passes these fields to setTrackInfo in declaration order, with genre fourth
     * and comment fifth. Both display paths set infoComment to an empty string.
     */
    String infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoDescription;
    /**
     * Set to true just before showDialog(2) on both display paths and never reset in this file.
     */
    boolean trackInfoShown;

    public Audioplayer_1607027526_0144a47d95() {
        // The id string and the manager class go unchanged to the base constructor.
        super("1607027526_0144a47d95", Audioplayer_1607027526_0144a47d95_PlaylistManager.class);
    }

    /**
     * Static wrapper used by LookupListener.onResult. It only forwards to onTrackResult.
     */
    static void handleTrackInfoResult(Audioplayer_1607027526_0144a47d95 activity, AudioItem item,
            TrackResult result) {
        activity.onTrackResult(item, result);
    }

    /**
     * Only calls stopTrackLookup. Both display paths call it straight after removing dialog 3,
     * before any field changes.
     */
    static void cancelTrackLookup(Audioplayer_1607027526_0144a47d95 activity) {
        activity.stopTrackLookup();
    }

    /**
     * Reads the six fields at call time, so every caller assigns all of them first.
     */
    static void applyTrackInfo(Audioplayer_1607027526_0144a47d95 activity) {
        activity.setTrackInfo(activity.infoTitle, activity.infoArtist, activity.infoAlbum,
                activity.infoGenre, activity.infoComment, activity.infoDescription);
    }

    /**
     * Only calls refreshControls and does not look at trackInfoShown or the info fields.
     */
    static void updateControls(Audioplayer_1607027526_0144a47d95 activity) {
        activity.refreshControls();
    }

    @Override
    Intent createLoadIntent(String fileName) {
        return (Audioplayer_1607027526_0144a47d95_PlaylistManager.createLoadIntent(this, fileName));
    }

    @Override
    Playlist getCurrentPlaylist() {
        // getLoadedPlaylist and setLoadedPlaylist on the manager back the base's current-playlist
        // getter and setter.
        return (Audioplayer_1607027526_0144a47d95_PlaylistManager.getLoadedPlaylist());
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1607027526_0144a47d95_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    TrackLookup.ResultListener newLookupListener(AudioItem item) {
        // Builds a new listener on each call, so a result is always reported with the item the
        // listener was created for.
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

    /**
     * Errors never touch the activity's UI. At most they set trackLookupMessage.
     */
    static final class LookupListener implements TrackLookup.ResultListener {
        final Audioplayer_1607027526_0144a47d95 activity;
        final AudioItem item;

        LookupListener(Audioplayer_1607027526_0144a47d95 activity, AudioItem item)
        {
            this.activity = activity;
            this.item = item;
        }

        @Override
        public final void onError(String message, int code)
        {
            // Only codes -3 and -1 keep the message. All other codes are ignored.
            if ((code == -3) || (code == -1)) {
                // A later qualifying error overwrites an earlier one. For example, code -1 with
                // "a" and then code -3 with "b" leaves "b", and a later code 0 leaves "b" in
                // place.
                activity.trackLookupMessage = message;
            }
        }

        @Override
        public final void onResult(TrackResult result)
        {
            // Forwards the result together with the item captured at construction.
            Audioplayer_1607027526_0144a47d95.handleTrackInfoResult(activity, item, result);
        }
    }

    /**
     * newTrackInfoListener creates one per item. It turns a finished lookup into the info dialog.
     */
    static final class InfoListener implements TrackInfoListener {
        final Audioplayer_1607027526_0144a47d95 activity;
        final AudioItem item;

        InfoListener(Audioplayer_1607027526_0144a47d95 activity, AudioItem item)
        {
            this.activity = activity;
            this.item = item;
        }

        @Override
        public final void onTrackInfo(TrackInfo trackInfo)
        {
            // Dialog 3 is removed before dialog 2 is shown.
            activity.removeDialog(3);
            Audioplayer_1607027526_0144a47d95.cancelTrackLookup(activity);
            // The title always comes from the item, never from trackInfo.
            activity.infoTitle = item.title;
            // With no track info, artist, album and genre are blanked so values from an earlier item are
            // not shown.
            if (trackInfo != null)
            {
                activity.infoArtist = trackInfo.artist;
                activity.infoAlbum = trackInfo.album;
                activity.infoGenre = trackInfo.genre;
            }
            else
            {
                activity.infoArtist = "";
                activity.infoAlbum = "";
                activity.infoGenre = "";
            }
            // infoComment is emptied on every call, and the description comes from the item, not
            // from trackInfo.
            activity.infoComment = "";
            activity.infoDescription = item.description;
            Audioplayer_1607027526_0144a47d95.applyTrackInfo(activity);
            // trackInfoShown becomes true before updateControls runs, so refreshControls sees the
            // flag already set.
            activity.trackInfoShown = true;
            Audioplayer_1607027526_0144a47d95.updateControls(activity);
            activity.showDialog(2);
        }
    }

    static final class UntaggedTrackInfo implements Runnable {
        final Audioplayer_1607027526_0144a47d95 activity;
        final AudioItem item;

        UntaggedTrackInfo(Audioplayer_1607027526_0144a47d95 activity, AudioItem item)
        {
            this.activity = activity;
            this.item = item;
        }

        @Override
        public final void run()
        {
            // Used when no track info is available. It shows the same dialog as the track-info callback,
            // with only title and description filled.
            activity.removeDialog(3);
            Audioplayer_1607027526_0144a47d95.cancelTrackLookup(activity);
            // Here updateControls runs before the fields change and before trackInfoShown is set,
            // which is the reverse of InfoListener's order.
            Audioplayer_1607027526_0144a47d95.updateControls(activity);
            activity.infoTitle = item.title;
            activity.infoArtist = "";
            activity.infoAlbum = "";
            activity.infoGenre = "";
            activity.infoComment = "";
            activity.infoDescription = item.description;
            // Pushes the title, three empty strings, an empty comment and the description, which
            // matches what InfoListener sends for a null trackInfo.
            Audioplayer_1607027526_0144a47d95.applyTrackInfo(activity);
            activity.trackInfoShown = true;
            activity.showDialog(2);
        }
    }

    /**
     * Unlike the other two paths, this one does not stop the lookup or touch the info fields or
     * trackInfoShown.
     */
    static final class LookupFailed implements Runnable {
        final Audioplayer_1607027526_0144a47d95 activity;

        LookupFailed(Audioplayer_1607027526_0144a47d95 activity)
        {
            this.activity = activity;
        }

        @Override
        public final void run()
        {
            // Dialog 3 is removed and only a toast is shown, with no info dialog.
            activity.removeDialog(3);
            // The long toast uses the activity as its context and a string resource for its text.
            Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
