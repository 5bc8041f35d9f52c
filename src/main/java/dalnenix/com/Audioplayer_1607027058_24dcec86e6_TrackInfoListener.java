package dalnenix.com;

/**
 * Fills the owner's track fields from a lookup. Title and description always come from the item,
 * and the other fields come from info.
 */
final class Audioplayer_1607027058_24dcec86e6_TrackInfoListener implements TrackInfoListener
{
	/**
	 * Instantiates a new TrackInfoCallback.
	 */
	Audioplayer_1607027058_24dcec86e6_TrackInfoListener(Audioplayer_1607027058_24dcec86e6 audioplayer, AudioItem audioItem)
	{
		owner = audioplayer;
		item = audioItem;
	}

	@Override
	public final void onTrackInfo(TrackInfo info)
	{
		owner.removeDialog(3);
		Audioplayer_1607027058_24dcec86e6.cancelTrackLookup(owner);

		String title = item.title;
		owner.trackTitle = title;

		String str1;
		String str2;
		String str3;
		String str4;
		// Null info gives empty strings rather than nulls for artist, album, genre and comment.
		if (info == null)
		{
			str1 = "";
			str2 = "";
			str3 = "";
			str4 = "";
		}
		else
		{
			str1 = info.artist;
			str2 = info.album;
			str3 = info.genre;
			// The comment is always empty, even when info is present.
			str4 = "";
		}

		owner.trackArtist = str1;
		owner.trackAlbum = str2;
		owner.trackGenre = str3;
		owner.trackComment = str4;

		String str5 = item.description;
		owner.trackDescription = str5;

		Audioplayer_1607027058_24dcec86e6.applyTrackInfo(owner);
		// Set before showDialog(2) is called.
		owner.trackInfoAvailable = true;
		Audioplayer_1607027058_24dcec86e6.updateControls(owner);
		owner.showDialog(2);
	}

	final Audioplayer_1607027058_24dcec86e6 owner;
	final AudioItem item;
}
