package dalnenix.com;

/**
 * Shows dialog 2 with only the item's title and path; artist, album, genre and comment stay empty.
 */
final class Audioplayer_1607026607_2d40046d6b_UntaggedTrackInfo implements Runnable {
    final Audioplayer_1607026607_2d40046d6b player;
    final AudioItem item;

    Audioplayer_1607026607_2d40046d6b_UntaggedTrackInfo(Audioplayer_1607026607_2d40046d6b player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void run() {
        this.player.removeDialog(3);
        Audioplayer_1607026607_2d40046d6b.cancelTrackLookup(this.player);
        Audioplayer_1607026607_2d40046d6b.updateControls(this.player);
        this.player.infoTitle = this.item.title;
        this.player.infoArtist = "";
        this.player.infoAlbum = "";
        this.player.infoGenre = "";
        this.player.infoComment = "";
        this.player.infoPath = this.item.path;
        Audioplayer_1607026607_2d40046d6b.applyTrackInfo(this.player);
        this.player.showTrackInfo = true;
        this.player.showDialog(2);
    }
}
