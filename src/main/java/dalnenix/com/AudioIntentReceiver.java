/*
 * A broadcast receiver whose onReceive accepts any delivered intent and does nothing with it.
 */
package dalnenix.com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioIntentReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		//received broadcasts are ignored
	}
}
