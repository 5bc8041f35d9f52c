/*
 * Drives the player screens under Robolectric against a local HTTP server, from the saved playlist
 * on disk to what a tap on a track row does. setUp starts the server with a latch and takes the
 * audio cache from the Android helper. Each test saves a playlist, opens a screen with open, finds
 * rows with row and clicks their buttons with click. Loading, playback, downloads and dialogs
 * finish asynchronously, so every check goes through android.until, which polls a condition
 * instead of asserting at once. tearDown releases the latch before it closes the helper and stops
 * the server.
 */
package dalnenix.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class AudioplayerTest {
    /**
     * Id of the screen most tests open. savePlaylist writes the file "Audioplayer_" + SCREEN +
     * ".playlist", which is the name everyScreenListsItsPlaylistInAColumnGrid expects each screen
     * to create.
     */
    static final String SCREEN = "1607026607_2d40046d6b";

    private final Android android = new Android();
    /**
     * Count of one, handed to the server in setUp and counted down only in tearDown.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private AudioCacheManager cache;

    @Before
    public void setUp() throws Exception {
        server = AudioCacheServiceTest.serve(release);
        cache = android.audioCache();
    }

    @After
    public void tearDown() {
        release.countDown();
        android.close();
        // stop(0) closes the server without waiting for exchanges still running.
        server.stop(0);
    }

    String url(String name) {
        // Uses the port the server actually bound, so with port 8080, url("song.mp3") ends in
        // ":8080/song.mp3".
        return ("http://127.0.0.1:" + server.getAddress().getPort() + "/" + name);
    }

    /** A saved playlist for SCREEN: a file on the test server, a stream and a missing file. */
    void savePlaylist() throws Exception {
        Playlist playlist = new Playlist(SCREEN, "Saved");
        // Rows keep this order: position 0 is served by the test server, 1 is a stream and 2
        // points at a path that does not exist. The tests address rows by these positions.
        String[][] tracks = {{"Song", url("song.mp3"), "file"}, {"Radio", url("radio"), "stream"},
                {"Gone", "/nowhere/gone.mp3", "file"}};
        for (String[] track : tracks) {
            AudioItem item = new AudioItem();
            item.title = track[0];
            item.path = track[1];
            item.trackType = track[2];
            playlist.tracks.add(item);
        }
        new Playlist.PlaylistLoader(playlist).write(Android.context(),
                "Audioplayer_" + SCREEN + ".playlist");
    }

    Activity open(Class<? extends Activity> screen) throws Exception {
        ActivityController<? extends Activity> controller
                = Robolectric.buildActivity(screen).setup();
        final RecyclerView tracks = controller.get().findViewById(R.id.track_list);
        // The track list fills and the activity's cache field is set asynchronously, so the wait
        // covers both before any row is touched. The cast means every screen passed in must extend
        // Audioplayer.
        android.until(() -> tracks.getAdapter().getItemCount() > 0
                && ((Audioplayer) controller.get()).cache != null);
        return (controller.get());
    }

    static View row(Activity activity, int position) {
        RecyclerView tracks = activity.findViewById(R.id.track_list);
        // A RecyclerView creates view holders only during layout, so the list is measured and laid
        // out at 480 by 2000 first. Without that, findViewHolderForAdapterPosition returns null
        // and reading itemView throws.
        tracks.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        tracks.layout(0, 0, 480, 2000);
        return (tracks.findViewHolderForAdapterPosition(position).itemView);
    }

    static void click(View row, int id) {
        row.findViewById(id).performClick();
    }

    @Test
    public void everyScreenListsItsPlaylistInAColumnGrid() throws Exception {
        String[] screens = PlaylistManagerTest.SCREENS;
        for (String screen : screens) {
            Activity activity = open(Class.forName("dalnenix.com.Audioplayer_" + screen)
                    .asSubclass(Activity.class));
            RecyclerView tracks = activity.findViewById(R.id.track_list);
            // Opened without a saved playlist, each screen is expected to show three tracks, the
            // first titled "Morning", and to write its playlist file.
            assertTrue(tracks.getLayoutManager() instanceof ColumnGridLayoutManager);
            assertEquals(screen, 3, tracks.getAdapter().getItemCount());
            assertEquals("Morning", ((TextView) row(activity, 0).findViewById(R.id.track_title))
                    .getText().toString());
            assertTrue(screen, activity.getFileStreamPath("Audioplayer_" + screen + ".playlist")
                    .exists());
        }
        // the second time, the saved playlist is loaded
        open(Audioplayer_1607026607_2d40046d6b.class);
        assertEquals(PlaylistStatus.FRESH,
                Audioplayer_1607026607_2d40046d6b_PlaylistManager.getStatus(
                        (android.content.ContextWrapper) Android.context()));
    }

    /** Taps the row's title, and waits until AudioService plays the path. */
    void play(View row, String path) throws Exception {
        final DataSource source = DataSource.toDataSource(path);
        // Registers a 1000 ms track with no preparation delay, so the shadow player can prepare
        // and start this exact source.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(1000, 0));
        click(row, R.id.track_title);
        // The wait ends only once the running AudioService has a player whose source is this path
        // and whose state is STARTED. A player still on another path keeps the wait going.
        android.until(() -> {
            AudioService service = android.running(AudioService.class);
            return (service != null) && (service.player != null)
                    && source.equals(shadowOf(service.player).getDataSource())
                    && shadowOf(service.player).getState() == ShadowMediaPlayer.State.STARTED;
        });
    }

    @Test
    public void tappedTrackPlaysFromItsDownloadWhenThereIsOne() throws Exception {
        savePlaylist();
        Activity activity = open(Audioplayer_1607026607_2d40046d6b.class);
        final String song = url("song.mp3");
        play(row(activity, 0), song);

        // Same row, same tap: before the download the played source is the server URL, and after
        // it the cache file path, so the row must prefer the stored copy.
        click(row(activity, 0), R.id.track_download);
        android.until(() -> cache.isStored(song));
        play(row(activity, 0), cache.getFilePath(song));
    }

    /** The message of the info dialog that the row's info button ends in. */
    String trackInfo(View row, final String title) throws Exception {
        click(row, R.id.track_info);
        // Matching the start of the message against the title keeps an earlier dialog, still the
        // latest one, from ending the wait for the next row.
        android.until(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return (dialog != null) && dialog.isShowing()
                    && shadowOf(dialog).getMessage().toString().startsWith(title);
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Closes the dialog before returning, so it no longer shows when the next call waits.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return (shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void trackInfoShowsTagsOrTitleAndPathOrFails() throws Exception {
        savePlaylist();
        Activity activity = open(Audioplayer_1607026607_2d40046d6b.class);
        DataSource song = DataSource.toDataSource(url("song.mp3"));
        // Only the song gets tags, so its message is title, artist, album, genre and path, one per
        // line. The stream has no tags and shows only title and path. The missing file makes the
        // screen show a toast instead of a dialog.
        ShadowMediaMetadataRetriever.addMetadata(song,
                MediaMetadataRetriever.METADATA_KEY_ARTIST, "Artist");
        ShadowMediaMetadataRetriever.addMetadata(song,
                MediaMetadataRetriever.METADATA_KEY_ALBUM, "Album");
        ShadowMediaMetadataRetriever.addMetadata(song,
                MediaMetadataRetriever.METADATA_KEY_GENRE, "Jazz");
        assertEquals("Song\nArtist\nAlbum\nJazz\n" + url("song.mp3"),
                trackInfo(row(activity, 0), "Song"));
        assertEquals("Radio\n" + url("radio"), trackInfo(row(activity, 1), "Radio"));

        click(row(activity, 2), R.id.track_info);
        android.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.unable_to_get_track_info),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trackIsDownloadedThenDeletedFromTheScreen() throws Exception {
        savePlaylist();
        Activity activity = open(Audioplayer_1607026607_2d40046d6b.class);
        final String song = url("song.mp3");
        click(row(activity, 0), R.id.track_download);
        android.until(() -> cache.isStored(song));
        File file = new File(cache.getFilePath(song));
        assertTrue(file.exists());
        // While the file is stored, the download button reads delete_download, so the second click
        // on it removes the download.
        assertEquals(activity.getString(R.string.delete_download),
                ((TextView) row(activity, 0).findViewById(R.id.track_download)).getText()
                        .toString());

        click(row(activity, 0), R.id.track_download);
        // Waits separately for the cache record and for the file on disk, since the two may go
        // away at different moments.
        android.until(() -> !cache.isStored(song));
        android.until(() -> !file.exists());
        assertFalse(file.exists());
    }
}
