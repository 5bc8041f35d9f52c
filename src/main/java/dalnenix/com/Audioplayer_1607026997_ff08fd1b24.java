package dalnenix.com;

import android.content.Intent;

/**
 * Audio player screen 1607026997_ff08fd1b24; its track info helpers fill the fields below.
 */
public class Audioplayer_1607026997_ff08fd1b24 extends Audioplayer {
    String errorMessage;
    String trackTitle, artist, album, year, comment, filePath;
    boolean showTrackInfo;

    public Audioplayer_1607026997_ff08fd1b24() {
        super("1607026997_ff08fd1b24", Audioplayer_1607026997_ff08fd1b24_PlaylistManager.class);
    }

    static void handleTrackInfoResult(Audioplayer_1607026997_ff08fd1b24 activity, AudioItem item,
            TrackResult result) {
        activity.onTrackResult(item, result);
    }

    static void cancelTrackLookup(Audioplayer_1607026997_ff08fd1b24 activity) {
        activity.stopTrackLookup();
    }

    static void applyTrackInfo(Audioplayer_1607026997_ff08fd1b24 activity) {
        activity.setTrackInfo(activity.trackTitle, activity.artist, activity.album,
                activity.year, activity.comment, activity.filePath);
    }

    static void updateControls(Audioplayer_1607026997_ff08fd1b24 activity) {
        activity.refreshControls();
    }

    @Override
    Intent createLoadIntent(String fileName) {
        return (Audioplayer_1607026997_ff08fd1b24_PlaylistManager.createLoadIntent(this, fileName));
    }

    @Override
    Playlist getCurrentPlaylist() {
        return (Audioplayer_1607026997_ff08fd1b24_PlaylistManager.getCurrentPlaylist());
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1607026997_ff08fd1b24_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    TrackLookup.ResultListener newLookupListener(AudioItem item) {
        return (new Audioplayer_1607026997_ff08fd1b24_LookupListener(this, item));
    }

    @Override
    TrackInfoListener newTrackInfoListener(AudioItem item) {
        return (new Audioplayer_1607026997_ff08fd1b24_TrackInfoListener(this, item));
    }

    @Override
    Runnable newUntaggedTrackInfo(AudioItem item) {
        return (new Audioplayer_1607026997_ff08fd1b24_UntaggedTrackInfo(this, item));
    }

    @Override
    Runnable newLookupFailed() {
        return (new Audioplayer_1607026997_ff08fd1b24_LookupFailed(this));
    }
}
