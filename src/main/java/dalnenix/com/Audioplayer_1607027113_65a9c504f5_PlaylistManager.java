/*
 * Runs playlist loading, expansion and saving on the IntentService worker thread, one queued
 * intent at a time. Each step records a PlaylistStatus both in a volatile field and in private
 * SharedPreferences, so the static query methods can read progress from any ContextWrapper.
 * Results go out as local broadcasts. The static currentPlaylist links the actions: a load sets
 * it, an expand reads and replaces it, and a save writes it. A cancel request is handled in
 * onStartCommand on the main thread, where it flags the running loader or expander that the worker
 * checks.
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

public class Audioplayer_1607027113_65a9c504f5_PlaylistManager extends IntentService {
    /**
     * Action names that onHandleIntent dispatches on; ACTION_CANCEL is acted on in onStartCommand
     * instead.
     */
    private static final String ACTION_LOAD = "dalnenix.com.Audioplayer_1607027113_65a9c504f5.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "dalnenix.com.Audioplayer_1607027113_65a9c504f5.PlaylistManager.action.EXPAND";
    private static final String ACTION_CANCEL = "dalnenix.com.Audioplayer_1607027113_65a9c504f5.PlaylistManager.action.CANCEL";
    private static final String ACTION_SAVE = "dalnenix.com.Audioplayer_1607027113_65a9c504f5.PlaylistManager.action.SAVE";
    private static final String EXTRA_FILENAME = "dalnenix.com.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = "dalnenix.com.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_FILES_RES_ID = "dalnenix.com.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "dalnenix.com.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "dalnenix.com.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "dalnenix.com.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "dalnenix.com.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_PLAYLIST_ID = "dalnenix.com.PlaylistManager.extra.PLAYLIST_ID";
    /**
     * Preferences file that holds the last status under KEY_STATUS, written by setStatus and read
     * by getStatus.
     */
    private static final String PREFS_NAME = "dalnenix.com.Audioplayer_1607027113_65a9c504f5.PlaylistManager";
    private static final String KEY_STATUS = "STATUS";
    /**
     * Public broadcast actions for receivers of the results; error and not-loaded broadcasts carry
     * the status name under KEY_STATUS_PARAM.
     */
    public static final String BROADCAST_PLAYLIST_LOADED = "dalnenix.com.Audioplayer_1607027113_65a9c504f5.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = "dalnenix.com.Audioplayer_1607027113_65a9c504f5.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = "dalnenix.com.Audioplayer_1607027113_65a9c504f5.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED = "dalnenix.com.Audioplayer_1607027113_65a9c504f5.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_ERROR = "dalnenix.com.Audioplayer_1607027113_65a9c504f5.PlaylistManager.broadcast.ERROR";
    private static final String KEY_STATUS_PARAM = "dalnenix.com.PlaylistManager.extra.STATUS";
    /**
     * Volatile because the worker thread writes it while onDestroy reads it on the main thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * The loader or expander currently in use, kept so that onStartCommand and onDestroy can
     * cancel it from the main thread.
     */
    private volatile Playlist.PlaylistLoader playlistFile;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Set only by a cancel request and checked by the load and expand paths.
     */
    private volatile boolean cancelled;
    private LocalBroadcastManager broadcastManager;
    /**
     * Static, so it is shared across service instances and stays readable through
     * getCurrentPlaylist after the service stops.
     */
    private static Playlist currentPlaylist = null;

    public Audioplayer_1607027113_65a9c504f5_PlaylistManager() {
        super("Audioplayer_1607027113_65a9c504f5_PlaylistManager");
    }

    static Intent newLoadIntent(Context context, String filename) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1607027113_65a9c504f5_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        // A maximum age of 0 turns off the staleness check in loadPlaylist, so this intent accepts
        // a playlist file of any age.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    /**
     * Returns the common prefix of the action and broadcast names above.
     */
    public static String getIntentPrefix() {
        return "dalnenix.com.Audioplayer_1607027113_65a9c504f5.PlaylistManager.";
    }

    /**
     * Returns null on a stale, missing, unreadable, cancelled or failed file. A cancelled read
     * without an exception sets no status, so the caller's LOADING remains.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMilliSecs) {
        Playlist playlist = null;
        if ((this.playlistFile = new Playlist.PlaylistLoader()) != null) {
            try {
                // The time is taken before the read, so a slow read does not add to the measured
                // age.
                long now = System.currentTimeMillis();
                this.playlistFile.read(this, filename);
                if (!this.playlistFile.isCancelled() && !this.playlistFile.hasFailed()) {
                    // For example, with the one-day default of 86,400,000 ms, a file stamped
                    // 90,000,000 ms before now is marked STALE. A timestamp later than now gives a
                    // negative age and is also marked STALE.
                    long playlistAge = now - this.playlistFile.timestamp;
                    // a non-positive maximum age disables the staleness check
                    if (maxAgeMilliSecs > 0L && (playlistAge < 0L || playlistAge > maxAgeMilliSecs)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = this.playlistFile.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService is told about the playlist before the caller sets
                        // currentPlaylist and broadcasts.
                        AudioService.onPlaylistLoaded(playlist);
                    }
                } else if (this.playlistFile.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException fne) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Falls back to UNKNOWN when nothing is stored. Enum valueOf throws IllegalArgumentException
     * if the stored string is not a PlaylistStatus constant name.
     */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
        PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
        SharedPreferences pref  = contextWrapper.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (pref != null && pref.contains(KEY_STATUS)) {
            playlistStatus = PlaylistStatus.valueOf(pref.getString(KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return playlistStatus;
    }

    private void broadcastSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        this.broadcastManager.sendBroadcast(intent);
    }

    /**
     * Reports whatever status was set last, so callers set the failure status before calling this.
     * Absent identifiers are left out of the intent rather than sent as null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(KEY_STATUS_PARAM, this.status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        this.broadcastManager.sendBroadcast(intent);
    }

    private void putStatusPref(String key, PlaylistStatus value) {
        SharedPreferences pref  = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            if (editor != null) {
                editor.putString(key, value.name());
                // commit writes synchronously, so the new status is stored before any broadcast
                // that follows; a receiver calling getStatus then sees it.
                editor.commit();
            }
        }
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * A null playlist, or a null or empty filename, skips the write and falls through to
     * ERROR_SAVING with an error broadcast. The filename is passed on as given, possibly null.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            if ((this.playlistFile = new Playlist.PlaylistLoader(playlist)) != null) {
                try {
                    this.playlistFile.write(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastSaved(filename);
                    // Returning here keeps a successful save from reaching the error path below.
                    return;
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * Keeps the in-memory field and the stored preference in step; every status change in this
     * class goes through here.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        putStatusPref(KEY_STATUS, status);
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    /**
     * These helpers read the stored status, not the field, so they answer correctly from contexts
     * that do not hold this service instance.
     */
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status2 = getStatus(contextWrapper);
        return status2 == PlaylistStatus.LOADING || status2 == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status2 = getStatus(contextWrapper);
        return status2 == PlaylistStatus.SAVING || status2 == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any intent is handled, because every broadcast helper uses
        // broadcastManager.
        this.broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A loader that is still pending or running is marked CANCELLED, except while SAVING, so a
        // write in progress is not cut off.
        if (!(this.status == PlaylistStatus.SAVING || this.playlistFile == null || (!this.playlistFile.isPending() && !this.playlistFile.isRunning()))) {
            this.playlistFile.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        }
        // The expander is cancelled only if it is still pending or running; a finished one is left
        // alone.
        if (!(this.expander == null || (!this.expander.isPending() && !this.expander.isRunning()))) {
            this.expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            String playlistId;
            Playlist playlist;
            Playlist expandedPlaylist;
            boolean saveAfterExpanding;
            Resources res;
            int filesResId;
            int titlesResId;
            int descriptionsResId;
            int trackTypesResId;
            String filename;
            Intent i;
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                filename = intent.getStringExtra(EXTRA_FILENAME);
                // A null or empty filename fails at once, before any file access.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                // without an explicit maximum age a playlist older than one day counts as stale
                playlist = loadPlaylist(filename, intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24L * 60L * 60L * 1000L));
                // The load counts as cancelled if any one of three things holds: the service flag
                // is set, the loader is cancelled, or a leftover expander is cancelled. In that
                // case it ends as CANCELLED_LOADING.
                if (!this.cancelled && (this.playlistFile == null || !this.playlistFile.isCancelled()) && (this.expander == null || !this.expander.isCancelled())) {
                    if (playlist != null) {
                        if (playlist != null) {
                            i = new Intent();
                            i.setAction(BROADCAST_PLAYLIST_LOADED);
                            i.addCategory(Intent.CATEGORY_DEFAULT);

                            // currentPlaylist is set before the broadcast, so receivers can fetch
                            // the playlist through getCurrentPlaylist.
                            currentPlaylist = playlist;
                            i.putExtra(EXTRA_FILENAME, filename);
                            i.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                            this.broadcastManager.sendBroadcast(i);
                        }
                        return;
                    }
                    i = new Intent();
                    i.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    // The status here is STALE, NOT_FOUND or ERROR_LOADING.
                    i.putExtra(KEY_STATUS_PARAM, this.status.name());

                    i.putExtra(EXTRA_FILENAME, filename);
                    this.broadcastManager.sendBroadcast(i);
                    return;
                }
                setStatus(PlaylistStatus.CANCELLED_LOADING);
                broadcastError(filename, null);
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // Expansion works on whatever the last load or expand left in currentPlaylist.
                // With none, it goes straight to ERROR_EXPANDING with no playlist id.
                playlist = currentPlaylist;
                if (playlist != null) {
                    playlistId = playlist.id;
                    // A missing resource id stays 0, and getStringArray rejects 0 with
                    // Resources.NotFoundException.
                    filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    filename = intent.getStringExtra(EXTRA_FILENAME);
                    // Only an empty filename turns saving off here. A null filename with the flag
                    // set still yields true, and savePlaylist then reports ERROR_SAVING.
                    saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    if (this.cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.id);
                        expandedPlaylist = null;
                        return;
                    } else if (playlist == null || (res = getResources()) == null) {
                        expandedPlaylist = null;
                    } else {
                        // The new expander copies the source playlist's metadata, then builds a
                        // new playlist from the four parallel string arrays.
                        if ((this.expander = new Playlist.PlaylistExpander(playlist.id, playlist.name)) != null) {
                            this.expander.description = playlist.description;
                            this.expander.category = playlist.category;
                            this.expander.author = playlist.author;
                            this.expander.artwork = playlist.artwork;
                            expandedPlaylist = this.expander.addTracks(res.getStringArray(filesResId), res.getStringArray(titlesResId), res.getStringArray(descriptionsResId), res.getStringArray(trackTypesResId)).build();
                        } else {
                            expandedPlaylist = null;
                        }
                    }
                    // A cancel that arrives during addTracks or build marks the expander
                    // cancelled. The result is then dropped and the service reports
                    // CANCELLED_EXPANDING.
                    if (this.expander == null || !this.expander.isCancelled()) {
                        if (expandedPlaylist != null) {
                            // The order is: EXPANDED status, then AudioService notification, then
                            // replacing currentPlaylist, then the broadcast, and then the optional
                            // save. A save moves the status on to SAVING and then to SAVED or
                            // ERROR_SAVING.
                            setStatus(PlaylistStatus.EXPANDED);
                            AudioService.onPlaylistExpanded(expandedPlaylist);
                            if (expandedPlaylist != null) {
                                i = new Intent();
                                i.setAction(BROADCAST_PLAYLIST_EXPANDED);
                                i.addCategory(Intent.CATEGORY_DEFAULT);

                                currentPlaylist = expandedPlaylist;
                                i.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                                this.broadcastManager.sendBroadcast(i);
                            }
                            if (saveAfterExpanding) {
                                savePlaylist(expandedPlaylist, filename);
                                return;
                            }
                            return;
                        }
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                        return;
                    }
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                    return;
                }
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
            } else if (ACTION_SAVE.equals(action)) {
                // savePlaylist sets SAVING again when its inputs are valid, and ERROR_SAVING
                // otherwise.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
                // cancelling is handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on the main thread before the intent is queued, so a cancel reaches
        // work that is already running on the worker thread instead of waiting behind it.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            this.cancelled = true;
            if (this.playlistFile != null) {
                this.playlistFile.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            }
            if (this.expander != null) {
                this.expander.cancel();
            }
            // stopSelf ends the service, which leads to onDestroy.
            stopSelf();
        }
        // The superclass still queues the intent, including a cancel, for onHandleIntent, where a
        // cancel does nothing further.
        return super.onStartCommand(intent, flags, startId);
    }
}
