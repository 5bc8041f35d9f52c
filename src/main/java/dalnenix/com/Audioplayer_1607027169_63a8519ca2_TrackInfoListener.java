package dalnenix.com;

/**
 * Fills the activity's info fields from a looked-up track and shows dialog 2.
 */
final class Audioplayer_1607027169_63a8519ca2_TrackInfoListener implements TrackInfoListener {
    final Audioplayer_1607027169_63a8519ca2 activity;
    final AudioItem item;
    
    Audioplayer_1607027169_63a8519ca2_TrackInfoListener(Audioplayer_1607027169_63a8519ca2 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void onTrackInfo(TrackInfo info) {
        // Dialog 3 is removed and the lookup stopped before any info fields change.
        activity.removeDialog(3);
        Audioplayer_1607027169_63a8519ca2.cancelTrackLookup(activity);
        activity.infoTitle = item.title;
        if (info != null) {
            activity.infoArtist = info.artist;
            activity.infoAlbum = info.album;
            activity.infoGenre = info.genre;
        } else {
            // Missing info leaves artist, album and genre blank rather than keeping the previous
            // track's values.
            activity.infoArtist = "";
            activity.infoAlbum = "";
            activity.infoGenre = "";
        }
        // The comment is always cleared, whether or not info arrived.
        activity.infoComment = "";
        activity.infoPath = item.path;
        Audioplayer_1607027169_63a8519ca2.applyTrackInfo(activity);
        activity.trackInfoShown = true;
        Audioplayer_1607027169_63a8519ca2.updateControls(activity);
        activity.showDialog(2);
    }
}
