package dalnenix.com;

/**
 * Works like the track-info listener but without metadata. Artist, album, year and comment are
 * always blank, and only the title and path come from the item.
 */
final class Audioplayer_1607026997_ff08fd1b24_UntaggedTrackInfo
    implements Runnable
{

    final Audioplayer_1607026997_ff08fd1b24 activity;
    final AudioItem item;

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        Audioplayer_1607026997_ff08fd1b24.cancelTrackLookup(activity);
        Audioplayer_1607026997_ff08fd1b24.updateControls(activity);
        activity.trackTitle = item.title;
        activity.artist = "";
        activity.album = "";
        activity.year = "";
        activity.comment = "";
        activity.filePath = item.path;
        Audioplayer_1607026997_ff08fd1b24.applyTrackInfo(activity);
        activity.showTrackInfo = true;
        activity.showDialog(2);
    }

    Audioplayer_1607026997_ff08fd1b24_UntaggedTrackInfo(Audioplayer_1607026997_ff08fd1b24 activity, AudioItem audioitem)
    {
        this.activity = activity;
        item = audioitem;
    }
}
