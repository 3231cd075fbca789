/*
 * Arranges children in rows like wrapped text: each child follows the previous one with itemMargin
 * between them, and a child that would pass the inner width (width minus horizontal padding)
 * starts a new row, with rowMargin between rows. onMeasure counts rows with that rule to size the
 * height. onLayout repeats the same rule to place the children, either from the left or centered
 * per row when alignType is 1. Row positions are built from child heights, so rows line up only
 * when all children share one height.
 */
package com.dramenia.question.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.dramenia.question.R;


public class FlowLayoutViewGroup extends ViewGroup {

    /**
     * Both margins stay at 20 px only when the view is built without attributes; with attributes
     * their default becomes the content_10dp dimension.
     */
    private int itemMargin = 20;
    private int rowMargin = 20;

    // left offset of each row (1-based) when the rows are centered
    private SparseIntArray rowOffsets;

    public Context context;

    /**
     * 1 selects centered rows; any other value, including the default 0, gives left-aligned rows.
     */
    private int alignType;

    public ColorStateList itemTextColor;

    public boolean itemCanChecked;

    public FlowLayoutViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public FlowLayoutViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FlowLayoutViewGroup(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        rowOffsets = new SparseIntArray();

        int defaultMargin = getResources().getDimensionPixelSize(R.dimen.content_10dp);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlowLayoutViewGroup);
            itemMargin = typedArray.getDimensionPixelSize(R.styleable.FlowLayoutViewGroup_itemMargin, defaultMargin);
            rowMargin = typedArray.getDimensionPixelSize(R.styleable.FlowLayoutViewGroup_rowMargin, defaultMargin);
            alignType = typedArray.getInt(R.styleable.FlowLayoutViewGroup_alignType, 0);
            itemTextColor = typedArray.getColorStateList(R.styleable.FlowLayoutViewGroup_itemTextColor);
            // Without attributes this block is skipped, so itemCanChecked stays false and
            // itemTextColor stays null.
            itemCanChecked = typedArray.getBoolean(R.styleable.FlowLayoutViewGroup_itemCanChecked, true);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingH = getPaddingLeft() + getPaddingRight();
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int lines = 1;
        int childCount = getChildCount();
        int accWidth = 0;
        int result = 0;
        int itemWidth;
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            // A measure spec of 0 is UNSPECIFIED with size 0, so each child reports its wanted
            // size whatever this view's width is.
            child.measure(0, 0);
            itemWidth = child.getMeasuredWidth();
            // Only the last child's height survives the loop, and it is used for every row; with
            // no children it stays 0 and the height is padding only.
            result = child.getMeasuredHeight();
            if (index == 0) {
                accWidth = itemWidth;
            } else {
                accWidth += itemWidth + itemMargin;
            }

            // Example with inner width 300, itemMargin 20 and three children 100 wide: running
            // widths are 100, 220, then 340, which overflows, so lines becomes 2 and the third
            // child opens the second row at width 100.
            if (accWidth > maxWidth - paddingH) {
                lines++;
                accWidth = itemWidth;
            }

        }
        // Width is always the spec size, even for AT_MOST or UNSPECIFIED specs; height is rows
        // times child height, plus one rowMargin between each pair of rows, plus vertical padding.
        setMeasuredDimension(maxWidth, lines * result + (lines - 1) * rowMargin + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (alignType == 1) {
            layoutCentered(l, r);
        } else {
            layoutLeftAligned(l, r);
        }
    }

    private void layoutLeftAligned(int l, int r) {

        int childCount = getChildCount();
        View child;
        int childWidth;
        int childHeight;

        int paddingH = getPaddingLeft() + getPaddingRight();

        int maxWidth = r - l;

        int lines = 1;
        int accWidth = 0;
        for (int index = 0; index < childCount; index++) {
            child = getChildAt(index);

            childWidth = child.getMeasuredWidth();
            childHeight = child.getMeasuredHeight();

            if (index == 0) {
                accWidth = childWidth;
            } else {
                accWidth += itemMargin + childWidth;
            }

            if (accWidth > maxWidth - paddingH) {
                lines++;
                accWidth = childWidth;
            }

            // Bottom edge of the current row, built from this child's own height: row n ends after
            // n heights and n - 1 row margins below the top padding.
            int top = (lines - 1) * rowMargin + lines * childHeight + getPaddingTop();

            // accWidth is the right edge of this child within the row, so its left edge is that
            // minus its width, both shifted by the left padding.
            child.layout(accWidth - childWidth + getPaddingLeft(), top - childHeight, accWidth + getPaddingLeft(), top);

        }
    }

    private void layoutCentered(int l, int r) {
        int maxWidth = r - l;
        int childCount = getChildCount();
        View child;
        int childWidth;
        int childHeight;

        int paddingH = getPaddingLeft() + getPaddingRight();

        int currentRowWidth = 0;
        int lineCount = 1;
        // Cleared so that offsets from an earlier layout with other widths or child counts don't
        // carry over into this one.
        rowOffsets.clear();
        // first pass: compute the offset that centers each row
        for (int index = 0, maxIndex = childCount - 1; index <= maxIndex; index++) {
            child = getChildAt(index);
            childWidth = child.getMeasuredWidth();

            int previousRowWidth = currentRowWidth;
            if (index == 0) {
                currentRowWidth = childWidth;
            } else {
                currentRowWidth += itemMargin + childWidth;
            }

            // The overflowing child is not part of the finished row, so centering uses
            // previousRowWidth; e.g. inner width 300 with children 100, 100, 100 and margin 20
            // gives row 1 width 220 and offset 40 plus the left padding.
            if (currentRowWidth > maxWidth - paddingH) {
                int offSet = (maxWidth - paddingH - previousRowWidth) / 2 + getPaddingLeft();
                rowOffsets.put(lineCount, offSet);
                lineCount++;
                currentRowWidth = childWidth;
            }

            // The last row never overflows, so its offset is stored here; in the example above row
            // 2 is 100 wide and gets offset 100 plus the left padding.
            if (index == maxIndex) {
                int offSet = (maxWidth - paddingH - currentRowWidth) / 2 + getPaddingLeft();
                rowOffsets.put(lineCount, offSet);
            }
        }

        // The second pass repeats the same break rule so that lineCount matches the keys written
        // to rowOffsets in the first pass.
        currentRowWidth = 0;
        lineCount = 1;
        for (int index = 0; index < childCount; index++) {
            child = getChildAt(index);

            childWidth = child.getMeasuredWidth();
            childHeight = child.getMeasuredHeight();

            if (index == 0) {
                currentRowWidth = childWidth;
            } else {
                currentRowWidth += itemMargin + childWidth;
            }

            if (currentRowWidth > maxWidth - paddingH) {
                lineCount++;
                currentRowWidth = childWidth;
            }

            int top = lineCount * childHeight + (lineCount - 1) * rowMargin + getPaddingTop();

            // Same placement as the left-aligned case, but shifted by the row's centering offset,
            // which already includes the left padding.
            child.layout(currentRowWidth - childWidth + rowOffsets.get(lineCount), top - childHeight, currentRowWidth + rowOffsets.get(lineCount), top);

        }
    }
}
