/*
 * Runs playlist work in the background: it loads a stored playlist from a file, expands the
 * current playlist with track data taken from resource string arrays, and writes a playlist back
 * to a file, reporting each outcome through local broadcasts. LOAD, EXPAND and SAVE intents are
 * handled one at a time on the IntentService worker thread, while CANCEL is caught in
 * onStartCommand so it can flag whichever loader or expander is in flight. The loaded or expanded
 * playlist is kept in a static field read by the static accessors. Every status change goes both
 * to an instance field and to SharedPreferences, so other components can query it through
 * getStatus.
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

public class Audioplayer_1607027469_a56c2c2543_PlaylistManager extends IntentService {
  /**
   * Prefix for the action and broadcast names below; the EXTRA keys use a different prefix, so
   * receivers should use these constants rather than build the names themselves.
   */
  private static final String KEY_PREFIX = "dalnenix.com.Audioplayer_1607027469_a56c2c2543.PlaylistManager.";
  private static final String PREFS_NAME = "dalnenix.com.Audioplayer_1607027469_a56c2c2543.PlaylistManager";
  /**
   * SharedPreferences key that holds the name of the last PlaylistStatus passed to setStatus;
   * getStatus reads it back.
   */
  private static final String KEY_STATUS = "STATUS";

  private static final String ACTION_LOAD = KEY_PREFIX + "action.LOAD";
  private static final String ACTION_EXPAND = KEY_PREFIX + "action.EXPAND";
  private static final String ACTION_SAVE = KEY_PREFIX + "action.SAVE";
  /**
   * Acted on in onStartCommand on the calling thread rather than waiting in the worker queue
   * behind a long load or expand.
   */
  private static final String ACTION_CANCEL = KEY_PREFIX + "action.CANCEL";

  public static final String EXTRA_PLAYLIST_ID = "dalnenix.com.PlaylistManager.extra.PLAYLIST_ID";
  public static final String EXTRA_FILENAME = "dalnenix.com.PlaylistManager.extra.FILENAME";
  public static final String EXTRA_STATUS = "dalnenix.com.PlaylistManager.extra.STATUS";
  public static final String EXTRA_MAX_AGE_MILLISECS = "dalnenix.com.PlaylistManager.extra.MAX_AGE_MILLISECS";
  public static final String EXTRA_TITLES_RES_ID = "dalnenix.com.PlaylistManager.extra.TITLES_RES_ID";
  public static final String EXTRA_FILES_RES_ID = "dalnenix.com.PlaylistManager.extra.FILES_RES_ID";
  public static final String EXTRA_DESCRIPTIONS_RES_ID = "dalnenix.com.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
  public static final String EXTRA_TRACK_TYPES_RES_ID = "dalnenix.com.PlaylistManager.extra.TRACK_TYPES_RES_ID";
  public static final String EXTRA_SAVE_AFTER_EXPANDING = "dalnenix.com.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

  public static final String BROADCAST_ERROR = KEY_PREFIX + "broadcast.ERROR";
  public static final String BROADCAST_PLAYLIST_LOADED = KEY_PREFIX + "broadcast.PLAYLIST_LOADED";
  public static final String BROADCAST_PLAYLIST_NOT_LOADED = KEY_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
  public static final String BROADCAST_PLAYLIST_EXPANDED = KEY_PREFIX + "broadcast.PLAYLIST_EXPANDED";
  public static final String BROADCAST_PLAYLIST_SAVED = KEY_PREFIX + "broadcast.PLAYLIST_SAVED";

  /**
   * 24 * 3600 * 1000 = 86,400,000 ms (one day), which fits in an int before it widens to long;
   * used when a LOAD intent has no max-age extra.
   */
  private static final long DEFAULT_MAX_AGE_MILLISECS = 24 * 3600 * 1000;

  /**
   * Static so it outlives the service instance. playlistLoaded and a successful expand set it, and
   * the EXPAND and SAVE actions read it.
   */
  private static Playlist currentPlaylist = null;

  private LocalBroadcastManager broadcastManager;
  /**
   * Volatile because the worker thread replaces these helpers while onStartCommand and onDestroy
   * read them to cancel work.
   */
  private volatile Playlist.PlaylistLoader playlistLoader;
  private volatile Playlist.PlaylistExpander playlistExpander;
  /**
   * Mirrors the last persisted status and supplies EXTRA_STATUS in outgoing broadcasts.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
  /**
   * Set only in onStartCommand and never cleared in this class, so once set it stays set for this
   * service instance.
   */
  private volatile boolean cancelled;

  public Audioplayer_1607027469_a56c2c2543_PlaylistManager() {
    // IntentService uses this name for its worker thread.
    super("Audioplayer_1607027469_a56c2c2543_PlaylistManager");
  }

  public static String getKeyPrefix() { return KEY_PREFIX; }

  /**
   * Returns the current playlist or null if one has not yet been loaded
   *
   * @return the current playlist or null if one has not yet been loaded
   */
  static Playlist getCurrentPlaylist() {
    return currentPlaylist;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Created here because onCreate runs before any intent reaches onHandleIntent, where every
    // broadcast is sent.
    this.broadcastManager = LocalBroadcastManager.getInstance(this);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      // We only support a CANCEL action inside onStartCommand(). All other actions must be
      // handled asynchronously within onHandleIntent().
      String action = intent.getAction();
      if (ACTION_CANCEL.equals(action)) {
        // The flag covers the window before a loader or expander exists. Existing helpers are
        // marked cancelled directly, so the worker thread sees the change when it next checks
        // them.
        this.cancelled = true;
        if (this.playlistLoader != null) {
          this.playlistLoader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        }
        if (this.playlistExpander != null) {
          this.playlistExpander.cancel();
        }
        stopSelf();
      }
    }

    // The CANCEL intent is still queued by the superclass, and the empty CANCEL branch in
    // onHandleIntent ignores it.
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    if (intent != null) {
      final String action = intent.getAction();

      if (ACTION_LOAD.equals(action)) {
        // Persisted before the read starts, so isLoading in other components reports true while
        // the file is being read.
        setStatus(PlaylistStatus.LOADING);
        final String filename = intent.getStringExtra(EXTRA_FILENAME);
        // createLoadIntent passes 0, which makes loadPlaylist accept a stored playlist of any age.
        // Without the extra, the default allows up to one day.
        final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);

        // A null or empty name fails at once with ERROR_LOADING. With a null name the error
        // broadcast carries no filename extra.
        if (filename == null || "".equals(filename)) {
          setStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError(filename, null);
          return;
        }

        final Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);

        // Only broadcast if the Loader wasn't cancelled.
        if (this.cancelled || (this.playlistLoader != null && this.playlistLoader.isCancelled()) ||
            (this.playlistExpander != null && this.playlistExpander.isCancelled())) {
          // Overrides whatever status loadPlaylist set, so even a playlist that was read
          // successfully is discarded and never becomes current.
          setStatus(PlaylistStatus.CANCELLED_LOADING);
          broadcastError(filename, null);
          return;
        }

        // Here null means NOT_FOUND, STALE or ERROR_LOADING; the status extra tells receivers
        // which one.
        if (playlist == null) {
          final Intent notloaded = new Intent();
          notloaded.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
          notloaded.addCategory(Intent.CATEGORY_DEFAULT);
          notloaded.putExtra(EXTRA_STATUS, this.status.name());
          notloaded.putExtra(EXTRA_FILENAME, filename);
          this.broadcastManager.sendBroadcast(notloaded);
        } else {
          playlistLoaded(filename, playlist);
        }
      } else if (ACTION_EXPAND.equals(action)) {
        setStatus(PlaylistStatus.EXPANDING);
        // Read once into a local, so the checks and the expansion below all use the same playlist
        // reference.
        final Playlist currentPlaylist = Audioplayer_1607027469_a56c2c2543_PlaylistManager.currentPlaylist;
        if (currentPlaylist == null) {
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, null);
          return;
        }

        // Captured before expansion so that error broadcasts can still name the playlist when
        // expansion yields null.
        final String expandedPlaylistID = currentPlaylist.id;
        // Each of the four ids defaults to 0 when absent. expandPlaylist hands them straight to
        // Resources.getStringArray, which throws NotFoundException for an id that does not exist,
        // so callers must supply all four.
        final int files_array_id =
            intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
        final int titles_array_id =
            intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
        final int descriptions_array_id =
            intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
        final int track_types_array_id =
            intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
        final String filename = intent.getStringExtra(EXTRA_FILENAME);
        // If filename is null, this check passes and the flag alone decides. savePlaylist then
        // rejects the null name with ERROR_SAVING and an error broadcast.
        final boolean saveAfterExpanding = (!"".equals(filename)) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

        final Playlist playlist;
        // Checked before the resource arrays are read, so a cancel that arrived before this intent
        // skips the expansion entirely.
        if (this.cancelled) {
          setStatus(PlaylistStatus.CANCELLED_EXPANDING);
          broadcastError(null, currentPlaylist.id);
          playlist = null;
          return;
        } else {
          playlist = (currentPlaylist == null ? null : expandPlaylist(this.getResources(),
              currentPlaylist, files_array_id, titles_array_id,
              descriptions_array_id, track_types_array_id));
        }

        // Catches a cancel from onStartCommand or onDestroy that arrived while the expander was
        // running; the built result is dropped.
        if (this.playlistExpander != null && this.playlistExpander.isCancelled()) {
          setStatus(PlaylistStatus.CANCELLED_EXPANDING);
          broadcastError(null, expandedPlaylistID);
          return;
        }

        if (playlist == null) {
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, expandedPlaylistID);
        } else {
          setStatus(PlaylistStatus.EXPANDED);

          // AudioService receives the new playlist before the broadcast goes out.
          AudioService.onPlaylistExpanded(playlist);

          final Intent expanded = new Intent();
          expanded.setAction(BROADCAST_PLAYLIST_EXPANDED);
          expanded.addCategory(Intent.CATEGORY_DEFAULT);

          if (playlist != null) {
            // The current playlist is replaced only after a successful expansion, so a failed or
            // cancelled expand keeps the previously loaded one.
            Audioplayer_1607027469_a56c2c2543_PlaylistManager.currentPlaylist = playlist;
            expanded.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            this.broadcastManager.sendBroadcast(expanded);
          }

          if (saveAfterExpanding) {
            // Runs after the expanded broadcast; the status then moves on to SAVING and then SAVED
            // or ERROR_SAVING.
            savePlaylist(playlist, filename);
          }
        }
      } else if (ACTION_SAVE.equals(action)) {
        setStatus(PlaylistStatus.SAVING);
        final Playlist playlist = Audioplayer_1607027469_a56c2c2543_PlaylistManager.currentPlaylist;
        final String filename = intent.getStringExtra(EXTRA_FILENAME);

        // Saves whatever playlist is current. If none has been loaded, savePlaylist reports
        // ERROR_SAVING.
        savePlaylist(playlist, filename);
      } else if (ACTION_CANCEL.equals(action)) {
        // This is handled in onStartCommand().
      }
    }
  }

  @Override
  public void onDestroy() {
    // savePlaylist reuses playlistLoader as the writer, so the loader is left alone while SAVING.
    // Otherwise only a pending or running read is marked cancelled.
    if (this.status != PlaylistStatus.SAVING && this.playlistLoader != null && (this.playlistLoader.isPending() || this.playlistLoader.isRunning())) {
      this.playlistLoader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
    }
    if (this.playlistExpander != null && (this.playlistExpander.isPending() || this.playlistExpander.isRunning())) {
      this.playlistExpander.cancel();
    }
    super.onDestroy();
  }

  /**
   * Creates and returns an Intent to load the playlist stored in the given file.
   *
   * @param context the Context used to create the intent
   * @param playlist_filename the name of the playlist file
   * @return an Intent to load the specified playlist
   */
  static Intent createLoadIntent(Context context, String playlist_filename) {
    final Intent playlist_load_intent =
        new Intent(ACTION_LOAD, null, context,
            Audioplayer_1607027469_a56c2c2543_PlaylistManager.class);
    playlist_load_intent.putExtra(Audioplayer_1607027469_a56c2c2543_PlaylistManager.EXTRA_FILENAME, playlist_filename);
    // 0 takes the maxAgeMillisecs <= 0 branch in loadPlaylist, so the stored file is used whatever
    // its timestamp.
    playlist_load_intent.putExtra(Audioplayer_1607027469_a56c2c2543_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, 0L);
    return playlist_load_intent;
  }

  /**
   * Loads a playlist from the given file.
   *
   * @param filename the name of the playlist file
   * @param maxAgeMillisecs the maximum age (in milliseconds) of the stored playlist; 0 or less ignores its age
   * @return the loaded Playlist or null if the playlist couldn't be loaded
   */
  private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
    Playlist playlist = null;

    // Stored in the field before reading, so a CANCEL arriving during read() reaches this loader.
    this.playlistLoader = new Playlist.PlaylistLoader();
    if (this.playlistLoader == null) {
      return null;
    }

    try {
      // Taken before the read, so the age is measured against the moment the load began.
      long currentTimeMillis = System.currentTimeMillis();

      playlistLoader.read(this, filename);

      // Check again to see if we were cancelled while reading the file
      if (playlistLoader.isCancelled() || playlistLoader.hasFailed()) {
        if (playlistLoader.hasFailed()) {
          setStatus(PlaylistStatus.ERROR_LOADING);
        }
        return null;
      }

      // For example, a timestamp 1,000 ms before now with a one-day limit is fresh. A timestamp
      // after now gives a negative age, which counts as stale below.
      long cacheFileAgeMillisecs = currentTimeMillis - playlistLoader.timestamp;

      if (maxAgeMillisecs <= 0) {
        // Use the stored playlist regardless of its age.
        playlist = playlistLoader.getPlaylist(this);
        setStatus(PlaylistStatus.FRESH);

        // AudioService receives the playlist here; the loaded broadcast is sent later by
        // onHandleIntent.
        AudioService.onPlaylistLoaded(playlist);
      } else if (cacheFileAgeMillisecs < 0 || cacheFileAgeMillisecs > maxAgeMillisecs) {
        // No playlist is built, so null is returned and onHandleIntent sends PLAYLIST_NOT_LOADED
        // carrying STALE.
        setStatus(PlaylistStatus.STALE);
      } else {
        // The stored playlist is fresh enough to be used.
        playlist = playlistLoader.getPlaylist(this);
        setStatus(PlaylistStatus.FRESH);

        AudioService.onPlaylistLoaded(playlist);
      }
    } catch (FileNotFoundException e) {
      // Kept apart from ERROR_LOADING so receivers can tell a missing file from a read failure.
      setStatus(PlaylistStatus.NOT_FOUND);
    } catch (IOException e) {
      e.printStackTrace();
      setStatus(PlaylistStatus.ERROR_LOADING);
    }

    return playlist;
  }

  private void savePlaylist(Playlist playlist, String filename) {
    // A missing playlist or an empty or null name fails before any writer is created.
    if (playlist == null || filename == null || "".equals(filename)) {
      setStatus(PlaylistStatus.ERROR_SAVING);
      broadcastError(filename, null);
      return;
    }

    setStatus(PlaylistStatus.SAVING);

    // Replaces the field, which is why onDestroy checks for SAVING before cancelling
    // playlistLoader.
    this.playlistLoader = new Playlist.PlaylistLoader(playlist);
    if (this.playlistLoader == null) {
      return;
    }

    try {
      playlistLoader.write(this, filename);
      setStatus(PlaylistStatus.SAVED);
      broadcastPlaylistSaved(filename);
      // Returning here means the error tail below runs only after an IOException.
      return;
    } catch (IOException e) {
      e.printStackTrace();
    }

    setStatus(PlaylistStatus.ERROR_SAVING);
    broadcastError(filename, null);
  }

  private Playlist expandPlaylist(Resources resources,
                                  Playlist playlist,
                                  int files_array_id,
                                  int titles_array_id,
                                  int descriptions_array_id,
                                  int track_types_array_id) {
    if (resources == null || playlist == null) {
      return null;
    }

    // Stored in the field so onStartCommand and onDestroy can cancel it while tracks are being
    // added.
    this.playlistExpander =
        new Playlist.PlaylistExpander(playlist.id, playlist.name);

    if (this.playlistExpander == null) {
      return null;
    }

    // Read in the track data for the playlist.
    final String[] files = resources.getStringArray(files_array_id);
    final String[] titles = resources.getStringArray(titles_array_id);
    final String[] descriptions = resources.getStringArray(descriptions_array_id);
    final String[] track_types = resources.getStringArray(track_types_array_id);

    // Copy the playlist's properties to the expander, then add the tracks and build the result.
    this.playlistExpander.title = playlist.title;
    this.playlistExpander.author = playlist.author;
    this.playlistExpander.description = playlist.description;
    this.playlistExpander.category = playlist.category;
    // The build result is returned as is; onHandleIntent treats null as ERROR_EXPANDING.
    return this.playlistExpander.addTracks(files, titles, descriptions, track_types).build();
  }


  private void playlistLoaded(String filename, Playlist playlist) {
    final Intent loaded = new Intent();
    loaded.setAction(BROADCAST_PLAYLIST_LOADED);
    loaded.addCategory(Intent.CATEGORY_DEFAULT);

    // Set before the broadcast so receivers calling getCurrentPlaylist see the new playlist.
    setCurrentPlaylist(playlist);
    loaded.putExtra(EXTRA_FILENAME, filename);
    loaded.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
    this.broadcastManager.sendBroadcast(loaded);
  }

  private void broadcastPlaylistSaved(String filename) {
    final Intent saved = new Intent();
    saved.setAction(BROADCAST_PLAYLIST_SAVED);
    saved.addCategory(Intent.CATEGORY_DEFAULT);
    saved.putExtra(EXTRA_FILENAME, filename);
    this.broadcastManager.sendBroadcast(saved);
  }

  private void broadcastError(String filename, String playlist_id) {
    final Intent error = new Intent();
    error.setAction(BROADCAST_ERROR);
    error.addCategory(Intent.CATEGORY_DEFAULT);
    // The status name lets receivers tell, for example, CANCELLED_LOADING from ERROR_LOADING;
    // PlaylistStatus.valueOf turns it back into the enum.
    error.putExtra(EXTRA_STATUS, this.status.name());
    if (filename != null) {
      error.putExtra(EXTRA_FILENAME, filename);
    }
    if (playlist_id != null) {
      error.putExtra(EXTRA_PLAYLIST_ID, playlist_id);
    }
    this.broadcastManager.sendBroadcast(error);
  }

  /**
   * Reads the persisted status, so it works from any component whether or not the service is
   * running, and gives UNKNOWN when nothing has been stored. valueOf throws
   * IllegalArgumentException if the stored name is not a PlaylistStatus constant.
   */
  static PlaylistStatus getStatus(ContextWrapper context) {
    PlaylistStatus status = PlaylistStatus.UNKNOWN;
    SharedPreferences state = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    if (state != null && state.contains(KEY_STATUS)) {
      String statusName = state.getString(KEY_STATUS, PlaylistStatus.UNKNOWN.name());
      status = PlaylistStatus.valueOf(statusName);
    }
    return status;
  }

  /**
   * Returns true if the stored playlist status is EXPANDING.
   *
   * @param context the ContextWrapper (i.e., the Activity or Service) used to read the status
   * @return true if the playlist is expanding
   */
  static boolean isExpanding(ContextWrapper context) {
    return getStatus(context) == PlaylistStatus.EXPANDING;
  }

  /**
   * Returns true if the stored playlist status is LOADING or EXPANDING.
   *
   * @param context the ContextWrapper (i.e., the Activity or Service) used to read the status
   * @return true if the playlist is loading or expanding
   */
  static boolean isLoading(ContextWrapper context) {
    PlaylistStatus playlistStatus = getStatus(context);
    return playlistStatus == PlaylistStatus.LOADING || playlistStatus == PlaylistStatus.EXPANDING;
  }

  static boolean isSaving(ContextWrapper context) {
    PlaylistStatus playlistStatus = getStatus(context);
    // EXPANDING counts here as well as in isLoading, so during an expansion both isLoading and
    // isSaving return true.
    return playlistStatus == PlaylistStatus.SAVING || playlistStatus == PlaylistStatus.EXPANDING;
  }

  static void setCurrentPlaylist(Playlist playlist) {
    // playlistLoaded calls this on the worker thread.
    currentPlaylist = playlist;
  }

  private void setStatus(PlaylistStatus playlistStatus) {
    // The field is set first so later broadcasts carry this status. commit() writes synchronously,
    // so getStatus elsewhere sees the new value as soon as this returns.
    this.status = playlistStatus;
    SharedPreferences state = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    if (state != null) {
      final SharedPreferences.Editor stateEdit = state.edit();
      if (stateEdit != null) {
        stateEdit.putString(KEY_STATUS, playlistStatus.name());
        stateEdit.commit();
      }
    }
  }
}
