/*
 * Hooks Audioplayer up to this screen's playlist manager and creates the callbacks the track info
 * lookup reports through. Playlist loading and the current playlist come from static methods of
 * Audioplayer_1607027058_24dcec86e6_PlaylistManager. The base class asks the new... factories for
 * its helpers. LookupListener stores qualifying error messages and passes results to
 * onTrackResult. InfoListener and UntaggedTrackInfo write the six track fields, apply them with
 * setTrackInfo, set trackInfoAvailable and show dialog 2. LookupFailed closes dialog 3 and shows a
 * toast without touching any of that state.
 */
package dalnenix.com;

import android.content.Intent;
import android.widget.Toast;

/**
 * Audio player screen 1607027058_24dcec86e6; its track info helpers, nested at its end, fill the
 * fields below.
 */
public class Audioplayer_1607027058_24dcec86e6 extends Audioplayer {
    /**
     * Receives only messages whose code is -3 or -1, and nothing in this class resets it, so it
     * holds the latest one.
     */
    String statusMessage;
    /**
     * Written just before applyTrackInfo reads them. trackDescription comes from the item, the tag
     * fields come from the lookup or are empty, and trackComment is empty on every path.
     */
    String trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackDescription;
    /**
     * Becomes true on both info paths; this class never sets it back to false.
     */
    boolean trackInfoAvailable;

    public Audioplayer_1607027058_24dcec86e6() {
        // Gives Audioplayer the class-name suffix and the manager class paired with it.
        super("1607027058_24dcec86e6", Audioplayer_1607027058_24dcec86e6_PlaylistManager.class);
    }

    /**
     * The nested classes are static, so they call the activity through helpers like this one and
     * the owner reference they hold.
     */
    static void handleTrackInfoResult(Audioplayer_1607027058_24dcec86e6 activity, AudioItem item,
            TrackResult result) {
        activity.onTrackResult(item, result);
    }

    static void cancelTrackLookup(Audioplayer_1607027058_24dcec86e6 activity) {
        activity.stopTrackLookup();
    }

    /**
     * The fields are read as they are at this call, so all six must be assigned first or values
     * from the previous track are shown.
     */
    static void applyTrackInfo(Audioplayer_1607027058_24dcec86e6 activity) {
        activity.setTrackInfo(activity.trackTitle, activity.trackArtist, activity.trackAlbum,
                activity.trackGenre, activity.trackComment, activity.trackDescription);
    }

    static void updateControls(Audioplayer_1607027058_24dcec86e6 activity) {
        activity.refreshControls();
    }

    @Override
    Intent createLoadIntent(String fileName) {
        return (Audioplayer_1607027058_24dcec86e6_PlaylistManager.createLoadIntent(this, fileName));
    }

    @Override
    Playlist getCurrentPlaylist() {
        // No activity is passed to the manager, so every instance of this screen sees the same
        // current playlist.
        return (Audioplayer_1607027058_24dcec86e6_PlaylistManager.getCurrentPlaylist());
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1607027058_24dcec86e6_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    TrackLookup.ResultListener newLookupListener(AudioItem item) {
        // Each factory builds a new helper holding this activity and, where one is given, the
        // item.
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

    static final class LookupListener implements TrackLookup.ResultListener
    {
        /**
         * Instantiates a new lookup listener.
         */
        LookupListener(Audioplayer_1607027058_24dcec86e6 audioplayer, AudioItem audioItem)
        {
            owner = audioplayer;
            item = audioItem;
        }

        @Override
        public final void onError(String message, int code)
        {
            // Only codes -3 and -1 carry a message worth keeping.
            if ((code == -3) || (code == -1))
            {
                // A later qualifying message overwrites the earlier one.
                owner.statusMessage = message;
            }
        }

        @Override
        public final void onResult(TrackResult result)
        {
            // Passes the item captured at construction, so the result is tied to the track this
            // listener was made for, even if a different track is current when it arrives.
            Audioplayer_1607027058_24dcec86e6.handleTrackInfoResult(owner, item, result);
        }

        final Audioplayer_1607027058_24dcec86e6 owner;
        final AudioItem item;
    }

    static final class InfoListener implements TrackInfoListener
    {
        /**
         * Instantiates a new track info listener.
         */
        InfoListener(Audioplayer_1607027058_24dcec86e6 audioplayer, AudioItem audioItem)
        {
            owner = audioplayer;
            item = audioItem;
        }

        @Override
        public final void onTrackInfo(TrackInfo info)
        {
            // Dialog 3 goes away and the lookup stops before any field is written. Dialog 2 opens
            // only after the values are applied.
            owner.removeDialog(3);
            Audioplayer_1607027058_24dcec86e6.cancelTrackLookup(owner);

            owner.trackTitle = item.title;

            String artist;
            String album;
            String genre;
            String comment;
            // The locals gather both cases before any field is written. Example: a null info with
            // title "T" and description "D" gives setTrackInfo("T", "", "", "", "", "D").
            if (info == null)
            {
                artist = "";
                album = "";
                genre = "";
                comment = "";
            }
            else
            {
                artist = info.artist;
                album = info.album;
                genre = info.genre;
                // The comment stays empty even when tags are present.
                comment = "";
            }

            owner.trackArtist = artist;
            owner.trackAlbum = album;
            owner.trackGenre = genre;
            owner.trackComment = comment;

            owner.trackDescription = item.description;

            Audioplayer_1607027058_24dcec86e6.applyTrackInfo(owner);
            // Set before refreshControls, so the controls already see it as true.
            owner.trackInfoAvailable = true;
            Audioplayer_1607027058_24dcec86e6.updateControls(owner);
            owner.showDialog(2);
        }

        final Audioplayer_1607027058_24dcec86e6 owner;
        final AudioItem item;
    }

    /**
     * Has the same effect as the null-info path of the InfoListener, except that updateControls
     * runs before the track fields and trackInfoAvailable are set.
     */
    static final class UntaggedTrackInfo implements Runnable
    {
        /**
         * Instantiates a new Runnable.
         */
        UntaggedTrackInfo(Audioplayer_1607027058_24dcec86e6 audioplayer, AudioItem audioItem)
        {
            owner = audioplayer;
            item = audioItem;
        }

        @Override
        public final void run()
        {
            owner.removeDialog(3);
            Audioplayer_1607027058_24dcec86e6.cancelTrackLookup(owner);
            Audioplayer_1607027058_24dcec86e6.updateControls(owner);

            owner.trackTitle = item.title;

            owner.trackArtist = "";
            owner.trackAlbum = "";
            owner.trackGenre = "";
            owner.trackComment = "";

            owner.trackDescription = item.description;

            Audioplayer_1607027058_24dcec86e6.applyTrackInfo(owner);
            owner.trackInfoAvailable = true;
            // Dialog 2 is shown only after the fields are applied, the same order as in the
            // listener.
            owner.showDialog(2);
        }

        final Audioplayer_1607027058_24dcec86e6 owner;
        final AudioItem item;
    }

    static final class LookupFailed implements Runnable
    {
        /**
         * Instantiates a new Runnable.
         */
        LookupFailed(Audioplayer_1607027058_24dcec86e6 audioplayer)
        {
            owner = audioplayer;
        }

        @Override
        public final void run()
        {
            owner.removeDialog(3);
            // No track field or trackInfoAvailable changes, so any earlier info stays in place.
            Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }

        final Audioplayer_1607027058_24dcec86e6 owner;
    }
}
