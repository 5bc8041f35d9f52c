package dalnenix.com;

import android.content.Context;
import android.support.v7.preference.PreferenceManager;

/**
 * The display settings the grid reads: the checkbox of the settings screen, and the preferred
 * column width.
 */
public final class DisplaySettings {
    public static final String KEY_AUTO_COLUMNS = "auto_columns";

    private DisplaySettings() {
    }

    static boolean isAutoColumnsEnabled(Context context) {
        return (PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(KEY_AUTO_COLUMNS, true));
    }

    static int getColumnWidth(Context context) {
        return (context.getResources().getDimensionPixelSize(R.dimen.column_width));
    }
}
