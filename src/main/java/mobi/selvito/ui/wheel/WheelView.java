/*
 * Rebuilds its children from the adapter on every change: refresh removes all rows and creates
 * only the window of rows around the current item. setCurrentItem clamps the index and redraws.
 * Each row's click handler makes that row current, then tells the listeners in the order they were
 * added.
 */
package mobi.selvito.ui.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import mobi.selvito.R;

/**
 * A vertical picker showing the current row in the middle with its neighbours around it. Tapping a
 * row makes it current and tells the listeners.
 */
public class WheelView extends LinearLayout {

	private int visibleItems = 3;
	private int currentItem;
	private AbstractWheelAdapter adapter;
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundResource(R.drawable.wheel_bg);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		refresh();
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	public void setViewAdapter(AbstractWheelAdapter adapter) {
		this.adapter = adapter;
		setCurrentItem(currentItem);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// With no adapter or no rows, count - 1 is -1, so the index becomes 0.
		currentItem = Math.max(0, Math.min(index, count - 1));
		refresh();
	}

	private void refresh() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		// Example: current item 0 with 3 visible gives first = -1, which is skipped, so only rows
		// 0 and 1 show.
		int first = currentItem - visibleItems / 2;
		for (int i = first; i < first + visibleItems; i++) {
			if (i < 0 || i >= adapter.getItemsCount()) {
				continue;
			}
			final int index = i;
			// No convertView is offered, since all old children were just removed.
			View row = adapter.getItem(index, null, this);
			row.setBackgroundResource(index == currentItem ? R.drawable.wheel_val : 0);
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// This rebuilds the rows before the listeners run, so they see the new current
					// item.
					setCurrentItem(index);
					for (OnWheelClickedListener listener : clickingListeners) {
						listener.onItemClicked(WheelView.this, index);
					}
				}
			});
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
