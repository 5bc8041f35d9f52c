package dalnenix.com;

import android.content.Intent;

/**
 * Audio player screen 1607026607_2d40046d6b; its track info helpers fill the fields below.
 */
public class Audioplayer_1607026607_2d40046d6b extends Audioplayer {
    String lookupErrorMessage;
    String infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoPath;
    boolean showTrackInfo;

    public Audioplayer_1607026607_2d40046d6b() {
        super("1607026607_2d40046d6b", Audioplayer_1607026607_2d40046d6b_PlaylistManager.class);
    }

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
        return (new Audioplayer_1607026607_2d40046d6b_LookupListener(this, item));
    }

    @Override
    TrackInfoListener newTrackInfoListener(AudioItem item) {
        return (new Audioplayer_1607026607_2d40046d6b_TrackInfoListener(this, item));
    }

    @Override
    Runnable newUntaggedTrackInfo(AudioItem item) {
        return (new Audioplayer_1607026607_2d40046d6b_UntaggedTrackInfo(this, item));
    }

    @Override
    Runnable newLookupFailed() {
        return (new Audioplayer_1607026607_2d40046d6b_LookupFailed(this));
    }
}
