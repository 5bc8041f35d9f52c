package dalnenix.com;

import android.widget.Toast;

final class Audioplayer_1607026997_ff08fd1b24_LookupFailed
    implements Runnable
{

    final Audioplayer_1607026997_ff08fd1b24 this$0;

    @Override
    public final void run()
    {
        // Closes dialog 3 before showing the message.
        this$0.removeDialog(3);
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(this$0, R.string.unable_to_get_track_info, 1).show();
    }

    Audioplayer_1607026997_ff08fd1b24_LookupFailed(Audioplayer_1607026997_ff08fd1b24 activity)
    {
        this$0 = activity;
    }
}
