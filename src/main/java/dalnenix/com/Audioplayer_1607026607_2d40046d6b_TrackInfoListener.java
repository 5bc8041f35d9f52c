package dalnenix.com;

/**
 * Fills the player's info fields from the loaded track info, then shows dialog 2.
 */
final class Audioplayer_1607026607_2d40046d6b_TrackInfoListener implements TrackInfoListener {
    final Audioplayer_1607026607_2d40046d6b player;
    final AudioItem item;

    Audioplayer_1607026607_2d40046d6b_TrackInfoListener(Audioplayer_1607026607_2d40046d6b player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        this.player.removeDialog(3);
        Audioplayer_1607026607_2d40046d6b.cancelTrackLookup(this.player);
        this.player.infoTitle = this.item.title;
        // A null info still opens the dialog, with empty artist, album and genre.
        if (info != null) {
            this.player.infoArtist = info.artist;
            this.player.infoAlbum = info.album;
            this.player.infoGenre = info.genre;
        } else {
            this.player.infoArtist = "";
            this.player.infoAlbum = "";
            this.player.infoGenre = "";
        }

        this.player.infoComment = "";
        this.player.infoPath = this.item.path;
        Audioplayer_1607026607_2d40046d6b.applyTrackInfo(this.player);
        this.player.showTrackInfo = true;
        Audioplayer_1607026607_2d40046d6b.updateControls(this.player);
        this.player.showDialog(2);
    }
}
