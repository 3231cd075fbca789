// Stands in for the wheel-picker library (kankan.wheel, a changed copy that is on no public
// registry): a plain vertical wheel with the members its callers use. It shows the current row
// between its neighbours; a tap on a neighbour or a drag moves the current row.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;
import kankan.wheel.widget.adapters.WheelTextStyleChangeListener;

public class WheelView extends LinearLayout {
    private static final int ROWS = 3;

    private AbstractWheelAdapter adapter;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private WheelTextStyleChangeListener textStyle;
    private float downY;
    private int current;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** The index of the current row. */
    public int getCurrentItem() {
        return current;
    }

    /** The mask colours: above the current row, below it, and behind it. */
    public void setMaskColors(int top, int bottom, int center) {
        setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{top, center, bottom}));
    }

    /** Whether the mask follows the rows' height; the rows here always fill the wheel evenly. */
    public void setCustomMaskHeight(boolean custom) {
    }

    public void setWheelTextStyleChangeListener(WheelTextStyleChangeListener listener) {
        textStyle = listener;
        showRows();
    }

    /** Adds a listener of the current row's changes. */
    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /** Removes a listener added with addChangingListener. */
    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    /** Adds a listener of the scrolls. */
    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void setViewAdapter(AbstractWheelAdapter adapter) {
        this.adapter = adapter;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count > 0 && current >= count) {
            current = count - 1;
        }
        showRows();
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        int target = Math.max(0, Math.min(index, count - 1));
        int old = current;
        current = target;
        showRows();
        if (old != target) {
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, target);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            int rowHeight = getChildCount() > 0 ? getHeight() / getChildCount() : 0;
            if (rowHeight > 0 && event.getAction() == MotionEvent.ACTION_UP) {
                int moved = (int) ((downY - event.getY()) / rowHeight);
                int step = moved != 0 ? moved : (int) (event.getY() / rowHeight) - ROWS / 2;
                setCurrentItem(current + step);
            }
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
        return true;
    }

    private void showRows() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = current - ROWS / 2; i <= current + ROWS / 2; i++) {
            View row = i >= 0 && i < adapter.getItemsCount() ? adapter.getItem(i, null, this) : new View(getContext());
            colourText(row, textStyle == null ? null : (i == current ? textStyle.getCurrentItemTextColor() : textStyle.getOtherItemTextColor()));
            addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    private void colourText(View view, Integer color) {
        if (color == null) {
            return;
        }
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                colourText(group.getChildAt(i), color);
            }
        }
    }
}
