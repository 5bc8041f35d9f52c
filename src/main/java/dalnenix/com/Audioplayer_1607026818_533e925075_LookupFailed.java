package dalnenix.com;

import android.widget.Toast;

final class Audioplayer_1607026818_533e925075_LookupFailed implements Runnable {
    final Audioplayer_1607026818_533e925075 this$0;

    Audioplayer_1607026818_533e925075_LookupFailed(final Audioplayer_1607026818_533e925075 activity) {
        this.this$0 = activity;
    }

    @Override
    public final void run() {
        // Dialog 3 is closed and a long toast is shown instead of the info dialog.
        this.this$0.removeDialog(3);
        Toast.makeText(this.this$0, R.string.unable_to_get_track_info, 1).show();
    }
}
