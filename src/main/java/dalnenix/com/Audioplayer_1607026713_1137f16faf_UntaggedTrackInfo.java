package dalnenix.com;

/**
 * Opens the info dialog with only the item's own title and description. Artist, album, genre and
 * comment are blanked.
 */
final class Audioplayer_1607026713_1137f16faf_UntaggedTrackInfo implements Runnable {
    final Audioplayer_1607026713_1137f16faf this$0;
    final AudioItem val$a;

    Audioplayer_1607026713_1137f16faf_UntaggedTrackInfo(final Audioplayer_1607026713_1137f16faf activity, final AudioItem item) {
        this.this$0 = activity;
        this.val$a = item;
    }

    @Override
    public final void run() {
        this.this$0.removeDialog(3);
        Audioplayer_1607026713_1137f16faf.cancelTrackLookup(this.this$0);
        Audioplayer_1607026713_1137f16faf.updateControls(this.this$0);
        this.this$0.infoTitle = this.val$a.title;
        this.this$0.infoArtist = "";
        this.this$0.infoAlbum = "";
        this.this$0.infoGenre = "";
        this.this$0.infoComment = "";
        this.this$0.infoDescription = this.val$a.description;
        Audioplayer_1607026713_1137f16faf.applyTrackInfo(this.this$0);
        // As in the listener path, infoLoaded is set before showDialog(2).
        this.this$0.infoLoaded = true;
        this.this$0.showDialog(2);
    }
}
