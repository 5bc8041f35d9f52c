/*
 * Loads, expands and saves a playlist on the service's worker thread, recording each phase as a
 * PlaylistStatus both in a field and in shared preferences, and reporting each outcome as a local
 * broadcast. onHandleIntent handles LOAD, EXPAND and SAVE requests one at a time, while
 * onStartCommand reacts to CANCEL on the main thread by setting a flag and cancelling the active
 * loader or expander. The loaded or expanded playlist is kept in a static field shared across
 * service instances, and EXPAND and SAVE operate on whatever it holds, so a LOAD or
 * setCurrentPlaylist must come first. Static helpers read the persisted status so other components
 * can query progress without binding to the service.
 */
package dalnenix.com;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1607026713_1137f16faf_PlaylistManager extends IntentService
{
    /**
     * Static, so it outlives each service instance; LOAD and EXPAND replace it only on success,
     * and EXPAND and SAVE read it.
     */
    private static Playlist currentPlaylist;
    /**
     * Kept in step with the persisted copy by setStatus, and read when building the status extra
     * of broadcasts.
     */
    private volatile PlaylistStatus status;
    /**
     * Volatile because onStartCommand and onDestroy change the loader and expander on the main
     * thread while onHandleIntent uses them on the worker thread.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Set only by a CANCEL intent and not reset in this class, so every later LOAD or EXPAND
     * handled by the same instance ends as cancelled.
     */
    private volatile boolean cancelled;
    /**
     * Assigned in onCreate; every broadcast sender relies on onCreate having run first.
     */
    private LocalBroadcastManager localBroadcastManager;
    
    /**
     * The string names the worker thread; the status stays UNKNOWN until the first request changes
     * it.
     */
    public Audioplayer_1607026713_1137f16faf_PlaylistManager() {
        super("Audioplayer_1607026713_1137f16faf_PlaylistManager");
        this.status = PlaylistStatus.UNKNOWN;
    }
    
    /**
     * A max age of 0 makes loadPlaylist accept a saved playlist of any age, overriding the
     * 86400000 ms default that onHandleIntent uses when the extra is absent.
     */
    static Intent createLoadIntent(final Context context, final String s) {
        final Intent intent = new Intent("dalnenix.com.Audioplayer_1607026713_1137f16faf.PlaylistManager.action.LOAD", null, context, Audioplayer_1607026713_1137f16faf_PlaylistManager.class);
        intent.putExtra("dalnenix.com.PlaylistManager.extra.FILENAME", s);
        intent.putExtra("dalnenix.com.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return intent;
    }
    
    /**
     * Shared by the action and broadcast names; the extra keys use a shorter prefix of their own.
     */
    public static String getPrefix() {
        return "dalnenix.com.Audioplayer_1607026713_1137f16faf.PlaylistManager.";
    }
    
    /**
     * Returns the playlist only when the read finishes without cancellation or failure and the age
     * check passes; in that case it sets FRESH and notifies AudioService before returning. Every
     * other path returns null, leaving NOT_FOUND, STALE, ERROR_LOADING or the unchanged status for
     * the caller to report.
     */
    private Playlist loadPlaylist(final String filename, final long maxAge) {
        Playlist playlist = null;
        // Stored in the field before reading so that a CANCEL handled on the main thread can mark
        // this loader cancelled while the read is in progress.
        this.loader = new Playlist.PlaylistLoader();
        final Playlist.PlaylistLoader loader = this.loader;
        if (loader != null) {
            try {
                // Taken before the read, so a slow read does not add to the measured age.
                final long currentTimeMillis = System.currentTimeMillis();
                this.loader.read(this, filename);
                // If the loader was cancelled, this returns null and leaves the status unchanged,
                // normally LOADING.
                if (!this.loader.isCancelled() && !this.loader.hasFailed()) {
                    final long timestamp = this.loader.timestamp;
                    // Example: with maxAge 86400000 and a playlist saved 2 hours ago, age = 7200000
                    // and the playlist is FRESH. If the saved timestamp lies in the future, age is
                    // negative and any positive maxAge rejects it.
                    final long age = currentTimeMillis - timestamp;
                    // a non-positive maximum age accepts any saved playlist
                    if (maxAge <= 0L || (age >= 0L && age <= maxAge)) {
                        playlist = this.loader.getPlaylist(this);
                        this.setStatus(PlaylistStatus.FRESH);
                        // AudioService learns of the playlist before onHandleIntent stores it and
                        // broadcasts PLAYLIST_LOADED.
                        AudioService.onPlaylistLoaded(playlist);
                        return playlist;
                    }
                    this.setStatus(PlaylistStatus.STALE);
                    return null;
                } else if (this.loader.hasFailed()) {
                    this.setStatus(PlaylistStatus.ERROR_LOADING);
                }
            }
            catch (FileNotFoundException ex) {
                this.setStatus(PlaylistStatus.NOT_FOUND);
                return null;
            }
            catch (IOException ex2) {
                ex2.printStackTrace();
                this.setStatus(PlaylistStatus.ERROR_LOADING);
            }
            return null;
        }
        return null;
    }
    
    /**
     * Returns UNKNOWN when the preferences or the key are absent; Enum.valueOf throws
     * IllegalArgumentException if the stored string is not a constant name. The value may come
     * from an earlier service instance, because preferences outlive the service.
     */
    static PlaylistStatus getStatus(final ContextWrapper contextWrapper) {
        PlaylistStatus default1 = PlaylistStatus.UNKNOWN;
        final SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences("dalnenix.com.Audioplayer_1607026713_1137f16faf.PlaylistManager", 0);
        if (sharedPreferences != null && sharedPreferences.contains("STATUS")) {
            default1 = PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return default1;
    }
    
    private void sendSavedBroadcast(final String s) {
        final Intent intent = new Intent();
        intent.setAction("dalnenix.com.Audioplayer_1607026713_1137f16faf.PlaylistManager.broadcast.PLAYLIST_SAVED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("dalnenix.com.PlaylistManager.extra.FILENAME", s);
        this.localBroadcastManager.sendBroadcast(intent);
    }
    
    /**
     * The status extra is always present, but the filename and playlist id are added only when
     * non-null, so receivers must cope with either being missing.
     */
    private void sendErrorBroadcast(final String filename, final String playlistId) {
        final Intent intent = new Intent();
        intent.setAction("dalnenix.com.Audioplayer_1607026713_1137f16faf.PlaylistManager.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("dalnenix.com.PlaylistManager.extra.STATUS", this.status.name());
        if (filename != null) {
            intent.putExtra("dalnenix.com.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            intent.putExtra("dalnenix.com.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        this.localBroadcastManager.sendBroadcast(intent);
    }
    
    /**
     * commit writes synchronously, so the status is on disk before the following broadcast goes
     * out.
     */
    private void saveStatus(final String s, final PlaylistStatus playlistStatus) {
        final SharedPreferences sharedPreferences = this.getSharedPreferences("dalnenix.com.Audioplayer_1607026713_1137f16faf.PlaylistManager", 0);
        if (sharedPreferences != null) {
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                edit.putString(s, playlistStatus.name());
                edit.commit();
            }
        }
    }
    
    /**
     * Lets another component supply the playlist that a later EXPAND or SAVE will use without a
     * LOAD.
     */
    static void setCurrentPlaylist(final Playlist playlist) {
        Audioplayer_1607026713_1137f16faf_PlaylistManager.currentPlaylist = playlist;
    }
    
    /**
     * A null playlist, or a null or empty filename, ends in ERROR_SAVING with no write attempted.
     * Otherwise a loader wrapping the playlist writes it, and success leads to SAVED plus a
     * PLAYLIST_SAVED broadcast naming the file.
     */
    private void savePlaylist(final Playlist currentPlaylist, final String s) {
        if (currentPlaylist == null || s == null || "".equals(s)) {
            this.setStatus(PlaylistStatus.ERROR_SAVING);
            this.sendErrorBroadcast(s, null);
            return;
        }
        this.setStatus(PlaylistStatus.SAVING);
        // Kept in the loader field; onDestroy does not cancel the loader while the status is
        // SAVING.
        this.loader = new Playlist.PlaylistLoader(currentPlaylist);
        if (this.loader == null) {
            return;
        }
        try {
            this.loader.write(this, s);
            this.setStatus(PlaylistStatus.SAVED);
            this.sendSavedBroadcast(s);
        }
        catch (IOException ex) {
            ex.printStackTrace();
            this.setStatus(PlaylistStatus.ERROR_SAVING);
            this.sendErrorBroadcast(s, null);
        }
    }
    
    /**
     * Every status change goes through here so that the field and the persisted value seen by the
     * static helpers never diverge.
     */
    private void setStatus(final PlaylistStatus status) {
        this.status = status;
        this.saveStatus("STATUS", status);
    }
    
    static Playlist getCurrentPlaylist() {
        return Audioplayer_1607026713_1137f16faf_PlaylistManager.currentPlaylist;
    }
    
    static boolean isExpanding(final ContextWrapper contextWrapper) {
        return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }
    
    /**
     * LOADING and EXPANDING count as busy here; SAVING does not.
     */
    static boolean isLoadingOrExpanding(final ContextWrapper contextWrapper) {
        final PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }
    
    static boolean isSavingOrExpanding(final ContextWrapper contextWrapper) {
        final PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // The broadcasts stay inside this app's process.
        this.localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }
    
    @Override
    public void onDestroy() {
        // Stops an unfinished load or expansion when the service is destroyed; a loader is left
        // alone while the status is SAVING.
        if (this.status != PlaylistStatus.SAVING && this.loader != null && (this.loader.isPending() || this.loader.isRunning())) {
            this.loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        }
        if (this.expander != null && (this.expander.isPending() || this.expander.isRunning())) {
            this.expander.cancel();
        }
        super.onDestroy();
    }
    
    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if ("dalnenix.com.Audioplayer_1607026713_1137f16faf.PlaylistManager.action.LOAD".equals(action)) {
            // LOADING is persisted before the filename is checked, so status queries see activity
            // at once.
            this.setStatus(PlaylistStatus.LOADING);
            final String stringExtra = intent.getStringExtra("dalnenix.com.PlaylistManager.extra.FILENAME");
            // 86400000 ms is 24 hours; this default applies only when the extra is absent, and
            // createLoadIntent always sets it to 0.
            final long longExtra = intent.getLongExtra("dalnenix.com.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
            if (stringExtra == null || "".equals(stringExtra)) {
                this.setStatus(PlaylistStatus.ERROR_LOADING);
                this.sendErrorBroadcast(stringExtra, null);
                return;
            }
            final Playlist loadPlaylist = this.loadPlaylist(stringExtra, longExtra);
            // Checked after the read because a CANCEL may arrive during it. A cancelled expander
            // left from an earlier EXPAND in this instance also turns this load into
            // CANCELLED_LOADING.
            if (this.cancelled || (this.loader != null && this.loader.isCancelled()) || (this.expander != null && this.expander.isCancelled())) {
                this.setStatus(PlaylistStatus.CANCELLED_LOADING);
                this.sendErrorBroadcast(stringExtra, null);
                return;
            }
            // The broadcast carries whichever status loadPlaylist left: NOT_FOUND, STALE or
            // ERROR_LOADING.
            if (loadPlaylist == null) {
                final Intent intent2 = new Intent();
                intent2.setAction("dalnenix.com.Audioplayer_1607026713_1137f16faf.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                intent2.addCategory("android.intent.category.DEFAULT");
                intent2.putExtra("dalnenix.com.PlaylistManager.extra.STATUS", this.status.name());
                intent2.putExtra("dalnenix.com.PlaylistManager.extra.FILENAME", stringExtra);
                this.localBroadcastManager.sendBroadcast(intent2);
                return;
            }
            if (loadPlaylist != null) {
                final Intent intent3 = new Intent();
                intent3.setAction("dalnenix.com.Audioplayer_1607026713_1137f16faf.PlaylistManager.broadcast.PLAYLIST_LOADED");
                intent3.addCategory("android.intent.category.DEFAULT");
                // Replaced before the broadcast is sent, so receivers calling getCurrentPlaylist
                // see the new playlist.
                Audioplayer_1607026713_1137f16faf_PlaylistManager.currentPlaylist = loadPlaylist;
                intent3.putExtra("dalnenix.com.PlaylistManager.extra.FILENAME", stringExtra);
                intent3.putExtra("dalnenix.com.PlaylistManager.extra.PLAYLIST_ID", loadPlaylist.id);
                this.localBroadcastManager.sendBroadcast(intent3);
            }
            return;
        }
        if ("dalnenix.com.Audioplayer_1607026713_1137f16faf.PlaylistManager.action.EXPAND".equals(action)) {
            this.setStatus(PlaylistStatus.EXPANDING);
            // Expands the static current playlist; with none set, the request ends in
            // ERROR_EXPANDING with no id in the broadcast.
            final Playlist playlist = Audioplayer_1607026713_1137f16faf_PlaylistManager.currentPlaylist;
            if (playlist == null) {
                this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                this.sendErrorBroadcast(null, null);
                return;
            }
            // Captured up front so that cancellation and error broadcasts can name the source
            // playlist even when no expanded playlist exists.
            final String playlistId = playlist.id;
            boolean saveAfterExpanding = false;
            // Each id names a string-array resource read below, so the caller must supply all
            // four.
            final int intExtra = intent.getIntExtra("dalnenix.com.PlaylistManager.extra.FILES_RES_ID", 0);
            final int intExtra2 = intent.getIntExtra("dalnenix.com.PlaylistManager.extra.TITLES_RES_ID", 0);
            final int intExtra3 = intent.getIntExtra("dalnenix.com.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
            final int intExtra4 = intent.getIntExtra("dalnenix.com.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
            final String stringExtra2 = intent.getStringExtra("dalnenix.com.PlaylistManager.extra.FILENAME");
            // Saving is requested only when the flag is set and the filename is not empty; a null
            // filename still passes this test, and savePlaylist then reports ERROR_SAVING.
            if (!"".equals(stringExtra2) && intent.getBooleanExtra("dalnenix.com.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false)) {
                saveAfterExpanding = true;
            }
            Playlist expanded;
            if (this.cancelled) {
                this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                this.sendErrorBroadcast(null, playlist.id);
                expanded = null;
                return;
            }
            else if (playlist != null) {
                final Resources resources = this.getResources();
                if (resources != null) {
                    // Stored in the field so a CANCEL can reach it during addTracks or build; it
                    // copies the source playlist's title, author, description and artwork.
                    this.expander = new Playlist.PlaylistExpander(playlist.id, playlist.name);
                    if (this.expander != null) {
                        final String[] files = resources.getStringArray(intExtra);
                        final String[] titles = resources.getStringArray(intExtra2);
                        final String[] descriptions = resources.getStringArray(intExtra3);
                        final String[] trackTypes = resources.getStringArray(intExtra4);
                        final Playlist.PlaylistExpander expander = this.expander;
                        expander.title = playlist.title;
                        expander.author = playlist.author;
                        expander.description = playlist.description;
                        expander.artwork = playlist.artwork;
                        expanded = expander.addTracks(files, titles, descriptions, trackTypes).build();
                    }
                    else {
                        expanded = null;
                    }
                }
                else {
                    expanded = null;
                }
            }
            else {
                expanded = null;
            }
            // A cancellation during the build wins even if build returned a playlist, which is
            // then discarded.
            if (this.expander != null && this.expander.isCancelled()) {
                this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                this.sendErrorBroadcast(null, playlistId);
                return;
            }
            if (expanded != null) {
                this.setStatus(PlaylistStatus.EXPANDED);
                // AudioService is told first, then the static playlist is replaced and
                // PLAYLIST_EXPANDED is broadcast.
                AudioService.onPlaylistExpanded(expanded);
                if (expanded != null) {
                    final Intent intent5 = new Intent();
                    intent5.setAction("dalnenix.com.Audioplayer_1607026713_1137f16faf.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                    intent5.addCategory("android.intent.category.DEFAULT");
                    Audioplayer_1607026713_1137f16faf_PlaylistManager.currentPlaylist = expanded;
                    intent5.putExtra("dalnenix.com.PlaylistManager.extra.PLAYLIST_ID", expanded.id);
                    this.localBroadcastManager.sendBroadcast(intent5);
                }
                // The save runs within the same request on the expanded playlist, moving the
                // status from EXPANDED to SAVING and then to SAVED or ERROR_SAVING.
                if (saveAfterExpanding) {
                    this.savePlaylist(expanded, stringExtra2);
                    return;
                }
            }
            else {
                this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                this.sendErrorBroadcast(null, playlistId);
            }
            return;
        }
        if ("dalnenix.com.Audioplayer_1607026713_1137f16faf.PlaylistManager.action.SAVE".equals(action)) {
            // Writes the static current playlist; a null playlist or a missing filename ends in
            // ERROR_SAVING.
            this.setStatus(PlaylistStatus.SAVING);
            this.savePlaylist(Audioplayer_1607026713_1137f16faf_PlaylistManager.currentPlaylist, intent.getStringExtra("dalnenix.com.PlaylistManager.extra.FILENAME"));
            return;
        }
        "dalnenix.com.Audioplayer_1607026713_1137f16faf.PlaylistManager.action.CANCEL".equals(action);
    }
    
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // Runs on the main thread before the intent is queued, so CANCEL can interrupt the work
        // onHandleIntent is doing now rather than waiting behind it.
        if (intent != null && "dalnenix.com.Audioplayer_1607026713_1137f16faf.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
            this.cancelled = true;
            if (this.loader != null) {
                this.loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            }
            if (this.expander != null) {
                this.expander.cancel();
            }
            this.stopSelf();
        }
        // Every intent, CANCEL included, is passed to IntentService, which queues it for
        // onHandleIntent.
        return super.onStartCommand(intent, flags, startId);
    }
}
