/*
 * Started with PLAY intents, it reuses one MediaPlayer that is reset for each new path and starts
 * itself once asynchronous preparation ends. The last playlist loaded or expanded is kept in a
 * static field for other code to read.
 */
package dalnenix.com;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

/**
 * Plays one track at a time with MediaPlayer: a PLAY intent names its path or URL. It keeps the
 * playlist that the playlist managers hand it.
 */
public class AudioService extends Service {
    static final String ACTION_PLAY = "dalnenix.com.AudioService.action.PLAY";
    static final String EXTRA_PATH = "dalnenix.com.extra.PATH";

    /**
     * Volatile so a playlist set on one thread is seen by others; null until the first load or
     * expansion.
     */
    private static volatile Playlist playlist;

    MediaPlayer player;

    static void onPlaylistLoaded(Playlist loaded) {
        playlist = loaded;
    }

    static void onPlaylistExpanded(Playlist expanded) {
        playlist = expanded;
    }

    static Playlist getPlaylist() {
        return (playlist);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if ((intent != null) && ACTION_PLAY.equals(intent.getAction())) {
            play(intent.getStringExtra(EXTRA_PATH));
        }
        // Not restarted with a null intent if the process is killed.
        return (START_NOT_STICKY);
    }

    private void play(String path) {
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            });
        }
        // reset returns the player to its idle state, which setDataSource requires, and stops any
        // track still playing.
        player.reset();
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.w("AudioService", "Unable to play " + path, e);
        }
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return (null);
    }
}
