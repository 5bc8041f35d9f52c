package dalnenix.com;

/**
 * Fills the owner's track fields from a lookup. Title and description always come from the item,
 * and the other fields come from info.
 */
final class Audioplayer_1607027058_24dcec86e6_TrackInfoListener implements TrackInfoListener
{
	/**
	 * Instantiates a new track info listener.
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

		owner.trackTitle = item.title;

		String artist;
		String album;
		String genre;
		String comment;
		// Null info gives empty strings rather than nulls for artist, album, genre and comment.
		if (info == null)
		{
			artist = "";
			album = "";
			genre = "";
			comment = "";
		}
		else
		{
			artist = info.artist;
			album = info.album;
			genre = info.genre;
			// The comment is always empty, even when info is present.
			comment = "";
		}

		owner.trackArtist = artist;
		owner.trackAlbum = album;
		owner.trackGenre = genre;
		owner.trackComment = comment;

		owner.trackDescription = item.description;

		Audioplayer_1607027058_24dcec86e6.applyTrackInfo(owner);
		// Set before showDialog(2) is called.
		owner.trackInfoAvailable = true;
		Audioplayer_1607027058_24dcec86e6.updateControls(owner);
		owner.showDialog(2);
	}

	final Audioplayer_1607027058_24dcec86e6 owner;
	final AudioItem item;
}
