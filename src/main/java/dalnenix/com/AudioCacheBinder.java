package dalnenix.com;

import android.os.Binder;

/**
 * Handed to bound clients; it holds the service so they reach its AudioCacheManager API.
 */
public class AudioCacheBinder<T extends AudioCacheManager> extends Binder {
    private final T service;

    public AudioCacheBinder(T service) {
        this.service = service;
    }

    public T getService() {
        return (service);
    }
}
