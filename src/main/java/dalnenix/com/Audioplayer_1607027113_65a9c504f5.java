/*
 * Binds the shared Audioplayer base to one playlist manager class and supplies the callback
 * objects used when track info is looked up. The playlist overrides call that manager's static
 * methods. Each factory override builds a new helper holding this activity: a result listener that
 * forwards results and keeps some error messages, two display paths that fill the six trackInfo
 * fields and open dialog 2, and a failure runnable that shows a toast. The helpers write the
 * fields directly, so all six must be assigned before updateTrackInfo passes them to setTrackInfo.
 */
package dalnenix.com;

import android.content.Intent;
import android.widget.Toast;

/**
 * Audio player screen 1607027113_65a9c504f5; its track info helpers, nested at its end, fill the
 * fields below.
 */
public class Audioplayer_1607027113_65a9c504f5 extends Audioplayer {
    /**
     * Holds the message from the latest onError call whose code is -3 or -1. Nothing in this file
     * reads it or clears it.
     */
    String trackLookupError;
    /**
     * Both display paths overwrite all six fields, so no value from an earlier item stays behind.
     * trackInfoComment is always set to an empty string.
     */
    String trackInfoTitle, trackInfoArtist, trackInfoAlbum, trackInfoYear, trackInfoComment,
            trackInfoDescription;
    /**
     * Set to true by both display paths just before dialog 2 opens. Nothing in this file sets it
     * back to false.
     */
    boolean showingTrackInfo;

    public Audioplayer_1607027113_65a9c504f5() {
        // The id string and the manager class go unchanged to the base constructor. The playlist
        // overrides below call the same manager class.
        super("1607027113_65a9c504f5", Audioplayer_1607027113_65a9c504f5_PlaylistManager.class);
    }

    void stopTrackInfoLookup() {
        stopTrackLookup();
    }

    void updateTrackInfo() {
        // Reads the fields at call time, so callers assign all six first, as both display paths
        // do.
        setTrackInfo(trackInfoTitle, trackInfoArtist, trackInfoAlbum,
                trackInfoYear, trackInfoComment, trackInfoDescription);
    }

    @Override
    Intent createLoadIntent(String fileName) {
        return (Audioplayer_1607027113_65a9c504f5_PlaylistManager.newLoadIntent(this, fileName));
    }

    @Override
    Playlist getCurrentPlaylist() {
        return (Audioplayer_1607027113_65a9c504f5_PlaylistManager.getCurrentPlaylist());
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1607027113_65a9c504f5_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    TrackLookup.ResultListener newLookupListener(AudioItem item) {
        // Builds a new listener on each call, so each lookup keeps the item it was started with.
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
     * Ties a lookup result to the item it was started for. Errors only store a message and never call
     * back into the activity.
     */
    static final class LookupListener implements TrackLookup.ResultListener {

        final Audioplayer_1607027113_65a9c504f5 outer;
        final AudioItem item;

        LookupListener(Audioplayer_1607027113_65a9c504f5 activity, AudioItem item) {
            outer = activity;
            this.item = item;
        }

        @Override
        public final void onResult(final TrackResult result) {
            outer.onTrackResult(item, result);
        }// LookupListener.onResult

        @Override
        public final void onError(final String message, final int code) {
            // only these error codes keep their message
            if (code == -3 || code == -1) {
                // A later qualifying error overwrites an earlier one. For example, code -1 with
                // "a" and then code -3 with "b" leaves "b", and a later code -2 leaves "b" in
                // place.
                outer.trackLookupError = message;
            }// if
        }// LookupListener.onError
    }

    static final class InfoListener implements TrackInfoListener {

        final Audioplayer_1607027113_65a9c504f5 outer;
        final AudioItem item;

        InfoListener(Audioplayer_1607027113_65a9c504f5 activity, AudioItem item) {
            outer = activity;
            this.item = item;
        }

        /**
         * Removes the progress dialog before dialog 2 opens. A null result keeps the item's title and
         * description, with empty artist, album and year.
         */
        @Override
        public final void onTrackInfo(final TrackInfo result) {
            // dialog 3 is the lookup in progress, dialog 2 shows the track info
            outer.removeDialog(3);
            outer.stopTrackInfoLookup();
            // The title comes from the item in both branches, never from the result.
            outer.trackInfoTitle = item.title;
            if (result != null) {
                outer.trackInfoArtist = result.artist;
                outer.trackInfoAlbum = result.album;
                outer.trackInfoYear = result.year;
            }// if
            else {
                outer.trackInfoArtist = "";
                outer.trackInfoAlbum = "";
                outer.trackInfoYear = "";
            }// if
            outer.trackInfoComment = "";
            outer.trackInfoDescription = item.description;
            // Filled in before showDialog(2) so the dialog opens showing the new fields.
            outer.updateTrackInfo();
            outer.showingTrackInfo = true;
            // refreshControls runs after showingTrackInfo is already true.
            outer.refreshControls();
            outer.showDialog(2);
        }// InfoListener.onTrackInfo
    }

    static final class UntaggedTrackInfo implements Runnable {

        final Audioplayer_1607027113_65a9c504f5 outer;
        final AudioItem item;

        UntaggedTrackInfo(Audioplayer_1607027113_65a9c504f5 activity, AudioItem item) {
            outer = activity;
            this.item = item;
        }

        @Override
        public final void run() {
            outer.removeDialog(3);
            outer.stopTrackInfoLookup();
            // Here refreshControls runs before the fields change and before showingTrackInfo is
            // set, which is the reverse of InfoListener's order.
            outer.refreshControls();
            // Sends the same values that InfoListener sends for a null result: the title and
            // description from the item, and the other four fields empty.
            outer.trackInfoTitle = item.title;
            outer.trackInfoArtist = "";
            outer.trackInfoAlbum = "";
            outer.trackInfoYear = "";
            outer.trackInfoComment = "";
            outer.trackInfoDescription = item.description;
            outer.updateTrackInfo();
            outer.showingTrackInfo = true;
            outer.showDialog(2);
        }
    }

    static final class LookupFailed implements Runnable {

        final Audioplayer_1607027113_65a9c504f5 outer;

        LookupFailed(Audioplayer_1607027113_65a9c504f5 activity) {
            outer = activity;
        }

        @Override
        public final void run() {
            // The lookup is not stopped on this path, and the trackInfo fields and
            // showingTrackInfo keep their previous values.
            outer.removeDialog(3);
            Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
