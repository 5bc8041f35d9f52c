/*
 * Ties the base audio player to its own playlist manager class and supplies the callback objects
 * the base class asks for when it looks up a track and reads its tags. Lookup errors land in
 * trackLookupMessage. A tag result and an untagged track both fill the six info fields, pass them
 * on through applyTrackInfo, set trackInfoShown, refresh the controls and show dialog 2 after
 * removing dialog 3. A failed lookup only removes dialog 3 and shows a toast. The nested classes
 * hold the activity and reach its methods through the static helpers.
 */
package dalnenix.com;

import android.content.Intent;
import android.widget.Toast;

/**
 * Audio player screen 1607027169_63a8519ca2; its track info helpers, nested at its end, fill the
 * fields below.
 */
public class Audioplayer_1607027169_63a8519ca2 extends Audioplayer {
    /**
     * Set only by LookupListener.onError, and only for codes -3 and -1; nothing in this class
     * clears it.
     */
    String trackLookupMessage;
    /**
     * Staging fields for the track info: the listeners fill all six before applyTrackInfo passes
     * them, in this order, to setTrackInfo.
     */
    String infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoPath;
    /**
     * Becomes true once either info path has shown the track info; nothing in this class sets it
     * back to false.
     */
    boolean trackInfoShown;

    public Audioplayer_1607027169_63a8519ca2() {
        super("1607027169_63a8519ca2", Audioplayer_1607027169_63a8519ca2_PlaylistManager.class);
    }

    void handleTrackResult(AudioItem item, TrackResult result) {
        onTrackResult(item, result);
    }

    static void cancelTrackLookup(Audioplayer_1607027169_63a8519ca2 activity) {
        activity.stopTrackLookup();
    }

    /**
     * Reads the six staging fields at call time, so callers must fill them first.
     */
    static void applyTrackInfo(Audioplayer_1607027169_63a8519ca2 activity) {
        activity.setTrackInfo(activity.infoTitle, activity.infoArtist, activity.infoAlbum,
                activity.infoGenre, activity.infoComment, activity.infoPath);
    }

    static void updateControls(Audioplayer_1607027169_63a8519ca2 activity) {
        activity.refreshControls();
    }

    @Override
    Intent createLoadIntent(String fileName) {
        return (Audioplayer_1607027169_63a8519ca2_PlaylistManager.createLoadIntent(this, fileName));
    }

    @Override
    Playlist getCurrentPlaylist() {
        // No activity instance is passed to the manager, so the playlist is not held by this
        // object.
        return (Audioplayer_1607027169_63a8519ca2_PlaylistManager.getLoadedPlaylist());
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1607027169_63a8519ca2_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    TrackLookup.ResultListener newLookupListener(AudioItem item) {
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

    static final class LookupListener implements TrackLookup.ResultListener {
        final Audioplayer_1607027169_63a8519ca2 activity;
        final AudioItem item;

        LookupListener(Audioplayer_1607027169_63a8519ca2 activity, AudioItem item) {
            this.activity = activity;
            this.item = item;
        }

        @Override
        public final void onError(String message, int code) {
            // Codes other than -3 and -1 (TrackLookup.NOT_FOUND) are dropped. TrackLookup follows
            // a NOT_FOUND error with onResult(null), so the message is stored before the null
            // result arrives.
            if (code == -3 || code == -1) activity.trackLookupMessage = message;
        }

        @Override
        public final void onResult(TrackResult result) {
            // result may be null after a NOT_FOUND error; it is passed on unchecked.
            activity.handleTrackResult(item, result);
        }
    }

    static final class InfoListener implements TrackInfoListener {
        final Audioplayer_1607027169_63a8519ca2 activity;
        final AudioItem item;

        InfoListener(Audioplayer_1607027169_63a8519ca2 activity, AudioItem item) {
            this.activity = activity;
            this.item = item;
        }

        @Override
        public final void onTrackInfo(TrackInfo info) {
            // Dialog 3 is removed and the lookup stopped before any field changes; the title and
            // path always come from the item, only the tags from info.
            activity.removeDialog(3);
            Audioplayer_1607027169_63a8519ca2.cancelTrackLookup(activity);
            activity.infoTitle = item.title;
            if (info != null) {
                activity.infoArtist = info.artist;
                activity.infoAlbum = info.album;
                activity.infoGenre = info.genre;
            } else {
                activity.infoArtist = "";
                activity.infoAlbum = "";
                activity.infoGenre = "";
            }
            // TrackInfo has no comment field, so the comment is always empty; its year is not
            // used.
            activity.infoComment = "";
            activity.infoPath = item.path;
            Audioplayer_1607027169_63a8519ca2.applyTrackInfo(activity);
            activity.trackInfoShown = true;
            Audioplayer_1607027169_63a8519ca2.updateControls(activity);
            activity.showDialog(2);
        }
    }

    static final class UntaggedTrackInfo implements Runnable {
        final Audioplayer_1607027169_63a8519ca2 activity;
        final AudioItem item;

        UntaggedTrackInfo(Audioplayer_1607027169_63a8519ca2 activity, AudioItem item) {
            this.activity = activity;
            this.item = item;
        }

        @Override
        public final void run() {
            activity.removeDialog(3);
            Audioplayer_1607027169_63a8519ca2.cancelTrackLookup(activity);
            Audioplayer_1607027169_63a8519ca2.updateControls(activity);
            activity.infoTitle = item.title;
            activity.infoArtist = "";
            activity.infoAlbum = "";
            activity.infoGenre = "";
            activity.infoComment = "";
            activity.infoPath = item.path;
            Audioplayer_1607027169_63a8519ca2.applyTrackInfo(activity);
            activity.trackInfoShown = true;
            activity.showDialog(2);
        }
    }

    static final class LookupFailed implements Runnable {
        final Audioplayer_1607027169_63a8519ca2 activity;

        LookupFailed(Audioplayer_1607027169_63a8519ca2 activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            // Only dialog 3 is removed: the info fields and trackInfoShown keep their earlier
            // values.
            activity.removeDialog(3);
            Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
