/*
 * Stand-in for the verdigo side-drawer library, which no registry serves. A right-hand panel
 * holding the inflated layout is shown over the activity's content; a tap beside the panel hides
 * it again.
 */
package pl.verdigo.libraries.drawer;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

public class Drawer {

	private static final int SHADE = 0x66000000;
	private final Activity activity;
	private final int layoutResId;
	private boolean reuse;
	private boolean fadeDrawer;
	private float drawerWidth = 250;
	private FrameLayout overlay;
	private View inflate;

	private Drawer(Activity activity, int layoutResId) {
		this.activity = activity;
		this.layoutResId = layoutResId;
	}

	public static Drawer createRightDrawer(Activity activity, int layoutResId) {
		return new Drawer(activity, layoutResId);
	}

	public void setReuse(boolean reuse) {
		this.reuse = reuse;
	}

	public void setFadeDrawer(boolean fadeDrawer) {
		this.fadeDrawer = fadeDrawer;
	}

	/**
	 * In dip.
	 */
	public void setDrawerWidth(float drawerWidth) {
		this.drawerWidth = drawerWidth;
	}

	/**
	 * Attaches the hidden panel to the activity and inflates its content; with reuse the content
	 * of an earlier call is kept.
	 */
	public void init() {
		if (overlay == null) {
			overlay = new FrameLayout(activity);
			overlay.setBackgroundColor(SHADE);
			overlay.setVisibility(View.GONE);
			overlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancel();
				}
			});
			((ViewGroup) activity.findViewById(android.R.id.content)).addView(overlay,
					new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
		if (inflate == null || !reuse) {
			overlay.removeAllViews();
			inflate = activity.getLayoutInflater().inflate(layoutResId, overlay, false);
			inflate.setClickable(true);
			int width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, drawerWidth, activity.getResources().getDisplayMetrics()));
			overlay.addView(inflate, new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		}
	}

	public View getInflate() {
		return inflate;
	}

	public void show() {
		init();
		overlay.bringToFront();
		overlay.setVisibility(View.VISIBLE);
		if (fadeDrawer) {
			AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setDuration(200);
			inflate.startAnimation(fadeIn);
		}
	}

	public boolean isVisible() {
		return overlay != null && overlay.getVisibility() == View.VISIBLE;
	}

	public void cancel() {
		if (overlay != null) {
			overlay.setVisibility(View.GONE);
		}
	}
}
