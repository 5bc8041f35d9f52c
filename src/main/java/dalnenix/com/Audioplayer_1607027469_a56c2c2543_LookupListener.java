package dalnenix.com;

/**
 * Passes track lookup results for one audio item to handleTrackInfoResult together with the
 * activity.
 */
final class Audioplayer_1607027469_a56c2c2543_LookupListener implements TrackLookup.ResultListener
{
    final Audioplayer_1607027469_a56c2c2543 activity;
	final AudioItem audioItem;
    
    Audioplayer_1607027469_a56c2c2543_LookupListener(
    		final Audioplayer_1607027469_a56c2c2543       activity,
    		final AudioItem							  item)
    {
        this.activity = activity;
        audioItem = item;
    }
    
    @Override
    public final void onError(final String message, final int code) {
		// Only status codes -3 and -1 store the message in lookupError; other codes are ignored.
		if (code == -3 || code == -1) {
			activity.lookupError = message;
		}
	}
    
    @Override
    public final void onResult(final TrackResult result)
    {
    	Audioplayer_1607027469_a56c2c2543.handleTrackInfoResult(activity, audioItem, result);
    }
}
