package dalnenix.com;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Widens or narrows the grid to fit the RecyclerView's width. The view is held weakly so a
 * detached RecyclerView is not kept alive by its layout manager.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {
    protected WeakReference<RecyclerView> recyclerRef = new WeakReference<>(null);
    protected int spanCount;

    /**
     * One-shot listener. It removes itself first, then recomputes once the view has a width.
     */
    protected final class ColumnCountListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public ColumnCountListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            View view = this.recyclerView;
            // Below API 16, only the older listener-removal method is available.
            if (Build.VERSION.SDK_INT < 16) {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ((GridLayoutManager) this.recyclerView.getLayoutManager()).setSpanCount(ColumnGridLayoutManager.this.computeSpanCount(ColumnGridLayoutManager.this.spanCount));
        }
    }

    public ColumnGridLayoutManager(Context context, int i) {
        super(context, i);
    }

    // Picks the column count whose width comes closest to the preferred column width.
    protected final int computeSpanCount(int i) {
        RecyclerView recyclerView = this.recyclerRef.get();
        if (recyclerView == null) {
            return i;
        }
        // A width of 0 means not laid out yet. The count is returned unchanged, and a recompute is
        // deferred to the next global layout.
        if (recyclerView.getWidth() != 0) {
            Context context = recyclerView.getContext();
            if (!DisplaySettings.isAutoColumnsEnabled(context)) {
                recyclerView.getWidth();
                return i;
            }
            // The search tries 1 to i + 8 columns.
            int f = DisplaySettings.getColumnWidth(context);
            int i2 = Integer.MAX_VALUE;
            int abs = Integer.MAX_VALUE;
            int width = recyclerView.getWidth();
            int i3 = i;
            for (int i4 = 1 - i; i4 < 9; i4++) {
                int i5 = i + i4;
                int abs2 = Math.abs((width / i5) - f);
                if (abs2 < abs) {
                    i3 = i5;
                    abs = abs2;
                } else if (abs2 > i2) {
                    return i3;
                }
                i2 = abs2;
            }
            return i3;
        }
        // A new listener is added each time this runs before layout.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ColumnCountListener(recyclerView));
        return i;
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
    public void setSpanCount(int i) {
        // Records the applied count, so the next computeSpanCount searches up to eight more.
        super.setSpanCount(i);
        this.spanCount = i;
    }
}
