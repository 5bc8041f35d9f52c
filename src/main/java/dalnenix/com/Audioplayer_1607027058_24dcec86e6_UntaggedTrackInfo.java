package dalnenix.com;

/**
 * Has the same effect as the null-info path in $17, except that access$5600 runs before the track
 * fields and trackInfoAvailable are set.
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
		Audioplayer_1607027058_24dcec86e6.access$5400(owner);
		Audioplayer_1607027058_24dcec86e6.access$5600(owner);

		String title = item.title;
		owner.trackTitle = title;

		owner.trackArtist = "";
		owner.trackAlbum = "";
		owner.trackGenre = "";
		owner.trackComment = "";

		String str3 = item.description;
		owner.trackDescription = str3;

		Audioplayer_1607027058_24dcec86e6.access$5100(owner);
		owner.trackInfoAvailable = true;
		owner.showDialog(2);
	}

	final Audioplayer_1607027058_24dcec86e6 owner;
	final AudioItem item;
}
