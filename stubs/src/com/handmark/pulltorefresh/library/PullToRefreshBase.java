// Stand-in for PullToRefreshBase of the Android-PullToRefresh library (com.handmark.pulltorefresh),
// which no Maven repository serves. Written from the app's calls only: a vertical container around
// one refreshable view that starts a refresh when the view is pulled past its start (or end) and
// released, or when setRefreshing() is called.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }

        public boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING, OVERSCROLLING
    }

    public enum AnimationStyle { ROTATE, FLIP }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private Mode mode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private boolean refreshFromStart = true;
    private T refreshableView;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean overScrollEnabled = true;
    private boolean showIndicator = true;
    private TextView headerView;
    private TextView footerView;
    private final int touchSlop;
    private float lastMotionY;
    private float initialMotionY;
    private boolean beingDragged;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, (AttributeSet) null);
        setMode(mode);
    }

    /**
     * [style] is ignored here; the library picks its rotate or flip loading animation from it.
     */
    public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
        this(context, mode);
    }

    /**
     * Only createRefreshableView sees [attrs]; the library also reads its own XML attributes, such
     * as the mode, which are ignored here.
     */
    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        headerView = loadingView(context);
        footerView = loadingView(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * A plain row of fixed text stands in for the library's loading layout, which animates an
     * arrow or spinner and shows pull and release labels.
     */
    private TextView loadingView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.parseColor("#999999"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        view.setText("正在加载...");
        view.setVisibility(GONE);
        return view;
    }

    /** Builds the view that is pulled. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the view shows its first row at its top edge, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the view shows its last row at its bottom edge, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode == null ? Mode.PULL_FROM_START : mode;
    }

    public final State getState() {
        return state;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /**
     * Only stored in this stub and read nowhere, unlike the library, which uses it for its
     * over-scroll pulls.
     */
    public void setPullToRefreshOverScrollEnabled(boolean enabled) {
        overScrollEnabled = enabled;
    }

    public boolean isPullToRefreshOverScrollEnabled() {
        return overScrollEnabled;
    }

    /**
     * Stored only; this stub draws no indicator, unlike the library.
     */
    public void setShowIndicator(boolean show) {
        showIndicator = show;
    }

    /** Starts a refresh from the start, as if the view had been pulled down, and tells the listener. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    public final void setRefreshing(boolean notifyListener) {
        if (isRefreshing()) return;
        startRefresh(true, notifyListener);
    }

    /** Ends the refresh under way: the loading row goes away. */
    public final void onRefreshComplete() {
        // The rows vanish at once here; the library scrolls them away with an animation before
        // going back to RESET.
        if (state == State.RESET) return;
        state = State.RESET;
        headerView.setVisibility(GONE);
        footerView.setVisibility(GONE);
    }

    /** Before a reload: the refreshable view goes back to its first row. */
    public void prepareReload() {
        getRefreshableView().scrollTo(0, 0);
    }

    /** Releases the view when its page goes away: ends any refresh, then runs {@link #onDestroy()}. */
    public void release() {
        onRefreshComplete();
        onDestroy();
    }

    /** Drops the listeners; the view does no more refreshes. Subclasses release their work here. */
    protected void onDestroy() {
        onRefreshListener = null;
        onRefreshListener2 = null;
    }

    private void startRefresh(boolean fromStart, boolean notifyListener) {
        refreshFromStart = fromStart;
        state = State.REFRESHING;
        (fromStart ? headerView : footerView).setVisibility(VISIBLE);
        if (notifyListener) {
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh(this);
            } else if (onRefreshListener2 != null) {
                if (fromStart) {
                    onRefreshListener2.onPullDownToRefresh(this);
                } else {
                    onRefreshListener2.onPullUpToRefresh(this);
                }
            }
        }
    }

    private boolean canPullStart() {
        return mode.showHeaderLoadingLayout() && mode != Mode.MANUAL_REFRESH_ONLY && isReadyForPullStart();
    }

    private boolean canPullEnd() {
        return mode.showFooterLoadingLayout() && isReadyForPullEnd();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || isRefreshing()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialMotionY = lastMotionY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastMotionY;
                if (Math.abs(dy) > touchSlop) {
                    if ((dy > 0 && canPullStart()) || (dy < 0 && canPullEnd())) {
                        lastMotionY = event.getY();
                        beingDragged = true;
                    }
                }
                break;
            default:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || isRefreshing()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialMotionY = lastMotionY = event.getY();
                return canPullStart() || canPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (beingDragged) {
                    lastMotionY = event.getY();
                    float pulled = lastMotionY - initialMotionY;
                    // Nothing follows the finger here, unlike the library; a pull counts once it
                    // passes an eighth of this view's height, e.g. over 100 px on an 800 px view.
                    float threshold = getHeight() / 8f;
                    state = Math.abs(pulled) > threshold ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    if (state == State.RELEASE_TO_REFRESH) {
                        startRefresh(lastMotionY > initialMotionY, true);
                    } else {
                        state = State.RESET;
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }
}
