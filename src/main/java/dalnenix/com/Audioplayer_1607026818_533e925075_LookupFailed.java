package dalnenix.com;

import android.widget.Toast;

final class Audioplayer_1607026818_533e925075_LookupFailed implements Runnable {
    final Audioplayer_1607026818_533e925075 activity;

    Audioplayer_1607026818_533e925075_LookupFailed(final Audioplayer_1607026818_533e925075 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Dialog 3 is closed and a long toast is shown instead of the info dialog.
        this.activity.removeDialog(3);
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
