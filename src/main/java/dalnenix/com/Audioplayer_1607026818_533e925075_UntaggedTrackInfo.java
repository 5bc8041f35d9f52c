package dalnenix.com;

/**
 * Opens the info dialog with only the item's own title and description. Artist, album, genre and
 * comment are blanked.
 */
final class Audioplayer_1607026818_533e925075_UntaggedTrackInfo implements Runnable {
    final Audioplayer_1607026818_533e925075 activity;
    final AudioItem item;

    Audioplayer_1607026818_533e925075_UntaggedTrackInfo(final Audioplayer_1607026818_533e925075 activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Audioplayer_1607026818_533e925075.cancelTrackLookup(this.activity);
        Audioplayer_1607026818_533e925075.updateControls(this.activity);
        this.activity.infoTitle = this.item.title;
        this.activity.infoArtist = "";
        this.activity.infoAlbum = "";
        this.activity.infoGenre = "";
        this.activity.infoComment = "";
        this.activity.infoDescription = this.item.description;
        Audioplayer_1607026818_533e925075.applyTrackInfo(this.activity);
        // As in the listener path, infoLoaded is set before showDialog(2).
        this.activity.infoLoaded = true;
        this.activity.showDialog(2);
    }
}
