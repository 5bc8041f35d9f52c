/*
 * Runs as an IntentService that loads, expands and saves a playlist on its background worker
 * thread, one queued intent at a time, and reports each outcome as a local broadcast. Progress is
 * kept in a volatile status field and is also written to SharedPreferences, so the static query
 * methods can read it without a service instance. The playlist last loaded or expanded is held in
 * a static field, and expand and save both work from it, so they need an earlier load or a
 * setCurrentPlaylist call. Cancel requests are handled in onStartCommand on the main thread, so
 * they reach a load or expand already running on the worker.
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

public class Audioplayer_1607026997_ff08fd1b24_PlaylistManager extends IntentService
{
	/**
	 * These action strings select the branch taken in onHandleIntent; only CANCEL is acted on in
	 * onStartCommand.
	 */
	private static final String ACTION_LOAD = "dalnenix.com.Audioplayer_1607026997_ff08fd1b24.PlaylistManager.action.LOAD";
	private static final String ACTION_EXPAND = "dalnenix.com.Audioplayer_1607026997_ff08fd1b24.PlaylistManager.action.EXPAND";
	private static final String ACTION_SAVE = "dalnenix.com.Audioplayer_1607026997_ff08fd1b24.PlaylistManager.action.SAVE";
	private static final String ACTION_CANCEL = "dalnenix.com.Audioplayer_1607026997_ff08fd1b24.PlaylistManager.action.CANCEL";

	/**
	 * Sent through LocalBroadcastManager, so only receivers in this process get them; each carries
	 * FILENAME_EXTRA, PLAYLIST_ID_EXTRA or STATUS_EXTRA as set below.
	 */
	public static final String BROADCAST_PLAYLIST_LOADED = "dalnenix.com.Audioplayer_1607026997_ff08fd1b24.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = "dalnenix.com.Audioplayer_1607026997_ff08fd1b24.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_EXPANDED = "dalnenix.com.Audioplayer_1607026997_ff08fd1b24.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_SAVED = "dalnenix.com.Audioplayer_1607026997_ff08fd1b24.PlaylistManager.broadcast.PLAYLIST_SAVED";
	public static final String BROADCAST_ERROR = "dalnenix.com.Audioplayer_1607026997_ff08fd1b24.PlaylistManager.broadcast.ERROR";

	/**
	 * Also the name of the SharedPreferences file that getStoredStatus and storeStatus share.
	 */
	private static final String KEY_PREFIX = "dalnenix.com.Audioplayer_1607026997_ff08fd1b24.PlaylistManager";
	public static String getKeyPrefix()
	{
		return KEY_PREFIX + ".";
	}
	private static final String STATUS_KEY = "STATUS";

	private static final String EXTRA_PREFIX = "dalnenix.com.PlaylistManager.extra";
	public static final String FILENAME_EXTRA = EXTRA_PREFIX + ".FILENAME";
	public static final String PLAYLIST_ID_EXTRA = EXTRA_PREFIX + ".PLAYLIST_ID";
	public static final String MAX_AGE_MILLISECS_EXTRA = EXTRA_PREFIX + ".MAX_AGE_MILLISECS";
	public static final String STATUS_EXTRA = EXTRA_PREFIX + ".STATUS";
	public static final String FILES_RES_ID_EXTRA = EXTRA_PREFIX + ".FILES_RES_ID";
	public static final String TITLES_RES_ID_EXTRA = EXTRA_PREFIX + ".TITLES_RES_ID";
	public static final String DESCRIPTIONS_RES_ID_EXTRA = EXTRA_PREFIX + ".DESCRIPTIONS_RES_ID";
	public static final String TRACK_TYPES_RES_ID_EXTRA = EXTRA_PREFIX + ".TRACK_TYPES_RES_ID";
	public static final String SAVE_AFTER_EXPANDING_EXTRA = EXTRA_PREFIX + ".SAVE_AFTER_EXPANDING";

	/**
	 * 1000*60*60*24 = 86,400,000 ms, the max age used when a load intent carries no
	 * MAX_AGE_MILLISECS_EXTRA.
	 */
	private static final long ONE_DAY_IN_MILLISECONDS = 1000 * 60 * 60 * 24;

	/**
	 * Static so that it outlives a service instance; load and expand replace it, and expand and
	 * save read it.
	 */
	private static Playlist currentPlaylist = null;
	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}
	
	private LocalBroadcastManager localBroadcastManager;

	/**
	 * Written on the worker thread and read in onDestroy on the main thread, hence volatile.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * Set by onStartCommand on the main thread and read by onHandleIntent on the worker thread.
	 */
	private volatile boolean cancelled;
	/**
	 * Holds the reader during a load and the writer during a save, whichever ran last.
	 */
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;

	/**
	 * Reads the persisted status rather than the field, so callers need only a Context, not the
	 * running service.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper)
	{
		PlaylistStatus status = getStoredStatus(contextWrapper);
		return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
	}

	static boolean isSavingOrExpanding(ContextWrapper contextWrapper)
	{
		PlaylistStatus status = getStoredStatus(contextWrapper);
		return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
	}

	static boolean isExpanding(ContextWrapper contextWrapper)
	{
		return (getStoredStatus(contextWrapper) == PlaylistStatus.EXPANDING);
	}

	/**
	 * Returns UNKNOWN when the key is absent; a stored string that matches no constant makes
	 * valueOf throw IllegalArgumentException.
	 */
	static PlaylistStatus getStoredStatus(ContextWrapper contextWrapper)
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences(KEY_PREFIX, 0);
		if ((sharedPreferences != null) && sharedPreferences.contains(STATUS_KEY))
		{
			String storedStatus = sharedPreferences.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name());
			status = PlaylistStatus.valueOf(storedStatus);
		}

		return status;
	}

	/**
	 * Mode 0 is MODE_PRIVATE, and commit writes synchronously, so a later getStoredStatus sees the
	 * new value.
	 */
	private void storeStatus(String key, PlaylistStatus  playlistStatus)
	{
		SharedPreferences sharedPreferences = getSharedPreferences(KEY_PREFIX, 0);
        if (sharedPreferences != null)
        {
        	SharedPreferences.Editor editor = sharedPreferences.edit();
        	if (editor != null)
        	{
        		editor.putString(key, playlistStatus.name());
        		editor.commit();
        	}
        }
	}

	/**
	 * Keeps the in-memory status and its persisted copy in step.
	 */
	private void setStatus(PlaylistStatus status)
	{
		this.status = status;
		storeStatus(STATUS_KEY, status);
	}

	private void broadcastPlaylistSaved(String filename)
	{
		   Intent intent = new Intent();
		   intent.setAction(BROADCAST_PLAYLIST_SAVED);
		   intent.addCategory(Intent.CATEGORY_DEFAULT);
		   intent.putExtra(FILENAME_EXTRA, filename);
		   localBroadcastManager.sendBroadcast(intent);
	}

	/**
	 * Carries the current status, so callers set the failure status before calling to tell
	 * receivers why.
	 */
	private void broadcastError(String filename, String playlistId)
	{
		   Intent intent = new Intent();
		   intent.setAction(BROADCAST_ERROR);
		   intent.addCategory(Intent.CATEGORY_DEFAULT);

		   intent.putExtra(STATUS_EXTRA, status.name());
		   if (filename != null)
		   {
			   intent.putExtra(FILENAME_EXTRA, filename);
		   }
		   if (playlistId != null)
		   {
			   intent.putExtra(PLAYLIST_ID_EXTRA, playlistId);
		   }

		   localBroadcastManager.sendBroadcast(intent);
	}

	/**
	 * A max age of 0 disables the age check in loadPlaylist; without this extra the one-day
	 * default applies.
	 */
	static Intent createLoadIntent(Context context, String filename)
	{
		Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1607026997_ff08fd1b24_PlaylistManager.class);
		intent.putExtra(FILENAME_EXTRA, filename);
		intent.putExtra(MAX_AGE_MILLISECS_EXTRA, 0L);	// no age limit
		return intent;
	}

	public Audioplayer_1607026997_ff08fd1b24_PlaylistManager()
	{
		super("Audioplayer_1607026997_ff08fd1b24_PlaylistManager");
	}

	static void setCurrentPlaylist(Playlist playlist)
	{
		currentPlaylist = playlist;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Obtained before any intent is handled, since every broadcast method uses it.
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy()
	{
		// During a save the loader field holds the writer, so it is left running; only a read is
		// marked cancelled.
		if (status != PlaylistStatus.SAVING)
		{
			if ((loader != null) && (loader.isPending() || (loader.isRunning())))
			{
				loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
			}
		}

		if ((expander != null) && (expander.isPending() || expander.isRunning()))
		{
			expander.cancel();
		}

		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent != null)
		{
			final String action = intent.getAction();

			if (ACTION_LOAD.equals(action))
			{
				// Set first so isLoadingOrExpanding reports true while the file is read.
				setStatus(PlaylistStatus.LOADING);

				final String filename = intent.getStringExtra(FILENAME_EXTRA);
				long maxAgeInMilliseconds = intent.getLongExtra(MAX_AGE_MILLISECS_EXTRA, ONE_DAY_IN_MILLISECONDS);
				Playlist playlist = null;

				if ((filename == null) || "".equals(filename))
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}

				playlist = loadPlaylist(filename, maxAgeInMilliseconds);

				// A cancel flag, a cancelled loader, or a cancelled expander left over from an
				// earlier expand all end the load as CANCELLED_LOADING.
				if (cancelled || ((loader != null) && loader.isCancelled()) || ((expander != null) && expander.isCancelled()))
				{
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
					return;
				}

				// A non-null playlist comes only from the fresh branch of loadPlaylist, so the
				// status is FRESH here.
				if (playlist != null)
				{
					// Broadcast that a Playlist was loaded.
					if (playlist != null)
					{
						Intent intentToBroadcast = new Intent();
						intentToBroadcast.setAction(BROADCAST_PLAYLIST_LOADED);
						intentToBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
						// Set before the broadcast so receivers can call getCurrentPlaylist.
						currentPlaylist = playlist;
						intentToBroadcast.putExtra(FILENAME_EXTRA, filename);
						intentToBroadcast.putExtra(PLAYLIST_ID_EXTRA, playlist.id);
						localBroadcastManager.sendBroadcast(intentToBroadcast);
					}
				}
				else
				{
					// Covers STALE, NOT_FOUND and ERROR_LOADING; STATUS_EXTRA tells the receiver
					// which one loadPlaylist set.
					Intent intentToBroadcast = new Intent();
					intentToBroadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
					intentToBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
					intentToBroadcast.putExtra(STATUS_EXTRA, status.name());
					intentToBroadcast.putExtra(FILENAME_EXTRA, filename);
					localBroadcastManager.sendBroadcast(intentToBroadcast);
				}
			}
			else if (ACTION_EXPAND.equals(action))
			{
				setStatus(PlaylistStatus.EXPANDING);

				// Expanding appends to the current playlist, so one must already exist.
				Playlist existingPlaylist = currentPlaylist;
				if (existingPlaylist == null)
				{
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					return;
				}
				Playlist expandedPlaylist = null;
				String playlistId = existingPlaylist.id;

				// All four ids default to 0, which is not a valid resource id, so callers must
				// supply each one or getStringArray throws.
				final int filesResId = intent.getIntExtra(FILES_RES_ID_EXTRA, 0);
				final int titlesResId = intent.getIntExtra(TITLES_RES_ID_EXTRA, 0);
				final int descriptionsResId = intent.getIntExtra(DESCRIPTIONS_RES_ID_EXTRA, 0);
				final int trackTypesResID = intent.getIntExtra(TRACK_TYPES_RES_ID_EXTRA, 0);
				String filename = intent.getStringExtra(FILENAME_EXTRA);
				// An empty filename turns saving off even when the flag is true; a null filename
				// passes here and savePlaylist then reports ERROR_SAVING.
				boolean savePlaylist = !"".equals(filename) && intent.getBooleanExtra(SAVE_AFTER_EXPANDING_EXTRA, false);
				Resources resources = null;

				if (cancelled)
				{
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, existingPlaylist.id);
					return;
				}
				else if (existingPlaylist != null)
				{
					resources = getResources();
					if (resources != null)
					{
						// Builds a new playlist with the same id and name, copies the metadata
						// across, and hands the four arrays together to addTracks.
						expander = new Playlist.PlaylistExpander(existingPlaylist.id, existingPlaylist.name);
						if (expander != null)
						{
			    			String[] filesArray = resources.getStringArray(filesResId);
			    			String[] titlesArray = resources.getStringArray(titlesResId);
			    			String[] descriptionsArray = resources.getStringArray(descriptionsResId);
			    			String[] trackTypesArray = resources.getStringArray(trackTypesResID);
						    expander.description = existingPlaylist.description;
				    		expander.author = existingPlaylist.author;
						    expander.artwork = existingPlaylist.artwork;
						    expander.version = existingPlaylist.version;
						    expandedPlaylist = expander.addTracks(filesArray, titlesArray, descriptionsArray, trackTypesArray).build();
						}
					}
				}

				// A cancel from onStartCommand can land while addTracks runs, so the result is
				// dropped if the expander was cancelled.
				if ((expander != null) && expander.isCancelled())
				{
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlistId);
					return;
				}

				if (expandedPlaylist != null)
				{
					// AudioService is told before the static reference is replaced and the
					// broadcast goes out.
					setStatus(PlaylistStatus.EXPANDED);
					AudioService.onPlaylistExpanded(expandedPlaylist);

					// Broadcast that a Playlist was expanded.
					if (expandedPlaylist != null)
					{
						Intent intentToBroadcast = new Intent();
						intentToBroadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
						intentToBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
						currentPlaylist = expandedPlaylist;	// update our static reference to the expanded version
						intentToBroadcast.putExtra(PLAYLIST_ID_EXTRA, expandedPlaylist.id);
						localBroadcastManager.sendBroadcast(intentToBroadcast);
					}
				}
				else
				{
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, playlistId);
					return;
				}

				// Runs after the expanded broadcast, so status moves on from EXPANDED to SAVING
				// and then SAVED or ERROR_SAVING.
				if (savePlaylist)
				{
					savePlaylist(expandedPlaylist, filename);
				}
			}
			else if (ACTION_SAVE.equals(action))
			{
				setStatus(PlaylistStatus.SAVING);

				final String filename = intent.getStringExtra(FILENAME_EXTRA);

				// Saves whatever currentPlaylist holds; a null playlist ends as ERROR_SAVING.
				savePlaylist(currentPlaylist, filename);
			}
			else if (ACTION_CANCEL.equals(action))
			{
				// Cancellation is handled in onStartCommand().
			}
		}
	}

	/**
	 * Runs on the main thread before the intent is queued, which is why a cancel can reach work
	 * already running on the worker.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent != null)
		{
			// If we're canceling, abort the loading and expanding.
			final String action = intent.getAction();

			if (ACTION_CANCEL.equals(action))
			{
				cancelled = true;

				final Playlist.PlaylistLoader tempLoader = loader;
				if (tempLoader != null)
				{
					// Read into locals first because the worker thread may replace loader or
					// expander at any moment.
					tempLoader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
				}

				Playlist.PlaylistExpander tempExpander = expander;
				if (tempExpander != null)
				{
					tempExpander.cancel();
				}

				// Stopping the service leads to onDestroy, which also cancels a running read or
				// expansion.
				stopSelf();
			}
		}

		// Every intent is still queued, including CANCEL, which onHandleIntent then ignores.
		return super.onStartCommand(intent, flags, startId);
	}

	private Playlist loadPlaylist(String filename, long maxAgeMilliseconds)
	{
		Playlist newPlaylist = null;
		loader = new Playlist.PlaylistLoader();
		if (loader == null)
		{
			return newPlaylist;
		}
		try
		{
			// The time is taken before reading, so the file's age is measured from the start of
			// the load.
			long nowInMilliseconds = System.currentTimeMillis();
			loader.read(this, filename);

			if (!loader.isCancelled() && !loader.hasFailed())
			{
				// Example with the one-day default: a timestamp 2 hours old gives 7,200,000 ≤
				// 86,400,000, so FRESH; one 25 hours old gives STALE; a future timestamp gives a
				// negative age, which is also STALE unless the max age is 0 or less.
				long fileAgeInMilliseconds = nowInMilliseconds - loader.timestamp;
				if (maxAgeMilliseconds <= 0 || (fileAgeInMilliseconds >= 0 && fileAgeInMilliseconds <= maxAgeMilliseconds))
				{
					newPlaylist = loader.getPlaylist(this);
					setStatus(PlaylistStatus.FRESH);
					AudioService.onPlaylistLoaded(newPlaylist);
				}
				else	// playlist file is older than maxAgeMilliseconds
				{
					setStatus(PlaylistStatus.STALE);
				}
			}
			else if (loader.hasFailed())
			{
				// A cancelled loader matches neither branch, so the status stays LOADING, null is
				// returned, and the caller reports the cancel.
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		catch (FileNotFoundException e)
		{
			// Caught before IOException because it is a subclass; a missing file is reported as
			// NOT_FOUND, not as an error.
			setStatus(PlaylistStatus.NOT_FOUND);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_LOADING);
		}

		return newPlaylist;
	}

	private void savePlaylist(Playlist playlistToSave, String filename)
	{
		// Rejects the request up front, before the status moves to SAVING.
		if ((playlistToSave == null) || (filename == null) || "".equals(filename))
		{
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}

		setStatus(PlaylistStatus.SAVING);

		// The writer replaces the loader field, so onDestroy during a save sees SAVING and leaves
		// it running.
		loader = new Playlist.PlaylistLoader(playlistToSave);
		if (loader == null)
		{
			return;
		}
		try
		{
			loader.write(this, filename);
			setStatus(PlaylistStatus.SAVED);
			broadcastPlaylistSaved(filename);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}
}
