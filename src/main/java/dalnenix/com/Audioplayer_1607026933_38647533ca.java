package dalnenix.com;

import android.content.Intent;

/**
 * Audio player screen 1607026933_38647533ca; its track info helpers fill the fields below.
 */
public class Audioplayer_1607026933_38647533ca extends Audioplayer {
    String lookupMessage;
    String songTitle, songArtist, songAlbum, songYear, songComment, songLocation;
    boolean songInfoReady;

    public Audioplayer_1607026933_38647533ca() {
        super("1607026933_38647533ca", Audioplayer_1607026933_38647533ca_PlaylistManager.class);
    }

    static void handleTrackInfoResult(Audioplayer_1607026933_38647533ca activity, AudioItem item,
            TrackResult result) {
        activity.onTrackResult(item, result);
    }

    static void cancelTrackLookup(Audioplayer_1607026933_38647533ca activity) {
        activity.stopTrackLookup();
    }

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
        return (Audioplayer_1607026933_38647533ca_PlaylistManager.getCurrentPlaylist());
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1607026933_38647533ca_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    TrackLookup.ResultListener newLookupListener(AudioItem item) {
        return (new Audioplayer_1607026933_38647533ca_LookupListener(this, item));
    }

    @Override
    TrackInfoListener newTrackInfoListener(AudioItem item) {
        return (new Audioplayer_1607026933_38647533ca_TrackInfoListener(this, item));
    }

    @Override
    Runnable newUntaggedTrackInfo(AudioItem item) {
        return (new Audioplayer_1607026933_38647533ca_UntaggedTrackInfo(this, item));
    }

    @Override
    Runnable newLookupFailed() {
        return (new Audioplayer_1607026933_38647533ca_LookupFailed(this));
    }
}
