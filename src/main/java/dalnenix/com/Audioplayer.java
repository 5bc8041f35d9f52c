/*
 * Shared base of the player screens: onCreate registers for playlist and cache broadcasts, binds
 * AudioCacheService and asks the playlist manager to load this screen's file. Broadcasts then
 * drive the list: a failed load triggers an EXPAND from resource arrays, while loads, expansions,
 * downloads and deletions rebind the rows. Row buttons play a track, toggle its download, or start
 * a TrackLookup whose result passes through onTrackResult to the subclass helpers, which fill
 * setTrackInfo and open dialog 2 on the main thread.
 */
package dalnenix.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One audio player screen. Each Audioplayer_<id> screen hands it its playlist manager and its
 * track info helpers, and declares the info fields those helpers fill. The screen loads its
 * playlist, or on first run expands it from the sample arrays and saves it, lists the tracks in
 * a column grid, plays a track through AudioService (from the downloaded copy when
 * there is one), downloads and deletes tracks through AudioCacheService, and shows a track's info:
 * dialog 3 while it is looked up, then dialog 2. Its menu opens the settings.
 */
public abstract class Audioplayer extends Activity {
    /**
     * Prefixes for extras sent to the playlist manager and to AudioCacheService, and for the
     * cache's actions and broadcasts.
     */
    static final String EXTRA = "dalnenix.com.PlaylistManager.extra.";
    static final String CACHE_EXTRA = "dalnenix.com.extra.";
    static final String CACHE_ACTION = "dalnenix.com.AudioCache.action.";
    static final String CACHE_BROADCAST = "dalnenix.com.AudioCache.broadcast.";

    private final String screenName;
    private final Class<?> playlistManager;
    /**
     * Null until a load or expansion broadcast arrives; the adapter shows no rows until then.
     */
    Playlist playlist;
    /**
     * Null while unbound; every use checks it, so a track counts as not stored until the service
     * connects.
     */
    AudioCacheManager cache;
    private TrackLookup trackLookup;
    /**
     * Kept apart from the dialog so dialog 2, created or reshown later, gets the latest text.
     */
    private String trackInfoText = "";
    private AlertDialog trackInfoDialog;
    private final TrackAdapter adapter = new TrackAdapter();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Checked first, because this action also starts with dalnenix.com.Audioplayer_ and
            // would otherwise match the branch below.
            if (action.endsWith(".PlaylistManager.broadcast.PLAYLIST_NOT_LOADED")) {
                // first run, or a stale file: build the playlist from the sample arrays
                setCurrentPlaylist(new Playlist(screenName, getTitle().toString()));
                // Asks the manager to save after expanding, under the same file the load used, so
                // later starts can load it.
                startService(new Intent(managerAction("action.EXPAND"))
                        .setClass(Audioplayer.this, playlistManager)
                        .putExtra(EXTRA + "FILES_RES_ID", R.array.playlist_files)
                        .putExtra(EXTRA + "TITLES_RES_ID", R.array.playlist_titles)
                        .putExtra(EXTRA + "DESCRIPTIONS_RES_ID", R.array.playlist_descriptions)
                        .putExtra(EXTRA + "TRACK_TYPES_RES_ID", R.array.playlist_track_types)
                        .putExtra(EXTRA + "FILENAME", playlistFile())
                        .putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true));
            } else if (action.startsWith("dalnenix.com.Audioplayer_")) {
                // loaded or expanded
                playlist = getCurrentPlaylist();
                refreshControls();
            } else {
                // a download or deletion changed what is stored
                refreshControls();
            }
        }
    };

    private final ServiceConnection cacheConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder is an AudioCacheBinder, so getService returns the service as its
            // AudioCacheManager.
            cache = ((AudioCacheBinder<?>) binder).getService();
            // Points the service at this screen's own cache file before the rows are rebound with
            // their stored flags.
            cache.setCurrentFile("Audioplayer_" + screenName + ".cache");
            refreshControls();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            cache = null;
        }
    };

    /**
     * screenName builds every file name and manager action; playlistManager is the service class
     * that EXPAND is sent to.
     */
    protected Audioplayer(String screenName, Class<?> playlistManager) {
        this.screenName = screenName;
        this.playlistManager = playlistManager;
    }

    // What each screen hands on: its playlist manager's calls and its track info helpers.

    abstract Intent createLoadIntent(String fileName);

    abstract Playlist getCurrentPlaylist();

    abstract void setCurrentPlaylist(Playlist playlist);

    abstract TrackLookup.ResultListener newLookupListener(AudioItem item);

    abstract TrackInfoListener newTrackInfoListener(AudioItem item);

    abstract Runnable newUntaggedTrackInfo(AudioItem item);

    abstract Runnable newLookupFailed();

    /**
     * For a screen named S and action broadcast.PLAYLIST_LOADED this gives
     * dalnenix.com.Audioplayer_S.PlaylistManager.broadcast.PLAYLIST_LOADED.
     */
    private String managerAction(String action) {
        return ("dalnenix.com.Audioplayer_" + screenName + ".PlaylistManager." + action);
    }

    final String playlistFile() {
        return ("Audioplayer_" + screenName + ".playlist");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audioplayer);
        RecyclerView tracks = (RecyclerView) findViewById(R.id.track_list);
        tracks.setLayoutManager(new ColumnGridLayoutManager(this, 1));
        tracks.setAdapter(adapter);

        // The receiver is registered before the load is started, so the manager's reply cannot
        // arrive unheard.
        IntentFilter filter = new IntentFilter();
        for (String broadcast : new String[] {"PLAYLIST_LOADED", "PLAYLIST_NOT_LOADED",
                "PLAYLIST_EXPANDED"}) {
            filter.addAction(managerAction("broadcast." + broadcast));
        }
        filter.addAction(CACHE_BROADCAST + "DOWNLOADED");
        filter.addAction(CACHE_BROADCAST + "DELETED");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        // Binding is asynchronous; rows drawn before onServiceConnected show every track as not
        // downloaded.
        bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
        startService(createLoadIntent(playlistFile()));
    }

    @Override
    protected void onDestroy() {
        // Stops any running lookup, then undoes the registration and binding made in onCreate.
        stopTrackLookup();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        unbindService(cacheConnection);
        super.onDestroy();
    }

    /**
     * The downloaded copy's path, or an empty string when unbound or not stored; item.path is the
     * cache key.
     */
    private String cachedPath(AudioItem item) {
        return (((cache != null) && cache.isStored(item.path)) ? cache.getFilePath(item.path) : "");
    }

    void play(AudioItem item) {
        String cached = cachedPath(item);
        // Plays the local copy when there is one, else the track's own path or URL.
        startService(new Intent(AudioService.ACTION_PLAY, null, this, AudioService.class)
                .putExtra(AudioService.EXTRA_PATH, cached.isEmpty() ? item.path : cached));
    }

    /** Downloads the track for offline use, or deletes its download. */
    void toggleDownload(AudioItem item) {
        // Deletes when stored, downloads otherwise; the receiver refreshes rows on the cache's
        // DOWNLOADED and DELETED broadcasts.
        boolean stored = (cache != null) && cache.isStored(item.path);
        startService(new Intent(CACHE_ACTION + (stored ? "DELETE" : "DOWNLOAD"), null, this,
                AudioCacheService.class).putExtra(CACHE_EXTRA + "FROM_URI", item.path));
    }

    void showTrackInfo(AudioItem item) {
        // Only one lookup runs at a time; an earlier one is cancelled before dialog 3 opens.
        stopTrackLookup();
        showDialog(3);
        // The lookup also gets the downloaded copy's path, empty when there is none.
        trackLookup = new TrackLookup(item, cachedPath(item));
        trackLookup.start(newLookupListener(item));
    }

    /**
     * The lookup's result, on its thread: a failed lookup ends in the toast, a stream in its
     * title and path alone, any other track in the tags read from it.
     */
    void onTrackResult(AudioItem item, TrackResult result) {
        if (result == null) {
            runOnUiThread(newLookupFailed());
        } else if (result.stream) {
            runOnUiThread(newUntaggedTrackInfo(item));
        } else {
            // Tags are read here on the lookup's thread, and only the finished info is posted to
            // the main thread.
            final TrackInfo info = readTags(result.source);
            final TrackInfoListener listener = newTrackInfoListener(item);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onTrackInfo(info);
                }
            });
        }
    }

    /** Null when the track has none of the tags shown, or cannot be read. */
    private static TrackInfo readTags(String source) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // An empty header map selects the setDataSource form that accepts a URL as well as a
            // file path.
            retriever.setDataSource(source, new HashMap<String, String>());
            TrackInfo info = new TrackInfo();
            info.artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            info.album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            info.genre = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
            info.year = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
            // With all four tags missing the result is null, which the screen's helper shows as
            // empty fields.
            boolean none = (info.artist == null) && (info.album == null)
                    && (info.genre == null) && (info.year == null);
            return (none ? null : info);
        } catch (RuntimeException e) {
            return (null);
        } finally {
            try {
                // release may itself throw; ignoring that keeps the result already chosen.
                retriever.release();
            } catch (Exception e) {
                // nothing more to free
            }
        }
    }

    void stopTrackLookup() {
        if (trackLookup != null) {
            trackLookup.cancel();
            trackLookup = null;
        }
    }

    /** Puts the info fields, in the order the screen keeps them, into the info dialog. */
    void setTrackInfo(String... fields) {
        // Null and empty fields are dropped, so ("Song", null, "Album", "", "", "/music/a.mp3")
        // gives three lines: Song, Album, /music/a.mp3.
        List<String> shown = new ArrayList<>();
        for (String field : fields) {
            if ((field != null) && (field.length() > 0)) {
                shown.add(field);
            }
        }
        trackInfoText = TextUtils.join("\n", shown);
        // An already created dialog 2 is updated in place, since onCreateDialog runs only once per
        // id.
        if (trackInfoDialog != null) {
            trackInfoDialog.setMessage(trackInfoText);
        }
    }

    void refreshControls() {
        // Rebinds every row, which rereads the download labels from the cache.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.audioplayer, menu);
        return (true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return (true);
        }
        return (super.onOptionsItemSelected(item));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // showDialog caches each dialog by id after the first call; removeDialog(3) in the
        // screen's helpers discards the progress dialog so it is built anew next time.
        if (id == 3) {
            ProgressDialog progress = new ProgressDialog(this);
            progress.setMessage(getString(R.string.looking_up_track));
            return (progress);
        }
        if (id == 2) {
            // Kept in trackInfoDialog so setTrackInfo can update it while shown.
            trackInfoDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.track_info)
                    .setMessage(trackInfoText)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
            return (trackInfoDialog);
        }
        return (super.onCreateDialog(id));
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // Runs before each show, so a cached dialog 2 shows the current text.
        if (id == 2) {
            ((AlertDialog) dialog).setMessage(trackInfoText);
        }
    }

    final class TrackAdapter extends RecyclerView.Adapter<TrackHolder> {
        @Override
        public int getItemCount() {
            // Zero rows until a playlist arrives.
            return ((playlist == null) ? 0 : playlist.tracks.size());
        }

        @Override
        public TrackHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return (new TrackHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.track_item, parent, false)));
        }

        @Override
        public void onBindViewHolder(TrackHolder holder, int position) {
            // Listeners are set on every bind because holders are recycled for other positions;
            // each captures its own item.
            final AudioItem item = playlist.tracks.get(position);
            holder.title.setText(item.title);
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    play(item);
                }
            });
            holder.info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTrackInfo(item);
                }
            });
            // The label follows the stored flag and stays as drawn until refreshControls runs
            // after a cache change.
            holder.download.setText(((cache != null) && cache.isStored(item.path))
                    ? R.string.delete_download : R.string.download);
            holder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleDownload(item);
                }
            });
        }
    }

    static final class TrackHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final Button info;
        final Button download;

        TrackHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.track_title);
            info = (Button) view.findViewById(R.id.track_info);
            download = (Button) view.findViewById(R.id.track_download);
        }
    }
}
