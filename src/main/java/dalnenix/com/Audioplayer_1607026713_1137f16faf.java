package dalnenix.com;

import android.content.Intent;

/**
 * Audio player screen 1607026713_1137f16faf; its track info helpers fill the fields below.
 */
public class Audioplayer_1607026713_1137f16faf extends Audioplayer {
    String lookupError;
    String infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoDescription;
    boolean infoLoaded;

    public Audioplayer_1607026713_1137f16faf() {
        super("1607026713_1137f16faf", Audioplayer_1607026713_1137f16faf_PlaylistManager.class);
    }

    static void handleTrackInfoResult(Audioplayer_1607026713_1137f16faf activity, AudioItem item,
            TrackResult result) {
        activity.onTrackResult(item, result);
    }

    static void cancelTrackLookup(Audioplayer_1607026713_1137f16faf activity) {
        activity.stopTrackLookup();
    }

    static void applyTrackInfo(Audioplayer_1607026713_1137f16faf activity) {
        activity.setTrackInfo(activity.infoTitle, activity.infoArtist, activity.infoAlbum,
                activity.infoGenre, activity.infoComment, activity.infoDescription);
    }

    static void updateControls(Audioplayer_1607026713_1137f16faf activity) {
        activity.refreshControls();
    }

    @Override
    Intent createLoadIntent(String fileName) {
        return (Audioplayer_1607026713_1137f16faf_PlaylistManager.createLoadIntent(this, fileName));
    }

    @Override
    Playlist getCurrentPlaylist() {
        return (Audioplayer_1607026713_1137f16faf_PlaylistManager.getCurrentPlaylist());
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1607026713_1137f16faf_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    TrackLookup.ResultListener newLookupListener(AudioItem item) {
        return (new Audioplayer_1607026713_1137f16faf_LookupListener(this, item));
    }

    @Override
    TrackInfoListener newTrackInfoListener(AudioItem item) {
        return (new Audioplayer_1607026713_1137f16faf_TrackInfoListener(this, item));
    }

    @Override
    Runnable newUntaggedTrackInfo(AudioItem item) {
        return (new Audioplayer_1607026713_1137f16faf_UntaggedTrackInfo(this, item));
    }

    @Override
    Runnable newLookupFailed() {
        return (new Audioplayer_1607026713_1137f16faf_LookupFailed(this));
    }
}
