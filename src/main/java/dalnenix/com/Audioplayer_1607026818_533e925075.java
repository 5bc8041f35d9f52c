package dalnenix.com;

import android.content.Intent;

/**
 * Audio player screen 1607026818_533e925075; its track info helpers fill the fields below.
 */
public class Audioplayer_1607026818_533e925075 extends Audioplayer {
    String lookupError;
    String infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoDescription;
    boolean infoLoaded;

    public Audioplayer_1607026818_533e925075() {
        super("1607026818_533e925075", Audioplayer_1607026818_533e925075_PlaylistManager.class);
    }

    static void handleTrackInfoResult(Audioplayer_1607026818_533e925075 activity, AudioItem item,
            TrackResult result) {
        activity.onTrackResult(item, result);
    }

    static void cancelTrackLookup(Audioplayer_1607026818_533e925075 activity) {
        activity.stopTrackLookup();
    }

    static void applyTrackInfo(Audioplayer_1607026818_533e925075 activity) {
        activity.setTrackInfo(activity.infoTitle, activity.infoArtist, activity.infoAlbum,
                activity.infoGenre, activity.infoComment, activity.infoDescription);
    }

    static void updateControls(Audioplayer_1607026818_533e925075 activity) {
        activity.refreshControls();
    }

    @Override
    Intent createLoadIntent(String fileName) {
        return (Audioplayer_1607026818_533e925075_PlaylistManager.newLoadIntent(this, fileName));
    }

    @Override
    Playlist getCurrentPlaylist() {
        return (Audioplayer_1607026818_533e925075_PlaylistManager.getCurrentPlaylist());
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1607026818_533e925075_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    TrackLookup.ResultListener newLookupListener(AudioItem item) {
        return (new Audioplayer_1607026818_533e925075_LookupListener(this, item));
    }

    @Override
    TrackInfoListener newTrackInfoListener(AudioItem item) {
        return (new Audioplayer_1607026818_533e925075_TrackInfoListener(this, item));
    }

    @Override
    Runnable newUntaggedTrackInfo(AudioItem item) {
        return (new Audioplayer_1607026818_533e925075_UntaggedTrackInfo(this, item));
    }

    @Override
    Runnable newLookupFailed() {
        return (new Audioplayer_1607026818_533e925075_LookupFailed(this));
    }
}
