package dalnenix.com;

import android.widget.Toast;

final class Audioplayer_1607026997_ff08fd1b24_LookupFailed
    implements Runnable
{

    final Audioplayer_1607026997_ff08fd1b24 activity;

    @Override
    public final void run()
    {
        // Closes dialog 3 before showing the message.
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    Audioplayer_1607026997_ff08fd1b24_LookupFailed(Audioplayer_1607026997_ff08fd1b24 activity)
    {
        this.activity = activity;
    }
}
