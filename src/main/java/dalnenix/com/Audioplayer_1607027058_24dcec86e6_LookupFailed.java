package dalnenix.com;

import android.widget.Toast;

/**
 * Closes dialog 3 and shows a long toast. The track fields stay as they were and dialog 2 is not
 * shown.
 */
final class Audioplayer_1607027058_24dcec86e6_LookupFailed implements Runnable
{
	/**
	 * Instantiates a new Runnable.
	 */
	Audioplayer_1607027058_24dcec86e6_LookupFailed(Audioplayer_1607027058_24dcec86e6 audioplayer)
	{
		owner = audioplayer;
	}

	@Override
	public final void run()
	{
		owner.removeDialog(3);
		Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}

	final Audioplayer_1607027058_24dcec86e6 owner;
}
