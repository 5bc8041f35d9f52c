package dalnenix.com;

/**
 * Receives the track lookup outcome for the captured item and hands the result to the activity.
 */
final class Audioplayer_1607026713_1137f16faf_LookupListener implements TrackLookup.ResultListener {
    final Audioplayer_1607026713_1137f16faf this$0;
    final AudioItem val$a;

    Audioplayer_1607026713_1137f16faf_LookupListener(final Audioplayer_1607026713_1137f16faf activity, final AudioItem item) {
        this.this$0 = activity;
        this.val$a = item;
    }

    @Override
    public final void onError(final String s, final int n) {
        // Only codes -3 and -1 store the message in lookupError; other error codes are ignored.
        if (n == -3 || n == -1) {
            this.this$0.lookupError = s;
        }
    }

    @Override
    public final void onResult(final TrackResult trackResult) {
        Audioplayer_1607026713_1137f16faf.handleTrackInfoResult(this.this$0, this.val$a, trackResult);
    }
}
