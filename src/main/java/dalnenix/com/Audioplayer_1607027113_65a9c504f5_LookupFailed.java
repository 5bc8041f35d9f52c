package dalnenix.com;

import android.widget.Toast;

final class Audioplayer_1607027113_65a9c504f5_LookupFailed  implements Runnable {

	final Audioplayer_1607027113_65a9c504f5 outer;
	
	Audioplayer_1607027113_65a9c504f5_LookupFailed(Audioplayer_1607027113_65a9c504f5 activity) {
		outer = activity;
	}
	
	@Override
	public final void run() {
		outer.removeDialog(3);
		Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
