/*
 * Runs playlist load, save and expand requests one queued intent at a time on the IntentService
 * worker thread, and reports each outcome as a local broadcast. Each step's status is kept in a
 * field and also written to private SharedPreferences, so the static helpers can query progress
 * from any context without the service instance. A playlist that is loaded or expanded is kept in
 * a static field, which later save and expand requests read. A cancel request is handled in
 * onStartCommand on the main thread: it sets a volatile flag and cancels the active loader or
 * expander, and onHandleIntent checks both after its work returns.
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

public class Audioplayer_1607027058_24dcec86e6_PlaylistManager extends IntentService {

	private static final String PACKAGE = "dalnenix.com.Audioplayer_1607027058_24dcec86e6";
	/**
	 * Every broadcast action starts with this prefix, and so with the value getActionPrefix
	 * returns.
	 */
	public static final String BROADCAST_PREFIX = PACKAGE + ".PlaylistManager.broadcast.";
	public static final String PLAYLIST_SAVED = BROADCAST_PREFIX + "PLAYLIST_SAVED";
	public static final String PLAYLIST_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";
	public static final String PLAYLIST_NOT_LOADED = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";
	public static final String PLAYLIST_EXPANDED = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";
	public static final String PLAYLIST_ERROR = BROADCAST_PREFIX + "ERROR";

	static final String PREFS_NAME = PACKAGE + ".PlaylistManager";

	private static final String PREF_STATUS = "STATUS";

	private static final String ACTION_PREFIX = PACKAGE + ".PlaylistManager.action.";
	public static final String ACTION_LOAD = ACTION_PREFIX + "LOAD";
	public static final String ACTION_SAVE = ACTION_PREFIX + "SAVE";
	public static final String ACTION_EXPAND = ACTION_PREFIX + "EXPAND";
	public static final String ACTION_CANCEL = ACTION_PREFIX + "CANCEL";

	/**
	 * Unlike the action and broadcast prefixes, this one is not built from PACKAGE, so
	 * getActionPrefix does not match extra keys.
	 */
	private static final String EXTRA_PREFIX = "dalnenix.com.PlaylistManager.extra.";
	public static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";
	public static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";
	public static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
	public static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";
	public static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";

	/**
	 * Volatile because onStartCommand and onDestroy run on the main thread while onHandleIntent
	 * writes this on the worker thread. It matches the persisted value only when set through
	 * setStatus.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	/**
	 * Static, so it is shared by every instance in the process. Load and expand replace it, and
	 * save and expand read it.
	 */
	private static Playlist currentPlaylist;
	/**
	 * Set in onCreate, so every broadcast helper depends on onCreate having run first.
	 */
	private LocalBroadcastManager broadcastManager;
	/**
	 * Once set by a cancel request, nothing in this class clears it for the life of the instance.
	 */
	private volatile boolean cancelled;

	public Audioplayer_1607027058_24dcec86e6_PlaylistManager() {
		super("Audioplayer_1607027058_24dcec86e6_PlaylistManager");
	}// PlaylistManager ctor

	/**
	 * Returns UNKNOWN when no status has been written yet. A stored string that is not an enum
	 * constant name makes valueOf throw IllegalArgumentException.
	 */
	static PlaylistStatus readStatus(final ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		final SharedPreferences settings = context.getSharedPreferences(
				Audioplayer_1607027058_24dcec86e6_PlaylistManager.PREFS_NAME, Context.MODE_PRIVATE);
		if (settings != null && settings.contains(Audioplayer_1607027058_24dcec86e6_PlaylistManager.PREF_STATUS)) {
			final String stat = settings.getString(Audioplayer_1607027058_24dcec86e6_PlaylistManager.PREF_STATUS,
					PlaylistStatus.UNKNOWN.name());
			status = PlaylistStatus.valueOf(stat);
		}// if
		return status;
	}// PlaylistManager.readStatus

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}// PlaylistManager.getCurrentPlaylist

	static void setCurrentPlaylist(final Playlist c) {
		Audioplayer_1607027058_24dcec86e6_PlaylistManager.currentPlaylist = c;
	}// PlaylistManager.setCurrentPlaylist

	/**
	 * Reads the persisted value and not the instance field, so the answer is the last status
	 * written through setStatus, even if no service instance is alive.
	 */
	static boolean isLoadingOrExpanding(final ContextWrapper context) {
		final PlaylistStatus status = Audioplayer_1607027058_24dcec86e6_PlaylistManager.readStatus(context);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}// PlaylistManager.isLoadingOrExpanding

	static boolean isSavingOrExpanding(final ContextWrapper context) {
		final PlaylistStatus status = Audioplayer_1607027058_24dcec86e6_PlaylistManager.readStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}// PlaylistManager.isSavingOrExpanding

	static boolean isExpanding(final ContextWrapper context) {
		final PlaylistStatus status = Audioplayer_1607027058_24dcec86e6_PlaylistManager.readStatus(context);
		return status == PlaylistStatus.EXPANDING;
	}// PlaylistManager.isExpanding

	/**
	 * Intents built without this extra fall back to the one-day default in onHandleIntent and not
	 * to 0.
	 */
	static Intent createLoadIntent(final Context context, final String filename) {
		final Intent loadPlaylistIntent = new Intent(
				Audioplayer_1607027058_24dcec86e6_PlaylistManager.ACTION_LOAD, null, context,
				Audioplayer_1607027058_24dcec86e6_PlaylistManager.class);
		loadPlaylistIntent.putExtra(Audioplayer_1607027058_24dcec86e6_PlaylistManager.EXTRA_FILENAME, filename);
		// a max age of 0 disables the staleness check
		loadPlaylistIntent.putExtra(Audioplayer_1607027058_24dcec86e6_PlaylistManager.EXTRA_MAX_AGE_MILLISECS,
				0L);
		return loadPlaylistIntent;
	}// PlaylistManager.createLoadIntent

	/**
	 * Ends just before the "action." and "broadcast." parts, so a prefix match on this value
	 * covers both kinds of name.
	 */
	public static String getActionPrefix() {
		return PACKAGE + ".PlaylistManager.";
	}// PlaylistManager.getActionPrefix

	@Override
	public void onCreate() {
		super.onCreate();
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}// PlaylistManager.onCreate

	@Override
	public void onDestroy() {
		// The loader is not cancelled while the status is SAVING, because savePlaylist reuses the
		// loader field for writing. A save still in progress is therefore left to finish.
		if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning())) {
			loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
		}// if
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}// if
		super.onDestroy();

	}// PlaylistManager.onDestroy

	@Override
	protected void onHandleIntent(final Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			final String filename;
			final long maxAge;
			Playlist playlist = null;
			if (Audioplayer_1607027058_24dcec86e6_PlaylistManager.ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				filename = intent
						.getStringExtra(Audioplayer_1607027058_24dcec86e6_PlaylistManager.EXTRA_FILENAME);
				// defaults to one day
				maxAge = intent.getLongExtra(
						Audioplayer_1607027058_24dcec86e6_PlaylistManager.EXTRA_MAX_AGE_MILLISECS,
						86400000L);
				// A null or empty filename never reaches the loader and is reported straight away
				// as ERROR_LOADING.
				if (filename != null && !"".equals(filename)) {
					playlist = loadPlaylist(filename, maxAge);
					// Cancellation is checked before the result, so a cancel that lands after
					// loadPlaylist returned a playlist still reports CANCELLED_LOADING and drops
					// that playlist.
					if (cancelled || (loader != null && loader.isCancelled())
							|| (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (playlist != null) {
						if (playlist != null) {
							final Intent broadcast = new Intent();
							broadcast
									.setAction(Audioplayer_1607027058_24dcec86e6_PlaylistManager.PLAYLIST_LOADED);
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// Stored before the broadcast is sent, so receivers that call
							// getCurrentPlaylist see the new playlist.
							Audioplayer_1607027058_24dcec86e6_PlaylistManager.currentPlaylist = playlist;
							broadcast
									.putExtra(
											Audioplayer_1607027058_24dcec86e6_PlaylistManager.EXTRA_FILENAME,
											filename);
							broadcast
									.putExtra(
											Audioplayer_1607027058_24dcec86e6_PlaylistManager.EXTRA_PLAYLIST_ID,
											playlist.id);
							broadcastManager.sendBroadcast(broadcast);
						}// if
					} else {
						// The status extra carries whatever loadPlaylist set: STALE, NOT_FOUND or
						// ERROR_LOADING.
						final Intent broadcast = new Intent();
						broadcast
								.setAction(Audioplayer_1607027058_24dcec86e6_PlaylistManager.PLAYLIST_NOT_LOADED);
						broadcast.addCategory(Intent.CATEGORY_DEFAULT);
						broadcast.putExtra(
								Audioplayer_1607027058_24dcec86e6_PlaylistManager.EXTRA_STATUS,
								status.name());
						broadcast.putExtra(
								Audioplayer_1607027058_24dcec86e6_PlaylistManager.EXTRA_FILENAME,
								filename);
						broadcastManager.sendBroadcast(broadcast);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}// if
			} else if (Audioplayer_1607027058_24dcec86e6_PlaylistManager.ACTION_EXPAND.equals(action)) {

				setStatus(PlaylistStatus.EXPANDING);
				// Expansion builds on the playlist stored by an earlier load or expand. With none
				// stored, it ends at once with ERROR_EXPANDING and no id.
				final Playlist current = Audioplayer_1607027058_24dcec86e6_PlaylistManager.getCurrentPlaylist();
				if (current != null) {
					final String playlistId = current.id;
					// Each of the four ids must name a string-array resource, since all four are
					// passed to getStringArray below. The 0 default is not a valid resource id.
					final int filesId = intent
							.getIntExtra(
									Audioplayer_1607027058_24dcec86e6_PlaylistManager.EXTRA_FILES_RES_ID,
									0);
					final int titlesId = intent
							.getIntExtra(
									Audioplayer_1607027058_24dcec86e6_PlaylistManager.EXTRA_TITLES_RES_ID,
									0);
					final int descriptionsId = intent
							.getIntExtra(
									Audioplayer_1607027058_24dcec86e6_PlaylistManager.EXTRA_DESCRIPTIONS_RES_ID,
									0);
					final int trackTypesId = intent
							.getIntExtra(
									Audioplayer_1607027058_24dcec86e6_PlaylistManager.EXTRA_TRACK_TYPES_RES_ID,
									0);
					final String save = intent
							.getStringExtra(Audioplayer_1607027058_24dcec86e6_PlaylistManager.EXTRA_FILENAME);
					// A null filename passes the empty-string test, but savePlaylist then rejects
					// it and reports ERROR_SAVING. So with the flag set, a missing filename ends
					// in an error broadcast after the expanded one.
					final boolean saveAfterExpanding = (!"".equals(save) && intent
							.getBooleanExtra(
									Audioplayer_1607027058_24dcec86e6_PlaylistManager.EXTRA_SAVE_AFTER_EXPANDING,
									false));
					Playlist newPlaylist = null;
					// Checked before any resources are read, so a cancel that has already arrived
					// skips the expansion completely.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, current.id);
						return;
					} else if (current != null) {
						final Resources res = getResources();
						if (res != null) {
							expander = new Playlist.PlaylistExpander(current.id, current.title);
							if (expander != null) {
								final String[] files = res.getStringArray(filesId);
								final String[] titles = res.getStringArray(titlesId);
								final String[] descriptions = res.getStringArray(descriptionsId);
								final String[] fileTypes = res.getStringArray(trackTypesId);
								// Copies the index, repeat, shuffle and position settings from the
								// current playlist, so the expanded playlist keeps the same
								// playback state.
								expander.currentIndex = current.currentIndex;
								expander.repeat = current.repeat;
								expander.shuffle = current.shuffle;
								expander.position = current.position;
								newPlaylist = expander.addTracks(files, titles, descriptions, fileTypes).build();
							}// if
						}// if
					}// if
					// This second check catches a cancel made through expander.cancel() while
					// addTracks or build was running.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (newPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						// AudioService is told before currentPlaylist is replaced and before
						// PLAYLIST_EXPANDED is sent.
						AudioService
								.onPlaylistExpanded(newPlaylist);
						if (newPlaylist != null) {
							final Intent broadcast = new Intent();
							broadcast
									.setAction(Audioplayer_1607027058_24dcec86e6_PlaylistManager.PLAYLIST_EXPANDED);
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = newPlaylist;
							broadcast
									.putExtra(
											Audioplayer_1607027058_24dcec86e6_PlaylistManager.EXTRA_PLAYLIST_ID,
											newPlaylist.id);
							broadcastManager.sendBroadcast(broadcast);
						}// if
						if (saveAfterExpanding) {
							// Runs on the same worker thread after the expanded broadcast, so a
							// save error from here comes after that broadcast.
							savePlaylist(newPlaylist, save);
						}// if
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}// if
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}// if
			} else if (Audioplayer_1607027058_24dcec86e6_PlaylistManager.ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				// If nothing has been loaded or expanded, this is null and savePlaylist reports
				// ERROR_SAVING.
				final Playlist plist = Audioplayer_1607027058_24dcec86e6_PlaylistManager
						.getCurrentPlaylist();
				filename = intent
						.getStringExtra(Audioplayer_1607027058_24dcec86e6_PlaylistManager.EXTRA_FILENAME);
				savePlaylist(plist, filename);

			} else if (Audioplayer_1607027058_24dcec86e6_PlaylistManager.ACTION_CANCEL.equals(action)) {
				// cancelling is handled in onStartCommand
			}// if
		}// if
	}// PlaylistManager.onHandleIntent

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		// IntentService runs onStartCommand on the main thread as soon as the intent arrives, so a
		// cancel takes effect while a queued load or expand is still running instead of waiting
		// behind it.
		if (intent != null
				&& Audioplayer_1607027058_24dcec86e6_PlaylistManager.ACTION_CANCEL
						.equals(intent.getAction())) {
			cancelled = true;
			if (loader != null) {
				loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
			}// if
			if (expander != null) {
				expander.cancel();
			}// if
			stopSelf();
		}// if

		// The cancel intent is still passed to super, so it is queued and reaches onHandleIntent,
		// where no branch does anything with it.
		return super.onStartCommand(intent, flags, startId);
	}// PlaylistManager.onStartCommand

	/**
	 * Every broadcastError call comes right after a call to this method, because broadcastError
	 * reads the status field when it builds EXTRA_STATUS.
	 */
	private void setStatus(final PlaylistStatus status) {
		this.status = status;
		writeStatus(Audioplayer_1607027058_24dcec86e6_PlaylistManager.PREF_STATUS, status);
	}// PlaylistManager.setStatus

	private void writeStatus(final String pref, final PlaylistStatus status) {
		final SharedPreferences settings = getSharedPreferences(
				Audioplayer_1607027058_24dcec86e6_PlaylistManager.PREFS_NAME, Context.MODE_PRIVATE);
		if (settings != null) {
			final SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString(pref, status.name());
				// commit writes synchronously on the calling thread, which here is normally the
				// worker thread, so the new status is stored before the broadcast that follows.
				editor.commit();
			}// if
		}// if
	}// PlaylistManager.writeStatus

	/**
	 * Either id may be null, and null extras are left out. The expand error with no current
	 * playlist sends only the status.
	 */
	private void broadcastError(final String filename, final String playlistId) {
		final Intent broadcast = new Intent();
		broadcast
				.setAction(Audioplayer_1607027058_24dcec86e6_PlaylistManager.PLAYLIST_ERROR);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra(Audioplayer_1607027058_24dcec86e6_PlaylistManager.EXTRA_STATUS,
				status.name());
		if (filename != null) {
			broadcast.putExtra(
					Audioplayer_1607027058_24dcec86e6_PlaylistManager.EXTRA_FILENAME,
					filename);
		}// if
		if (playlistId != null) {
			broadcast.putExtra(
					Audioplayer_1607027058_24dcec86e6_PlaylistManager.EXTRA_PLAYLIST_ID,
					playlistId);
		}// if
		broadcastManager.sendBroadcast(broadcast);
	}// PlaylistManager.broadcastError

	private void broadcastPlaylistSaved(final String filename) {
		final Intent broadcast = new Intent();
		broadcast
				.setAction(Audioplayer_1607027058_24dcec86e6_PlaylistManager.PLAYLIST_SAVED);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast
				.putExtra(Audioplayer_1607027058_24dcec86e6_PlaylistManager.EXTRA_FILENAME,
						filename);
		broadcastManager.sendBroadcast(broadcast);
	}// PlaylistManager.broadcastPlaylistSaved

	/**
	 * Sets SAVING itself as well, because the expand path calls this without going through
	 * ACTION_SAVE. That keeps onDestroy from cancelling the loader during the write.
	 */
	private void savePlaylist(final Playlist p, final String file) {
		if (p != null && file != null && !"".equals(file)) {
			setStatus(PlaylistStatus.SAVING);
			// Replaces the loader field with one that wraps p for writing, so a cancel arriving
			// during the save sets the state of this writer and not of an earlier reader.
			loader = new Playlist.PlaylistLoader(p);
			if (loader != null) {
				try {
					loader.write(this, file);
					setStatus(PlaylistStatus.SAVED);
					broadcastPlaylistSaved(file);
					return;
				} catch (final IOException e) {
					e.printStackTrace();
				}// try
			} else {
				return;
			}// if
		}// if
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(file, null);
	}// PlaylistManager.savePlaylist

	private Playlist loadPlaylist(final String filename, final long maxAge) {
		Playlist ret = null;
		loader = new Playlist.PlaylistLoader();
		if (loader != null) {
			try {
				// Taken before reading, so the time the read takes is not counted in the
				// playlist's age.
				final long now = System.currentTimeMillis();
				loader.read(this, filename);
				// If the load was cancelled without failing, none of the branches runs. The status
				// stays LOADING and null is returned, and onHandleIntent then sees the cancelled
				// loader and reports CANCELLED_LOADING.
				if (!(loader.isCancelled() || loader.hasFailed())) {
					final long timestampAge = now - loader.timestamp;
					// With the one-day default of 86400000, a timestamp 90000000 ms old is stale,
					// because 90000000 > 86400000. A timestamp in the future gives a negative age
					// and is stale as well. A maxAge of 0 or less skips both tests.
					if(maxAge > 0 && (timestampAge < 0 || timestampAge > maxAge)){
						setStatus(PlaylistStatus.STALE);
						return null;
					}// if
					ret = loader.getPlaylist(this);
					setStatus(PlaylistStatus.FRESH);
					// AudioService gets the playlist here, before onHandleIntent checks for
					// cancellation, so it is told even when the loading request is then reported
					// as cancelled.
					AudioService.
							onPlaylistLoaded(ret);
				} else if (loader.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}// if
			} catch (final FileNotFoundException e) {
				// Caught before IOException because it is a subclass, so a missing file is
				// reported as NOT_FOUND and not as ERROR_LOADING.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (final IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}// try
		}// if
		return ret;
	}// PlaylistManager.loadPlaylist

}// PlaylistManager
