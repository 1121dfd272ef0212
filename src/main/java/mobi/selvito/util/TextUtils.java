/*
 * Prepares label text for the screen: applies asset fonts to TextViews, shrinks a text size until
 * the longest row fits, and breaks text into rows joined with "\n". Text is first cut into
 * space-separated tokens by getTokens. splitWithMaxRows then merges tokens down to a fixed row
 * count, while splitIfNecessaryhMaxRows greedily packs them into rows shorter than
 * maxDesiredLIneLength.
 */
package mobi.selvito.util;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.TextView;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import mobi.selvito.Constants;
import mobi.selvito.D;
import mobi.selvito.activity.BaseActivity;

public class TextUtils {
	static String tag = "resize";

	/**
	 * Row-length limit: strings this long or longer get split, and packed rows stay strictly
	 * shorter than it.
	 */
	static int maxDesiredLIneLength = 14;

	public static void setStandardFont(TextView title, AssetManager assetManager) {
		Typeface myTypeface = Typeface.createFromAsset(assetManager, Constants.FONT_HEADER);
		title.setTypeface(myTypeface);
	}

	public static void setGameFont(BaseActivity activity, int resId) {
		TextView tv = (TextView) activity.findViewById(resId);
		Typeface myTypeface = Typeface.createFromAsset(activity.getAssets(), "ARCADE.TTF");
		tv.setTypeface(myTypeface);
	}

	public static void resizeTextStartingFromdefinedSize(BaseActivity activity, int id, int width, int height,
			int startTextSize) {
		TextView tv;
		tv = (TextView) activity.findViewById(id);
		resizeTextStartingFromdefinedSize(tv, width, height, tv.getText().toString(), startTextSize);
	}

	/**
	 * With a width of zero or less the start size is applied; otherwise the size TextMeasurer
	 * settled on.
	 */
	private static void setFinalTextSize(TextView tv, int startTextSize, int width, TextMeasurer tm) {

		float finalSize;
		if (width <= 0) {
			finalSize = startTextSize;
			tv.getPaint().setTextSize(finalSize);
		} else
			tv.getPaint().setTextSize(tm.getTextSize());
	}

	public static void resizeTextStartingFromdefinedSize(TextView tv, int width, int height, String string,
			int startTextSize) {

		// Only the longest row is measured, since it is the one that must fit.
		string = TextUtils.getLongestLine(string);

		int line = startTextSize;
		TextMeasurer tm = new TextMeasurer(width, height, line, string, tv.getPaint());
		// Steps down by 2 from startTextSize until TextMeasurer stops reporting the text as too
		// large, e.g. 30, 28, 26.
		while (tm.isTooLarge()) {
			tm.setTextSize((int) (tm.getTextSize() - 2));
		}

		setFinalTextSize(tv, startTextSize, line, tm);
	}

	public static void setStandardFont(BaseActivity activity, int... ids) {
		for (int id : ids) {
			TextView tv = (TextView) activity.findViewById(id);
			TextUtils.setStandardFont(tv, activity.getAssets());
		}
	}

	public static String splitWithMaxRows(String string, int maxRows) {
		Iterable<String> tokens = getTokens(string);

		Iterable<String> combine = combineIfNecessary(tokens, maxRows);
		Joiner joiner = Joiner.on("\n");
		string = joiner.join(combine);
		return string;
	}

	public static String splitIfNecessaryhMaxRows(String string, int maxRows) {
		if (string.length() >= maxDesiredLIneLength) {
			Iterable<String> tokens = getTokens(string);
			Iterable<String> combine = combineIfNecessaryRatherNot(tokens);
			Joiner joiner = Joiner.on("\n");
			string = joiner.join(combine);
		}
		return string;
	}

	/*
	 * Splits on spaces; a numeric token is kept together with the token before it.
	 */
	public static Iterable<String> getTokens(String string) {
		Splitter splitter = Splitter.on(" ");
		Iterable<String> tokens = splitter.split(string);
		List<String> list = Lists.newArrayList();
		for (String token : tokens) {
			try {
				// "LEVEL 3 START" gives ["LEVEL 3", "START"]; a number in first place makes
				// list.get(-1) throw, so the catch keeps it as its own token.
				Integer.valueOf(token);
				String item = list.get(list.size() - 1);
				list.remove(list.size() - 1);
				list.add(item + " " + token);
			} catch (Exception ex) {
				list.add(token);
			}
		}
		return list;
	}

	private static Iterable<String> combineIfNecessary(Iterable<String> tokens, int maxRows) {
		int lenght = getLenght(tokens);
		// Number of merges still needed, e.g. 5 tokens with maxRows 3 needs two rounds.
		int howManyToCombine = lenght - maxRows;

		Iterable<String> res = tokens;
		if (howManyToCombine > 0) {
			while (howManyToCombine > 0) {
				res = combine2Shortest(res);
				lenght = getLenght(res);
				howManyToCombine = lenght - maxRows;
			}
		} else {
			// Already within maxRows, so short words are joined to the following word instead.
			res = combineArticlesWhenAppropriate(res);
		}
		return res;
	}

	private static Iterable<String> combineIfNecessaryRatherNot(Iterable<String> tokens) {
		Iterable<String> res = tokens;
		res = conbineTillRowFull(res);
		return res;
	}

	private static Iterable<String> conbineTillRowFull(Iterable<String> tokens) {
		Iterator<String> iterator = tokens.iterator();
		boolean first = true;
		String last = "";

		ArrayList<String> resultSet = new ArrayList<String>();
		while (iterator.hasNext()) {
			String next = iterator.next();
			if (first) {
				first = false;
				resultSet.add(next);
				last = next;
				continue;
			}
			// Greedy packing: for "HELLO BIG WORLD", 5+1+3 = 9 < 14 so "HELLO BIG" merges, then
			// 9+1+5 = 15 is not, so WORLD starts a new row.
			int i = last.length() + " ".length();
			int j = next.length();
			i += j;
			if (i < maxDesiredLIneLength) {
				resultSet.remove(resultSet.size() - 1);
				String string = last + " " + next;
				resultSet.add(string);
				last = string;
			} else {
				resultSet.add(next);
				last = next;
			}
		}

		return resultSet;
	}

	private static int getLenght(Iterable<String> tokens) {
		Iterator<String> iterator = tokens.iterator();
		int lenght = 0;
		while (iterator.hasNext()) {
			String next2 = iterator.next();
			lenght++;
		}
		return lenght;
	}

	/**
	 * Joins the adjacent pair with the smallest combined length, the earliest on ties since the
	 * comparison is strict; needs at least two tokens, as the first two are read without hasNext
	 * checks. E.g. ["AAA","BB","C"]: AAA+BB is 5, BB+C is 3, so winner is index 1 and the result
	 * is ["AAA","BB C"].
	 */
	private static Iterable<String> combine2Shortest(Iterable<String> tokens) {
		int c = 2;
		int winner = 0;

		Iterator<String> iterator = tokens.iterator();
		String current = iterator.next();

		String nextToCombine = iterator.next();
		String previous = nextToCombine;

		while (iterator.hasNext()) {
			final String next = iterator.next();
			if (isShorterThanCurrent(current, nextToCombine, previous, next)) {
				winner = c - 1;
				current = previous;
				nextToCombine = next;
			}
			previous = next;

			c++;
		}
		// combine winners
		ArrayList<String> resultSet = new ArrayList<String>();

		c = 0;
		iterator = tokens.iterator();
		while (iterator.hasNext()) {
			String next2 = iterator.next();
			if (c == winner) {
				// Consumes the winner's neighbour so it is not added again on its own.
				next2 = next2 + " " + iterator.next();
				resultSet.add(next2);
			} else {
				resultSet.add(next2);
			}
			c++;
		}
		return resultSet;
	}

	private static Iterable<String> combineArticlesWhenAppropriate(Iterable<String> tokens) {
		ArrayList<String> resultSet = new ArrayList<String>();
		Iterator<String> iterator = tokens.iterator();
		while (iterator.hasNext()) {
			String next = iterator.next();
			if (isArticle(next)) {
				if (iterator.hasNext())
					next = next + " " + iterator.next();
				resultSet.add(next);
			} else
				resultSet.add(next);
		}
		return resultSet;
	}

	private static boolean isArticle(String next) {
		// Any token under four characters counts, such as "GO" or "THE".
		return next.length() < 4;
	}

	private static boolean isShorterThanCurrent(String current, String nextToCombine, String previous, String next) {

		int currentLenght = current.length() + nextToCombine.length();
		int potential = previous.length() + next.length();
		return potential < currentLenght;

	}

	public static String splitUpcase(String string, int maxRows) {
		string = string.toUpperCase();
		string = TextUtils.splitWithMaxRows(string, maxRows);
		return string;
	}

	/**
	 * Returns the first of the longest newline-separated rows; with no rows, as for an empty
	 * string or only newlines, the input comes back as is.
	 */
	public static String getLongestLine(String string) {
		StringTokenizer t = new StringTokenizer(string, "\n");
		if (t.hasMoreTokens()) {
			String longest = "";
			while (t.hasMoreTokens()) {
				String line = t.nextToken();
				if (line.length() > longest.length())
					longest = line;
			}
			string = longest;
		}
		return string;
	}

	public static void setText(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static String splitIfNecessaryCondUpcase(String word, int lines) {
		String string;
		// Upper-cases only when the settings report upper case, then applies the length-based
		// split.
		if (D.getSettings().isUpperCase()) {
			string = word.toUpperCase();
		} else
			string = word;

		return TextUtils.splitIfNecessaryhMaxRows(string, lines);

	}

}
