/*
 * An IntentService that loads, expands and saves playlists one intent at a time on its worker
 * thread, and reports each outcome as a local broadcast. The intents come from createLoadIntent or
 * carry the prefixed LOAD, EXPAND, SAVE and CANCEL actions. Each phase is recorded both in the
 * status field and in shared preferences under STATUS, so other components can poll it through the
 * static is... helpers without binding. LOAD stores the result in the static currentPlaylist, and
 * EXPAND and SAVE read it, so one of them needs a prior LOAD or setCurrentPlaylist. CANCEL is
 * handled in onStartCommand on the main thread, which sets flags that the worker checks after each
 * long step.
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

public class Audioplayer_1607026933_38647533ca_PlaylistManager
extends IntentService
{
    /**
     * Static, so it is shared with package callers of getCurrentPlaylist and setCurrentPlaylist
     * and outlives a single service instance while the process lives.
     */
    private static Playlist currentPlaylist;
    private LocalBroadcastManager broadcastManager;
    /**
     * Written on the main thread by onStartCommand and onDestroy and read on the worker thread,
     * which is why these fields are volatile.
     */
    private volatile boolean cancelled;
    /**
     * Holds the expander of the current EXPAND so that CANCEL or onDestroy can reach it from the
     * main thread.
     */
    private volatile Playlist.PlaylistExpander expander;
    private volatile PlaylistStatus status;
    /**
     * Reused for both reading and writing; onDestroy leaves it alone while the status is SAVING.
     */
    private volatile Playlist.PlaylistLoader loader;

    public Audioplayer_1607026933_38647533ca_PlaylistManager()
    {
        super("Audioplayer_1607026933_38647533ca_PlaylistManager");
        loader = null;
        expander = null;
        cancelled = false;
        status = PlaylistStatus.UNKNOWN;
    }

    /**
     * Receivers tell the failed phase apart by the STATUS extra; the filename and playlist id
     * extras are added only when given.
     */
    private void sendError(String filename, String playlistId)
    {
        Intent intent;
        intent = new Intent();
        intent.setAction(getActionPrefix() + "broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        // Reads the field at send time, so callers set the error status before calling this.
        intent.putExtra("dalnenix.com.PlaylistManager.extra.STATUS", status.name());
        if (filename != null)
        {
            intent.putExtra("dalnenix.com.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null)
        {
            intent.putExtra("dalnenix.com.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        broadcastManager.sendBroadcast(intent);
        return;
    }

    private void sendPlaylistSaved(String filename)
    {
        Intent intent;
        intent = new Intent();
        intent.setAction(getActionPrefix() + "broadcast.PLAYLIST_SAVED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("dalnenix.com.PlaylistManager.extra.FILENAME", filename);
        broadcastManager.sendBroadcast(intent);
        return;
    }

    /**
     * A null playlist, or a null or empty filename, skips the write and ends in ERROR_SAVING with
     * an error broadcast.
     */
    private void savePlaylist(Playlist playlist, String filename)
    {
        if (playlist != null && filename != null && !"".equals(filename))
        {
            setStatus(PlaylistStatus.SAVING);
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader == null)
            {
                return;
            }
            try
            {
                // On success the method returns here after the SAVED broadcast; an IOException
                // falls through to the shared error path below.
                loader.write(this, filename);
                setStatus(PlaylistStatus.SAVED);
                sendPlaylistSaved(filename);
                return;
            }
            catch (IOException ioexception)
            {
                ioexception.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        sendError(filename, null);
        return;
    }

    /**
     * Keeps the in-memory status and the persisted copy in step; every phase change in this class
     * goes through here.
     */
    private void setStatus(PlaylistStatus playliststatus)
    {
        status = playliststatus;
        storeStatus("STATUS", playliststatus);
    }

    private void storeStatus(String s, PlaylistStatus playliststatus)
    {
        SharedPreferences sharedpreferences;
        // Mode 0 is MODE_PRIVATE; the file name must match the one getStoredStatus reads.
        sharedpreferences = getSharedPreferences("dalnenix.com.Audioplayer_1607026933_38647533ca.PlaylistManager", 0);
        if (sharedpreferences == null)
        {
            return;
        }
        android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
        if (editor != null)
        {
            editor.putString(s, playliststatus.name());
            // commit writes synchronously, so the stored status is in place before the broadcast
            // that usually follows.
            editor.commit();
        }
    }

    /**
     * For example, the LOAD action becomes
     * "dalnenix.com.Audioplayer_1607026933_38647533ca.PlaylistManager.action.LOAD". Senders and
     * receivers must build names with this same prefix.
     */
    public static String getActionPrefix()
    {
        return "dalnenix.com.Audioplayer_1607026933_38647533ca.PlaylistManager.";
    }

    /**
     * Package-level access to the playlist that the last successful LOAD or EXPAND stored.
     */
    static Playlist getCurrentPlaylist()
    {
        return currentPlaylist;
    }

    /**
     * Returns UNKNOWN when nothing has been stored yet; otherwise it maps the enum name written by
     * storeStatus back to its constant.
     */
    static PlaylistStatus getStoredStatus(ContextWrapper contextwrapper)
    {
        PlaylistStatus playliststatus;
        playliststatus = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedpreferences = contextwrapper.getSharedPreferences("dalnenix.com.Audioplayer_1607026933_38647533ca.PlaylistManager", 0);
        if (sharedpreferences != null && sharedpreferences.contains("STATUS"))
        {
            playliststatus = PlaylistStatus.valueOf(sharedpreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return playliststatus;
    }

    /**
     * True only while the stored status is EXPANDING; it does not tell whether a service instance
     * is still running.
     */
    static boolean isExpanding(ContextWrapper contextwrapper)
    {
        boolean flag;
        if (getStoredStatus(contextwrapper) == PlaylistStatus.EXPANDING)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        return flag;
    }

    /**
     * Treats both LOADING and EXPANDING as a load in progress, based only on the persisted status.
     */
    static boolean isLoadingOrExpanding(ContextWrapper contextwrapper)
    {
        PlaylistStatus playliststatus = getStoredStatus(contextwrapper);
        boolean flag;
        if (playliststatus == PlaylistStatus.LOADING || playliststatus == PlaylistStatus.EXPANDING)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        return flag;
    }

    /**
     * Counts EXPANDING as busy too, because EXPAND can end in a save.
     */
    static boolean isSavingOrExpanding(ContextWrapper contextwrapper)
    {
        PlaylistStatus playliststatus = getStoredStatus(contextwrapper);
        return playliststatus == PlaylistStatus.SAVING || playliststatus == PlaylistStatus.EXPANDING;
    }

    /**
     * Returns null unless the playlist was read as FRESH. A cancelled open leaves the status as
     * the caller set it.
     */
    private Playlist loadPlaylist(String filename, long maxAge)
    {
        Playlist playlist;
        playlist = null;
        loader = new Playlist.PlaylistLoader();
        if (loader == null)
        {
            return playlist;
        }
        try {
            // The time is taken before the read, so the age is measured from when the request
            // began.
            long now = System.currentTimeMillis();
            loader.read(this, filename);
            // A read that is cancelled but not failed sets no status here; onHandleIntent then
            // reports it as CANCELLED_LOADING.
            if (!loader.isCancelled() && !loader.hasFailed())
            {
                // Example: now 10,000 and timestamp 4,000 give an age of 6,000. With a maximum
                // of 5,000 this is STALE, and a maximum of 0 disables the check.
                long age = now - loader.timestamp;
                // A positive maximum age rejects playlists that are too old or dated in the future
                if (maxAge > 0L && (age < 0L || age > maxAge))
                {
                    setStatus(PlaylistStatus.STALE);
                } else
                {
                    playlist = loader.getPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
                    // AudioService is told about the playlist here, before onHandleIntent checks
                    // for cancellation and sets currentPlaylist.
                    AudioService.onPlaylistLoaded(playlist);
                }
            } else
            if (loader.hasFailed())
            {
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
            return playlist;
        }
        catch (FileNotFoundException filenotfoundexception)
        {
            setStatus(PlaylistStatus.NOT_FOUND);
            return playlist;

        }
        catch (IOException ioexception)
        {
            ioexception.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
            return playlist;
        }
    }

    /**
     * Builds an explicit intent for this service; pass it to startService.
     */
    static Intent createLoadIntent(Context context, String filename)
    {
        Intent intent = new Intent(getActionPrefix() + "action.LOAD", null, context, Audioplayer_1607026933_38647533ca_PlaylistManager.class);
        intent.putExtra("dalnenix.com.PlaylistManager.extra.FILENAME", filename);
        // A maximum age of 0 replaces the one-day default that onHandleIntent uses when this extra
        // is missing.
        intent.putExtra("dalnenix.com.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return intent;
    }

    /**
     * Lets callers provide the playlist that a later EXPAND or SAVE works on without a LOAD.
     */
    static void setCurrentPlaylist(Playlist playlist)
    {
        currentPlaylist = playlist;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // onCreate runs before any intent is handled, so broadcastManager is set before any of the
        // send methods use it.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy()
    {
        // A pending or running read is cancelled, but a write in progress is left to finish so the
        // file is not cut short.
        if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning()))
        {
            loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
        }
        if (expander != null && (expander.isPending() || expander.isRunning()))
        {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (intent == null)
        {
            return;
        }
        String action = intent.getAction();
        if (getActionPrefix().concat("action.LOAD").equals(action))
        {
            // LOADING is stored first, so isLoadingOrExpanding reports true for the whole request,
            // including a request that fails validation.
            setStatus(PlaylistStatus.LOADING);
            String filename = intent.getStringExtra("dalnenix.com.PlaylistManager.extra.FILENAME");
            // The default is 86,400,000 ms, which is one day.
            long maxAge = intent.getLongExtra("dalnenix.com.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
            // An empty or missing filename fails before anything is read; the error broadcast then
            // carries no filename extra when it is null.
            if (filename == null || "".equals(filename))
            {
                setStatus(PlaylistStatus.ERROR_LOADING);
                sendError(filename, null);
                return;
            }
            Playlist playlist = loadPlaylist(filename, maxAge);
            // Cancellation is checked after the read, so a CANCEL that arrives during a successful
            // read still ends in CANCELLED_LOADING and no PLAYLIST_LOADED broadcast.
            if (cancelled || loader != null && loader.isCancelled() || expander != null && expander.isCancelled())
            {
                setStatus(PlaylistStatus.CANCELLED_LOADING);
                sendError(filename, null);
                return;
            }
            Intent intent2;
            if (playlist == null)
            {
                Intent intent1 = new Intent();
                intent1.setAction(getActionPrefix() + "broadcast.PLAYLIST_NOT_LOADED");
                intent1.addCategory("android.intent.category.DEFAULT");
                // STATUS tells receivers why the load did not happen: STALE, NOT_FOUND or
                // ERROR_LOADING.
                intent1.putExtra("dalnenix.com.PlaylistManager.extra.STATUS", status.name());
                intent1.putExtra("dalnenix.com.PlaylistManager.extra.FILENAME", filename);
                broadcastManager.sendBroadcast(intent1);
                return;
            }
            if (playlist != null)
            {
                intent2 = new Intent();
                intent2.setAction(getActionPrefix() + "broadcast.PLAYLIST_LOADED");
                intent2.addCategory("android.intent.category.DEFAULT");
                // The loaded playlist becomes the current one before receivers hear of it, so
                // getCurrentPlaylist already returns it when they react.
                currentPlaylist = playlist;
                intent2.putExtra("dalnenix.com.PlaylistManager.extra.FILENAME", filename);
                intent2.putExtra("dalnenix.com.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                broadcastManager.sendBroadcast(intent2);
            }
            return;
        }
        if (getActionPrefix().concat("action.EXPAND").equals(action))
        {
            setStatus(PlaylistStatus.EXPANDING);
            // The static is copied to a local once, so a concurrent setCurrentPlaylist cannot
            // change the source partway through.
            Playlist current = currentPlaylist;
            if (current == null)
            {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                sendError(null, null);
                return;
            }
            String playlistId = current.id;
            // 0 is the default for the missing id extras; it is not a valid resource id, so
            // callers must supply all four ids.
            int filesId = intent.getIntExtra("dalnenix.com.PlaylistManager.extra.FILES_RES_ID", 0);
            int titlesId = intent.getIntExtra("dalnenix.com.PlaylistManager.extra.TITLES_RES_ID", 0);
            int descriptionsId = intent.getIntExtra("dalnenix.com.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
            int trackTypesId = intent.getIntExtra("dalnenix.com.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
            String saveFilename = intent.getStringExtra("dalnenix.com.PlaylistManager.extra.FILENAME");
            boolean saveAfterExpanding = false;
            // A missing filename passes this check as null; if a save is requested, savePlaylist
            // then ends in ERROR_SAVING.
            if (!"".equals(saveFilename))
            {
                boolean saveRequested = intent.getBooleanExtra("dalnenix.com.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                saveAfterExpanding = false;
                if (saveRequested)
                {
                    saveAfterExpanding = true;
                }
            }
            Playlist expanded = null;
            // A CANCEL that came before this point stops the work before any resources are read.
            if (cancelled)
            {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                sendError(null, current.id);
                return;
            } else
            if (current != null)
            {
                Resources resources = getResources();
                if (resources != null)
                {
                    expander = new Playlist.PlaylistExpander(current.id, current.name);
                    if (expander != null)
                    {
                        // The four arrays are read in one place and passed to addTracks in the
                        // order files, titles, descriptions and track types.
                        String[] files = resources.getStringArray(filesId);
                        String[] titles = resources.getStringArray(titlesId);
                        String[] descriptions = resources.getStringArray(descriptionsId);
                        String[] trackTypes = resources.getStringArray(trackTypesId);
                        // The source playlist's modification time, location, file name and flags
                        // are copied onto the expander before build, so the expanded playlist
                        // carries them.
                        expander.lastModified = current.lastModified;
                        expander.location = current.location;
                        expander.name = current.fileName;
                        expander.flags = current.flags;
                        expanded = expander.addTracks(files, titles, descriptions, trackTypes).build();
                    }
                }
            }
            // Checked after build because onStartCommand may call expander.cancel() from the main
            // thread while the tracks are being added.
            if (expander != null && expander.isCancelled())
            {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                sendError(null, playlistId);
                return;
            }
            if (expanded != null)
            {
                setStatus(PlaylistStatus.EXPANDED);
                // AudioService gets the expanded playlist before the broadcast and before
                // currentPlaylist is replaced.
                AudioService.onPlaylistExpanded(expanded);
                if (expanded != null)
                {
                    Intent intent3 = new Intent();
                    intent3.setAction(getActionPrefix() + "broadcast.PLAYLIST_EXPANDED");
                    intent3.addCategory("android.intent.category.DEFAULT");
                    // Replacing currentPlaylist means a later SAVE or EXPAND works on the expanded
                    // playlist.
                    currentPlaylist = expanded;
                    intent3.putExtra("dalnenix.com.PlaylistManager.extra.PLAYLIST_ID", expanded.id);
                    broadcastManager.sendBroadcast(intent3);
                }
                if (saveAfterExpanding)
                {
                    // savePlaylist overwrites EXPANDED with SAVING and then SAVED or ERROR_SAVING,
                    // and it sends its own broadcast.
                    savePlaylist(expanded, saveFilename);
                    return;
                }
            } else
            {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                sendError(null, playlistId);
            }
            return;
        }
        if (getActionPrefix().concat("action.SAVE").equals(action))
        {
            // If no playlist is current, savePlaylist receives null and reports ERROR_SAVING with
            // the requested filename.
            Playlist current = currentPlaylist;
            setStatus(PlaylistStatus.SAVING);
            savePlaylist(current, intent.getStringExtra("dalnenix.com.PlaylistManager.extra.FILENAME"));
            return;
        }
        // Cancelling is handled in onStartCommand
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // onStartCommand runs on the main thread, so a CANCEL acts at once instead of waiting in
        // the queue behind the running LOAD or EXPAND.
        if (intent != null && getActionPrefix().concat("action.CANCEL").equals(intent.getAction()))
        {
            cancelled = true;
            if (loader != null)
            {
                loader.state = Playlist.PlaylistLoader.LoadState.CANCELLED;
            }
            if (expander != null)
            {
                expander.cancel();
            }
            // Stopping the service leads to onDestroy, which checks the loader and expander again.
            stopSelf();
        }
        // The CANCEL intent is still queued to onHandleIntent, where it matches none of the three
        // actions and does nothing.
        return super.onStartCommand(intent, flags, startId);
    }


}
