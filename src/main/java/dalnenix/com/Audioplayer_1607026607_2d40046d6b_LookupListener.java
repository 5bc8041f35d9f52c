package dalnenix.com;

/**
 * Lookup callback bound to one player and item; results go to handleTrackInfoResult.
 */
final class Audioplayer_1607026607_2d40046d6b_LookupListener implements TrackLookup.ResultListener {
    final Audioplayer_1607026607_2d40046d6b player;
    final AudioItem item;

    Audioplayer_1607026607_2d40046d6b_LookupListener(Audioplayer_1607026607_2d40046d6b player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void onError(String message, int code) {
        // Only codes -3 and -1 store the message; other errors are ignored.
        if (code == -3 || code == -1) {
            this.player.lookupErrorMessage = message;
        }

    }

    @Override
    public final void onResult(TrackResult result) {
        Audioplayer_1607026607_2d40046d6b.handleTrackInfoResult(this.player, this.item, result);
    }
}
