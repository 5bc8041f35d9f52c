/*
 * Links the shared Audioplayer base to its own playlist manager class and supplies four callback
 * objects for track lookups. Static helpers that take the activity as a parameter wrap
 * onTrackResult, stopTrackLookup, setTrackInfo and refreshControls. The nested callbacks call
 * these helpers, write the activity's fields directly, and call removeDialog and showDialog. The
 * info listener and the untagged runnable both close dialog 3, stop the lookup, fill the six info
 * fields, push them with applyTrackInfo and open dialog 2. They differ in where artist, album and
 * year come from and in when prepareInfoDialog runs. The failure runnable only closes dialog 3 and
 * shows a toast.
 */
package dalnenix.com;

import android.content.Intent;
import android.widget.Toast;

/**
 * Audio player screen 1607027469_a56c2c2543; its track info helpers, nested at its end, fill the
 * fields below.
 */
public class Audioplayer_1607027469_a56c2c2543 extends Audioplayer {
    /**
     * Holds the message from the latest onError call whose code is -3 or -1. No code in this file
     * reads it or resets it.
     */
    String lookupError;
    /**
     * Both display paths assign all six fields before applyTrackInfo reads them. infoExtra is
     * always set to an empty string.
     */
    String infoTitle, infoArtist, infoAlbum, infoYear, infoExtra, infoDescription;
    /**
     * Both display paths set it to true before showDialog(2). Nothing in this file clears it.
     */
    boolean infoReady;

    public Audioplayer_1607027469_a56c2c2543() {
        // The id string and the manager class go to the base constructor. The same manager class
        // supplies the load intent and the current playlist through the overrides below.
        super("1607027469_a56c2c2543", Audioplayer_1607027469_a56c2c2543_PlaylistManager.class);
    }

    /**
     * Static wrapper used by LookupListener.onResult. It only forwards to onTrackResult.
     */
    static void handleTrackInfoResult(Audioplayer_1607027469_a56c2c2543 activity, AudioItem item,
            TrackResult result) {
        activity.onTrackResult(item, result);
    }

    /**
     * Only calls stopTrackLookup. Both display paths call it right after removeDialog(3), before
     * any field changes.
     */
    static void onTrackInfoDialogRemoved(Audioplayer_1607027469_a56c2c2543 activity) {
        activity.stopTrackLookup();
    }

    /**
     * Arguments map by position, with infoYear fourth and infoExtra fifth, so reordering them here
     * changes what setTrackInfo receives.
     */
    static void applyTrackInfo(Audioplayer_1607027469_a56c2c2543 activity) {
        activity.setTrackInfo(activity.infoTitle, activity.infoArtist, activity.infoAlbum,
                activity.infoYear, activity.infoExtra, activity.infoDescription);
    }

    /**
     * Only calls refreshControls and does not look at the info fields or infoReady.
     */
    static void prepareInfoDialog(Audioplayer_1607027469_a56c2c2543 activity) {
        activity.refreshControls();
    }

    @Override
    Intent createLoadIntent(String fileName) {
        return (Audioplayer_1607027469_a56c2c2543_PlaylistManager.createLoadIntent(this, fileName));
    }

    @Override
    Playlist getCurrentPlaylist() {
        return (Audioplayer_1607027469_a56c2c2543_PlaylistManager.getCurrentPlaylist());
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1607027469_a56c2c2543_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    TrackLookup.ResultListener newLookupListener(AudioItem item) {
        // Builds a new listener on each call, so a result is always reported with the item passed
        // here.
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
     * Passes track lookup results for one audio item to handleTrackInfoResult together with the
     * activity.
     */
    static final class LookupListener implements TrackLookup.ResultListener
    {
        final Audioplayer_1607027469_a56c2c2543 activity;
        final AudioItem audioItem;

        LookupListener(
                final Audioplayer_1607027469_a56c2c2543       activity,
                final AudioItem                               item)
        {
            this.activity = activity;
            audioItem = item;
        }

        @Override
        public final void onError(final String message, final int code) {
            // Only status codes -3 and -1 store the message in lookupError; other codes are ignored.
            if (code == -3 || code == -1) {
                // A later qualifying error overwrites an earlier one. For example, code -1 with
                // "a" and then code -3 with "b" leaves "b", and a following code -2 leaves "b" in
                // place.
                activity.lookupError = message;
            }
        }

        @Override
        public final void onResult(final TrackResult result)
        {
            Audioplayer_1607027469_a56c2c2543.handleTrackInfoResult(activity, audioItem, result);
        }
    }

    static final class InfoListener implements TrackInfoListener
    {
        final Audioplayer_1607027469_a56c2c2543 activity;
        final AudioItem audioItem;

        InfoListener(
                final Audioplayer_1607027469_a56c2c2543       activity,
                final AudioItem                               item)
        {
            this.activity = activity;
            audioItem = item;
        }

        @Override
        public final void onTrackInfo(final TrackInfo trackInfo)
        {
            // Dialog 3 is removed before the info fields are filled and dialog 2 is shown.
            activity.removeDialog(3);
            Audioplayer_1607027469_a56c2c2543.onTrackInfoDialogRemoved(activity);
            // The title comes from the audio item in both branches, never from trackInfo.
            activity.infoTitle = audioItem.title;
            // A null trackInfo gives empty artist, album and year, so values from the previous
            // item are overwritten rather than kept.
            if (trackInfo != null)
            {
                activity.infoArtist = trackInfo.artist;
                activity.infoAlbum = trackInfo.album;
                activity.infoYear = trackInfo.year;
            }
            else
            {
                activity.infoArtist = "";
                activity.infoAlbum = "";
                activity.infoYear = "";
            }
            // infoExtra is emptied on every call. Nothing from trackInfo is copied into it.
            activity.infoExtra = "";
            // The description, like the title, comes from the item.
            activity.infoDescription = audioItem.description;
            Audioplayer_1607027469_a56c2c2543.applyTrackInfo(activity);
            // infoReady is set before prepareInfoDialog and showDialog(2) run.
            activity.infoReady = true;
            Audioplayer_1607027469_a56c2c2543.prepareInfoDialog(activity);
            // showDialog(2) runs last, after applyTrackInfo has pushed all six values.
            activity.showDialog(2);
        }
    }

    static final class UntaggedTrackInfo implements Runnable
    {
        final Audioplayer_1607027469_a56c2c2543 activity;
        final AudioItem audioItem;

        UntaggedTrackInfo(
                final Audioplayer_1607027469_a56c2c2543       activity,
                final AudioItem                               item)
        {
            this.activity = activity;
            audioItem = item;
        }

        @Override
        public final void run()
        {
            // Starts the same way as InfoListener: dialog 3 is removed and the lookup stopped
            // before anything else.
            activity.removeDialog(3);
            Audioplayer_1607027469_a56c2c2543.onTrackInfoDialogRemoved(activity);
            // Here prepareInfoDialog runs before the info fields are set, and infoReady becomes true
            // only just before showDialog(2).
            Audioplayer_1607027469_a56c2c2543.prepareInfoDialog(activity);
            activity.infoTitle = audioItem.title;
            // Only the title and description come from the item; the other fields are blanked.
            activity.infoArtist = "";
            activity.infoAlbum = "";
            activity.infoYear = "";
            activity.infoExtra = "";
            activity.infoDescription = audioItem.description;
            // Runs only after all six fields are assigned, so setTrackInfo receives no artist,
            // album or year left over from an earlier item.
            Audioplayer_1607027469_a56c2c2543.applyTrackInfo(activity);
            activity.infoReady = true;
            activity.showDialog(2);
        }
    }

    static final class LookupFailed implements Runnable
    {
        final Audioplayer_1607027469_a56c2c2543 activity;

        LookupFailed(final Audioplayer_1607027469_a56c2c2543 activity)
        {
            this.activity = activity;
        }

        @Override
        public final void run()
        {
            // The lookup is not stopped on this path, and the info fields and infoReady keep their
            // previous values.
            activity.removeDialog(3);
            // The long toast uses the activity as its context and a string resource for its text,
            // and is shown at once.
            Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
