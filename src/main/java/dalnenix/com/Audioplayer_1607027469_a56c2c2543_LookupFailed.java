package dalnenix.com;

import android.widget.Toast;

final class Audioplayer_1607027469_a56c2c2543_LookupFailed implements Runnable
{
    final Audioplayer_1607027469_a56c2c2543 activity;
    
    Audioplayer_1607027469_a56c2c2543_LookupFailed(final Audioplayer_1607027469_a56c2c2543 activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void run()
    {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
