/*
 * Ties the common Audioplayer to this screen's playlist manager and makes the callbacks used when
 * track info is fetched. Playlist loading and the current playlist come from static methods of
 * Audioplayer_1607026933_38647533ca_PlaylistManager. Unlike a genre and description, this screen
 * fills a year from the tags and passes the item's path as the last value. LookupListener forwards
 * results to onTrackResult. The two info paths write the six song fields, apply them, set
 * songInfoReady and show dialog 2, and all three completion helpers remove dialog 3.
 */
package dalnenix.com;

import android.content.Intent;
import android.widget.Toast;

/**
 * Audio player screen 1607026933_38647533ca; its track info helpers, nested at its end, fill the
 * fields below.
 */
public class Audioplayer_1607026933_38647533ca extends Audioplayer {
    /**
     * Written only from LookupListener.onError and never reset in this class.
     */
    String lookupMessage;
    /**
     * All six are set right before applyTrackInfo. songYear comes from trackinfo.year, and
     * songLocation holds the item's path, not its description.
     */
    String songTitle, songArtist, songAlbum, songYear, songComment, songLocation;
    /**
     * Set to true by both info paths; nothing here sets it to false.
     */
    boolean songInfoReady;

    public Audioplayer_1607026933_38647533ca() {
        // Gives Audioplayer the class-name suffix and the paired manager class.
        super("1607026933_38647533ca", Audioplayer_1607026933_38647533ca_PlaylistManager.class);
    }

    /**
     * These static helpers are how the static nested classes reach the activity's methods through
     * their owner reference.
     */
    static void handleTrackInfoResult(Audioplayer_1607026933_38647533ca activity, AudioItem item,
            TrackResult result) {
        activity.onTrackResult(item, result);
    }

    static void cancelTrackLookup(Audioplayer_1607026933_38647533ca activity) {
        activity.stopTrackLookup();
    }

    /**
     * Values are read at call time, so a field left unassigned would show data from the previous
     * track.
     */
    static void applyTrackInfo(Audioplayer_1607026933_38647533ca activity) {
        activity.setTrackInfo(activity.songTitle, activity.songArtist, activity.songAlbum,
                activity.songYear, activity.songComment, activity.songLocation);
    }

    static void updateControls(Audioplayer_1607026933_38647533ca activity) {
        activity.refreshControls();
    }

    @Override
    Intent createLoadIntent(String fileName) {
        return (Audioplayer_1607026933_38647533ca_PlaylistManager.createLoadIntent(this, fileName));
    }

    @Override
    Playlist getCurrentPlaylist() {
        // The manager is called statically with no activity, so every instance of this screen
        // shares the result.
        return (Audioplayer_1607026933_38647533ca_PlaylistManager.getCurrentPlaylist());
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1607026933_38647533ca_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    TrackLookup.ResultListener newLookupListener(AudioItem item) {
        // Each factory returns a new helper holding this activity and, where given, the item.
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

    /// Listener for track lookup results
    static final class LookupListener implements TrackLookup.ResultListener {
        final Audioplayer_1607026933_38647533ca owner;
        final AudioItem item;
        LookupListener(Audioplayer_1607026933_38647533ca owner, AudioItem item) { this.owner = owner; this.item = item; }
        @Override
        public final void onError(String message, int code) {
            // Only messages with code -3 or -1 are stored in lookupMessage. All other messages
            // are dropped.
            if (code == -3 || code == -1) {
                owner.lookupMessage = message;
            }
        }
        @Override
        public final void onResult(TrackResult result) {
            // The item was fixed at construction, so the result goes with that track even if
            // playback has moved on.
            Audioplayer_1607026933_38647533ca.handleTrackInfoResult(owner, item, result);
        }
    }

    /// Listener for TrackInfo
    static final class InfoListener implements TrackInfoListener {
        final Audioplayer_1607026933_38647533ca owner;
        final AudioItem item;
        InfoListener(Audioplayer_1607026933_38647533ca owner, AudioItem item) { this.owner = owner; this.item = item; }
        @Override
        public final void onTrackInfo(TrackInfo trackinfo) {
            // Closes dialog 3 and stops the lookup before filling fields, then opens dialog 2 once
            // they are applied.
            owner.removeDialog(3);
            Audioplayer_1607026933_38647533ca.cancelTrackLookup(owner);
            owner.songTitle = item.title;
            // A null trackinfo gives empty tag fields. Example: title "T" and path "/x.mp3" lead
            // to setTrackInfo("T", "", "", "", "", "/x.mp3").
            if(trackinfo != null) {
                owner.songArtist = trackinfo.artist;
                owner.songAlbum = trackinfo.album;
                owner.songYear = trackinfo.year;
            }else {
                owner.songArtist = "";
                owner.songAlbum = "";
                owner.songYear = "";
            }
            owner.songComment = "";
            owner.songLocation = item.path;
            Audioplayer_1607026933_38647533ca.applyTrackInfo(owner);
            // Set before refreshControls, so the controls see songInfoReady as true.
            owner.songInfoReady = true;
            Audioplayer_1607026933_38647533ca.updateControls(owner);
            owner.showDialog(2);
        }
    };

    /// No trackInfo, only deliver basic info
    static final class UntaggedTrackInfo implements Runnable {
        final Audioplayer_1607026933_38647533ca owner;
        final AudioItem item;
        UntaggedTrackInfo(Audioplayer_1607026933_38647533ca owner, AudioItem item) { this.owner = owner; this.item = item; }
        @Override
        public final void run() {
            // Fills the same fields as the listener's null-trackinfo case. Here updateControls runs
            // before those fields are filled, not after.
            owner.removeDialog(3);
            Audioplayer_1607026933_38647533ca.cancelTrackLookup(owner);
            Audioplayer_1607026933_38647533ca.updateControls(owner);
            owner.songTitle = item.title;
            owner.songArtist = "";
            owner.songAlbum = "";
            owner.songYear = "";
            owner.songComment = "";
            // The path is used here as well, matching the listener.
            owner.songLocation = item.path;
            Audioplayer_1607026933_38647533ca.applyTrackInfo(owner);
            owner.songInfoReady = true;
            owner.showDialog(2);
        }
    };

    // track info could not be retrieved
    static final class LookupFailed implements Runnable {
        final Audioplayer_1607026933_38647533ca owner;
        LookupFailed(Audioplayer_1607026933_38647533ca owner) { this.owner = owner; }
        @Override
        public final void run() {
            owner.removeDialog(3);
            // No song field or songInfoReady changes here, so an earlier result stays in place.
            Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    };
}
