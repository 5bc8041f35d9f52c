/*
 * Loads, expands and saves one playlist on the IntentService worker thread. Each outcome is
 * reported as a local broadcast, and a status name is saved in shared preferences so other
 * components can poll it through readStatus and the is... helpers. onHandleIntent dispatches on
 * the action: LOAD reads a file through a Playlist.PlaylistLoader and checks its age; EXPAND
 * rebuilds the loaded playlist from four string-array resources through a
 * Playlist.PlaylistExpander; SAVE writes the loaded playlist. The current playlist lives in a
 * static field shared with callers, so EXPAND and SAVE only work after a successful LOAD or a
 * setLoadedPlaylist call.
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

public class Audioplayer_1607027169_63a8519ca2_PlaylistManager extends IntentService {
	
	/**
	 * Used as the prefix for the broadcast actions and the preferences file name; the extra keys
	 * below use their own literal prefix, so changing this does not rename them.
	 */
	private static final String PACKAGE = "dalnenix.com.Audioplayer_1607027169_63a8519ca2";
	
	public static String getActionPrefix() {			
		return PACKAGE + ".PlaylistManager.";
	}
	public static final String STATUS_SHARED_PREF_KEY = PACKAGE + ".PlaylistManager";
	public static final String STATUS_KEY = "STATUS";
	public static final String ACTION_CANCEL = getActionPrefix() + "action.CANCEL";
	public static final String ACTION_LOAD = getActionPrefix() + "action.LOAD";
	public static final String ACTION_EXPAND = getActionPrefix() + "action.EXPAND";
	public static final String ACTION_SAVE = getActionPrefix() + "action.SAVE";
	public static final String BROADCAST_PLAYLIST_LOADED = getActionPrefix() + "broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = getActionPrefix() + "broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_EXPANDED = getActionPrefix() + "broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_SAVED = getActionPrefix() + "broadcast.PLAYLIST_SAVED";
	public static final String BROADCAST_ERROR = getActionPrefix() + "broadcast.ERROR";
	
	public static final String EXTRA_FILENAME = "dalnenix.com.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_PLAYLIST_ID = "dalnenix.com.PlaylistManager.extra.PLAYLIST_ID";
	public static final String EXTRA_MAX_AGE_MILLISECS = "dalnenix.com.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_FILES_RES_ID = "dalnenix.com.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = "dalnenix.com.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "dalnenix.com.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = "dalnenix.com.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "dalnenix.com.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	
	public static final String EXTRA_STATUS = "dalnenix.com.PlaylistManager.extra.STATUS";
	
	/**
	 * Static, so it outlives any single service instance and is shared with callers through
	 * setLoadedPlaylist and getLoadedPlaylist; it is replaced only after a successful load or
	 * expand.
	 */
	private static Playlist loadedPlaylist;
	
	/**
	 * Set on the main thread in onStartCommand and read on the worker thread, hence volatile; it
	 * is never cleared, so any later LOAD or EXPAND handled by this instance reports as cancelled.
	 */
	private volatile boolean cancelled;
	/**
	 * In-memory copy of the persisted status, used to fill EXTRA_STATUS in broadcasts.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Holds the loader of the most recent load or save, so cancellation and onDestroy can reach
	 * the operation in progress.
	 */
	private volatile Playlist.PlaylistLoader playlistStore;
	private volatile Playlist.PlaylistExpander playlistExpander;
	
	private LocalBroadcastManager broadcaster;
	
	public Audioplayer_1607027169_63a8519ca2_PlaylistManager() {
		super("Audioplayer_1607027169_63a8519ca2_PlaylistManager");
	}
	
	/**
	 * A max age of 0 turns off the staleness test in loadPlaylist, so the file is accepted
	 * whatever its age.
	 */
	static Intent createLoadIntent(Context context, String filename) {
		Intent result = new Intent(ACTION_LOAD, null, context, Audioplayer_1607027169_63a8519ca2_PlaylistManager.class);
		result.putExtra(EXTRA_FILENAME, filename);
		result.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return result;
	}
	
	/**
	 * Returns UNKNOWN until some status has been persisted; the stored string is turned back into
	 * the enum with valueOf, so it must be a PlaylistStatus name, as persistStatus writes.
	 */
	static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		SharedPreferences preferences = contextWrapper.getSharedPreferences(
				STATUS_SHARED_PREF_KEY, Context.MODE_PRIVATE);		
		if (preferences != null && preferences.contains(STATUS_KEY)) {
			result = PlaylistStatus.valueOf(preferences.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
		}
		return result;
	}
	
	static void setLoadedPlaylist(Playlist playlist) {
		loadedPlaylist = playlist;
	}
	
	static Playlist getLoadedPlaylist() {
		return loadedPlaylist;
	}
	
	/**
	 * Reads the persisted value rather than the instance field, so it works from outside the
	 * service; onDestroy does not reset that value.
	 */
	static boolean isExpanding(ContextWrapper contextWrapper) {
		return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
	}
	
	
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}
	
	
	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Created here because every broadcast sent from onHandleIntent goes through it.
		broadcaster = LocalBroadcastManager.getInstance(this);
	}
	
	@Override 
	public int onStartCommand(Intent intent, int flags, int startId) {
		// onStartCommand runs on the main thread while onHandleIntent may be busy on the worker
		// thread, so this is where a running loader or expander can be flagged; the CANCEL intent
		// is still queued by super and ignored in onHandleIntent.
		if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
			cancelled = true;
			if (playlistStore != null) {
				playlistStore.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
			}
			if (playlistExpander != null) {
				playlistExpander.cancel();
			}
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		// A save in progress is left alone so the file write is not marked cancelled; an
		// unfinished load or expand is cancelled.
		if (status != PlaylistStatus.SAVING && playlistStore != null && (playlistStore.isPending() || playlistStore.isRunning())) {
			playlistStore.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
		}
		if (playlistExpander != null && (playlistExpander.isRunning() || playlistExpander.isPending())) {			
			playlistExpander.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				// Set before reading so isLoadingOrExpanding reports true for the whole read.
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Without the extra the limit is 24 * 60 * 60 * 1000 = 86,400,000 ms, one day;
				// createLoadIntent always supplies 0.
				final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24 * 60 * 60 * 1000);
				Playlist playlist = null;
				if (filename != null && !"".equals(filename)) {
					playlist = loadPlaylist(filename, maxAgeMillisecs);
					// Cancellation wins over a result, so a playlist read just before cancelling
					// is dropped. playlistExpander may still be the one an earlier EXPAND in this
					// instance left, so a cancelled expander also makes this load report as
					// cancelled.
					if (cancelled || (playlistStore != null && playlistStore.isCancelled()) ||
							(playlistExpander != null && playlistExpander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (playlist != null) {					
						if (playlist != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);							
							loadedPlaylist = playlist;
							broadcastIntent.putExtra(EXTRA_FILENAME, filename);
							broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
							broadcaster.sendBroadcast(broadcastIntent);
						}
					} else {
						// The status here is whatever loadPlaylist left: STALE, NOT_FOUND or
						// ERROR_LOADING.
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// Include the reason why the playlist wasn't loaded.
						broadcastIntent.putExtra(EXTRA_STATUS, status.name());
						broadcastIntent.putExtra(EXTRA_FILENAME, filename);
						broadcaster.sendBroadcast(broadcastIntent);
						
					}
				} else {
					// Reached for a null or empty filename.
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// Do not expand if not loaded.
				Playlist playlistCompressed = loadedPlaylist;
				String compressedPlaylistId = null;
				if (playlistCompressed != null) {
					compressedPlaylistId = playlistCompressed.id;
					// Lookup the playlist definition.
					int fileIdentifiersId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titlesId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionsId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String filename = intent.getStringExtra(EXTRA_FILENAME);
					// A null filename passes this test because !"".equals(null) is true;
					// savePlaylist then rejects it and reports ERROR_SAVING.
					boolean saveAfterExpanding = !"".equals(filename) && 
							intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					// Cancel? 
					Playlist playlist = null;
					// Returns early, so no expander is built and AudioService is not told.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistCompressed.id);
						return;
					} else if (playlistCompressed != null) {
						Resources resources = getResources();
						if (resources != null) {
							// A new expander for each expand, kept in the field so a CANCEL or
							// onDestroy can stop it while tracks are added.
							playlistExpander = new Playlist.PlaylistExpander(
									playlistCompressed.id, playlistCompressed.name);
							if (playlistExpander != null) {
								String[] fileIdentifiers = resources.getStringArray(fileIdentifiersId);
								String[] titles = resources.getStringArray(titlesId);
								String[] descriptions = resources.getStringArray(descriptionsId);
								String[] trackTypes = resources.getStringArray(trackTypesId);
								// Copy the last modified date and cache expiry period.
								playlistExpander.lastModified = playlistCompressed.lastModified;
								playlistExpander.cacheExpiry = playlistCompressed.cacheExpiry;
								// Copy the location.
								playlistExpander.location = playlistCompressed.location;
								playlistExpander.storageVolume = playlistCompressed.storageVolume;
								playlist = playlistExpander.addTracks(fileIdentifiers, titles, descriptions, trackTypes).build();
							}
						}
					}
					// Checked after build so a cancel that arrived during addTracks still discards
					// the result.
					if (playlistExpander != null && playlistExpander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, compressedPlaylistId);
					} else if (playlist != null){
						setStatus(PlaylistStatus.EXPANDED);
						// AudioService is told before the broadcast goes out and before any save.
						AudioService.onPlaylistExpanded(playlist);
						if (playlist != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							loadedPlaylist = playlist;
							broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
							broadcaster.sendBroadcast(broadcastIntent);
						}
						if (saveAfterExpanding) {
							// Save the expanded playlist.
							savePlaylist(playlist, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, compressedPlaylistId);
					}
				} else {
					// No playlist has been loaded, so there is nothing to expand and no id to
					// report.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				// Saves whatever the static field holds; if nothing is loaded, savePlaylist
				// reports ERROR_SAVING.
				savePlaylist(loadedPlaylist, intent.getStringExtra(EXTRA_FILENAME));
				
			} else if (ACTION_CANCEL.equals(action)) {
				// No action : handled in onStartCommand().
			}
		}
	}
	
	/**
	 * Only the successful write returns early. A null playlist, a null or empty filename, or an
	 * IOException all fall through to ERROR_SAVING and an error broadcast carrying the filename.
	 * playlistStore is replaced by a loader that wraps the playlist, so onStartCommand and
	 * onDestroy now see the save.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			playlistStore = new Playlist.PlaylistLoader(playlist);
			if (playlistStore == null) {
				return;
			}
			try {
				playlistStore.write(this, filename);
				setStatus(PlaylistStatus.SAVED);
				broadcastPlaylistSaved(filename);
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}
	
	private void broadcastPlaylistSaved(String filename) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		broadcaster.sendBroadcast(broadcastIntent);
	}

	/**
	 * The receiver learns the reason from EXTRA_STATUS, which is the status set just before this
	 * call; filename and id are added only when non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_ERROR);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcaster.sendBroadcast(broadcastIntent);
	}

	/**
	 * The field and the persisted copy change together, so broadcasts and readStatus agree.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		persistStatus(STATUS_KEY, status);
	}
	
	private void persistStatus(String key, PlaylistStatus status) {
		SharedPreferences preferences = getSharedPreferences(STATUS_SHARED_PREF_KEY, Context.MODE_PRIVATE);		
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putString(key, status.name());
				// commit writes synchronously, so a readStatus call that follows sees the new
				// value at once.
				editor.commit();
			}			
		}
	}

	/**
	 * Returns null unless the file was read and is fresh. When the loader ends cancelled but not
	 * failed, no status is set here and it stays LOADING; onHandleIntent then sees the
	 * cancellation and sets CANCELLED_LOADING.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
		Playlist playlist = null;
		// Create a new store object for this load.
		playlistStore = new Playlist.PlaylistLoader();
		if (playlistStore != null) {
			try {
				// Determine current time at start of load, to get age of file in milliseconds.
				long timeNow = System.currentTimeMillis();
				playlistStore.read(this, filename);
				if (!(playlistStore.isCancelled() || playlistStore.hasFailed())) {
					// Get age of file in milliseconds.
					long lastModified = playlistStore.timestamp;
					long fileAgeMillisecs = timeNow - lastModified;
					// With maxAgeMillisecs 86,400,000 and a timestamp 90,000,000 ms before
					// timeNow, the age is over the limit, so the file is stale. A timestamp in the
					// future gives a negative age and is also stale, and a limit of 0 or less
					// never is.
					boolean stale = (maxAgeMillisecs > 0) && (fileAgeMillisecs < 0 || fileAgeMillisecs > maxAgeMillisecs);
					if (stale) {
						setStatus(PlaylistStatus.STALE);
					} else {
						// The playlist is built only for a fresh file, so a stale file leaves the
						// result null.
						playlist = playlistStore.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);						
						AudioService.onPlaylistLoaded(playlist);
					}
				} else if (playlistStore.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException e) {				
				// Caught before IOException because FileNotFoundException is a subclass of it; a
				// missing file is reported as NOT_FOUND rather than ERROR_LOADING.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);				
			}
		}
		return playlist;
	}

}
