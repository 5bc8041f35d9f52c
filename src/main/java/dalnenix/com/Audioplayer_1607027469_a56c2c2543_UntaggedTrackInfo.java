package dalnenix.com;

final class Audioplayer_1607027469_a56c2c2543_UntaggedTrackInfo implements Runnable
{
    final Audioplayer_1607027469_a56c2c2543 activity;
    final AudioItem audioItem;
    
    Audioplayer_1607027469_a56c2c2543_UntaggedTrackInfo(
    		final Audioplayer_1607027469_a56c2c2543       activity,
    		final AudioItem								  item)
    {
        this.activity = activity;
        audioItem = item;
    }
    
    @Override
    public final void run()
    {
        activity.removeDialog(3);
        Audioplayer_1607027469_a56c2c2543.onTrackInfoDialogRemoved(activity);
        // Here prepareInfoDialog runs before the info fields are set, and infoReady becomes true
        // only just before showDialog(2).
        Audioplayer_1607027469_a56c2c2543.prepareInfoDialog(activity);
        activity.infoTitle = audioItem.title;
        // Only the title and description come from the item; the other fields are blanked.
        activity.infoArtist = "";
        activity.infoAlbum = "";
        activity.infoYear = "";
        activity.infoExtra = "";
        activity.infoDescription = audioItem.description;
        Audioplayer_1607027469_a56c2c2543.applyTrackInfo(activity);
        activity.infoReady = true;
        activity.showDialog(2);
    }
}
