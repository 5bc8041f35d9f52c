package dalnenix.com;

import android.content.Intent;

/**
 * Audio player screen 1607027058_24dcec86e6; its track info helpers fill the fields below.
 */
public class Audioplayer_1607027058_24dcec86e6 extends Audioplayer {
    String statusMessage;
    String trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackDescription;
    boolean trackInfoAvailable;

    public Audioplayer_1607027058_24dcec86e6() {
        super("1607027058_24dcec86e6", Audioplayer_1607027058_24dcec86e6_PlaylistManager.class);
    }

    static void handleTrackInfoResult(Audioplayer_1607027058_24dcec86e6 activity, AudioItem item,
            TrackResult result) {
        activity.onTrackResult(item, result);
    }

    static void cancelTrackLookup(Audioplayer_1607027058_24dcec86e6 activity) {
        activity.stopTrackLookup();
    }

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
        return (Audioplayer_1607027058_24dcec86e6_PlaylistManager.getCurrentPlaylist());
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1607027058_24dcec86e6_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    TrackLookup.ResultListener newLookupListener(AudioItem item) {
        return (new Audioplayer_1607027058_24dcec86e6_LookupListener(this, item));
    }

    @Override
    TrackInfoListener newTrackInfoListener(AudioItem item) {
        return (new Audioplayer_1607027058_24dcec86e6_TrackInfoListener(this, item));
    }

    @Override
    Runnable newUntaggedTrackInfo(AudioItem item) {
        return (new Audioplayer_1607027058_24dcec86e6_UntaggedTrackInfo(this, item));
    }

    @Override
    Runnable newLookupFailed() {
        return (new Audioplayer_1607027058_24dcec86e6_LookupFailed(this));
    }
}
