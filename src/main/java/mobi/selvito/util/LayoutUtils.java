/*
 * Sizes and places an activity's views from the display size and from the heights stored in other
 * views' layout params. Device width and height are the longer and shorter display sides, so the
 * results do not depend on orientation. The available-height helpers subtract the summed layout
 * heights of the given views from the device height. The setters write the computed numbers
 * straight into LayoutParams fields and do not call requestLayout.
 */
package mobi.selvito.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.selvito.activity.BaseActivity;

public class LayoutUtils {

	public static int getAvailableHeight(BaseActivity activity,int... ids) {
		return getAvailablHeight(activity, ids);
	}
	
	/**
	 * Splits the container's height minus its padding into rows and the device width into columns,
	 * and returns the smaller share so that images stay square. For a 400-pixel container with no
	 * padding, 2 rows, an 800-pixel width and 4 columns it returns min(200, 200) = 200. A
	 * rowsCount or columnCount of zero throws ArithmeticException.
	 */
	public static int getAvailableImageDimension(BaseActivity activity,  int rowsCount, int columnCount, int id  ) {
		int availableHeight = getHeightExcludingPadding(activity, id);
		int availableWidth = getDeviceWidth(activity);
		int heightPerItem = availableHeight / rowsCount;
		int widthPerItem = availableWidth / columnCount;
		return Math.min(heightPerItem, widthPerItem);
	}
	
	/**
	 * Uses only the device width and columnCount; rowsCount and id do not affect the result.
	 */
	public static int getAvailableImageWidth(BaseActivity activity,  int rowsCount, int columnCount, int id  ) {
		int availableWidth = getDeviceWidth(activity);
		int widthPerItem = availableWidth / columnCount;
		return widthPerItem;
	}
	

	

	/**
	 * Adds up the layout-param height of each id; margins contribute nothing because
	 * getTopBottomMargins returns 0.
	 */
	public static int sumHeight(BaseActivity activity, int... ids) {
		int sum = 0;
		for (int id : ids) {
			sum += getHeight(activity, id) +getTopBottomMargins(activity, id);
		}
		return sum;
	}


	private static int getTopBottomMargins(BaseActivity activity, int id) {
		return 0;
	}
	
	
	public static int getWidth(Activity activity, int nonAvailable) {
		return getDeviceWidth(activity) - activity.findViewById(nonAvailable).getLayoutParams().width;
	}

	public static int getWidth(BaseActivity activity, int id) {
		return activity.findViewById(id).getLayoutParams().width;
	}

	public static int getHeight(Activity activity, int id) {
		return getHeight(activity, activity.findViewById(id));
	}

	/**
	 * Returns the declared height from LayoutParams rather than the measured one, so MATCH_PARENT
	 * and WRAP_CONTENT come back as their negative constants and enter any sum that way.
	 */
	public static int getHeight(Activity activity,
			View id) {
		return id.getLayoutParams().height;
	}

	public static int getpercentualWidth(Activity activity,
			int percentage) {
		// Multiplies before dividing, so integer truncation happens once; 30 percent of 800 gives
		// 240.
		int leftWidth = getDeviceWidth(activity) * percentage
				/ 100;
		return leftWidth;
	}

	public static int getDeviceWidth(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		// Longer display side regardless of orientation; a 480x800 portrait display reports 800.
		return Math.max(display.getHeight(), display.getWidth());
	}
	
	public static int getDeviceHeight(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		// Shorter display side, so the same display gives 480 here even in portrait.
		return Math.min(display.getHeight(), display.getWidth());
	}

	private static double getHeightFactor(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		double d = 0.07;
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_MEDIUM:
			d = 0.2;
			break;
		}
		return d;
	}

	private static double getWidthFactor(Display display) {
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		return 0.2;
	}

	public static void setHeightToPercentageOfDeviceHeight(Activity activity,
			int id, double d) {
		try {

			// Fraction d of the shorter display side, truncated; 0.25 of 480 sets 120. Any
			// exception, such as a missing view, is printed and ignored.
			setHeightTo(activity, id,
					(int) (getDeviceHeight(activity) * d));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setWidthToPercentageOfWidth(View view, int total,
			double d) {
		view.getLayoutParams().width = (int) (total * d);
	}
	
	
	public static void setWidthToPercentageOfDeviceWidth(Activity activity, int id,
			double d) {
		setWidthToPercentageOfWidth(activity.findViewById(id), getDeviceWidth(activity), d);
	}
	
	
	public static void setWidthTodevicewidth(Activity activity, int id) {
		setWidthTodevicewidth(activity, activity.findViewById(id));
	}

	public static void setWidthTodevicewidth(Activity activity, View tv) {
		tv.getLayoutParams().width = getDeviceWidth(activity);
	}

	public static void setHeightToRemaining(Activity activity, int id,
			int... nonAvailableHeights) {
		setHeightToRemaining(activity, activity.findViewById(id), nonAvailableHeights);
	}
	
	public static void setHeightToRemaining(Activity activity, View view,
			int... nonAvailableHeights) {
		int availableHeight = getAvailablHeight(activity,
				nonAvailableHeights);
		view.getLayoutParams().height =availableHeight;
	}

	public static int getAvailablHeight(Activity activity,
			int... nonAvailableHeights) {
		int screenHeight = LayoutUtils.getDeviceHeight(activity);
		 // The cast requires activity to be a BaseActivity, otherwise it throws
		 // ClassCastException. With a device height of 480 and views 60 and 40 high the result is
		 // 380, and it can go negative.
		 int nonAvailableHeight = sumHeight((BaseActivity) activity, nonAvailableHeights);
		int availableHeight = screenHeight - nonAvailableHeight;
		return availableHeight;
	}

	public static void setPaddingsToPercentage(Activity activity, int id,
			double d) {
		setPaddingsToPercentage(activity,activity.findViewById(id),d);
	}
	
	public static void setPaddingsToPercentage(Activity activity, View view,
			double d) {
		// One padding value, derived from the view's layout height, is applied to all four sides;
		// a height of 100 and a d of 0.1 give 10 on each side.
		int padding = (int) (getHeight(activity, view) * d);
		view.setPadding(padding, padding, padding,
				padding);
	}

	public static int getHeightExcludingPadding(Activity activity, int id) {
		int h = getHeight(activity, id);
		View view = activity.findViewById(id);
		// A height of 300 with top and bottom padding of 10 each gives 280.
		return h - view.getPaddingBottom() - view.getPaddingTop();
	}

	/**
	 * Only FrameLayout and RelativeLayout params are handled; any other params type throws
	 * RuntimeException and leaves the view unchanged.
	 */
	public static void seTopMarginToHeightOf(Activity activity, int id, int of_id) {
		ViewGroup.LayoutParams l = activity.findViewById(id).getLayoutParams();
		if (l instanceof FrameLayout.LayoutParams) {
		    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) l;
		    params.topMargin = getHeight(activity, of_id);
		} else if (l instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) l;
			params.topMargin = getHeight(activity, of_id);
		} else {
 			throw new RuntimeException("not supported " + l);
		}
	}

	public static void setHeightTo(Activity activity, int id, int dimen) {
		activity.findViewById(id).getLayoutParams().height = dimen;
	}
	
	public static void setWidthTo(Activity activity, int id, int dimen) {
		activity.findViewById(id).getLayoutParams().width = dimen;
	}

	public static void setHeightTo(Activity activity, View image, int dimen) {
		image.getLayoutParams().height = dimen;
	}
	
	
	public static void hide(Activity activity,int id) {
		activity.findViewById(id).setVisibility(View.GONE);
	}

	/**
	 * The activity argument is not used; the view is changed directly.
	 */
	public static void hide(BaseActivity me, View text) {
		text.setVisibility(View.GONE);
	}
	public static void show(BaseActivity me, View text) {
		text.setVisibility(View.VISIBLE);
	}
	
	public static void show(Activity activity,int id) {
		activity.findViewById(id).setVisibility(View.VISIBLE);
	}

	public static void setText(Activity activity, int id, int textId) {
		((TextView) activity.findViewById(id)).setText(activity.getString(textId));
	}

	public static void setText(TextView language2_title, int textId, Context activity) {
		language2_title.setText(activity.getString(textId));
	}


	public static void setImageDrawable(Activity activity, int id,
			Drawable image) {
		setImageDrawable(activity, (ImageView) activity.findViewById(id), image);
	}
	
	public static void setImageDrawable(Activity activity, ImageView id,
			Drawable image) {
		 id.setImageDrawable(image);
	}

	public static void setHeightToDeviceHeight(Activity activity, int id) {
		setHeightTo(activity, id, getDeviceHeight(activity));
	}
	
	
	
	
	
	public static void drawMiddleImageAsWord(Activity activity, TextView textView, String labelInLanguage)
	{
		
		textView.setText(labelInLanguage);

		TextUtils.setStandardFont(textView, activity.getAssets());
		int size =  LayoutUtils.getDeviceHeight(activity);
		// Starts from 40 percent of the shorter display side, such as 192 for 480, and passes that
		// side as both size arguments to the resize helper.
		int startSize = (int) (size *  0.4);
		TextUtils.resizeTextStartingFromdefinedSize(textView, size, size, labelInLanguage, startSize);
	
	}


	
}
