package dalnenix.com;

/**
 * Ties a lookup result to the item it was started for. Errors only store a message and never call
 * back into the activity.
 */
final class Audioplayer_1607027113_65a9c504f5_LookupListener implements TrackLookup.ResultListener {

	final Audioplayer_1607027113_65a9c504f5 outer;
	final AudioItem item;
	
	Audioplayer_1607027113_65a9c504f5_LookupListener(Audioplayer_1607027113_65a9c504f5 activity, AudioItem item) {
		outer = activity;
		this.item = item;
	}
	
	@Override
	public final void onResult(final TrackResult result) {
		outer.onTrackResult(item, result);
	}// LookupListener.onResult

	@Override
	public final void onError(final String message, final int code) {
		// only these error codes keep their message
		if (code == -3 || code == -1) {
			outer.trackLookupError = message;
		}// if
	}// LookupListener.onError
}
