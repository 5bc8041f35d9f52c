package dalnenix.com;

/**
 * Fills the track fields for one item, removes dialog 3 and then shows dialog 2.
 */
final class Audioplayer_1607026997_ff08fd1b24_TrackInfoListener
    implements TrackInfoListener
{

    final Audioplayer_1607026997_ff08fd1b24 this$0;
    final AudioItem val$item;

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        this$0.removeDialog(3);
        Audioplayer_1607026997_ff08fd1b24.cancelTrackLookup(this$0);
        this$0.trackTitle = val$item.title;
        // Null info blanks artist, album and year so that values from a previous track are not
        // shown.
        if (trackinfo != null)
        {
            this$0.artist = trackinfo.artist;
            this$0.album = trackinfo.album;
            this$0.year = trackinfo.year;
        } else
        {
            this$0.artist = "";
            this$0.album = "";
            this$0.year = "";
        }
        this$0.comment = "";
        this$0.filePath = val$item.path;
        Audioplayer_1607026997_ff08fd1b24.applyTrackInfo(this$0);
        this$0.showTrackInfo = true;
        Audioplayer_1607026997_ff08fd1b24.updateControls(this$0);
        // The fields are set first so the dialog shows this item's values.
        this$0.showDialog(2);
    }

    Audioplayer_1607026997_ff08fd1b24_TrackInfoListener(Audioplayer_1607026997_ff08fd1b24 activity, AudioItem audioitem)
    {
        this$0 = activity;
        val$item = audioitem;
    }
}
