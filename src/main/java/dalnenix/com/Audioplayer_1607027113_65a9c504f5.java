package dalnenix.com;

import android.content.Intent;

/**
 * Audio player screen 1607027113_65a9c504f5; its track info helpers fill the fields below.
 */
public class Audioplayer_1607027113_65a9c504f5 extends Audioplayer {
    String trackLookupError;
    String trackInfoTitle, trackInfoArtist, trackInfoAlbum, trackInfoYear, trackInfoComment,
            trackInfoDescription;
    boolean showingTrackInfo;

    public Audioplayer_1607027113_65a9c504f5() {
        super("1607027113_65a9c504f5", Audioplayer_1607027113_65a9c504f5_PlaylistManager.class);
    }

    void stopTrackInfoLookup() {
        stopTrackLookup();
    }

    void updateTrackInfo() {
        setTrackInfo(trackInfoTitle, trackInfoArtist, trackInfoAlbum,
                trackInfoYear, trackInfoComment, trackInfoDescription);
    }

    @Override
    Intent createLoadIntent(String fileName) {
        return (Audioplayer_1607027113_65a9c504f5_PlaylistManager.newLoadIntent(this, fileName));
    }

    @Override
    Playlist getCurrentPlaylist() {
        return (Audioplayer_1607027113_65a9c504f5_PlaylistManager.getCurrentPlaylist());
    }

    @Override
    void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1607027113_65a9c504f5_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    TrackLookup.ResultListener newLookupListener(AudioItem item) {
        return (new Audioplayer_1607027113_65a9c504f5_LookupListener(this, item));
    }

    @Override
    TrackInfoListener newTrackInfoListener(AudioItem item) {
        return (new Audioplayer_1607027113_65a9c504f5_TrackInfoListener(this, item));
    }

    @Override
    Runnable newUntaggedTrackInfo(AudioItem item) {
        return (new Audioplayer_1607027113_65a9c504f5_UntaggedTrackInfo(this, item));
    }

    @Override
    Runnable newLookupFailed() {
        return (new Audioplayer_1607027113_65a9c504f5_LookupFailed(this));
    }
}
