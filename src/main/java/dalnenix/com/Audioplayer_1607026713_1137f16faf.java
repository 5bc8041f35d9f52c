/*
 * Binds the generic Audioplayer to one playlist manager and supplies the callback objects its
 * track info lookup uses. Playlist loading and the current playlist go through static methods of
 * Audioplayer_1607026713_1137f16faf_PlaylistManager rather than through fields of this activity.
 * The base class gets its listeners and runnables from the new... factory methods. A lookup result
 * reaches onTrackResult through LookupListener. InfoListener and UntaggedTrackInfo fill the six
 * info fields, push them with setTrackInfo, set infoLoaded, refresh the controls and show dialog
 * 2. Every completion path, LookupFailed included, first removes dialog 3.
 */
package dalnenix.com;

import android.content.Intent;
import android.widget.Toast;

/**
 * Audio player screen 1607026713_1137f16faf; its track info helpers, nested at its end, fill the
 * fields below.
 */
public class Audioplayer_1607026713_1137f16faf extends Audioplayer {
    /**
     * Set only by LookupListener.onError, and only for codes -3 and -1. Nothing in this class
     * clears it, so it holds the latest such message.
     */
    String lookupError;
    /**
     * Written by the nested helpers just before applyTrackInfo reads them. On the no-tag paths
     * artist, album and genre become empty strings, and comment is always empty.
     */
    String infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoDescription;
    /**
     * Both the tagged and the untagged path set this to true; no code in this class sets it back
     * to false.
     */
    boolean infoLoaded;

    public Audioplayer_1607026713_1137f16faf() {
        // Passes the class-name suffix and the matching manager class up to Audioplayer.
        super("1607026713_1137f16faf", Audioplayer_1607026713_1137f16faf_PlaylistManager.class);
    }

    /**
     * The nested classes are static, so they reach the activity's own methods through these static
     * helpers and the explicit activity reference they hold.
     */
    static void handleTrackInfoResult(Audioplayer_1607026713_1137f16faf activity, AudioItem item,
            TrackResult result) {
        activity.onTrackResult(item, result);
    }

    static void cancelTrackLookup(Audioplayer_1607026713_1137f16faf activity) {
        activity.stopTrackLookup();
    }

    /**
     * Reads the six fields at call time, so callers must assign all of them first or setTrackInfo
     * gets values left over from the previous track.
     */
    static void applyTrackInfo(Audioplayer_1607026713_1137f16faf activity) {
        activity.setTrackInfo(activity.infoTitle, activity.infoArtist, activity.infoAlbum,
                activity.infoGenre, activity.infoComment, activity.infoDescription);
    }

    static void updateControls(Audioplayer_1607026713_1137f16faf activity) {
        activity.refreshControls();
    }

    @Override
    Intent createLoadIntent(String fileName) {
        return (Audioplayer_1607026713_1137f16faf_PlaylistManager.createLoadIntent(this, fileName));
    }

    @Override
    Playlist getCurrentPlaylist() {
        // The call passes no activity, so the playlist returned does not depend on which instance
        // of this screen asks.
        return (Audioplayer_1607026713_1137f16faf_PlaylistManager.getCurrentPlaylist());
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1607026713_1137f16faf_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    TrackLookup.ResultListener newLookupListener(AudioItem item) {
        // Each factory returns a new helper bound to this activity and, where one is passed, to
        // that item.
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
        final Audioplayer_1607026713_1137f16faf activity;
        final AudioItem item;

        LookupListener(final Audioplayer_1607026713_1137f16faf activity, final AudioItem item) {
            this.activity = activity;
            this.item = item;
        }

        @Override
        public final void onError(final String message, final int code) {
            // Any other code is dropped. A later -3 or -1 message overwrites the earlier one.
            if (code == -3 || code == -1) {
                this.activity.lookupError = message;
            }
        }

        @Override
        public final void onResult(final TrackResult trackResult) {
            // Passes the item captured at construction, so the result is paired with the track
            // this listener was made for, not with whatever track is current when the result
            // arrives.
            Audioplayer_1607026713_1137f16faf.handleTrackInfoResult(this.activity, this.item, trackResult);
        }
    }

    static final class InfoListener implements TrackInfoListener {
        final Audioplayer_1607026713_1137f16faf activity;
        final AudioItem item;

        InfoListener(final Audioplayer_1607026713_1137f16faf activity, final AudioItem item) {
            this.activity = activity;
            this.item = item;
        }

        @Override
        public final void onTrackInfo(final TrackInfo trackInfo) {
            // Dialog 3 is closed and the lookup stopped before any field changes. Dialog 2 opens
            // only after the fields are applied.
            this.activity.removeDialog(3);
            Audioplayer_1607026713_1137f16faf.cancelTrackLookup(this.activity);
            this.activity.infoTitle = this.item.title;
            // A null trackInfo gives empty strings, not nulls. For an item titled "A" with
            // description "D", setTrackInfo receives ("A", "", "", "", "", "D").
            if (trackInfo != null) {
                this.activity.infoArtist = trackInfo.artist;
                this.activity.infoAlbum = trackInfo.album;
                this.activity.infoGenre = trackInfo.genre;
            }
            else {
                this.activity.infoArtist = "";
                this.activity.infoAlbum = "";
                this.activity.infoGenre = "";
            }
            this.activity.infoComment = "";
            this.activity.infoDescription = this.item.description;
            Audioplayer_1607026713_1137f16faf.applyTrackInfo(this.activity);
            // The flag is set before refreshControls, so the controls already see it as true.
            this.activity.infoLoaded = true;
            Audioplayer_1607026713_1137f16faf.updateControls(this.activity);
            this.activity.showDialog(2);
        }
    }

    static final class UntaggedTrackInfo implements Runnable {
        final Audioplayer_1607026713_1137f16faf activity;
        final AudioItem item;

        UntaggedTrackInfo(final Audioplayer_1607026713_1137f16faf activity, final AudioItem item) {
            this.activity = activity;
            this.item = item;
        }

        @Override
        public final void run() {
            // Has the same effect as onTrackInfo with null trackInfo, except that refreshControls
            // runs before the fields and infoLoaded are set, so it sees their previous values.
            this.activity.removeDialog(3);
            Audioplayer_1607026713_1137f16faf.cancelTrackLookup(this.activity);
            Audioplayer_1607026713_1137f16faf.updateControls(this.activity);
            this.activity.infoTitle = this.item.title;
            this.activity.infoArtist = "";
            this.activity.infoAlbum = "";
            this.activity.infoGenre = "";
            this.activity.infoComment = "";
            this.activity.infoDescription = this.item.description;
            Audioplayer_1607026713_1137f16faf.applyTrackInfo(this.activity);
            this.activity.infoLoaded = true;
            this.activity.showDialog(2);
        }
    }

    static final class LookupFailed implements Runnable {
        final Audioplayer_1607026713_1137f16faf activity;

        LookupFailed(final Audioplayer_1607026713_1137f16faf activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            this.activity.removeDialog(3);
            // Only dialog 3 is removed and a long toast shown. No info field or flag changes, so
            // infoLoaded keeps whatever it held before.
            Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
