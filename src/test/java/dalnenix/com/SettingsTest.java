/*
 * Checks the display setting that decides the track grid's column count, reaching it as a user
 * does, through a player screen's settings menu item. openSettings follows the intent the menu
 * starts into SettingsActivity. grid opens a fresh player and waits for its track list to be laid
 * out, so each call to columns reflects the setting at that moment. The audio cache is prepared
 * before each test and the device helper is closed after.
 */
package dalnenix.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Android device = new Android();

    @Before
    public void setUp() throws Exception {
        device.audioCache();
    }

    @After
    public void tearDown() {
        device.close();
    }

    /** Opens settings from a player screen's menu, as a user does. */
    SettingsActivity openSettings() {
        Audioplayer_1607027526_0144a47d95 player
                = Robolectric.setupActivity(Audioplayer_1607027526_0144a47d95.class);
        // clickMenuItem returns false if no item with that id is handled, so the assert catches a
        // missing settings entry.
        assertTrue(shadowOf(player).clickMenuItem(R.id.settings));
        Intent started = shadowOf(player).getNextStartedActivity();
        SettingsActivity settings
                = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        // Running the main looper lets the preference fragment build its list before checkboxRow
        // looks for row 0.
        shadowOf(Looper.getMainLooper()).idle();
        return (settings);
    }

    static RecyclerView.ViewHolder checkboxRow(SettingsActivity settings) {
        RecyclerView list = ((PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).getListView();
        return (list.findViewHolderForAdapterPosition(0));
    }

    @Test
    public void settingsShowTheCheckboxWithAWrappingTitle() {
        RecyclerView.ViewHolder row = checkboxRow(openSettings());
        TextView title = row.itemView.findViewById(android.R.id.title);
        assertEquals(Android.context().getString(R.string.auto_columns_title),
                title.getText().toString());
        // More than one line lets a long title wrap instead of being cut off.
        assertTrue(title.getMaxLines() > 1);
        assertTrue(((CheckBox) row.itemView.findViewById(android.R.id.checkbox)).isChecked());
    }

    RecyclerView grid() throws Exception {
        Audioplayer_1607026607_2d40046d6b player
                = Robolectric.setupActivity(Audioplayer_1607026607_2d40046d6b.class);
        final RecyclerView tracks = player.findViewById(R.id.track_list);
        // The span count is fitted to the width, so the grid is read only after the list has a
        // width.
        device.until(() -> tracks.getWidth() > 0);
        return (tracks);
    }

    int columns() throws Exception {
        return (((GridLayoutManager) grid().getLayoutManager()).getSpanCount());
    }

    @Test
    public void checkboxDecidesWhetherTheGridFitsItsColumnsToTheWidth() throws Exception {
        RecyclerView tracks = grid();
        GridLayoutManager grid = (GridLayoutManager) tracks.getLayoutManager();
        // With auto columns on, the test layout yields 2 columns. After forcing 4, removing and
        // re-adding the view makes it fit the width again and return to 2.
        assertEquals(2, grid.getSpanCount());
        // attached again after more columns fitted a wider view, it fits this width again
        grid.setSpanCount(4);
        ViewGroup parent = (ViewGroup) tracks.getParent();
        parent.removeView(tracks);
        parent.addView(tracks);
        assertEquals(2, grid.getSpanCount());

        SettingsActivity settings = openSettings();
        // Clicking the row turns auto columns off, and a newly opened grid then has a single
        // column.
        checkboxRow(settings).itemView.performClick();
        assertFalse(DisplaySettings.isAutoColumnsEnabled(settings));
        assertEquals(1, columns());
    }
}
