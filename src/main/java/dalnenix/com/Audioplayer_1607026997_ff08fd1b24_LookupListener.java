package dalnenix.com;

/**
 * Receives the track resolution for one captured item on behalf of the activity.
 */
final class Audioplayer_1607026997_ff08fd1b24_LookupListener
    implements TrackLookup.ResultListener
{

    final Audioplayer_1607026997_ff08fd1b24 this$0;
    final AudioItem val$item;

    @Override
    public final void onError(String s, int i)
    {
        // Only codes -3 and -1 store the message; other errors are dropped.
        if (i == -3 || i == -1)
        {
            this$0.errorMessage = s;
        }
    }

    @Override
    public final void onResult(TrackResult trackresult)
    {
        // Passes the captured item along with the result.
        Audioplayer_1607026997_ff08fd1b24.handleTrackInfoResult(this$0, val$item, trackresult);
    }

    Audioplayer_1607026997_ff08fd1b24_LookupListener(Audioplayer_1607026997_ff08fd1b24 activity, AudioItem audioitem)
    {
        this$0 = activity;
        val$item = audioitem;
    }
}
