/*
 * Runs playlist loading, expansion and saving as requests queued on one IntentService worker
 * thread, which handles them one at a time. Callers send LOAD, EXPAND, SAVE or CANCEL intents
 * (createLoadIntent builds a LOAD one) and learn the outcome from local broadcasts that carry the
 * status name, file name or playlist id. Every status change is kept in a field and also committed
 * to a private shared-preferences file, which the static query helpers read from any
 * ContextWrapper. A playlist that loads or expands successfully is kept in a static field that
 * EXPAND and SAVE work from, so one must be set first, by a load or by setCurrentPlaylist. CANCEL
 * is acted on in onStartCommand, on the main thread, where it marks the loader or expander the
 * worker may be running; the shared fields are volatile for that reason.
 */
package dalnenix.com;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1607026607_2d40046d6b_PlaylistManager extends IntentService {
    /**
     * Every action string below is this prefix followed by "action.", and every broadcast name is
     * this prefix followed by "broadcast.".
     */
    public static final String PLAYLIST_MANAGER_ACTION_PREFIX = "dalnenix.com.Audioplayer_1607026607_2d40046d6b.PlaylistManager.";
    //name of the shared preferences file that holds the status
    public final static String PLAYLIST_MANAGER_CLASSNAME_FULL =
            "dalnenix.com.Audioplayer_1607026607_2d40046d6b.PlaylistManager";

    //local broadcast events
    public static final String PLAYLIST_MANAGER_BROADCAST_ERROR =
            "dalnenix.com.Audioplayer_1607026607_2d40046d6b.PlaylistManager.broadcast.ERROR";
    public static final String PLAYLIST_MANAGER_BROADCAST_PLAYLIST_LOADED =
            "dalnenix.com.Audioplayer_1607026607_2d40046d6b.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String PLAYLIST_MANAGER_BROADCAST_PLAYLIST_NOT_LOADED =
            "dalnenix.com.Audioplayer_1607026607_2d40046d6b.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String PLAYLIST_MANAGER_BROADCAST_PLAYLIST_EXPANDED =
            "dalnenix.com.Audioplayer_1607026607_2d40046d6b.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String PLAYLIST_MANAGER_BROADCAST_PLAYLIST_SAVED =
            "dalnenix.com.Audioplayer_1607026607_2d40046d6b.PlaylistManager.broadcast.PLAYLIST_SAVED";


    //service actions
    //load a playlist file
    public static final String PLAYLIST_MANAGER_ACTION_LOAD =
            "dalnenix.com.Audioplayer_1607026607_2d40046d6b.PlaylistManager.action.LOAD";
    //expand the current playlist
    public static final String PLAYLIST_MANAGER_ACTION_EXPAND =
            "dalnenix.com.Audioplayer_1607026607_2d40046d6b.PlaylistManager.action.EXPAND";
    //save the current playlist
    public static final String PLAYLIST_MANAGER_ACTION_SAVE =
            "dalnenix.com.Audioplayer_1607026607_2d40046d6b.PlaylistManager.action.SAVE";
    //cancel the running operation
    public static final String PLAYLIST_MANAGER_ACTION_CANCEL =
            "dalnenix.com.Audioplayer_1607026607_2d40046d6b.PlaylistManager.action.CANCEL";


    //extras
    public static final String PLAYLIST_MANAGER_EXTRA_STATUS =
            "dalnenix.com.PlaylistManager.extra.STATUS";
    public static final String PLAYLIST_MANAGER_EXTRA_FILENAME =
            "dalnenix.com.PlaylistManager.extra.FILENAME";
    public static final String PLAYLIST_MANAGER_EXTRA_MAX_AGE_MILLISECS =
            "dalnenix.com.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String PLAYLIST_MANAGER_EXTRA_FILES_RES_ID =
            "dalnenix.com.PlaylistManager.extra.FILES_RES_ID";
    public static final String PLAYLIST_MANAGER_EXTRA_TITLES_RES_ID =
            "dalnenix.com.PlaylistManager.extra.TITLES_RES_ID";
    public static final String PLAYLIST_MANAGER_EXTRA_DESCRIPTIONS_RES_ID =
            "dalnenix.com.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String PLAYLIST_MANAGER_EXTRA_TRACK_TYPES_RES_ID =
            "dalnenix.com.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String PLAYLIST_MANAGER_EXTRA_SAVE_AFTER_EXPANDING =
            "dalnenix.com.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    public static final String PLAYLIST_MANAGER_EXTRA_PLAYLIST_ID =
            "dalnenix.com.PlaylistManager.extra.PLAYLIST_ID";
    /**
     * Used when a LOAD intent has no max-age extra: 24 × 60 × 60 × 1000 = 86,400,000 ms, which
     * fits in int arithmetic before being widened to long.
     */
    public static final long PLAYLIST_MANAGER_DEFAULT_MAX_AGE_MILLISECS = 24 * 60 * 60 * 1000;
    //state
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    //playlist loader instance
    private volatile Playlist.PlaylistLoader playlistLoader;
    //playlist expander instance
    private volatile Playlist.PlaylistExpander playlistExpander;
    //set by a cancel intent - tells us to cancel the running operation
    private volatile boolean cancelled;

    /**
     * Created in onCreate, which runs before any intent reaches onHandleIntent, so the send
     * methods below use it without a null check.
     */
    private android.support.v4.content.LocalBroadcastManager localBroadcaster;

    // The most recently loaded or expanded playlist
    private static Playlist currentPlaylist;

    /**
     * Calls the super <code>IntentService(String)</code> constructor with a name for the worker thread.
     */
    public Audioplayer_1607026607_2d40046d6b_PlaylistManager() {
        // Because one thread serves the queue, a long load delays any EXPAND or SAVE sent after
        // it; only CANCEL is acted on outside the queue, in onStartCommand.
        super("Audioplayer_1607026607_2d40046d6b_PlaylistManager");
    }

    public static String getActionPrefix() {
        return PLAYLIST_MANAGER_ACTION_PREFIX;
    }

    /**
     * Builds a LOAD intent addressed to this service; passing 0L replaces the 24-hour default
     * applied in onHandleIntent, so loadPlaylist accepts a file of any age.
     */
    static Intent createLoadIntent(Context activity, String playlistFileName) {
        Intent serviceIntent = new Intent(PLAYLIST_MANAGER_ACTION_LOAD,
                null, activity, Audioplayer_1607026607_2d40046d6b_PlaylistManager.class
        );
        serviceIntent.putExtra(PLAYLIST_MANAGER_EXTRA_FILENAME, playlistFileName);
        //a max age of 0 means the playlist never becomes stale
        serviceIntent.putExtra(PLAYLIST_MANAGER_EXTRA_MAX_AGE_MILLISECS, 0L);
        return serviceIntent;
    }

    /**
     * Reads the status last committed by setStatus, so it works from any component and after the
     * service instance is gone; with no stored "STATUS" key it returns UNKNOWN.
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences(PLAYLIST_MANAGER_CLASSNAME_FULL, Context.MODE_PRIVATE);
        if ((prefs != null) && prefs.contains("STATUS")) {
            status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    /**
     * Judged only from the persisted status, so the answer reflects the last setStatus call, not
     * whether a worker thread is actually running.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return ((status == PlaylistStatus.LOADING)
                || (status == PlaylistStatus.EXPANDING));
    }

    static boolean isExpanding(ContextWrapper context) {
        return (getStatus(context) == PlaylistStatus.EXPANDING);
    }

    /**
     * EXPANDING counts here because an EXPAND request ends by calling savePlaylist when
     * SAVE_AFTER_EXPANDING is set.
     */
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return ((status == PlaylistStatus.SAVING)
                || (status == PlaylistStatus.EXPANDING));
    }

    /**
     * Stores the enum constant's name as a string; setStatus always passes "STATUS", the key that
     * getStatus reads.
     */
    private void saveStatus(String key, PlaylistStatus status) {
        SharedPreferences prefs = getSharedPreferences(PLAYLIST_MANAGER_CLASSNAME_FULL, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                // commit writes synchronously, so a getStatus call made right after setStatus sees
                // the new value.
                editor.commit();
            }
        }
    }

    /**
     * Returns a playlist only when it loads without errors and is fresh. Returns null for a stale,
     * missing, unreadable, failed or cancelled load. Cancelled loads leave the status unchanged,
     * normally still LOADING.
     */
    private Playlist loadPlaylist(String fileName, long maxAgeMillis) {
        Playlist playlist = null;
        // Kept in the shared field rather than a local so that onStartCommand and onDestroy can
        // mark this loader cancelled while read is running on the worker thread.
        playlistLoader = new Playlist.PlaylistLoader();
        if (playlistLoader != null) {
            try {
                // The clock is read before read starts; the age is this moment minus the timestamp
                // the loader holds after reading.
                long t1 = System.currentTimeMillis();
                playlistLoader.read(this, fileName);
                if (playlistLoader.isCancelled()) {
                    //cancelled by user
                } else if (playlistLoader.hasFailed()) {
                    //had errors
                    setStatus(PlaylistStatus.ERROR_LOADING);
                } else {
                    long age = t1 - playlistLoader.timestamp;
                    // With the default 86,400,000 ms, a timestamp 3,600,000 ms before t1 gives an
                    // age of 3,600,000 and is fresh; 90,000,000 ms before is stale; a timestamp
                    // later than t1 gives a negative age and is also stale; a maxAgeMillis of 0 or
                    // less skips the age test.
                    if (maxAgeMillis <= 0 || ((age >= 0) && (age <= maxAgeMillis))) {
                        //not stale
                        playlist = playlistLoader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService is told about the playlist before onHandleIntent sends the
                        // LOADED broadcast.
                        AudioService.onPlaylistLoaded(playlist);
                    } else {
                        //stale
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            } catch (FileNotFoundException e) {
                // A missing file gets its own status so that the NOT_LOADED broadcast can tell it
                // apart from a read error.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    private void savePlaylist(Playlist playlist, String fileName) {
        // A null playlist, or a null or empty file name, fails before anything is written, with
        // ERROR_SAVING and an error broadcast that includes the file name only when it is not
        // null.
        if ((playlist == null)
                || (fileName == null)
                || "".equals(fileName)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            sendErrorBroadcast(fileName, null);
        } else {
            setStatus(PlaylistStatus.SAVING);
            // onDestroy checks for SAVING and leaves this writing loader alone, but a CANCEL in
            // onStartCommand still marks it cancelled.
            playlistLoader = new Playlist.PlaylistLoader(playlist);
            if (playlistLoader != null) {
                try {
                    playlistLoader.write(this, fileName);
                    setStatus(PlaylistStatus.SAVED);
                    sendSavedBroadcast(fileName);
                } catch (IOException e) {
                    e.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    sendErrorBroadcast(fileName, null);
                }
            }
        }
    }

    /**
     * The field is static, so every instance of this service shares it and it outlives a destroyed
     * instance for as long as the process lives.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Sets the field that broadcasts report and persists the same value for the static query
     * helpers; the two are always written together.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        saveStatus("STATUS", status);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        localBroadcaster = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // On destroy, a pending or running loader is marked cancelled unless a save is in
        // progress, so a file write is left to finish.
        if (status != PlaylistStatus.SAVING) {
            //the playlist loader is not cancelled while it is saving to file
            if ((playlistLoader != null) && (playlistLoader.isPending() || playlistLoader.isRunning())) {
                playlistLoader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            }
        }

        // The expander is cancelled whatever the status.
        if ((playlistExpander != null) && (playlistExpander.isPending() || playlistExpander.isRunning())) {
            playlistExpander.cancel();
        }

        super.onDestroy();
    }


    /**
     * Called on the worker thread for each intent sent to the service.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is skipped without changing the status.
        if (intent == null) {
            //can't do anything
        } else {
            String action = intent.getAction();
            if (PLAYLIST_MANAGER_ACTION_LOAD.equals(action)) {
                //the service has been requested to load a playlist
                setStatus(PlaylistStatus.LOADING);
                // LOAD sets LOADING before the file name is checked, so queries see LOADING even
                // for a request that then fails at once with ERROR_LOADING.
                String fileName = intent.getStringExtra(PLAYLIST_MANAGER_EXTRA_FILENAME);
                //maximum age before the saved version of the file is stale

                long maxAgeMillis = intent.getLongExtra(PLAYLIST_MANAGER_EXTRA_MAX_AGE_MILLISECS,
                        PLAYLIST_MANAGER_DEFAULT_MAX_AGE_MILLISECS);
                // A missing or empty file name fails without creating a loader; when the name is
                // null, the error broadcast has no FILENAME extra.
                if ((fileName == null) || "".equals(fileName)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    sendErrorBroadcast(fileName, null);
                } else {
                    // The result is non-null only when the status has just become FRESH; otherwise
                    // it is STALE, NOT_FOUND, ERROR_LOADING, or still LOADING after a cancel.
                    Playlist playlist = loadPlaylist(fileName, maxAgeMillis);

                    // Cancellation is checked first; the cancelled flag stays true for the rest of
                    // this instance's life once a CANCEL arrives, so such a load is reported as
                    // CANCELLED_LOADING whatever status loadPlaylist set.
                    if ( cancelled || ((playlistLoader != null) && playlistLoader.isCancelled()) ||
                            ((playlistExpander != null) && playlistExpander.isCancelled())) {
                        //cancelled
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        sendErrorBroadcast(fileName, null);
                    } else if (playlist == null) {
                        //will be null if status is not FRESH
                        Intent responseIntent = new Intent();
                        // A result that is not fresh goes out as NOT_LOADED rather than ERROR and
                        // carries the status loadPlaylist left, such as STALE or NOT_FOUND.
                        responseIntent.setAction(PLAYLIST_MANAGER_BROADCAST_PLAYLIST_NOT_LOADED);
                        responseIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        responseIntent.putExtra(PLAYLIST_MANAGER_EXTRA_STATUS, status.name());
                        responseIntent.putExtra(PLAYLIST_MANAGER_EXTRA_FILENAME, fileName);
                        localBroadcaster.sendBroadcast(responseIntent);
                    } else {
                        //OK - got a valid playlist
                        //let receivers know that the playlist has been loaded and
                        // what its ID is
                        sendLoadedBroadcast(playlist, fileName);
                    }
                }
            } else if (PLAYLIST_MANAGER_ACTION_EXPAND.equals(action)) {
                //the service has been requested to expand a playlist
                setStatus(PlaylistStatus.EXPANDING);

                // EXPAND rebuilds the current playlist, keeping its id, title, author, location,
                // description and artwork, with tracks taken from four string-array resources
                // whose ids come in the intent.
                Playlist playlist = null;
                Playlist originalPlaylist = getCurrentPlaylist();

                String id = null;
                if (originalPlaylist != null) {
                    id = originalPlaylist.id;

                    int filesResId = intent.getIntExtra(PLAYLIST_MANAGER_EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(PLAYLIST_MANAGER_EXTRA_TITLES_RES_ID, 0);
                    int descriptionResId =
                            intent.getIntExtra(PLAYLIST_MANAGER_EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypeResId =
                            intent.getIntExtra(PLAYLIST_MANAGER_EXTRA_TRACK_TYPES_RES_ID, 0);
                    String fileName = intent.getStringExtra(PLAYLIST_MANAGER_EXTRA_FILENAME);

                    //true if we should save the expanded playlist to file
                    boolean saveToFile = false;
                    // A null name also passes this test and reads the flag, so it reaches
                    // savePlaylist, which reports ERROR_SAVING.
                    if (!"".equals(fileName)) {
                        saveToFile = intent.getBooleanExtra(
                                PLAYLIST_MANAGER_EXTRA_SAVE_AFTER_EXPANDING, false);
                    }

                    // A CANCEL that arrived before the build returns here at once, sending
                    // CANCELLED_EXPANDING with the original id.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        sendErrorBroadcast(null, originalPlaylist.id);
                        return;
                    } else if ((originalPlaylist == null)) {
                        //error expanding
                        playlist = null;

                    } else {

                        Resources resources = getResources();
                        if (resources == null) {
                            //error expanding
                            playlist = null;
                        } else {
                            // Kept in the shared field so that onStartCommand or onDestroy can
                            // cancel it while addTracks or build runs.
                            playlistExpander =
                                    new Playlist.PlaylistExpander(originalPlaylist.id,
                                            originalPlaylist.title);
                            if (playlistExpander != null) {
                                String[] files = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions =
                                        resources.getStringArray(descriptionResId);
                                String[] trackTypes = resources.getStringArray(trackTypeResId);
                                playlistExpander.author = originalPlaylist.author;
                                playlistExpander.location = originalPlaylist.location;
                                playlistExpander.description = originalPlaylist.description;
                                playlistExpander.artwork = originalPlaylist.artwork;
                                playlist = playlistExpander.addTracks(files, titles, descriptions, trackTypes).build();
                            } else {
                                playlist = null;
                            }
                        }
                    }

                    // A cancel that lands during the build is caught here, after it finishes; the
                    // built playlist is discarded and never made current.
                    if ((playlistExpander != null) && playlistExpander.isCancelled()) {
                        //cancelled
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        sendErrorBroadcast(null, id);
                    } else if (playlist == null) {
                        //will be null if expanding failed
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        sendErrorBroadcast(null, id);
                    } else {
                        // On success the order is: EXPANDED, AudioService notified, current
                        // playlist replaced, EXPANDED broadcast with the id, then the optional
                        // save, which moves the status on to SAVING and then to SAVED or
                        // ERROR_SAVING.
                        setStatus(PlaylistStatus.EXPANDED);
                        AudioService.onPlaylistExpanded(playlist);
                        //let receivers know that the playlist has been expanded and
                        // what its ID is
                        if (playlist != null) {
                            Intent responseIntent = new Intent();
                            responseIntent.setAction(PLAYLIST_MANAGER_BROADCAST_PLAYLIST_EXPANDED);
                            responseIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The current playlist is replaced before the broadcast goes out, so a
                            // receiver calling getCurrentPlaylist gets the expanded version.
                            setCurrentPlaylist(playlist);
                            responseIntent.putExtra(PLAYLIST_MANAGER_EXTRA_PLAYLIST_ID, playlist.id);
                            localBroadcaster.sendBroadcast(responseIntent);
                        }

                        if (saveToFile) {
                            savePlaylist(playlist, fileName);
                        }

                    }
                } else {
                    //ERROR - old playlist should be available
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    // With no current playlist, id is still null, so this error broadcast carries
                    // neither a file name nor an id.
                    sendErrorBroadcast(null, id);
                }
            } else if (PLAYLIST_MANAGER_ACTION_SAVE.equals(action)) {
                //the service has been requested to save a playlist
                setStatus(PlaylistStatus.SAVING);
                // SAVE writes whatever playlist is current; with none set, savePlaylist reports
                // ERROR_SAVING.
                Playlist playlist =
                        getCurrentPlaylist();
                String fileName = intent.getStringExtra(PLAYLIST_MANAGER_EXTRA_FILENAME);

                savePlaylist(playlist, fileName);
            } else if (PLAYLIST_MANAGER_ACTION_CANCEL.equals(action)) {
                //cancelling is handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //check if this is a request to cancel
        if ((intent != null)
                && (PLAYLIST_MANAGER_ACTION_CANCEL.equals(intent.getAction()))) {
            // onStartCommand runs on the main thread before the intent is queued, so these flags
            // reach a loader or expander while onHandleIntent is still busy with an earlier
            // intent.
            cancelled = true;
            if (playlistLoader != null) {
                playlistLoader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            }
            if (playlistExpander != null) {
                playlistExpander.cancel();
            }
            // stopSelf asks the system to stop the service; onDestroy then applies its own
            // cancellation checks.
            stopSelf();
        }
        // The CANCEL intent is still handed to IntentService, so it is queued and later reaches
        // onHandleIntent, which does nothing with it.
        return super.onStartCommand(intent, flags, startId);
    }

    private void sendLoadedBroadcast(Playlist playlist, String fileName) {
        if (playlist != null) {
            Intent responseIntent = new Intent();
            responseIntent.setAction(PLAYLIST_MANAGER_BROADCAST_PLAYLIST_LOADED);
            responseIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // The loaded playlist becomes current before the broadcast, so receivers and any later
            // EXPAND or SAVE work from it.
            setCurrentPlaylist(playlist);
            responseIntent.putExtra(PLAYLIST_MANAGER_EXTRA_FILENAME, fileName);
            responseIntent.putExtra(PLAYLIST_MANAGER_EXTRA_PLAYLIST_ID, playlist.id);
            localBroadcaster.sendBroadcast(responseIntent);
        }
    }

    /**
     * Called only after write returns without an IOException.
     */
    private void sendSavedBroadcast(String fileName) {
        Intent responseIntent = new Intent();
        responseIntent.setAction(PLAYLIST_MANAGER_BROADCAST_PLAYLIST_SAVED);
        responseIntent.addCategory(Intent.CATEGORY_DEFAULT);
        responseIntent.putExtra(PLAYLIST_MANAGER_EXTRA_FILENAME, fileName);
        localBroadcaster.sendBroadcast(responseIntent);
    }

    /**
     * Reports the current status name and adds the file name or id only when non-null, so load and
     * save errors carry a file name and expand errors carry an id.
     */
    private void sendErrorBroadcast(String fileName, String id) {
        Intent responseIntent = new Intent();
        responseIntent.setAction(PLAYLIST_MANAGER_BROADCAST_ERROR);
        responseIntent.addCategory(Intent.CATEGORY_DEFAULT);
        responseIntent.putExtra(PLAYLIST_MANAGER_EXTRA_STATUS, status.name());
        if (fileName != null) {
            responseIntent.putExtra(PLAYLIST_MANAGER_EXTRA_FILENAME, fileName);
        }
        if (id != null) {
            responseIntent.putExtra(PLAYLIST_MANAGER_EXTRA_PLAYLIST_ID, id);
        }
        localBroadcaster.sendBroadcast(responseIntent);
    }
}
