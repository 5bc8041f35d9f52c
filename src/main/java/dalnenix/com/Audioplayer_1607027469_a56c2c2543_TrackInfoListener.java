package dalnenix.com;

final class Audioplayer_1607027469_a56c2c2543_TrackInfoListener implements TrackInfoListener
{
    final Audioplayer_1607027469_a56c2c2543 activity;
	final AudioItem audioItem;
    
    Audioplayer_1607027469_a56c2c2543_TrackInfoListener(
    		final Audioplayer_1607027469_a56c2c2543       activity,
    		final AudioItem										  item)
    {
        this.activity = activity;
        audioItem = item;
    }
    
    @Override
    public final void onTrackInfo(final TrackInfo trackInfo)
    {
    	// Dialog 3 is removed before the info fields are filled and dialog 2 is shown.
    	activity.removeDialog(3);
    	Audioplayer_1607027469_a56c2c2543.onTrackInfoDialogRemoved(activity);
    	activity.infoTitle = audioItem.title;
    	if (trackInfo != null)
    	{
    		activity.infoArtist = trackInfo.artist;
    		activity.infoAlbum = trackInfo.album;
    		activity.infoYear = trackInfo.year;
    	}
    	else
    	{
    		activity.infoArtist = "";
    		activity.infoAlbum = "";
    		activity.infoYear = "";
    	}
    	activity.infoExtra = "";
    	activity.infoDescription = audioItem.description;
    	Audioplayer_1607027469_a56c2c2543.applyTrackInfo(activity);
        // infoReady is set before prepareInfoDialog and showDialog(2) run.
        activity.infoReady = true;
        Audioplayer_1607027469_a56c2c2543.prepareInfoDialog(activity);
        activity.showDialog(2);
    }
}
