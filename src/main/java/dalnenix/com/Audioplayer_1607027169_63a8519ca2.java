package dalnenix.com;

import android.content.Intent;

/**
 * Audio player screen 1607027169_63a8519ca2; its track info helpers fill the fields below.
 */
public class Audioplayer_1607027169_63a8519ca2 extends Audioplayer {
    String trackLookupMessage;
    String infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoPath;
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
        return (Audioplayer_1607027169_63a8519ca2_PlaylistManager.getLoadedPlaylist());
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1607027169_63a8519ca2_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    TrackLookup.ResultListener newLookupListener(AudioItem item) {
        return (new Audioplayer_1607027169_63a8519ca2_LookupListener(this, item));
    }

    @Override
    TrackInfoListener newTrackInfoListener(AudioItem item) {
        return (new Audioplayer_1607027169_63a8519ca2_TrackInfoListener(this, item));
    }

    @Override
    Runnable newUntaggedTrackInfo(AudioItem item) {
        return (new Audioplayer_1607027169_63a8519ca2_UntaggedTrackInfo(this, item));
    }

    @Override
    Runnable newLookupFailed() {
        return (new Audioplayer_1607027169_63a8519ca2_LookupFailed(this));
    }
}
