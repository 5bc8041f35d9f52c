package dalnenix.com;

final class Audioplayer_1607026713_1137f16faf_TrackInfoListener implements TrackInfoListener {
    final Audioplayer_1607026713_1137f16faf activity;
    final AudioItem item;

    Audioplayer_1607026713_1137f16faf_TrackInfoListener(final Audioplayer_1607026713_1137f16faf activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
        // Dialog 3 is dismissed first, so dialog 2 opens in its place.
        this.activity.removeDialog(3);
        Audioplayer_1607026713_1137f16faf.cancelTrackLookup(this.activity);
        this.activity.infoTitle = this.item.title;
        // A null trackInfo still opens the info dialog; artist, album and genre become empty
        // strings, never null.
        if (trackInfo != null) {
            this.activity.infoArtist = trackInfo.artist;
            this.activity.infoAlbum = trackInfo.album;
            this.activity.infoGenre = trackInfo.genre;
        }
        else {
            this.activity.infoArtist = "";
            this.activity.infoAlbum = "";
            this.activity.infoGenre = "";
        }
        this.activity.infoComment = "";
        this.activity.infoDescription = this.item.description;
        Audioplayer_1607026713_1137f16faf.applyTrackInfo(this.activity);
        // infoLoaded is set before showDialog(2), so it is already true when the dialog opens.
        this.activity.infoLoaded = true;
        Audioplayer_1607026713_1137f16faf.updateControls(this.activity);
        this.activity.showDialog(2);
    }
}
