/*
 * Shows a checkbox preference whose title wraps onto several lines instead of being cut off at
 * one; all four constructors pass straight through to CheckBoxPreference.
 */
package dalnenix.com;

import android.content.Context;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomCheckboxPreference extends CheckBoxPreference {
    public CustomCheckboxPreference(Context context) {
        super(context);
    }
    public CustomCheckboxPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
    public CustomCheckboxPreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
    public CustomCheckboxPreference(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }
    @Override
    public final void onBindViewHolder(PreferenceViewHolder viewHolder) {
        // The superclass binds the title text first, so the line mode is changed only after the
        // text has been set.
        super.onBindViewHolder(viewHolder);
        // Looks up the platform's standard title id; the null check covers layouts that have no
        // view with that id.
        TextView textView = (TextView) viewHolder.findViewById(android.R.id.title);
        if (textView != null) {
            textView.setSingleLine(false);
        }
    }
}
