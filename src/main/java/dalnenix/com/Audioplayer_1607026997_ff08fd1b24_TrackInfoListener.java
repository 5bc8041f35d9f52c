package dalnenix.com;

/**
 * Fills the track fields for one item, removes dialog 3 and then shows dialog 2.
 */
final class Audioplayer_1607026997_ff08fd1b24_TrackInfoListener
    implements TrackInfoListener
{

    final Audioplayer_1607026997_ff08fd1b24 activity;
    final AudioItem item;

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        activity.removeDialog(3);
        Audioplayer_1607026997_ff08fd1b24.cancelTrackLookup(activity);
        activity.trackTitle = item.title;
        // Null info blanks artist, album and year so that values from a previous track are not
        // shown.
        if (trackinfo != null)
        {
            activity.artist = trackinfo.artist;
            activity.album = trackinfo.album;
            activity.year = trackinfo.year;
        } else
        {
            activity.artist = "";
            activity.album = "";
            activity.year = "";
        }
        activity.comment = "";
        activity.filePath = item.path;
        Audioplayer_1607026997_ff08fd1b24.applyTrackInfo(activity);
        activity.showTrackInfo = true;
        Audioplayer_1607026997_ff08fd1b24.updateControls(activity);
        // The fields are set first so the dialog shows this item's values.
        activity.showDialog(2);
    }

    Audioplayer_1607026997_ff08fd1b24_TrackInfoListener(Audioplayer_1607026997_ff08fd1b24 activity, AudioItem audioitem)
    {
        this.activity = activity;
        item = audioitem;
    }
}
