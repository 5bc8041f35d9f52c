package dalnenix.com;

/// Listener for track lookup results
    final class Audioplayer_1607026933_38647533ca_LookupListener implements TrackLookup.ResultListener {
        final Audioplayer_1607026933_38647533ca owner;
        final AudioItem item;
        Audioplayer_1607026933_38647533ca_LookupListener(Audioplayer_1607026933_38647533ca owner, AudioItem item) { this.owner = owner; this.item = item; }
        @Override
        public final void onError(String message, int code) {
            // Only messages with code -3 or -1 are stored in lookupMessage. All other messages
            // are dropped.
            if (code == -3 || code == -1) {
                owner.lookupMessage = message;
            }
        }
        @Override
        public final void onResult(TrackResult result) {
            // The result is handed back together with the item this lookup was created for.
            Audioplayer_1607026933_38647533ca.handleTrackInfoResult(owner, item, result);
        }
    }
