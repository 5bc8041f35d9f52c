package dalnenix.com;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection. AudioCacheService hands it the application
 * context when it is created.
 */
public final class ConnectivityUtils {
    private static Context context;

    private ConnectivityUtils() {
    }

    static void setContext(Context applicationContext) {
        context = applicationContext;
    }

    public static boolean isConnected() {
        if (context == null) {
            return (false);
        }
        ConnectivityManager manager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = (manager != null) ? manager.getActiveNetworkInfo() : null;
        return ((info != null) && info.isConnected());
    }
}
