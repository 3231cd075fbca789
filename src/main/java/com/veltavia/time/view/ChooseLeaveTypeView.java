/*
 * Shows a single wheel of leave reasons inflated from view_choose_leave_type and reports the
 * selected text. Every wheel change and every finished scroll rebuilds the adapter from
 * leaveTypes, and setData swaps in a new list.
 */
package com.veltavia.time.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import kankan.wheel.R;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.OnWheelChangedListener;

public class ChooseLeaveTypeView extends LinearLayout implements OnWheelScrollListener, OnWheelChangedListener {

	private Context context;
	WheelView typeWheel;
	boolean scrolling = false;

	ArrayWheelAdapter<String> adapter;

	String[] leaveTypes = {"回老家","生病","上班太忙","其他个人原因"};

	public ChooseLeaveTypeView(Context context) {
		this(context, null);
	}

	public ChooseLeaveTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(R.layout.view_choose_leave_type,
				null);
		LayoutParams layParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(contentView, layParams);
		// In the layout editor the method stops here, so typeWheel, adapter and context stay null
		// there.
		if (isInEditMode()) {
			return;
		}
		this.context = context;
		typeWheel = (WheelView) contentView.findViewById(R.id.select_type);
		typeWheel.addChangingListener(this);
		typeWheel.addScrollingListener(this);
		refreshAdapter();

	}

	private void refreshAdapter() {

		adapter = new ArrayWheelAdapter<String>(context, leaveTypes);
		adapter.setTextSize(14);
		typeWheel.setViewAdapter(adapter);
		int currentItem = typeWheel.getCurrentItem();
		// Wraps the saved position into the list, e.g. position 5 in a four-item list becomes 1.
		currentItem = currentItem % adapter.getItemsCount();
		typeWheel.setCurrentItem(currentItem);
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
		scrolling = true;
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		scrolling = false;
		if (!isInEditMode()) {
			refreshAdapter();
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Rebuilding on each change keeps the adapter bound to the current leaveTypes; in edit
		// mode there is no wheel to rebuild.
		if (!isInEditMode()) {
			refreshAdapter();
		}
	}

	public String getSelectType() {
		// Reads the label from the adapter at the wheel's position, so the result follows
		// whichever list was bound last by setData or refreshAdapter.
		return (String) adapter.getItemText(typeWheel.getCurrentItem());
	}
	
	/**
	 * A null array is ignored. The wheel position is kept when it still fits the new list.
	 */
	public void setData(String[] items){
		if(items == null){
			return;
		}
		leaveTypes = items;
		adapter = new ArrayWheelAdapter<String>(context, leaveTypes);
		adapter.setTextSize(14);
		typeWheel.setViewAdapter(adapter);
		int currentItem = typeWheel.getCurrentItem();
		// The length check avoids a modulo by zero for an empty array; e.g. position 5 after
		// switching from six items to four becomes 1.
		if (leaveTypes.length > 0 && currentItem >= leaveTypes.length) {
			typeWheel.setCurrentItem(currentItem % leaveTypes.length);
		}
	}
}
