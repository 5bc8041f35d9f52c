package dalnenix.com;

/// No trackInfo, only deliver basic info
    final class Audioplayer_1607026933_38647533ca_UntaggedTrackInfo implements Runnable {
        final Audioplayer_1607026933_38647533ca owner;
        final AudioItem item;
        Audioplayer_1607026933_38647533ca_UntaggedTrackInfo(Audioplayer_1607026933_38647533ca owner, AudioItem item) { this.owner = owner; this.item = item; }
        @Override
        public final void run() {
            // Fills the same fields as the listener's null-trackinfo case. Here updateControls runs
            // before those fields are filled, not after.
            owner.removeDialog(3);
            Audioplayer_1607026933_38647533ca.cancelTrackLookup(owner);
            Audioplayer_1607026933_38647533ca.updateControls(owner);
            owner.songTitle = item.title;
            owner.songArtist = "";
            owner.songAlbum = "";
            owner.songYear = "";
            owner.songComment = "";
            owner.songLocation = item.path;
            Audioplayer_1607026933_38647533ca.applyTrackInfo(owner);
            // songInfoReady is set before dialog 2 is shown.
            owner.songInfoReady = true;
            owner.showDialog(2);
        }
    };
