package dalnenix.com;

/**
 * Works like the track-info listener but without metadata. Artist, album, year and comment are
 * always blank, and only the title and path come from the item.
 */
final class Audioplayer_1607026997_ff08fd1b24_UntaggedTrackInfo
    implements Runnable
{

    final Audioplayer_1607026997_ff08fd1b24 this$0;
    final AudioItem val$item;

    @Override
    public final void run()
    {
        this$0.removeDialog(3);
        Audioplayer_1607026997_ff08fd1b24.cancelTrackLookup(this$0);
        Audioplayer_1607026997_ff08fd1b24.updateControls(this$0);
        this$0.trackTitle = val$item.title;
        this$0.artist = "";
        this$0.album = "";
        this$0.year = "";
        this$0.comment = "";
        this$0.filePath = val$item.path;
        Audioplayer_1607026997_ff08fd1b24.applyTrackInfo(this$0);
        this$0.showTrackInfo = true;
        this$0.showDialog(2);
    }

    Audioplayer_1607026997_ff08fd1b24_UntaggedTrackInfo(Audioplayer_1607026997_ff08fd1b24 activity, AudioItem audioitem)
    {
        this$0 = activity;
        val$item = audioitem;
    }
}
