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

/**
 * Runs LOAD, EXPAND and SAVE requests one at a time on the IntentService worker thread. CANCEL is
 * caught in onStartCommand on the main thread, so fields that both threads touch are volatile.
 * Each status change is also written to shared preferences, which lets the static helpers read it
 * without the service running.
 */
public class Audioplayer_1607026933_38647533ca_PlaylistManager
extends IntentService
{
    /**
     * This is static, so it outlives a single service instance and is shared with callers of
     * getCurrentPlaylist and setCurrentPlaylist.
     */
    private static Playlist currentPlaylist;
    private LocalBroadcastManager broadcastManager;
    /**
     * Set by CANCEL and never cleared, so every later LOAD or EXPAND handled by this instance
     * reports a cancellation.
     */
    private volatile boolean cancelled;
    private volatile Playlist.PlaylistExpander expander;
    private volatile PlaylistStatus status;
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
     * FILENAME and PLAYLIST_ID are added only when they are non-null. STATUS always carries the
     * current status, so receivers can tell which step failed.
     */
    private void sendError(String s, String s1)
    {
        Intent intent;
        intent = new Intent();
        intent.setAction((new StringBuilder()).append(getActionPrefix()).append("broadcast.ERROR").toString());
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("dalnenix.com.PlaylistManager.extra.STATUS", status.name());
        if (s != null)
        {
            intent.putExtra("dalnenix.com.PlaylistManager.extra.FILENAME", s);
        }
        if (s1 != null)
        {
            intent.putExtra("dalnenix.com.PlaylistManager.extra.PLAYLIST_ID", s1);
        }
        broadcastManager.sendBroadcast(intent);
        return;
    }

    private void sendPlaylistSaved(String s)
    {
        Intent intent;
        intent = new Intent();
        intent.setAction((new StringBuilder()).append(getActionPrefix()).append("broadcast.PLAYLIST_SAVED").toString());
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("dalnenix.com.PlaylistManager.extra.FILENAME", s);
        broadcastManager.sendBroadcast(intent);
        return;
    }

    /**
     * A null playlist or a null or empty file name skips the write and reports ERROR_SAVING, the
     * same result as an IOException.
     */
    private void savePlaylist(Playlist playlist, String s)
    {
        if (playlist != null && s != null && !"".equals(s))
        {
            setStatus(PlaylistStatus.SAVING);
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader == null)
            {
                return;
            }
            try
            {
                loader.write(this, s);
                setStatus(PlaylistStatus.SAVED);
                sendPlaylistSaved(s);
                return;
            }
            catch (IOException ioexception)
            {
                ioexception.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        sendError(s, null);
        return;
    }

    /**
     * Updates the in-memory status before persisting it. Because commit writes synchronously, the
     * stored value matches once this returns.
     */
    private void setStatus(PlaylistStatus playliststatus)
    {
        status = playliststatus;
        storeStatus("STATUS", playliststatus);
    }

    private void storeStatus(String s, PlaylistStatus playliststatus)
    {
        SharedPreferences sharedpreferences;
        sharedpreferences = getSharedPreferences("dalnenix.com.Audioplayer_1607026933_38647533ca.PlaylistManager", 0);
        if (sharedpreferences == null)
        {
            return;
        }
        android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
        if (editor != null)
        {
            editor.putString(s, playliststatus.name());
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
        return (new StringBuilder()).append("dalnenix.com.").append("Audioplayer_1607026933_38647533ca").append(".PlaylistManager.").toString();
    }

    static Playlist getCurrentPlaylist()
    {
        return currentPlaylist;
    }

    /**
     * Returns UNKNOWN until a status has been stored. The stored text is parsed with valueOf, so
     * renaming a PlaylistStatus constant breaks reading values written before the rename.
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
     * These helpers read the persisted status, not the field of a running instance.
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

    static boolean isSavingOrExpanding(ContextWrapper contextwrapper)
    {
        PlaylistStatus playliststatus = getStoredStatus(contextwrapper);
        return playliststatus == PlaylistStatus.SAVING || playliststatus == PlaylistStatus.EXPANDING;
    }

    /**
     * Returns null unless the playlist was read as FRESH. A cancelled open leaves the status as
     * the caller set it.
     */
    private Playlist loadPlaylist(String s, long l)
    {
        Playlist playlist;
        playlist = null;
        loader = new Playlist.PlaylistLoader();
        if (loader == null)
        {
            return playlist;
        }
        try {
            // Taken before opening, so the time spent opening does not add to the age.
            long l1 = System.currentTimeMillis();
            loader.read(this, s);
            if (!loader.isCancelled() && !loader.hasFailed())
            {
                // Example: now 10,000 and lastModified 4,000 give an age of 6,000. With a maximum
                // of 5,000 this is STALE, and a maximum of 0 disables the check.
                long l2 = l1 - loader.timestamp;
                // A positive maximum age rejects playlists that are too old or dated in the future
                if (l > 0L && (l2 < 0L || l2 > l))
                {
                    setStatus(PlaylistStatus.STALE);
                } else
                {
                    playlist = loader.getPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
                    // The audio service is told about the playlist before the PLAYLIST_LOADED
                    // broadcast goes out.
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

    static Intent createLoadIntent(Context context, String s)
    {
        Intent intent = new Intent((new StringBuilder()).append(getActionPrefix()).append("action.LOAD").toString(), null, context, Audioplayer_1607026933_38647533ca_PlaylistManager.class);
        intent.putExtra("dalnenix.com.PlaylistManager.extra.FILENAME", s);
        // 0 disables the age check, unlike the one-day default used when the extra is missing.
        intent.putExtra("dalnenix.com.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return intent;
    }

    static void setCurrentPlaylist(Playlist playlist)
    {
        currentPlaylist = playlist;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy()
    {
        // Loader cancellation is skipped while saving so that a write in progress is not
        // interrupted.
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
        String s;
        s = intent.getAction();
        if (getActionPrefix().concat("action.LOAD").equals(s))
        {
            setStatus(PlaylistStatus.LOADING);
            String s1 = intent.getStringExtra("dalnenix.com.PlaylistManager.extra.FILENAME");
            // The default 0x5265c00 is 86,400,000 ms, which is one day.
            long l = intent.getLongExtra("dalnenix.com.PlaylistManager.extra.MAX_AGE_MILLISECS", 0x5265c00L);
            if (s1 == null || "".equals(s1))
            {
                setStatus(PlaylistStatus.ERROR_LOADING);
                sendError(s1, null);
                return;
            }
            Playlist playlist = loadPlaylist(s1, l);
            // An expander left cancelled by an earlier EXPAND in this instance also counts. In
            // every cancelled case currentPlaylist is kept unchanged.
            if (cancelled || loader != null && loader.isCancelled() || expander != null && expander.isCancelled())
            {
                setStatus(PlaylistStatus.CANCELLED_LOADING);
                sendError(s1, null);
                return;
            }
            Intent intent2;
            if (playlist == null)
            {
                Intent intent1 = new Intent();
                intent1.setAction((new StringBuilder()).append(getActionPrefix()).append("broadcast.PLAYLIST_NOT_LOADED").toString());
                intent1.addCategory("android.intent.category.DEFAULT");
                // STATUS tells receivers why the load did not happen: STALE, NOT_FOUND or
                // ERROR_LOADING.
                intent1.putExtra("dalnenix.com.PlaylistManager.extra.STATUS", status.name());
                intent1.putExtra("dalnenix.com.PlaylistManager.extra.FILENAME", s1);
                broadcastManager.sendBroadcast(intent1);
                return;
            }
            if (playlist != null)
            {
                intent2 = new Intent();
                intent2.setAction((new StringBuilder()).append(getActionPrefix()).append("broadcast.PLAYLIST_LOADED").toString());
                intent2.addCategory("android.intent.category.DEFAULT");
                // Replaced before broadcasting so that receivers calling getCurrentPlaylist see
                // the new playlist.
                currentPlaylist = playlist;
                intent2.putExtra("dalnenix.com.PlaylistManager.extra.FILENAME", s1);
                intent2.putExtra("dalnenix.com.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                broadcastManager.sendBroadcast(intent2);
            }
            return;
        }
        if (getActionPrefix().concat("action.EXPAND").equals(s))
        {
            setStatus(PlaylistStatus.EXPANDING);
            // Needs a playlist from an earlier LOAD or from setCurrentPlaylist.
            Playlist playlist1 = currentPlaylist;
            if (playlist1 == null)
            {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                sendError(null, null);
                return;
            }
            String s2 = playlist1.id;
            // The resource ids default to 0, for which getStringArray throws
            // Resources.NotFoundException, so all four must be supplied.
            int i = intent.getIntExtra("dalnenix.com.PlaylistManager.extra.FILES_RES_ID", 0);
            int j = intent.getIntExtra("dalnenix.com.PlaylistManager.extra.TITLES_RES_ID", 0);
            int k = intent.getIntExtra("dalnenix.com.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
            int i1 = intent.getIntExtra("dalnenix.com.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
            String s3 = intent.getStringExtra("dalnenix.com.PlaylistManager.extra.FILENAME");
            boolean flag = false;
            // A null file name passes this check, and saving then reports ERROR_SAVING.
            if (!"".equals(s3))
            {
                boolean flag1 = intent.getBooleanExtra("dalnenix.com.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                flag = false;
                if (flag1)
                {
                    flag = true;
                }
            }
            Playlist playlist3 = null;
            if (cancelled)
            {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                sendError(null, playlist1.id);
                return;
            } else
            if (playlist1 != null)
            {
                Resources resources = getResources();
                if (resources != null)
                {
                    expander = new Playlist.PlaylistExpander(playlist1.id, playlist1.name);
                    if (expander != null)
                    {
                        String as[] = resources.getStringArray(i);
                        String as1[] = resources.getStringArray(j);
                        String as2[] = resources.getStringArray(k);
                        String as3[] = resources.getStringArray(i1);
                        expander.lastModified = playlist1.lastModified;
                        expander.location = playlist1.location;
                        expander.name = playlist1.fileName;
                        expander.flags = playlist1.flags;
                        playlist3 = expander.addTracks(as, as1, as2, as3).build();
                    }
                }
            }
            if (expander != null && expander.isCancelled())
            {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                sendError(null, s2);
                return;
            }
            if (playlist3 != null)
            {
                setStatus(PlaylistStatus.EXPANDED);
                AudioService.onPlaylistExpanded(playlist3);
                if (playlist3 != null)
                {
                    Intent intent3 = new Intent();
                    intent3.setAction((new StringBuilder()).append(getActionPrefix()).append("broadcast.PLAYLIST_EXPANDED").toString());
                    intent3.addCategory("android.intent.category.DEFAULT");
                    // Replaced by the expanded playlist before broadcasting, so receivers see the
                    // expanded version.
                    currentPlaylist = playlist3;
                    intent3.putExtra("dalnenix.com.PlaylistManager.extra.PLAYLIST_ID", playlist3.id);
                    broadcastManager.sendBroadcast(intent3);
                }
                // The expanded broadcast has already gone out, so the status moves on from
                // EXPANDED to SAVING and then to SAVED or ERROR_SAVING.
                if (flag)
                {
                    savePlaylist(playlist3, s3);
                    return;
                }
            } else
            {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                sendError(null, s2);
            }
            return;
        }
        if (getActionPrefix().concat("action.SAVE").equals(s))
        {
            // Saves whatever playlist is current. With none, savePlaylist reports ERROR_SAVING.
            Playlist playlist2 = currentPlaylist;
            setStatus(PlaylistStatus.SAVING);
            savePlaylist(playlist2, intent.getStringExtra("dalnenix.com.PlaylistManager.extra.FILENAME"));
            return;
        }
        // Cancelling is handled in onStartCommand
        getActionPrefix().concat("action.CANCEL").equals(s);
    }

    @Override
    public int onStartCommand(Intent intent, int i, int j)
    {
        // Flags set here are seen by the worker thread while it is still loading or expanding. The
        // CANCEL intent is still passed to super and queued, and onHandleIntent then does nothing
        // with it.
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
            stopSelf();
        }
        return super.onStartCommand(intent, i, j);
    }


}
