package dalnenix.com;

/**
 * Bound to one AudioItem, so each lookup result goes back to the owner together with the item it
 * was made for.
 */
final class Audioplayer_1607027058_24dcec86e6_LookupListener implements TrackLookup.ResultListener
{
	/**
	 * Instantiates a new lookup listener.
	 */
	Audioplayer_1607027058_24dcec86e6_LookupListener(Audioplayer_1607027058_24dcec86e6 audioplayer, AudioItem audioItem)
	{
		owner = audioplayer;
		item = audioItem;
	}

	@Override
	public final void onError(String message, int code)
	{
		// Only codes -3 and -1 carry a message worth keeping.
		if ((code == -3) || (code == -1))
		{
			owner.statusMessage = message;
		}
	}

	@Override
	public final void onResult(TrackResult result)
	{
		Audioplayer_1607027058_24dcec86e6.handleTrackInfoResult(owner, item, result);
	}

	final Audioplayer_1607027058_24dcec86e6 owner;
	final AudioItem item;
}
