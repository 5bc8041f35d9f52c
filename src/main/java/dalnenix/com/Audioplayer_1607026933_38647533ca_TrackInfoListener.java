package dalnenix.com;

/// Listener for TrackInfo
    final class Audioplayer_1607026933_38647533ca_TrackInfoListener implements TrackInfoListener {
        final Audioplayer_1607026933_38647533ca owner;
        final AudioItem item;
        Audioplayer_1607026933_38647533ca_TrackInfoListener(Audioplayer_1607026933_38647533ca owner, AudioItem item) { this.owner = owner; this.item = item; }
        @Override
        public final void onTrackInfo(TrackInfo trackinfo) {
            // Dialog 3 is removed first. Dialog 2 is shown last, after songInfoReady is set.
            owner.removeDialog(3);
            Audioplayer_1607026933_38647533ca.cancelTrackLookup(owner);
            owner.songTitle = item.title;
            // Without track info, the fields get empty strings, so they are never left null.
            if(trackinfo != null) {
                owner.songArtist = trackinfo.artist;
                owner.songAlbum = trackinfo.album;
                owner.songYear = trackinfo.year;
            }else {
                owner.songArtist = "";
                owner.songAlbum = "";
                owner.songYear = "";
            }
            // Comment and location are set in both cases.
            owner.songComment = "";
            owner.songLocation = item.path;
            Audioplayer_1607026933_38647533ca.applyTrackInfo(owner);
            owner.songInfoReady = true;
            Audioplayer_1607026933_38647533ca.updateControls(owner);
            owner.showDialog(2);
        }
    };
