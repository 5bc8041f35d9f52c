package dalnenix.com;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Plays the system's part for the tests: starts each service the app asks for (one instance a
 * class, as Android keeps one), delivers local broadcasts, and records those a test listens for.
 */
final class Android {
    private final Map<String, ServiceController<? extends Service>> services
            = new LinkedHashMap<>();
    private final List<BroadcastReceiver> receivers = new ArrayList<>();
    final List<Intent> broadcasts = new ArrayList<>();
    /** Robolectric lists a bind among the started services; these are passed over. */
    private final List<Intent> binds = new ArrayList<>();

    static Context context() {
        return (RuntimeEnvironment.getApplication());
    }

    /** Records every local broadcast with one of the actions. */
    void listen(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        };
        receivers.add(receiver);
        LocalBroadcastManager.getInstance(context()).registerReceiver(receiver, filter);
    }

    Intent last(String action) {
        for (int i = broadcasts.size() - 1; i >= 0; i--) {
            if (broadcasts.get(i).getAction().equals(action)) {
                return (broadcasts.get(i));
            }
        }
        return (null);
    }

    @SuppressWarnings("unchecked")
    <T extends Service> T start(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null) {
            controller = Robolectric.buildService(
                    (Class<? extends Service>) Class.forName(name), intent).create();
            services.put(name, controller);
        }
        controller.withIntent(intent).startCommand(0, services.size());
        return ((T) controller.get());
    }

    @SuppressWarnings("unchecked")
    <T extends Service> T running(Class<T> service) {
        ServiceController<? extends Service> controller = services.get(service.getName());
        return ((controller == null) ? null : (T) controller.get());
    }

    /** Starts the service, and hands its binder to later bindService calls for it. */
    <T extends Service> T bindable(Intent start) throws Exception {
        T service = start(start);
        Intent bind = new Intent(context(), service.getClass());
        binds.add(bind);
        shadowOf(RuntimeEnvironment.getApplication())
                .setComponentNameAndServiceForBindServiceForIntent(
                        bind, bind.getComponent(), service.onBind(bind));
        return (service);
    }

    /** Starts AudioCacheService, which the player screens bind to. */
    AudioCacheService audioCache() throws Exception {
        return (bindable(new Intent(context(), AudioCacheService.class)
                .setAction("dalnenix.com.AudioCache.action.START")));
    }

    /** Runs the main looper, and starts the services it asked for meanwhile. */
    void deliver() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService()) != null; ) {
            if (!isBind(intent)) {
                start(intent);
            }
        }
    }

    /** Delivers until the condition holds. */
    void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        for (deliver(); !condition.call(); deliver()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; broadcasts: " + broadcasts);
            }
            Thread.sleep(5);
        }
    }

    private boolean isBind(Intent intent) {
        for (Intent bind : binds) {
            if (bind.filterEquals(intent)) {
                return (true);
            }
        }
        return (false);
    }

    Intent awaitBroadcast(final String action) throws Exception {
        until(() -> last(action) != null);
        return (last(action));
    }

    void close() {
        for (BroadcastReceiver receiver : receivers) {
            LocalBroadcastManager.getInstance(context()).unregisterReceiver(receiver);
        }
        for (ServiceController<? extends Service> controller : services.values()) {
            controller.destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
