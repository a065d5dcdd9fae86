/*
 * A grid layout manager that, once attached to a RecyclerView, replaces the requested span count
 * with one fitted to the view's width so columns stay close to a reference width.
 * onAttachedToWindow keeps a weak reference to the view and applies computeSpanCount; if the view
 * has no width yet, a one-shot global layout listener recomputes after layout. The count requested
 * from outside is kept in spanCount and is the starting point of every computation, while computed
 * counts go straight to the superclass.
 */
package com.mivorio.dev623845.app1072955;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    protected int spanCount;

    /**
     * Held weakly so the manager does not keep a view alive; emptied on detach, which makes
     * computeSpanCount fall back to the requested count.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @SuppressWarnings("deprecation")
        @Override
        public final void onGlobalLayout() {
            // Removes itself first, so each registered listener recomputes exactly once, on the
            // first layout pass after it was added.
            RecyclerView recyclerView = this.recyclerView;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            // Uses super.setSpanCount so the computed value does not overwrite the requested count
            // kept in spanCount.
            ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(ColumnGridLayoutManager.this.spanCount));
        }
    }

    protected final int computeSpanCount(int defaultSpanCount) {
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null) {
            // Not attached to a RecyclerView yet; nothing we can do.
            return defaultSpanCount;
        }
        int recyclerViewWidthInPixels = recyclerView.getWidth();
        // Width is 0 before the first layout, so the result is deferred to a layout listener and
        // the requested count is used meanwhile.
        if (recyclerViewWidthInPixels == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
            return defaultSpanCount;
        }
        Context context = recyclerView.getContext();
        if (ScreenUtils.useWidthBasedColumns(context)) {
            // Tries counts from defaultSpanCount up to defaultSpanCount + 8, keeping the one whose
            // column width is closest to the target and stopping once the difference starts
            // growing; the result is never below defaultSpanCount. Example: reference width 1080
            // and default 2 give target 540; in a 1600 px view, 2 spans give 800 (off by 260), 3
            // give 533 (off by 7), 4 give 400 (off by 140, larger than 7), so 3 is returned.
            int targetColumnWidth = ScreenUtils.getReferenceWidth(context) / defaultSpanCount;
            int result = defaultSpanCount;
            int minDifference = Integer.MAX_VALUE;
            int prevDifference = Integer.MAX_VALUE;
            for (int i = 0; i < 9; i++) {
                int spans = defaultSpanCount + i;
                int amount = recyclerViewWidthInPixels / spans;
                int difference = Math.abs(amount - targetColumnWidth);
                if (difference < minDifference) {
                    result = spans;
                    minDifference = difference;
                } else {
                    if (difference > prevDifference) {
                        return result;
                    }
                }
                prevDifference = difference;
            }
            return result;
        }
        return defaultSpanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerViewRef = new WeakReference<>(view);
        // Applied through super.setSpanCount, leaving the requested count untouched for later
        // recomputation.
        super.setSpanCount(computeSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // Keeps the count set from outside, so computeSpanCount always starts from it; computed
        // counts go straight to super.setSpanCount and leave it unchanged.
        this.spanCount = spanCount;
    }
}
