package dalnenix.com;

import android.widget.Toast;

final class Audioplayer_1607026607_2d40046d6b_LookupFailed implements Runnable {
    final Audioplayer_1607026607_2d40046d6b player;

    Audioplayer_1607026607_2d40046d6b_LookupFailed(Audioplayer_1607026607_2d40046d6b player) {
        this.player = player;
    }

    @Override
    public final void run() {
        this.player.removeDialog(3);
        // The toast is shown after dialog 3 is removed.
        Toast.makeText(this.player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
