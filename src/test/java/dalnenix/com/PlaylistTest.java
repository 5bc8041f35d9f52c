/*
 * Checks Playlist's two helpers on their own. PlaylistExpander builds a playlist from four
 * parallel arrays, and PlaylistLoader writes a playlist to a private file and reads it back. build
 * returns null when the arrays differ in length or the expander was cancelled. Reading tells a
 * missing file, which throws FileNotFoundException, from one that exists but cannot be parsed,
 * which throws another IOException and sets hasFailed.
 */
package dalnenix.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    static final String[] ONE = {"x"};
    static final String[] TWO = {"a", "b"};

    @Test
    public void expanderFailsOnArraysThatDoNotMatchAndWhenCancelled() {
        // The third array has one element against two in the others, so build gives null.
        assertNull(new Playlist.PlaylistExpander("id", "name")
                .addTracks(TWO, TWO, ONE, TWO).build());

        Playlist.PlaylistExpander cancelled = new Playlist.PlaylistExpander("id", "name");
        cancelled.cancel();
        // Cancelled before any track is added, so build on the result of addTracks gives null.
        assertNull(cancelled.addTracks(TWO, TWO, TWO, TWO).build());
        assertTrue(cancelled.isCancelled());

        Playlist.PlaylistExpander expander = new Playlist.PlaylistExpander("id", "name");
        expander.shuffle = true;
        expander.position = 42;
        Playlist built = expander.addTracks(TWO, TWO, TWO, TWO).build();
        // All four arrays are TWO, so whichever array holds the paths, track 1's path is "b".
        // Shuffle and position are carried over to the built playlist.
        assertEquals("b", built.tracks.get(1).path);
        assertTrue(built.shuffle);
        assertEquals(42, built.position);
    }

    @Test
    public void writtenPlaylistReadsBackWithEveryField() throws Exception {
        Playlist playlist = new Playlist("id", "name");
        playlist.artwork = "cover.png";
        playlist.flags = 3;
        playlist.cacheExpiry = 1234567890123L;
        playlist.repeat = true;
        new Playlist.PlaylistLoader(playlist).write(Android.context(), "fields");
        Playlist.PlaylistLoader loader = new Playlist.PlaylistLoader();
        loader.read(Android.context(), "fields");
        Playlist read = loader.getPlaylist(Android.context());
        assertEquals("cover.png", read.artwork);
        assertEquals(3, read.flags);
        assertEquals(1234567890123L, read.cacheExpiry);
        assertTrue(read.repeat);
        // author is never set, so it stays null after the round trip.
        assertNull(read.author);
    }

    @Test
    public void unreadablePlaylistFailsAndAMissingOneIsNotFound() throws Exception {
        try (FileOutputStream out = Android.context().openFileOutput("broken", 0)) {
            out.write("not json".getBytes("UTF-8"));
        }
        Playlist.PlaylistLoader loader = new Playlist.PlaylistLoader();
        try {
            loader.read(Android.context(), "broken");
            fail();
        } catch (FileNotFoundException e) {
            fail("a broken file is not a missing one");
        } catch (IOException e) {
            assertTrue(loader.hasFailed());
        }
        try {
            new Playlist.PlaylistLoader().read(Android.context(), "absent");
            fail();
        } catch (FileNotFoundException e) {
            // expected
        }
    }
}
