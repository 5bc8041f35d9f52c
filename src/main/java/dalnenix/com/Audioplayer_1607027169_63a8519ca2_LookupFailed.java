package dalnenix.com;

import android.widget.Toast;

/**
 * Failure path: removes dialog 3 and shows a toast, leaving the info fields unchanged.
 */
final class Audioplayer_1607027169_63a8519ca2_LookupFailed implements Runnable {
    final Audioplayer_1607027169_63a8519ca2 activity;
    
    Audioplayer_1607027169_63a8519ca2_LookupFailed(Audioplayer_1607027169_63a8519ca2 activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
