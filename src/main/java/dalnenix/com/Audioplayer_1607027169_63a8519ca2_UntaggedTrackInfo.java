package dalnenix.com;

/**
 * Shows dialog 2 with only the item's title and path, with every other info field blank.
 */
final class Audioplayer_1607027169_63a8519ca2_UntaggedTrackInfo implements Runnable {
    final Audioplayer_1607027169_63a8519ca2 activity;
    final AudioItem item;
    
    Audioplayer_1607027169_63a8519ca2_UntaggedTrackInfo(Audioplayer_1607027169_63a8519ca2 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void run() {
        activity.removeDialog(3);
        Audioplayer_1607027169_63a8519ca2.cancelTrackLookup(activity);
        // Unlike the info callback, updateControls runs here before trackInfoShown is set.
        Audioplayer_1607027169_63a8519ca2.updateControls(activity);
        activity.infoTitle = item.title;
        activity.infoArtist = "";
        activity.infoAlbum = "";
        activity.infoGenre = "";
        activity.infoComment = "";
        activity.infoPath = item.path;
        Audioplayer_1607027169_63a8519ca2.applyTrackInfo(activity);
        activity.trackInfoShown = true;
        activity.showDialog(2);
    }
}
