package dalnenix.com;

import android.content.Intent;

/**
 * Audio player screen 1607027526_0144a47d95; its track info helpers fill the fields below.
 */
public class Audioplayer_1607027526_0144a47d95 extends Audioplayer {
    String trackLookupMessage;
    String infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoDescription;
    boolean trackInfoShown;

    public Audioplayer_1607027526_0144a47d95() {
        super("1607027526_0144a47d95", Audioplayer_1607027526_0144a47d95_PlaylistManager.class);
    }

    static void handleTrackInfoResult(Audioplayer_1607027526_0144a47d95 activity, AudioItem item,
            TrackResult result) {
        activity.onTrackResult(item, result);
    }

    static void cancelTrackLookup(Audioplayer_1607027526_0144a47d95 activity) {
        activity.stopTrackLookup();
    }

    static void applyTrackInfo(Audioplayer_1607027526_0144a47d95 activity) {
        activity.setTrackInfo(activity.infoTitle, activity.infoArtist, activity.infoAlbum,
                activity.infoGenre, activity.infoComment, activity.infoDescription);
    }

    static void updateControls(Audioplayer_1607027526_0144a47d95 activity) {
        activity.refreshControls();
    }

    @Override
    Intent createLoadIntent(String fileName) {
        return (Audioplayer_1607027526_0144a47d95_PlaylistManager.createLoadIntent(this, fileName));
    }

    @Override
    Playlist getCurrentPlaylist() {
        return (Audioplayer_1607027526_0144a47d95_PlaylistManager.getLoadedPlaylist());
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1607027526_0144a47d95_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    TrackLookup.ResultListener newLookupListener(AudioItem item) {
        return (new Audioplayer_1607027526_0144a47d95_LookupListener(this, item));
    }

    @Override
    TrackInfoListener newTrackInfoListener(AudioItem item) {
        return (new Audioplayer_1607027526_0144a47d95_TrackInfoListener(this, item));
    }

    @Override
    Runnable newUntaggedTrackInfo(AudioItem item) {
        return (new Audioplayer_1607027526_0144a47d95_UntaggedTrackInfo(this, item));
    }

    @Override
    Runnable newLookupFailed() {
        return (new Audioplayer_1607027526_0144a47d95_LookupFailed(this));
    }
}
