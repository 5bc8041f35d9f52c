package dalnenix.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheMapTest {
    @Test
    public void itemPastTheCapacityGoesWithItsDownload() throws Exception {
        final List<String> deleted = new ArrayList<>();
        AudioCacheMap map = new AudioCacheMap(2, new AudioCacheMap.DeleteListener() {
            @Override
            public void onDeleted(String fromUri, String toPath, boolean success) {
                deleted.add(fromUri + " " + success);
            }
        });
        File file = File.createTempFile("evicted", ".mp3");
        map.setFilePath("a", file.getPath());
        map.setDownloaded("a", true);
        map.setState("b", CacheItem.State.READY);
        map.getItem("a");
        map.setState("c", CacheItem.State.READY);
        // "a" was used last but one, so "b" goes, and it has no download to delete
        assertFalse(map.contains("b"));
        map.setState("d", CacheItem.State.READY);
        assertFalse(map.contains("a"));
        new Android().until(() -> !deleted.isEmpty());
        assertEquals("a true", deleted.get(0));
        assertFalse(file.exists());
    }

    @Test
    public void mergeTakesMissingItemsAndDownloadsOnly() {
        AudioCacheMap mine = new AudioCacheMap(10, null);
        mine.setFilePath("kept", "/mine");
        mine.setFilePath("downloaded", "/mine");
        AudioCacheMap other = new AudioCacheMap(10, null);
        other.setFilePath("kept", "/other");
        other.setFilePath("downloaded", "/other");
        other.setDownloaded("downloaded", true);
        other.setFilePath("new", "/other");
        mine.merge(other);
        assertEquals("/mine", mine.getFilePath("kept"));
        assertEquals("/other", mine.getFilePath("downloaded"));
        assertTrue(mine.isStored("downloaded"));
        assertTrue(mine.contains("new"));
    }

    @Test
    public void unreadableCacheFileIsAnErrorAndAMissingOneIsNotFound() throws Exception {
        try (FileOutputStream out = Android.context().openFileOutput("broken", 0)) {
            out.write("{\"capacity\":".getBytes("UTF-8"));
        }
        try {
            AudioCacheMap.read(Android.context(), "broken");
            fail();
        } catch (FileNotFoundException e) {
            fail("a broken file is not a missing one");
        } catch (IOException e) {
            // expected
        }
        try {
            AudioCacheMap.read(Android.context(), "absent");
            fail();
        } catch (FileNotFoundException e) {
            // expected
        }
    }
}
