package dalnenix.com;

/**
 * Has the same effect as the null-info path of the TrackInfoListener, except that updateControls
 * runs before the track fields and trackInfoAvailable are set.
 */
final class Audioplayer_1607027058_24dcec86e6_UntaggedTrackInfo implements Runnable
{
	/**
	 * Instantiates a new Runnable.
	 */
	Audioplayer_1607027058_24dcec86e6_UntaggedTrackInfo(Audioplayer_1607027058_24dcec86e6 audioplayer, AudioItem audioItem)
	{
		owner = audioplayer;
		item = audioItem;
	}

	@Override
	public final void run()
	{
		owner.removeDialog(3);
		Audioplayer_1607027058_24dcec86e6.cancelTrackLookup(owner);
		Audioplayer_1607027058_24dcec86e6.updateControls(owner);

		owner.trackTitle = item.title;

		owner.trackArtist = "";
		owner.trackAlbum = "";
		owner.trackGenre = "";
		owner.trackComment = "";

		owner.trackDescription = item.description;

		Audioplayer_1607027058_24dcec86e6.applyTrackInfo(owner);
		owner.trackInfoAvailable = true;
		owner.showDialog(2);
	}

	final Audioplayer_1607027058_24dcec86e6 owner;
	final AudioItem item;
}
