/*
 * Holds a playlist's metadata in plain public fields and its tracks in a list, and moves both to
 * and from JSON by reflection. METADATA is built once when the class loads, and copyMetadata and
 * the loader's read and write all walk it, so a new public non-final field is saved and copied
 * with no further code. PlaylistLoader.read parses a whole file into a JSONObject, and only then
 * can getPlaylist turn it into a Playlist. PlaylistExpander gathers tracks in its own list, and
 * build copies its metadata and tracks into a fresh Playlist. Both keep a LoadState in which
 * CANCELLED, once set, is final.
 */
package dalnenix.com;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * A playlist: its metadata and its tracks. PlaylistLoader keeps it in an app file as JSON,
 * PlaylistExpander builds it from the track arrays of the resources.
 */
public class Playlist {
    public String id;
    public String name;
    public String title;
    public String author;
    public String description;
    public String artwork;
    public String category;
    public String location;
    public String album;
    public String fileName;
    public String storageVolume;
    public long lastModified;
    public long position;
    public long cacheExpiry;
    public int flags;
    public int version;
    public int currentIndex;
    public boolean repeat;
    public boolean shuffle;

    public final List<AudioItem> tracks = new ArrayList<>();

    /** The metadata fields above: every public field but the tracks. */
    private static final List<Field> METADATA = new ArrayList<>();

    static {
        // Fields are picked by modifier, not by name: tracks is final and METADATA is static, so
        // both are left out. The order reflection returns is unspecified, which does not matter
        // because the JSON is keyed by field name.
        for (Field field : Playlist.class.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isPublic(modifiers) && !Modifier.isStatic(modifiers)
                    && !Modifier.isFinal(modifiers)) {
                METADATA.add(field);
            }
        }
    }

    public Playlist() {
    }

    public Playlist(String id, String name) {
        this.id = id;
        this.name = name;
    }

    final void copyMetadata(Playlist from) {
        try {
            for (Field field : METADATA) {
                // A shallow copy of each value; the tracks list is not touched.
                field.set(this, field.get(from));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads and writes playlist files. read takes the file and its header, the time it was
     * written; getPlaylist then gives the playlist it holds. A cancel sets state to CANCELLED.
     */
    public static class PlaylistLoader {
        public enum LoadState { PENDING, RUNNING, DONE, FAILED, CANCELLED }

        /**
         * Public and volatile so another thread can set CANCELLED while read or write runs; moveTo
         * then leaves it in place.
         */
        public volatile LoadState state = LoadState.PENDING;
        /** When the file was written, in epoch milliseconds. */
        public long timestamp;
        private Playlist playlist;
        /**
         * The parsed file, set by a successful read; getPlaylist fails until then.
         */
        private JSONObject json;

        public PlaylistLoader() {
        }

        public PlaylistLoader(Playlist playlist) {
            this.playlist = playlist;
        }

        /**
         * Throws FileNotFoundException when the app has no file of that name.
         */
        public void read(Context context, String fileName) throws IOException {
            // State moves to RUNNING before the file is opened, so a missing file leaves it
            // FAILED.
            moveTo(LoadState.RUNNING);
            try (InputStream in = context.openFileInput(fileName)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Cancellation is polled between 8192-byte chunks; the file is read in full before
                // any parsing.
                for (int n; (n = in.read(buffer)) > 0 && !isCancelled(); ) {
                    bytes.write(buffer, 0, n);
                }
                if (isCancelled()) {
                    // A cancelled read returns without error and leaves json and timestamp as they
                    // were, so callers must check isCancelled.
                    return;
                }
                json = new JSONObject(bytes.toString("UTF-8"));
                // A file without a numeric timestamp fails here even if the rest is valid.
                timestamp = json.getLong("timestamp");
                moveTo(LoadState.DONE);
            } catch (IOException | JSONException e) {
                moveTo(LoadState.FAILED);
                // IOExceptions, FileNotFoundException included, pass through unchanged; JSON
                // errors are wrapped.
                throw (e instanceof IOException) ? (IOException) e : new IOException(e);
            }
        }

        /** A cancel stays: no later state replaces it. */
        private synchronized void moveTo(LoadState end) {
            // Without this guard, a read or write that ends after a cancel would overwrite
            // CANCELLED with DONE or FAILED.
            if (state != LoadState.CANCELLED) {
                state = end;
            }
        }

        public Playlist getPlaylist(Context context) throws IOException {
            if (json == null) {
                throw new IOException("No playlist file has been read");
            }
            try {
                Playlist read = new Playlist();
                JSONObject metadata = json.getJSONObject("playlist");
                for (Field field : METADATA) {
                    String key = field.getName();
                    // A key missing from the file leaves the field at its default: null, 0 or
                    // false. org.json drops a key put with a null value, so write leaves null
                    // fields out and they come back null.
                    if (metadata.has(key)) {
                        Class<?> type = field.getType();
                        // The JSON getter is chosen from the field type, and every other type is
                        // read as a string, which covers the String fields. Example: lastModified
                        // is long, so it is read with metadata.getLong.
                        field.set(read, (type == long.class) ? metadata.getLong(key)
                                : (type == int.class) ? metadata.getInt(key)
                                : (type == boolean.class) ? metadata.getBoolean(key)
                                : metadata.getString(key));
                    }
                }
                JSONArray tracks = json.getJSONArray("tracks");
                for (int i = 0; i < tracks.length(); i++) {
                    JSONObject track = tracks.getJSONObject(i);
                    AudioItem item = new AudioItem();
                    // A missing key reads back as null, which matches write leaving out null
                    // values.
                    item.title = track.optString("title", null);
                    item.path = track.optString("path", null);
                    item.description = track.optString("description", null);
                    item.trackType = track.optString("trackType", null);
                    read.tracks.add(item);
                }
                return (read);
            } catch (JSONException | IllegalAccessException e) {
                throw new IOException(e);
            }
        }

        /**
         * Writes the playlist handed to the constructor, stamped with the time of writing.
         */
        public void write(Context context, String fileName) throws IOException {
            moveTo(LoadState.RUNNING);
            try (OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
                JSONObject metadata = new JSONObject();
                for (Field field : METADATA) {
                    metadata.put(field.getName(), field.get(playlist));
                }
                JSONArray tracks = new JSONArray();
                for (AudioItem item : playlist.tracks) {
                    tracks.put(new JSONObject()
                            .put("title", item.title)
                            .put("path", item.path)
                            .put("description", item.description)
                            .put("trackType", item.trackType));
                }
                // Stamped just before writing, so timestamp here equals the value in the file
                // header.
                timestamp = System.currentTimeMillis();
                out.write(new JSONObject()
                        .put("timestamp", timestamp)
                        .put("playlist", metadata)
                        .put("tracks", tracks)
                        .toString().getBytes("UTF-8"));
                moveTo(LoadState.DONE);
            } catch (IOException | JSONException | IllegalAccessException e) {
                moveTo(LoadState.FAILED);
                throw (e instanceof IOException) ? (IOException) e : new IOException(e);
            }
        }

        public boolean isPending() {
            return (state == LoadState.PENDING);
        }

        public boolean isRunning() {
            return (state == LoadState.RUNNING);
        }

        public boolean isCancelled() {
            return (state == LoadState.CANCELLED);
        }

        public boolean hasFailed() {
            return (state == LoadState.FAILED);
        }
    }

    /**
     * Builds a playlist that keeps the id, name and metadata given to it and takes its tracks
     * from parallel arrays. It can be cancelled from another thread while it adds them.
     */
    public static class PlaylistExpander extends Playlist {
        private volatile PlaylistLoader.LoadState state = PlaylistLoader.LoadState.PENDING;

        public PlaylistExpander(String id, String name) {
            super(id, name);
        }

        /**
         * Track i is made of files[i], titles[i], descriptions[i] and trackTypes[i]; arrays that
         * do not match make build() fail.
         */
        public PlaylistExpander addTracks(String[] files, String[] titles, String[] descriptions,
                                          String[] trackTypes) {
            moveTo(PlaylistLoader.LoadState.RUNNING);
            try {
                // Cancellation is polled before each track; after a cancel the loop stops and the
                // tracks added so far stay in this list.
                for (int i = 0; (i < files.length) && !isCancelled(); i++) {
                    AudioItem item = new AudioItem();
                    item.path = files[i];
                    item.title = titles[i];
                    item.description = descriptions[i];
                    item.trackType = trackTypes[i];
                    // Example: three files but two titles means i = 2 throws
                    // ArrayIndexOutOfBoundsException, two tracks are kept, the state becomes
                    // FAILED and build returns null. A null array fails the same way.
                    tracks.add(item);
                }
                // Ignored when a cancel came in, so the state stays CANCELLED.
                moveTo(PlaylistLoader.LoadState.DONE);
            } catch (RuntimeException e) {
                moveTo(PlaylistLoader.LoadState.FAILED);
            }
            // Returns itself whatever the outcome, so callers learn the result from build.
            return (this);
        }

        private synchronized void moveTo(PlaylistLoader.LoadState end) {
            if (state != PlaylistLoader.LoadState.CANCELLED) {
                state = end;
            }
        }

        /**
         * The expanded playlist, or null when adding the tracks failed or was cancelled.
         */
        public Playlist build() {
            // PENDING also gives null, so addTracks must have finished before build.
            if (state != PlaylistLoader.LoadState.DONE) {
                return (null);
            }
            Playlist playlist = new Playlist();
            // copyMetadata works here because the METADATA fields are declared in Playlist, which
            // this class extends; the expander's own state field is not among them.
            playlist.copyMetadata(this);
            // The new list holds the same AudioItem objects as this one.
            playlist.tracks.addAll(tracks);
            return (playlist);
        }

        public synchronized void cancel() {
            // Set without a guard, so it replaces any state, DONE included, and build then returns
            // null.
            state = PlaylistLoader.LoadState.CANCELLED;
        }

        public boolean isPending() {
            return (state == PlaylistLoader.LoadState.PENDING);
        }

        public boolean isRunning() {
            return (state == PlaylistLoader.LoadState.RUNNING);
        }

        public boolean isCancelled() {
            return (state == PlaylistLoader.LoadState.CANCELLED);
        }
    }
}
