/*
 * Runs playlist load, expand and save requests on the IntentService worker thread, one queued
 * intent at a time, and reports each outcome as a local broadcast. Every status change goes
 * through setStatus, which keeps the volatile field and the "STATUS" shared preference in step, so
 * the static is* helpers can read progress from any component. The static loadedPlaylist links the
 * steps: LOAD or setLoadedPlaylist fills it, EXPAND reads it and replaces it with the expanded
 * copy, and SAVE writes whatever it holds, so one of the first two must run before EXPAND or SAVE.
 * CANCEL is acted on in onStartCommand on the main thread, which flags the running loader or
 * expander and stops the service.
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

public class Audioplayer_1607027526_0144a47d95_PlaylistManager extends IntentService {
    private static final String ACTION_LOAD = "dalnenix.com.Audioplayer_1607027526_0144a47d95.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "dalnenix.com.Audioplayer_1607027526_0144a47d95.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "dalnenix.com.Audioplayer_1607027526_0144a47d95.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "dalnenix.com.Audioplayer_1607027526_0144a47d95.PlaylistManager.action.CANCEL";
    /**
     * Extra keys share one prefix used both in incoming requests and in outgoing broadcasts;
     * EXTRA_FILENAME appears in both.
     */
    private static final String EXTRA_FILENAME = "dalnenix.com.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = "dalnenix.com.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_STATUS = "dalnenix.com.PlaylistManager.extra.STATUS";
    private static final String EXTRA_PLAYLIST_ID = "dalnenix.com.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_FILES_RES_ID = "dalnenix.com.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "dalnenix.com.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "dalnenix.com.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "dalnenix.com.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "dalnenix.com.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    private LocalBroadcastManager broadcastManager;
    /**
     * Read by broadcastError and the PLAYLIST_NOT_LOADED broadcast as the reason for a failure, so
     * it must be set before those are sent.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Static, so a playlist from one request stays available to later requests even after the
     * service has stopped and been created again in the same process.
     */
    private static Playlist loadedPlaylist;
    /**
     * Replaced by every load and save; volatile because onDestroy and onStartCommand read it on
     * the main thread while the worker uses it.
     */
    private volatile Playlist.PlaylistLoader playlistStore;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Set only by a CANCEL request; once true, later LOAD and EXPAND requests handled by this
     * instance end as cancelled.
     */
    private volatile boolean cancelled;

    public Audioplayer_1607027526_0144a47d95_PlaylistManager() {
        super("Audioplayer_1607027526_0144a47d95_PlaylistManager");
    }
    public static String getActionPrefix() {
        return "dalnenix.com.Audioplayer_1607027526_0144a47d95.PlaylistManager.";
    }
    /**
     * A max age of 0 makes the load accept the file whatever its age; without this extra,
     * onHandleIntent falls back to 86400000 ms (24 h).
     */
    static Intent createLoadIntent(Context context, String str) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1607027526_0144a47d95_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, str);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }
    // A max age of zero or less disables the staleness check.
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist playlist = null;
        // A fresh loader per read, stored in the field so a cancel arriving on the main thread
        // reaches the read in progress.
        playlistStore = new Playlist.PlaylistLoader();
        if (playlistStore != null) {
            try {
                // Taken before the read, so the age is measured from when loading started rather
                // than when it ended.
                long toc = System.currentTimeMillis();
                playlistStore.read(this, filename);
                // On a cancelled read, no status is set here and null is returned. The status set
                // by the caller stays in place.
                if (!playlistStore.isCancelled() && !playlistStore.hasFailed()) {
                    long age = toc - playlistStore.timestamp;
                    // A negative age (timestamp in the future) counts as stale unless the check is
                    // off. For example, with maxAge = 86400000 a file written 2 h ago gives age =
                    // 7200000 and loads as FRESH.
                    if (maxAge <= 0 || (age >= 0 && age <= maxAge)) {
                        // The playlist service is notified here; the PLAYLIST_LOADED broadcast
                        // follows later in onHandleIntent.
                        playlist = playlistStore.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(playlist);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                } else if (playlistStore.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e2) {
                e2.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        // Null for a stale, missing, failed or cancelled read; the status field then tells which.
        return playlist;
    }
    /**
     * Reads the persisted status rather than the field, so callers need no service instance. Every
     * stored value comes from name(), so valueOf maps it back; any other string would make valueOf
     * throw IllegalArgumentException.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences("dalnenix.com.Audioplayer_1607027526_0144a47d95.PlaylistManager", 0);
        // A missing key, as before the first setStatus, reads as UNKNOWN.
        if (sharedPreferences == null || !sharedPreferences.contains("STATUS")) {
            return playlistStatus;
        }
        return PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
    }
    private void broadcastPlaylistSaved(String str) {
        Intent intent = new Intent();
        intent.setAction("dalnenix.com.Audioplayer_1607027526_0144a47d95.PlaylistManager.broadcast.PLAYLIST_SAVED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra(EXTRA_FILENAME, str);
        broadcastManager.sendBroadcast(intent);
    }
    /**
     * Sends the current status as the reason; each caller sets the error status first. Null
     * arguments are left out of the intent rather than sent as empty extras.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction("dalnenix.com.Audioplayer_1607027526_0144a47d95.PlaylistManager.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(intent);
    }
    /**
     * commit() writes synchronously, so the new status is stored before the calling step goes on
     * and before its broadcast is sent.
     */
    private void writeStatus(String str, PlaylistStatus playlistStatus) {
        SharedPreferences sharedPreferences = getSharedPreferences("dalnenix.com.Audioplayer_1607027526_0144a47d95.PlaylistManager", 0);
        if (sharedPreferences != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                edit.putString(str, playlistStatus.name());
                edit.commit();
            }
        }
    }
    /**
     * Lets other code supply the playlist that the next EXPAND or SAVE will use, without a LOAD.
     */
    static void setLoadedPlaylist(Playlist playlist) {
        loadedPlaylist = playlist;
    }
    /**
     * A null playlist, null filename or empty filename fails at once with ERROR_SAVING and an
     * error broadcast, before any file is touched.
     */
    private void savePlaylist(Playlist playlist, String str) {
        if (playlist == null || str == null || "".equals(str)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(str, null);
            return;
        }
        setStatus(PlaylistStatus.SAVING);
        // The loader here wraps the given playlist for writing; while status is SAVING, onDestroy
        // leaves it alone so the write is not cancelled.
        playlistStore = new Playlist.PlaylistLoader(playlist);
        if (playlistStore != null) {
            try {
                playlistStore.write(this, str);
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(str);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(str, null);
            }
        }
    }
    /**
     * Field and preference change together, so in-process and cross-component readers see the same
     * value.
     */
    private void setStatus(PlaylistStatus playlistStatus) {
        status = playlistStatus;
        writeStatus("STATUS", playlistStatus);
    }
    static Playlist getLoadedPlaylist() {
        return loadedPlaylist;
    }

    /**
     * These three read the persisted status, so they answer from any Context even when no service
     * instance exists.
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
        return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus readStatus = readStatus(contextWrapper);
        return readStatus == PlaylistStatus.LOADING || readStatus == PlaylistStatus.EXPANDING;
    }
    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus readStatus = readStatus(contextWrapper);
        return readStatus == PlaylistStatus.SAVING || readStatus == PlaylistStatus.EXPANDING;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Set up before any intent is handled, since every branch of onHandleIntent may broadcast.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }
    @Override
    public void onDestroy() {
        // Skips cancelling while a save is under way; otherwise a read that is still pending or
        // running is marked CANCELLED.
        if (!(status == PlaylistStatus.SAVING || playlistStore == null)) {
            if (playlistStore.isPending() || playlistStore.isRunning()) {
                playlistStore.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            }
        }
        // Cancels the expander only if it has not yet finished.
        if (!(expander == null || (!expander.isPending() && !expander.isRunning()))) {
            expander.cancel();
        }
        super.onDestroy();
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        Intent intent2;
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // LOADING is recorded before the filename is checked, so even a bad request passes
                // through LOADING on its way to ERROR_LOADING.
                setStatus(PlaylistStatus.LOADING);
                final String stringExtra = intent.getStringExtra(EXTRA_FILENAME);
                // Without the extra the default is 86400000 ms, so a file older than one day loads
                // as STALE.
                long longExtra = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000);
                if (stringExtra == null || "".equals(stringExtra)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(stringExtra, null);
                    return;
                }
                Playlist loadPlaylist = loadPlaylist(stringExtra, longExtra);
                // Any of three flags turns the result into CANCELLED_LOADING, even if a playlist
                // was read: the service-wide cancel, the loader's own state, or an expander left
                // cancelled by an earlier request.
                if (cancelled || ((playlistStore != null && playlistStore.isCancelled()) || (expander != null && expander.isCancelled()))) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(stringExtra, null);
                } else if (loadPlaylist != null) {
                    if (loadPlaylist != null) {
                        intent2 = new Intent();
                        intent2.setAction("dalnenix.com.Audioplayer_1607027526_0144a47d95.PlaylistManager.broadcast.PLAYLIST_LOADED");
                        intent2.addCategory("android.intent.category.DEFAULT");
                        // Stored before broadcasting, so receivers that call getLoadedPlaylist see
                        // the new playlist.
                        loadedPlaylist = loadPlaylist;
                        intent2.putExtra(EXTRA_FILENAME, stringExtra);
                        intent2.putExtra(EXTRA_PLAYLIST_ID, loadPlaylist.id);
                        broadcastManager.sendBroadcast(intent2);
                    }
                } else {
                    // The status sent along tells the receiver why nothing loaded, for example
                    // STALE, NOT_FOUND or ERROR_LOADING.
                    intent2 = new Intent();
                    intent2.setAction("dalnenix.com.Audioplayer_1607027526_0144a47d95.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                    intent2.addCategory("android.intent.category.DEFAULT");
                    intent2.putExtra(EXTRA_STATUS, status.name());
                    intent2.putExtra(EXTRA_FILENAME, stringExtra);
                    broadcastManager.sendBroadcast(intent2);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                Playlist playlist;
                setStatus(PlaylistStatus.EXPANDING);
                // Expansion works on a copy of the reference, so a concurrent setLoadedPlaylist
                // cannot change the source halfway through; with none loaded it ends at once as
                // ERROR_EXPANDING with no ids.
                final Playlist playlist2 = loadedPlaylist;
                if (playlist2 != null) {
                    playlist = null;
                    String playlistId = playlist2.id;
                    // All four ids must name string-array resources; a missing extra gives 0,
                    // which is not a valid resource id, and getStringArray then throws.
                    int intExtra = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int intExtra2 = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int intExtra3 = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int intExtra4 = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String saveFilename = intent.getStringExtra(EXTRA_FILENAME);
                    // An empty filename disables the save. A null filename still passes this test
                    // when the flag is true, and savePlaylist then rejects it with ERROR_SAVING.
                    boolean saveAfterExpanding = !"".equals(saveFilename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist2.id);
                        return;
                    } else {
                        Resources resources = getResources();
                        if (resources != null) {
                            // The expander is stored in the field before the build so that a
                            // cancel from the main thread can reach it. It starts from the
                            // source's id and name, copies the remaining metadata, appends tracks
                            // from the four parallel arrays and builds a new playlist.
                            expander = new Playlist.PlaylistExpander(playlist2.id, playlist2.name);
                            Playlist.PlaylistExpander playlistExpander = expander;
                            if (playlistExpander != null) {
                                String[] files = resources.getStringArray(intExtra);
                                String[] titles = resources.getStringArray(intExtra2);
                                String[] descriptions = resources.getStringArray(intExtra3);
                                String[] trackTypes = resources.getStringArray(intExtra4);
                                playlistExpander.author = playlist2.author;
                                playlistExpander.artwork = playlist2.artwork;
                                playlistExpander.description = playlist2.description;
                                playlistExpander.category = playlist2.category;
                                playlist = playlistExpander.addTracks(files, titles, descriptions, trackTypes).build();
                            }
                        }
                    }
                    // Checked after the build so that a cancel arriving during expansion is
                    // reported as cancelled, not as success.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                        return;
                    }
                    // Still null here if no Resources were available or the build returned
                    // nothing.
                    if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        AudioService.onPlaylistExpanded(playlist);
                        if (playlist != null) {
                            intent2 = new Intent();
                            intent2.setAction("dalnenix.com.Audioplayer_1607027526_0144a47d95.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            intent2.addCategory("android.intent.category.DEFAULT");
                            // The expanded playlist replaces the loaded one, so a later SAVE
                            // writes the expanded version.
                            loadedPlaylist = playlist;
                            intent2.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                            broadcastManager.sendBroadcast(intent2);
                        }
                        if (saveAfterExpanding) {
                            // The save runs after the EXPANDED broadcast, so status moves on from
                            // EXPANDED to SAVED or ERROR_SAVING.
                            savePlaylist(playlist, saveFilename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // SAVING is recorded even when no playlist is loaded; savePlaylist then turns that
                // into ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(loadedPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
                // The real work for CANCEL is done in onStartCommand, so the queued copy has
                // nothing left to do.
                return;
            }
        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on the main thread as each intent arrives, so a CANCEL takes effect
        // on the request being handled rather than waiting in the queue behind it. stopSelf() then
        // shuts the service down, and onDestroy repeats the cancellation checks.
        if (!(intent == null || !ACTION_CANCEL.equals(intent.getAction()))) {
            cancelled = true;
            if (playlistStore != null) {
                playlistStore.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
