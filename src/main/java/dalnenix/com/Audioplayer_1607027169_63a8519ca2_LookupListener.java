package dalnenix.com;

/**
 * Ties a track lookup for one item back to the activity.
 */
final class Audioplayer_1607027169_63a8519ca2_LookupListener implements TrackLookup.ResultListener {
    final Audioplayer_1607027169_63a8519ca2 activity;
    final AudioItem item;
    
    Audioplayer_1607027169_63a8519ca2_LookupListener(Audioplayer_1607027169_63a8519ca2 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void onError(String message, int code) {
        // Only codes -3 and -1 store the message; all other status codes are ignored.
        if (code == -3 || code == -1) activity.trackLookupMessage = message;
    }
    
    @Override
    public final void onResult(TrackResult result) {
        activity.handleTrackResult(item, result);
    }
}
