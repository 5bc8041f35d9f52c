package dalnenix.com;

final class Audioplayer_1607026818_533e925075_TrackInfoListener implements TrackInfoListener {
    final Audioplayer_1607026818_533e925075 this$0;
    final AudioItem val$a;

    Audioplayer_1607026818_533e925075_TrackInfoListener(final Audioplayer_1607026818_533e925075 activity, final AudioItem item) {
        this.this$0 = activity;
        this.val$a = item;
    }

    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
        // Dialog 3 is dismissed first, so dialog 2 opens in its place.
        this.this$0.removeDialog(3);
        Audioplayer_1607026818_533e925075.cancelTrackLookup(this.this$0);
        this.this$0.infoTitle = this.val$a.title;
        // A null trackInfo still opens the info dialog; artist, album and genre become empty
        // strings, never null.
        if (trackInfo != null) {
            this.this$0.infoArtist = trackInfo.artist;
            this.this$0.infoAlbum = trackInfo.album;
            this.this$0.infoGenre = trackInfo.genre;
        }
        else {
            this.this$0.infoArtist = "";
            this.this$0.infoAlbum = "";
            this.this$0.infoGenre = "";
        }
        this.this$0.infoComment = "";
        this.this$0.infoDescription = this.val$a.description;
        Audioplayer_1607026818_533e925075.applyTrackInfo(this.this$0);
        // infoLoaded is set before showDialog(2), so it is already true when the dialog opens.
        this.this$0.infoLoaded = true;
        Audioplayer_1607026818_533e925075.updateControls(this.this$0);
        this.this$0.showDialog(2);
    }
}
