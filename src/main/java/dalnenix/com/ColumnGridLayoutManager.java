/*
 * Lays out grid items in a column count chosen from the RecyclerView's width, so each column comes
 * as close as possible to the preferred width from DisplaySettings. When the manager is attached
 * it stores a weak reference to the view and recomputes the count. If the view has no width yet, a
 * one-shot global layout listener runs the computation again after layout. The setSpanCount
 * override keeps the spanCount field equal to the applied count, and each search starts from that
 * value.
 */
package dalnenix.com;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Weak, so the manager never keeps a detached view alive; it is reset to empty on detach.
     */
    protected WeakReference<RecyclerView> recyclerRef = new WeakReference<>(null);
    protected int spanCount;

    protected final class ColumnCountListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public ColumnCountListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // The listener removes itself first so that it fires only once per registration; APIs
            // below 16 only offer the older method name.
            View view = this.recyclerView;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ((GridLayoutManager) this.recyclerView.getLayoutManager()).setSpanCount(ColumnGridLayoutManager.this.computeSpanCount(ColumnGridLayoutManager.this.spanCount));
        }
    }

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    // Picks the column count whose width comes closest to the preferred column width.
    protected final int computeSpanCount(int currentCount) {
        RecyclerView recyclerView = this.recyclerRef.get();
        // Not attached, so there is no width to measure and the current count stays.
        if (recyclerView == null) {
            return currentCount;
        }
        if (recyclerView.getWidth() != 0) {
            Context context = recyclerView.getContext();
            if (!DisplaySettings.isAutoColumnsEnabled(context)) {
                return currentCount;
            }
            // The search tries 1 to currentCount + 8 columns.
            int columnWidth = DisplaySettings.getColumnWidth(context);
            int previousDifference = Integer.MAX_VALUE;
            int bestDifference = Integer.MAX_VALUE;
            int width = recyclerView.getWidth();
            int bestCount = currentCount;
            // Stops as soon as the difference starts to rise. For example, with width 1080, a
            // preferred width of 300 and current count 2, counts 1 to 4 give differences of 780,
            // 240, 60 and 30; count 5 gives 84, which is above 30, so 4 is returned.
            for (int step = 1 - currentCount; step < 9; step++) {
                int count = currentCount + step;
                int difference = Math.abs((width / count) - columnWidth);
                if (difference < bestDifference) {
                    bestCount = count;
                    bestDifference = difference;
                } else if (difference > previousDifference) {
                    return bestCount;
                }
                previousDifference = difference;
            }
            return bestCount;
        }
        // A width of 0 means the view is not laid out yet; the listener repeats the computation
        // after layout and keeps the current count until then.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ColumnCountListener(recyclerView));
        return currentCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        this.recyclerRef = new WeakReference<>(recyclerView);
        setSpanCount(computeSpanCount(this.spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        this.recyclerRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        // Records the applied count, so the next computeSpanCount searches up to eight more.
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }
}
