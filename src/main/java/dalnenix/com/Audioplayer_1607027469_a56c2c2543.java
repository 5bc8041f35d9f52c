package dalnenix.com;

import android.content.Intent;

/**
 * Audio player screen 1607027469_a56c2c2543; its track info helpers fill the fields below.
 */
public class Audioplayer_1607027469_a56c2c2543 extends Audioplayer {
    String lookupError;
    String infoTitle, infoArtist, infoAlbum, infoYear, infoExtra, infoDescription;
    boolean infoReady;

    public Audioplayer_1607027469_a56c2c2543() {
        super("1607027469_a56c2c2543", Audioplayer_1607027469_a56c2c2543_PlaylistManager.class);
    }

    static void handleTrackInfoResult(Audioplayer_1607027469_a56c2c2543 activity, AudioItem item,
            TrackResult result) {
        activity.onTrackResult(item, result);
    }

    static void onTrackInfoDialogRemoved(Audioplayer_1607027469_a56c2c2543 activity) {
        activity.stopTrackLookup();
    }

    static void applyTrackInfo(Audioplayer_1607027469_a56c2c2543 activity) {
        activity.setTrackInfo(activity.infoTitle, activity.infoArtist, activity.infoAlbum,
                activity.infoYear, activity.infoExtra, activity.infoDescription);
    }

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
        return (new Audioplayer_1607027469_a56c2c2543_LookupListener(this, item));
    }

    @Override
    TrackInfoListener newTrackInfoListener(AudioItem item) {
        return (new Audioplayer_1607027469_a56c2c2543_TrackInfoListener(this, item));
    }

    @Override
    Runnable newUntaggedTrackInfo(AudioItem item) {
        return (new Audioplayer_1607027469_a56c2c2543_UntaggedTrackInfo(this, item));
    }

    @Override
    Runnable newLookupFailed() {
        return (new Audioplayer_1607027469_a56c2c2543_LookupFailed(this));
    }
}
