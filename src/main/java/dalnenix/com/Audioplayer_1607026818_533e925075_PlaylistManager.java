/*
 * Runs playlist work on the single worker thread of an IntentService, driven by LOAD, EXPAND, SAVE
 * and CANCEL intents that newLoadIntent and callers build with keys under getActionPrefix. LOAD
 * reads a file through a PlaylistLoader and keeps the result only if it is fresh enough, EXPAND
 * turns the shared static currentPlaylist into a full playlist from string-array resources, and
 * SAVE writes currentPlaylist back out. Every phase change goes through setStatus, which stores
 * the status in SharedPreferences, so the static getStatus and isX helpers can read it from any
 * context. Results go out as local broadcasts, and the loaded or expanded playlist replaces
 * currentPlaylist, which is what a later EXPAND or SAVE works on.
 */
package dalnenix.com;

import static dalnenix.com.PlaylistStatus.*;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Extends IntentService to provide a unified means to load,
 * expand, save, and track playlists in different phases of processing.
 */
public class Audioplayer_1607026818_533e925075_PlaylistManager extends IntentService {

    /**
     * Last status set on this instance; broadcastError and broadcastPlaylistNotLoaded copy its
     * name into their intents, and onDestroy checks it for SAVING.
     */
    private volatile PlaylistStatus status = UNKNOWN;

    private LocalBroadcastManager broadcaster = null;

    /**
     * Holds the PlaylistLoader for either reading or writing, replaced by loadPlaylist and
     * savePlaylist; volatile because onStartCommand and onDestroy run on the main thread while
     * onHandleIntent runs on the worker thread.
     */
    private volatile Playlist.PlaylistLoader loader = null;

    private volatile Playlist.PlaylistExpander expander = null;

    /**
     * Set only by a CANCEL intent and never cleared, so once set, LOAD reports CANCELLED_LOADING
     * and EXPAND reports CANCELLED_EXPANDING for work this instance still handles.
     */
    private volatile boolean cancelled = false;

    /**
     * Static, so it outlives each service instance; EXPAND and SAVE read it, and it is set by
     * successful load and expand broadcasts or by setCurrentPlaylist.
     */
    private static Playlist currentPlaylist = null;


    /** Required default constructor */
    public Audioplayer_1607026818_533e925075_PlaylistManager () {
        // IntentService uses this string to name its worker thread.
        super("Audioplayer_1607026818_533e925075_PlaylistManager");
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before any intent is handled, because every broadcast helper calls
        // sendBroadcast on it without a null check.
        broadcaster = LocalBroadcastManager.getInstance(this);
    }


    /**
     * Makes sure any {@code loader} that is not saving and any {@code expander}
     * that might still be in action are no longer active before quitting.
     */
    @Override
    public void onDestroy() {

        // A loader that is writing is left untouched while status is SAVING; otherwise a running
        // or pending read is marked CANCELLED so it stops when the service is destroyed.
        if (status != SAVING && loader != null
                && (loader.isRunning() || loader.isPending())) {
            loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        }

        if (expander != null && (expander.isRunning() || expander.isPending())) {
            expander.cancel();
        }

        super.onDestroy();
    }


    /**
     * If the Intent parameter is the CANCEL action,
     * then set this object to cancel mode and make sure
     * any {@code loader} and {@code expander} threads
     * that might be in action are no longer active, and that
     * this service eventually quits.
     *
     * @param intent Intent with action
     * @param flags delivery flags
     * @param startId start request id
     * @return the result of the superclass
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // CANCEL is checked here, on the main thread, rather than in onHandleIntent, because
        // intents reach onHandleIntent one at a time and a cancel queued there would only run
        // after the work it is meant to stop.
        if (intent != null
                && "dalnenix.com.Audioplayer_1607026818_533e925075.PlaylistManager.action.CANCEL"
                        .equals(intent.getAction())) {
            cancelled = true;

            if (loader != null) {
                loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }

            // Asks the service to stop; the CANCEL intent is still passed to super below and later
            // reaches onHandleIntent, where it does nothing.
            stopSelf();
        }

        // The superclass queues the intent for the worker thread and supplies the restart mode.
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {

            final String action = intent.getAction();

            // LOAD sets LOADING first so that isLoading reports true while the file is read.
            if ("dalnenix.com.Audioplayer_1607026818_533e925075.PlaylistManager.action.LOAD".equals(action)) {

                setStatus(LOADING);
                final String filename =
                        intent.getStringExtra("dalnenix.com.PlaylistManager.extra.FILENAME");
                // defaults to one day
                final long maxAge =
                        intent.getLongExtra("dalnenix.com.PlaylistManager.extra.MAX_AGE_MILLISECS",
                            86400000L);

                // A missing or empty filename ends the request at once with ERROR_LOADING and an
                // error broadcast carrying no filename extra.
                if (filename == null || "".equals(filename)) {
                    setStatus(ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                Playlist playlist
                        = loadPlaylist(filename, maxAge);

                // With no cancellation, the outcome is broadcast even if playlist is null; in that
                // case the NOT_LOADED broadcast carries the status loadPlaylist left, such as
                // STALE, NOT_FOUND or ERROR_LOADING.
                if (!cancelled && (loader == null || !loader.isCancelled())
                        && (expander == null || !expander.isCancelled())) {
                    if (playlist != null) {
                        broadcastPlaylistLoaded(filename, playlist);
                    } else {
                        broadcastPlaylistNotLoaded(filename);
                    } return;
                }

                // Reached only when this instance was cancelled or the loader or expander reports
                // cancellation, which overrides whatever status loadPlaylist set.
                setStatus(CANCELLED_LOADING);
                broadcastError(filename, null);
                return;

            } else if ("dalnenix.com.Audioplayer_1607026818_533e925075.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(EXPANDING);

                // EXPAND needs a playlist that a prior load, expand or setCurrentPlaylist placed
                // in currentPlaylist; without one it fails with ERROR_EXPANDING.
                Playlist inputPlaylist = currentPlaylist;

                if (inputPlaylist == null) {
                    setStatus(ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }

                String filename = null;

                Playlist playlist = null;
                String playlistId = inputPlaylist.id;

                // Each resource id extra defaults to 0 when absent, and each id is passed to
                // getStringArray below.
                final int filesResId = intent.getIntExtra(
                        "dalnenix.com.PlaylistManager.extra.FILES_RES_ID", 0);
                final int titlesResId = intent.getIntExtra(
                        "dalnenix.com.PlaylistManager.extra.TITLES_RES_ID", 0);
                final int descsResId = intent.getIntExtra(
                        "dalnenix.com.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                final int typesResId = intent.getIntExtra(
                        "dalnenix.com.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                filename = intent.getStringExtra(
                        "dalnenix.com.PlaylistManager.extra.FILENAME");
                // A null filename also passes the empty-string test, so with the flag set
                // savePlaylist is reached and reports ERROR_SAVING.
                final boolean saveAfterExpansion
                        = !"".equals(filename)
                            && intent.getBooleanExtra(
                                "dalnenix.com.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

                // A cancel seen before the expander is built skips reading the resources
                // altogether.
                if (cancelled) {
                    setStatus(CANCELLED_EXPANDING);
                    broadcastError(null, inputPlaylist.id);
                    return;

                } else {
                    final Resources res = getResources();

                    if (res != null) {
                        expander = new Playlist.PlaylistExpander(
                            inputPlaylist.id, inputPlaylist.title);

                        if (expander != null) {
                            // The four arrays are handed to addTracks together, one array each for
                            // files, titles, descriptions and track types.
                            final String[] files = res.getStringArray(filesResId);
                            final String[] titles = res.getStringArray(titlesResId);
                            final String[] descs = res.getStringArray(descsResId);
                            final String[] types = res.getStringArray(typesResId);
                            // The expander receives only id and title through its constructor, so
                            // the remaining metadata of the input playlist is copied over by hand.
                            expander.description = inputPlaylist.description;
                            expander.album = inputPlaylist.album;
                            expander.author = inputPlaylist.author;
                            expander.category = inputPlaylist.category;
                            playlist = expander.addTracks(files, titles, descs, types).build();
                        }
                    }
                }

                // Cancellation is checked before the null test, so a cancelled expansion is
                // reported as cancelled even when build returned a playlist.
                if (expander != null && expander.isCancelled()) {
                    setStatus(CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                    return;
                }

                // EXPANDED is set before AudioService is told and before the broadcast replaces
                // currentPlaylist; an optional save then runs and sets SAVED or ERROR_SAVING.
                if (playlist != null) {
                    setStatus(EXPANDED);
                    AudioService.onPlaylistExpanded(playlist);
                    broadcastPlaylistExpanded(playlist);
                    if (saveAfterExpansion) {
                        savePlaylist(playlist, filename);
                    }

                } else {
                    setStatus(ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }

            } else if ("dalnenix.com.Audioplayer_1607026818_533e925075.PlaylistManager.action.SAVE".equals(action)) {
                setStatus(SAVING);
                String filename =
                        intent.getStringExtra("dalnenix.com.PlaylistManager.extra.FILENAME");
                // Saves whatever currentPlaylist holds now; a null playlist or empty filename
                // makes savePlaylist report ERROR_SAVING.
                savePlaylist(currentPlaylist, filename);

            } else if ("dalnenix.com.Audioplayer_1607026818_533e925075.PlaylistManager.action.CANCEL".equals(action)) {
                // handled in onStartCommand()
            }
        }
    }


    // Attempts to load playlist from given filename.
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {

        Playlist playlist = null;
        loader = new Playlist.PlaylistLoader();

        if (loader != null) {
            try {

                // The time is taken before reading, so the age measured below does not include the
                // time spent in read.
                final long curTime = System.currentTimeMillis();
                loader.read(this, filename);
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    final long timeSinceLastLoaded
                            = curTime - loader.timestamp;

                    // A maxAgeMillis of 0 or less accepts any age, as newLoadIntent requests;
                    // otherwise, with the one-day default of 86400000, a file stamped 3600000 ms
                    // earlier is FRESH, one stamped 90000000 ms earlier is STALE, and a timestamp
                    // later than curTime gives a negative age and is also STALE.
                    if (maxAgeMillis <= 0
                            || (timeSinceLastLoaded >= 0
                            && timeSinceLastLoaded <= maxAgeMillis)) {

                        playlist = loader.getPlaylist(
                                Audioplayer_1607026818_533e925075_PlaylistManager.this);

                        setStatus(FRESH);

                        AudioService.onPlaylistLoaded(playlist);

                    } else {
                        setStatus(STALE);
                    }
                } else if (loader.hasFailed()) {
                    setStatus(ERROR_LOADING);
                }

            } catch (FileNotFoundException fnfe) {

                // A missing file is told apart from other read errors, which fall through to
                // ERROR_LOADING below.
                setStatus(NOT_FOUND);

            } catch (IOException ioe) {
                ioe.printStackTrace();
                setStatus(ERROR_LOADING);
            }
        }

        return playlist;
    }


    // Saves given playlist using given filename.
    private void savePlaylist(Playlist playlist, String filename) {

        boolean saved = false;

        // A null playlist or a null or empty filename skips the write and goes straight to the
        // ERROR_SAVING path.
        if (playlist != null && filename != null && !"".equals(filename)) {

            setStatus(SAVING);

            // The writing loader replaces the loader field, so onDestroy and onStartCommand act on
            // it while the write is running.
            loader = new Playlist.PlaylistLoader(playlist);

            if (loader != null) {
                try {

                    loader.write(this, filename);

                    setStatus(SAVED);

                    broadcastPlaylistSaved(filename);

                    saved = true;

                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    saved = false;
                }
            }
        }

        // Covers both skipped writes and IOExceptions, so each failure ends with ERROR_SAVING and
        // one error broadcast.
        if (!saved) {
            setStatus(ERROR_SAVING);
            broadcastError(filename, null);
        }
    }


    /**
     * Returns a constant indicating the most recent status of PlaylistManager
     * @param context provides access to saved data
     * @return a constant indicating status, cannot be null
     */
    static PlaylistStatus getStatus(ContextWrapper context) {

        // UNKNOWN is returned until any status has been stored; saveStatus writes the status names
        // with name(), which valueOf maps back to constants.
        PlaylistStatus status = UNKNOWN;
        SharedPreferences sharedPrefs =
                context.getSharedPreferences("dalnenix.com.Audioplayer_1607026818_533e925075.PlaylistManager",
                        MODE_PRIVATE);

        if (sharedPrefs != null && sharedPrefs.contains("STATUS")) {
            status = PlaylistStatus.valueOf(
                    sharedPrefs.getString("STATUS", status.name()));
        }

        return status;
    }


    /**
     * Creates an Intent that loads the playlist from given filename.
     * @param context the calling context
     * @param filename file to load the playlist from
     * @return the LOAD Intent
     */
    static Intent newLoadIntent(Context context, String filename) {
        Intent intent = new Intent("dalnenix.com.Audioplayer_1607026818_533e925075.PlaylistManager.action.LOAD",
                null, context,
                Audioplayer_1607026818_533e925075_PlaylistManager.class);
        intent.putExtra("dalnenix.com.PlaylistManager.extra.FILENAME", filename);
        // A maximum age of 0 makes loadPlaylist accept the saved playlist however old it is.
        intent.putExtra("dalnenix.com.PlaylistManager.extra.MAX_AGE_MILLISECS", (long) 0);
        return intent;
    }


    /**
     * Saves given PlaylistStatus to SharedPrefs with given key.
     * @param key Key to store status
     * @param status one of the PlaylistStatus constants
     */
    private void saveStatus(String key, PlaylistStatus status) {
        SharedPreferences sharedPrefs =
                getSharedPreferences("dalnenix.com.Audioplayer_1607026818_533e925075.PlaylistManager",
                        MODE_PRIVATE);
        if (sharedPrefs != null) {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                // commit writes synchronously, so a later getStatus call on another thread already
                // sees the new value.
                editor.commit();
            }
        }
    }


    private void setStatus(PlaylistStatus playlistStatus) {
        status = playlistStatus;
        // The field and the stored value are updated together, so in-service checks and static
        // readers see the same status.
        saveStatus("STATUS", status);
    }


    private void broadcastError(String filename, String playlistId) {
        Intent errIntent = new Intent();
        errIntent.setAction("dalnenix.com.Audioplayer_1607026818_533e925075.PlaylistManager.broadcast.ERROR");
        errIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // The status name lets receivers tell which error happened, for example NOT_FOUND versus
        // CANCELLED_LOADING.
        errIntent.putExtra("dalnenix.com.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            errIntent.putExtra("dalnenix.com.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            errIntent.putExtra("dalnenix.com.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        broadcaster.sendBroadcast(errIntent);
    }


    private void broadcastPlaylistLoaded(String filename, Playlist playlist) {
        if (playlist != null) {
            Intent loadedIntent = new Intent();
            loadedIntent.setAction("dalnenix.com.Audioplayer_1607026818_533e925075.PlaylistManager.broadcast.PLAYLIST_LOADED");
            loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // currentPlaylist is replaced only on a successful load, so a failed load keeps the
            // previous playlist for EXPAND and SAVE.
            currentPlaylist = playlist;
            loadedIntent.putExtra("dalnenix.com.PlaylistManager.extra.FILENAME", filename);
            loadedIntent.putExtra("dalnenix.com.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
            broadcaster.sendBroadcast(loadedIntent);
        }
    }


    private void broadcastPlaylistNotLoaded(String filename) {
        Intent notLoadedIntent = new Intent();
        notLoadedIntent.setAction("dalnenix.com.Audioplayer_1607026818_533e925075.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
        notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
        notLoadedIntent.putExtra("dalnenix.com.PlaylistManager.extra.STATUS", status.name());
        notLoadedIntent.putExtra("dalnenix.com.PlaylistManager.extra.FILENAME", filename);
        broadcaster.sendBroadcast(notLoadedIntent);
    }


    private void broadcastPlaylistExpanded(Playlist playlist) {
        if (playlist != null) {
            Intent expandedIntent = new Intent();
            expandedIntent.setAction("dalnenix.com.Audioplayer_1607026818_533e925075.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // The expanded playlist replaces the input playlist, so a later SAVE writes the
            // expanded form.
            currentPlaylist = playlist;
            expandedIntent.putExtra("dalnenix.com.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
            broadcaster.sendBroadcast(expandedIntent);
        }
    }


    private void broadcastPlaylistSaved(String filename) {

        Intent savedIntent = new Intent();
        savedIntent.setAction("dalnenix.com.Audioplayer_1607026818_533e925075.PlaylistManager.broadcast.PLAYLIST_SAVED");
        savedIntent.addCategory(Intent.CATEGORY_DEFAULT);
        savedIntent.putExtra("dalnenix.com.PlaylistManager.extra.FILENAME", filename);

        broadcaster.sendBroadcast(savedIntent);
    }


    /**
     * Reads the persisted status rather than the instance field, so it works from any context
     * without a service instance.
     */
    static boolean isExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return (status == EXPANDING);
    }


    static boolean isLoading(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        // EXPANDING also counts as loading here.
        return (status == LOADING || status == EXPANDING);
    }


    static boolean isSaving(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        // EXPANDING also counts as saving here, matching the optional save that EXPAND may run.
        return (status == SAVING || status == EXPANDING);
    }


    /** Returns a reference to the current Playlist. */
    static Playlist getCurrentPlaylist() {
        // Shared by all instances and static callers, and can still be null before any load or
        // set.
        return currentPlaylist;
    }


    /** Sets the current Playlist. */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }


    /** Returns the common action prefix for Intents */
    public static String getActionPrefix() {
        // The action strings above start with this prefix followed by "action." and the action
        // name.
        return "dalnenix.com.Audioplayer_1607026818_533e925075.PlaylistManager.";
    }
}
