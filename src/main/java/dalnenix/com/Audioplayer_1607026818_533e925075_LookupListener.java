package dalnenix.com;

/**
 * Receives the track lookup outcome for the captured item and hands the result to the activity.
 */
final class Audioplayer_1607026818_533e925075_LookupListener implements TrackLookup.ResultListener {
    final Audioplayer_1607026818_533e925075 activity;
    final AudioItem item;

    Audioplayer_1607026818_533e925075_LookupListener(final Audioplayer_1607026818_533e925075 activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onError(final String message, final int code) {
        // Only codes -3 and -1 store the message in lookupError; other error codes are ignored.
        if (code == -3 || code == -1) {
            this.activity.lookupError = message;
        }
    }

    @Override
    public final void onResult(final TrackResult trackResult) {
        Audioplayer_1607026818_533e925075.handleTrackInfoResult(this.activity, this.item, trackResult);
    }
}
