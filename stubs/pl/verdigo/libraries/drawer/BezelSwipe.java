/*
 * Stand-in for the edge-swipe part of the verdigo side-drawer library, which no registry serves.
 * A touch that starts within the drag area at the right edge, below the ignored top band, and then
 * moves inwards opens the drawer and takes the rest of the gesture.
 */
package pl.verdigo.libraries.drawer;

import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.Window;

public class BezelSwipe {

	/**
	 * What the activity does with the event: dispatch it as usual, swallow it with true or false,
	 * or dispatch it as a cancel so the views drop a gesture the swipe took over.
	 */
	public enum DispatchState {
		CALL_SUPER, RETURN_TRUE, RETURN_FALSE, FAKE_CANCEL
	}

	private final Drawer drawer;
	private final Window window;
	private final int ignoredTopHeight;
	private final int dragAreaWidth;
	private final int touchSlop;
	private boolean tracking;
	private boolean swiping;
	private float startX;

	public BezelSwipe(Drawer drawer, Window window, int ignoredTopHeight, int dragAreaWidth) {
		this.drawer = drawer;
		this.window = window;
		this.ignoredTopHeight = ignoredTopHeight;
		this.dragAreaWidth = dragAreaWidth;
		this.touchSlop = ViewConfiguration.get(window.getContext()).getScaledTouchSlop();
	}

	public DispatchState dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			swiping = false;
			startX = ev.getX();
			tracking = !drawer.isVisible() && ev.getY() >= ignoredTopHeight
					&& ev.getX() >= window.getDecorView().getWidth() - dragAreaWidth;
			return DispatchState.CALL_SUPER;
		case MotionEvent.ACTION_MOVE:
			if (tracking && startX - ev.getX() > touchSlop) {
				tracking = false;
				swiping = true;
				drawer.show();
				return DispatchState.FAKE_CANCEL;
			}
			return swiping ? DispatchState.RETURN_TRUE : DispatchState.CALL_SUPER;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean swiped = swiping;
			tracking = false;
			swiping = false;
			return swiped ? DispatchState.RETURN_TRUE : DispatchState.CALL_SUPER;
		default:
			return swiping ? DispatchState.RETURN_TRUE : DispatchState.CALL_SUPER;
		}
	}
}
