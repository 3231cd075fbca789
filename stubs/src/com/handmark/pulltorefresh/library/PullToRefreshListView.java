// Stand-in for PullToRefreshListView of the Android-PullToRefresh library
// (com.handmark.pulltorefresh), which no Maven repository serves. Written from the app's calls
// only: a pull-to-refresh ListView whose subclasses may draw a pinned row over the list through
// drawTopItem. As in the library, the list's first row is the pull header, so the callers count
// their data rows from position 1.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new InternalListView(context, attrs);
        listView.setId(android.R.id.list);
        listView.addHeaderView(new FrameLayout(context), null, false);
        return listView;
    }

    /**
     * Called after the list has drawn, with its first visible row (null when empty), to draw
     * something pinned over the list.
     */
    protected void drawTopItem(Canvas canvas, View topItem) {
    }

    private class InternalListView extends ListView {
        InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            drawTopItem(canvas, getChildCount() > 0 ? getChildAt(0) : null);
        }
    }
}
