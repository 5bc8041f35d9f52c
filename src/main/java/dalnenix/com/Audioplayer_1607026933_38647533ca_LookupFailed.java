package dalnenix.com;

import android.widget.Toast;

// track info could not be retrieved
    final class Audioplayer_1607026933_38647533ca_LookupFailed implements Runnable {
        final Audioplayer_1607026933_38647533ca owner;
        Audioplayer_1607026933_38647533ca_LookupFailed(Audioplayer_1607026933_38647533ca owner) { this.owner = owner; }
        @Override
        public final void run() {
            // Only dialog 3 is closed. No song fields change and dialog 2 is not shown.
            owner.removeDialog(3);
            Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    };
