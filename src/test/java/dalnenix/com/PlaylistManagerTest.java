/*
 * Checks each screen's generated PlaylistManager service from outside, the way a screen uses it.
 * Intents start LOAD, EXPAND, SAVE and CANCEL jobs, and the test listens for the broadcasts each
 * job sends back. The Android helper records broadcasts for the actions given to listen, in
 * arrival order, so tests clear android.broadcasts where they need the first reply or a count of
 * replies. The static imports are the first screen's constants; for the other copies the action
 * strings are built by hand from the screen id. State shared between calls is the manager's
 * current playlist, its status and the files written to the app's private storage.
 */
package dalnenix.com;

import static dalnenix.com.Audioplayer_1607026607_2d40046d6b_PlaylistManager.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
    /**
     * Ids of the ten screen copies. Each id names an activity Audioplayer_<id> and a service
     * Audioplayer_<id>_PlaylistManager, and AudioplayerTest opens every one of them.
     */
    static final String[] SCREENS = {
            "1607026607_2d40046d6b", "1607026713_1137f16faf", "1607026818_533e925075",
            "1607026933_38647533ca", "1607026997_ff08fd1b24", "1607027058_24dcec86e6",
            "1607027113_65a9c504f5", "1607027169_63a8519ca2", "1607027469_a56c2c2543",
            "1607027526_0144a47d95"};
    /**
     * Broadcast actions of the first screen are PREFIX + "broadcast." + name; these are the
     * strings compared against the PLAYLIST_MANAGER_BROADCAST_* constants.
     */
    static final String PREFIX = "dalnenix.com.Audioplayer_1607026607_2d40046d6b.PlaylistManager.";

    private final Android android = new Android();
    private final ContextWrapper context = (ContextWrapper) Android.context();

    @After
    public void tearDown() {
        android.close();
    }

    static Playlist savedPlaylist(String id, String fileName, int tracks) throws Exception {
        Playlist playlist = new Playlist(id, "Saved " + id);
        for (int i = 0; i < tracks; i++) {
            AudioItem item = new AudioItem();
            item.title = "Track " + i;
            item.path = "https://example.com/" + i + ".mp3";
            playlist.tracks.add(item);
        }
        new Playlist.PlaylistLoader(playlist).write(Android.context(), fileName);
        return (playlist);
    }

    static Intent manager(String screen, String action) {
        // Action and class differ only in separator. For screen X and action LOAD, the action is
        // "dalnenix.com.Audioplayer_X.PlaylistManager.action.LOAD" and the class is
        // "dalnenix.com.Audioplayer_X_PlaylistManager", so the intent reaches that copy alone.
        return (new Intent("dalnenix.com.Audioplayer_" + screen + ".PlaylistManager.action." + action)
                .setClassName(Android.context(),
                        "dalnenix.com.Audioplayer_" + screen + "_PlaylistManager"));
    }

    static Intent expandIntent(String screen, String fileName) throws Exception {
        // The four extras are resource ids of parallel arrays, not the arrays themselves. The
        // tests expect them to give three tracks, the third a stream titled "Live radio".
        return (manager(screen, "EXPAND")
                .putExtra(PLAYLIST_MANAGER_EXTRA_FILES_RES_ID, R.array.playlist_files)
                .putExtra(PLAYLIST_MANAGER_EXTRA_TITLES_RES_ID, R.array.playlist_titles)
                .putExtra(PLAYLIST_MANAGER_EXTRA_DESCRIPTIONS_RES_ID, R.array.playlist_descriptions)
                .putExtra(PLAYLIST_MANAGER_EXTRA_TRACK_TYPES_RES_ID, R.array.playlist_track_types)
                .putExtra(PLAYLIST_MANAGER_EXTRA_FILENAME, fileName)
                .putExtra(PLAYLIST_MANAGER_EXTRA_SAVE_AFTER_EXPANDING, true));
    }

    Intent load(String fileName, long maxAge) throws Exception {
        // Cleared first, so get(0) is the reply to this load and not to an earlier one.
        android.broadcasts.clear();
        android.start(createLoadIntent(context, fileName)
                .putExtra(PLAYLIST_MANAGER_EXTRA_MAX_AGE_MILLISECS, maxAge));
        android.until(() -> !android.broadcasts.isEmpty());
        return (android.broadcasts.get(0));
    }

    @Test
    public void loadGivesTheSavedPlaylistOrSaysWhyNot() throws Exception {
        android.listen(PREFIX + "broadcast.PLAYLIST_LOADED",
                PREFIX + "broadcast.PLAYLIST_NOT_LOADED");
        savedPlaylist("saved", "saved.playlist", 2);
        // A max age of 0 still loads, with status FRESH, so 0 is not treated as an age the file
        // has already passed.
        Intent loaded = load("saved.playlist", 0);
        assertEquals(PLAYLIST_MANAGER_BROADCAST_PLAYLIST_LOADED, loaded.getAction());
        assertEquals("saved", loaded.getStringExtra(PLAYLIST_MANAGER_EXTRA_PLAYLIST_ID));
        assertEquals("Track 1", getCurrentPlaylist().tracks.get(1).title);
        assertEquals(PlaylistStatus.FRESH, getStatus(context));
        assertFalse(isLoadingOrExpanding(context));

        Intent missing = load("missing.playlist", 0);
        assertEquals(PLAYLIST_MANAGER_BROADCAST_PLAYLIST_NOT_LOADED, missing.getAction());
        assertEquals("NOT_FOUND", missing.getStringExtra(PLAYLIST_MANAGER_EXTRA_STATUS));

        // Sleeping 20 ms makes the file at least that old, past the 5 ms limit of the next load.
        // That load must then report STALE and leave the status STALE.
        Thread.sleep(20);
        Intent stale = load("saved.playlist", 5);
        assertEquals("STALE", stale.getStringExtra(PLAYLIST_MANAGER_EXTRA_STATUS));
        assertEquals(PlaylistStatus.STALE, getStatus(context));
    }

    @Test
    public void expandSavesTheExpandedPlaylist() throws Exception {
        android.listen(PREFIX + "broadcast.PLAYLIST_EXPANDED", PREFIX + "broadcast.PLAYLIST_SAVED");
        // The expanded playlist takes its id from the current playlist, which is why the file read
        // back has id "first-run".
        setCurrentPlaylist(new Playlist("first-run", "First run"));
        android.start(expandIntent("1607026607_2d40046d6b", "expanded.playlist"));
        // Waiting for SAVED and then finding EXPANDED at index 0 checks that the expansion is
        // broadcast before the save that follows it.
        android.awaitBroadcast(PLAYLIST_MANAGER_BROADCAST_PLAYLIST_SAVED);
        assertEquals(PLAYLIST_MANAGER_BROADCAST_PLAYLIST_EXPANDED,
                android.broadcasts.get(0).getAction());
        assertEquals(PlaylistStatus.SAVED, getStatus(context));

        Playlist.PlaylistLoader loader = new Playlist.PlaylistLoader();
        loader.read(context, "expanded.playlist");
        Playlist expanded = loader.getPlaylist(context);
        assertEquals("first-run", expanded.id);
        assertEquals(3, expanded.tracks.size());
        assertEquals("Live radio", expanded.tracks.get(2).title);
        assertEquals("stream", expanded.tracks.get(2).trackType);
        assertEquals("https://example.com/audio/evening.mp3", expanded.tracks.get(1).path);
    }

    @Test
    public void saveWritesTheCurrentPlaylistAndFailsWithoutOne() throws Exception {
        android.listen(PREFIX + "broadcast.PLAYLIST_SAVED", PREFIX + "broadcast.ERROR");
        Intent save = new Intent(PLAYLIST_MANAGER_ACTION_SAVE, null, context,
                Audioplayer_1607026607_2d40046d6b_PlaylistManager.class)
                .putExtra(PLAYLIST_MANAGER_EXTRA_FILENAME, "current.playlist");
        setCurrentPlaylist(new Playlist("current", "Current"));
        android.start(save);
        android.awaitBroadcast(PLAYLIST_MANAGER_BROADCAST_PLAYLIST_SAVED);
        assertTrue(context.getFileStreamPath("current.playlist").exists());

        // With no current playlist, the same save intent ends in ERROR with status ERROR_SAVING
        // instead of writing a file.
        setCurrentPlaylist(null);
        android.start(save);
        assertEquals("ERROR_SAVING", android.awaitBroadcast(PLAYLIST_MANAGER_BROADCAST_ERROR)
                .getStringExtra(PLAYLIST_MANAGER_EXTRA_STATUS));
        assertEquals(PlaylistStatus.ERROR_SAVING, getStatus(context));
    }

    @Test
    public void cancelEndsALoadInCancelledLoading() throws Exception {
        android.listen(PREFIX + "broadcast.ERROR", PREFIX + "broadcast.PLAYLIST_LOADED");
        // Twenty thousand tracks keep the load running long enough for the CANCEL intent to reach
        // it. The test then expects CANCELLED_LOADING and no LOADED broadcast at all.
        savedPlaylist("large", "large.playlist", 20000);
        android.start(createLoadIntent(context, "large.playlist"));
        android.start(new Intent(PLAYLIST_MANAGER_ACTION_CANCEL, null, context,
                Audioplayer_1607026607_2d40046d6b_PlaylistManager.class));
        assertEquals("CANCELLED_LOADING", android.awaitBroadcast(PLAYLIST_MANAGER_BROADCAST_ERROR)
                .getStringExtra(PLAYLIST_MANAGER_EXTRA_STATUS));
        assertNull(android.last(PLAYLIST_MANAGER_BROADCAST_PLAYLIST_LOADED));
    }

    @Test
    public void cancelEndsAnExpansionInCancelledExpanding() throws Exception {
        for (String screen : SCREENS) {
            String prefix = "dalnenix.com.Audioplayer_" + screen + ".PlaylistManager.";
            // Listeners are added per screen, because each copy broadcasts under its own prefix.
            android.listen(prefix + "broadcast.ERROR", prefix + "broadcast.PLAYLIST_LOADED",
                    prefix + "broadcast.PLAYLIST_EXPANDED", prefix + "broadcast.PLAYLIST_SAVED");
            savedPlaylist(screen, "to-expand.playlist", 1);
            android.start(manager(screen, "LOAD")
                    .putExtra(PLAYLIST_MANAGER_EXTRA_FILENAME, "to-expand.playlist"));
            android.awaitBroadcast(prefix + "broadcast.PLAYLIST_LOADED");
            // CANCEL is started just before EXPAND. The expansion is expected to end in
            // CANCELLED_EXPANDING, with no EXPANDED broadcast and no ".cancelled" file.
            android.start(manager(screen, "CANCEL"));
            android.start(expandIntent(screen, screen + ".cancelled"));
            // the next job's reply comes after every reply of the cancelled one
            android.start(manager(screen, "SAVE").putExtra(PLAYLIST_MANAGER_EXTRA_FILENAME,
                    screen + ".after"));
            android.awaitBroadcast(prefix + "broadcast.PLAYLIST_SAVED");
            // Counted only after SAVED arrives, so any late reply of the cancelled expansion is
            // already recorded; exactly one of them may be an ERROR.
            assertEquals(screen, 1, android.broadcasts.stream()
                    .filter(b -> b.getAction().endsWith(".ERROR")).count());
            assertEquals("CANCELLED_EXPANDING", android.last(prefix + "broadcast.ERROR")
                    .getStringExtra(PLAYLIST_MANAGER_EXTRA_STATUS));
            assertNull(android.last(prefix + "broadcast.PLAYLIST_EXPANDED"));
            assertFalse(context.getFileStreamPath(screen + ".cancelled").exists());
            // Cleared so the next screen's count of ERROR broadcasts starts at zero.
            android.broadcasts.clear();
        }
    }

    @Test
    public void everyCopyLoadsAndExpands() throws Exception {
        for (String screen : SCREENS) {
            String prefix = "dalnenix.com.Audioplayer_" + screen + ".PlaylistManager.";
            android.listen(prefix + "broadcast.PLAYLIST_LOADED",
                    prefix + "broadcast.PLAYLIST_SAVED", prefix + "broadcast.PLAYLIST_EXPANDED");
            String fileName = screen + ".playlist";
            savedPlaylist(screen, fileName, 1);
            android.start(manager(screen, "LOAD")
                    .putExtra(PLAYLIST_MANAGER_EXTRA_FILENAME, fileName)
                    .putExtra(PLAYLIST_MANAGER_EXTRA_MAX_AGE_MILLISECS, 0L));
            assertEquals(screen, android.awaitBroadcast(prefix + "broadcast.PLAYLIST_LOADED")
                    .getStringExtra(PLAYLIST_MANAGER_EXTRA_PLAYLIST_ID));
            // A loaded playlist is expected to become the one AudioService returns, and after
            // expanding, that one holds all three tracks.
            assertNotNull(AudioService.getPlaylist());

            android.start(expandIntent(screen, fileName));
            assertEquals(screen, android.awaitBroadcast(prefix + "broadcast.PLAYLIST_EXPANDED")
                    .getStringExtra(PLAYLIST_MANAGER_EXTRA_PLAYLIST_ID));
            assertEquals(screen, 3, AudioService.getPlaylist().tracks.size());
            android.awaitBroadcast(prefix + "broadcast.PLAYLIST_SAVED");
            // Reads the file back from disk to check that the save after expanding wrote the three
            // tracks and not the single saved one.
            Playlist.PlaylistLoader loader = new Playlist.PlaylistLoader();
            loader.read(context, fileName);
            assertEquals(screen, 3, loader.getPlaylist(context).tracks.size());
        }
    }
}
