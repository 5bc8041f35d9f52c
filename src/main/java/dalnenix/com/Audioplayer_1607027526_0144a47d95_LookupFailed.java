package dalnenix.com;

import android.widget.Toast;

final class Audioplayer_1607027526_0144a47d95_LookupFailed implements Runnable {
  final Audioplayer_1607027526_0144a47d95 activity;

  Audioplayer_1607027526_0144a47d95_LookupFailed(Audioplayer_1607027526_0144a47d95 activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    // Dialog 3 is removed and only a toast is shown, with no info dialog.
    activity.removeDialog(3);
    Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
