/*
 * A concrete player screen: it passes its screen name and playlist manager to Audioplayer,
 * forwards playlist calls to that manager's static methods and supplies the lookup and info
 * helpers. Those helpers run on the main thread after a lookup, fill the info fields, hand them to
 * setTrackInfo through the static bridges, then close progress dialog 3 and open dialog 2, or show
 * a toast.
 */
package dalnenix.com;

import android.content.Intent;
import android.widget.Toast;

/**
 * Audio player screen 1607026607_2d40046d6b; its track info helpers, nested at its end, fill the
 * fields below.
 */
public class Audioplayer_1607026607_2d40046d6b extends Audioplayer {
    String lookupErrorMessage;
    /**
     * Filled by the helpers below; applyTrackInfo passes them to setTrackInfo in this order, and
     * empty ones are left out.
     */
    String infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoPath;
    boolean showTrackInfo;

    public Audioplayer_1607026607_2d40046d6b() {
        // The name yields this screen's playlist and cache file names and its manager actions.
        super("1607026607_2d40046d6b", Audioplayer_1607026607_2d40046d6b_PlaylistManager.class);
    }

    /**
     * Each bridge forwards to one Audioplayer method on the given screen.
     */
    static void handleTrackInfoResult(Audioplayer_1607026607_2d40046d6b activity, AudioItem item,
            TrackResult result) {
        activity.onTrackResult(item, result);
    }

    static void cancelTrackLookup(Audioplayer_1607026607_2d40046d6b activity) {
        activity.stopTrackLookup();
    }

    static void applyTrackInfo(Audioplayer_1607026607_2d40046d6b activity) {
        activity.setTrackInfo(activity.infoTitle, activity.infoArtist, activity.infoAlbum,
                activity.infoGenre, activity.infoComment, activity.infoPath);
    }

    static void updateControls(Audioplayer_1607026607_2d40046d6b activity) {
        activity.refreshControls();
    }

    @Override
    Intent createLoadIntent(String fileName) {
        // Playlist calls go to the manager's static members, so the current playlist lives in the
        // manager, not in the screen.
        return (Audioplayer_1607026607_2d40046d6b_PlaylistManager.createLoadIntent(this, fileName));
    }

    @Override
    Playlist getCurrentPlaylist() {
        return (Audioplayer_1607026607_2d40046d6b_PlaylistManager.getCurrentPlaylist());
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1607026607_2d40046d6b_PlaylistManager.setCurrentPlaylist(playlist);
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

    /**
     * Lookup callback bound to one player and item; results go to handleTrackInfoResult.
     */
    static final class LookupListener implements TrackLookup.ResultListener {
        final Audioplayer_1607026607_2d40046d6b player;
        final AudioItem item;

        /**
         * Each helper holds the screen it was made for and, except LookupFailed, the item whose
         * info was asked for.
         */
        LookupListener(Audioplayer_1607026607_2d40046d6b player, AudioItem item) {
            this.player = player;
            this.item = item;
        }

        @Override
        public final void onError(String message, int code) {
            // Only codes -3 and -1 store the message; other errors are ignored.
            if (code == -3 || code == -1) {
                this.player.lookupErrorMessage = message;
            }

        }

        @Override
        public final void onResult(TrackResult result) {
            // Runs on the lookup's thread; onTrackResult reads tags there and posts the helpers
            // below to the main thread.
            Audioplayer_1607026607_2d40046d6b.handleTrackInfoResult(this.player, this.item, result);
        }
    }

    /**
     * Fills the player's info fields from the loaded track info, then shows dialog 2.
     */
    static final class InfoListener implements TrackInfoListener {
        final Audioplayer_1607026607_2d40046d6b player;
        final AudioItem item;

        InfoListener(Audioplayer_1607026607_2d40046d6b player, AudioItem item) {
            this.player = player;
            this.item = item;
        }

        @Override
        public final void onTrackInfo(TrackInfo info) {
            // Runs on the main thread: closes and discards the progress dialog, then ends the
            // finished lookup.
            this.player.removeDialog(3);
            Audioplayer_1607026607_2d40046d6b.cancelTrackLookup(this.player);
            this.player.infoTitle = this.item.title;
            // A null info still opens the dialog, with empty artist, album and genre.
            if (info != null) {
                this.player.infoArtist = info.artist;
                this.player.infoAlbum = info.album;
                this.player.infoGenre = info.genre;
            } else {
                this.player.infoArtist = "";
                this.player.infoAlbum = "";
                this.player.infoGenre = "";
            }

            // No comment field is filled, so setTrackInfo drops it from the text.
            this.player.infoComment = "";
            this.player.infoPath = this.item.path;
            // The text is set before showDialog(2), so a newly created dialog and a reshown one
            // both get it.
            Audioplayer_1607026607_2d40046d6b.applyTrackInfo(this.player);
            this.player.showTrackInfo = true;
            // Rebinds the rows before the dialog opens.
            Audioplayer_1607026607_2d40046d6b.updateControls(this.player);
            this.player.showDialog(2);
        }
    }

    /**
     * Shows dialog 2 with only the item's title and path; artist, album, genre and comment stay empty.
     */
    static final class UntaggedTrackInfo implements Runnable {
        final Audioplayer_1607026607_2d40046d6b player;
        final AudioItem item;

        UntaggedTrackInfo(Audioplayer_1607026607_2d40046d6b player, AudioItem item) {
            this.player = player;
            this.item = item;
        }

        @Override
        public final void run() {
            // Same steps as InfoListener for a stream, whose tags are not read; here the rows are
            // refreshed before the fields are set.
            this.player.removeDialog(3);
            Audioplayer_1607026607_2d40046d6b.cancelTrackLookup(this.player);
            Audioplayer_1607026607_2d40046d6b.updateControls(this.player);
            this.player.infoTitle = this.item.title;
            this.player.infoArtist = "";
            this.player.infoAlbum = "";
            this.player.infoGenre = "";
            this.player.infoComment = "";
            this.player.infoPath = this.item.path;
            // Title and path are the only fields that can be non-empty, so the dialog shows at
            // most two lines.
            Audioplayer_1607026607_2d40046d6b.applyTrackInfo(this.player);
            this.player.showTrackInfo = true;
            this.player.showDialog(2);
        }
    }

    /**
     * Posted to the main thread when the lookup returns no result.
     */
    static final class LookupFailed implements Runnable {
        final Audioplayer_1607026607_2d40046d6b player;

        LookupFailed(Audioplayer_1607026607_2d40046d6b player) {
            this.player = player;
        }

        @Override
        public final void run() {
            this.player.removeDialog(3);
            // The toast is shown after dialog 3 is removed.
            Toast.makeText(this.player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
