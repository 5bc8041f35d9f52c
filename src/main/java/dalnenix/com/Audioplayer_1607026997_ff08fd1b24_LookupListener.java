package dalnenix.com;

/**
 * Receives the track resolution for one captured item on behalf of the activity.
 */
final class Audioplayer_1607026997_ff08fd1b24_LookupListener
    implements TrackLookup.ResultListener
{

    final Audioplayer_1607026997_ff08fd1b24 activity;
    final AudioItem item;

    @Override
    public final void onError(String message, int code)
    {
        // Only codes -3 and -1 store the message; other errors are dropped.
        if (code == -3 || code == -1)
        {
            activity.errorMessage = message;
        }
    }

    @Override
    public final void onResult(TrackResult result)
    {
        // Passes the captured item along with the result.
        Audioplayer_1607026997_ff08fd1b24.handleTrackInfoResult(activity, item, result);
    }

    Audioplayer_1607026997_ff08fd1b24_LookupListener(Audioplayer_1607026997_ff08fd1b24 activity, AudioItem audioitem)
    {
        this.activity = activity;
        item = audioitem;
    }
}
