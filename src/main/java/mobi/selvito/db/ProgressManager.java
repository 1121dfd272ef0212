/*
 * Each event becomes one row of the activity table: the type name, the pack id, the card id and
 * the time in milliseconds. Every call opens the database, creates the table if needed, inserts
 * the row and closes it again.
 */
package mobi.selvito.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import mobi.selvito.Constants;
import mobi.selvito.MyApplication;
import mobi.selvito.domain.Card;
import mobi.selvito.domain.Pack;

/**
 * Records progress events in the app's progress database. Cheap to create; a failed write is only
 * logged, so callers on any thread never see an exception.
 */
public class ProgressManager {

	private static final String DATABASE = "progress.db";
	private final Context context;

	public ProgressManager(Context context) {
		this.context = context;
	}

	public void startApp() {
		record(Activity.ActivityType.START_APP, null, null);
	}

	public void addPackEvent(Pack pack, Activity.ActivityType type) {
		record(type, pack == null ? null : pack.getId(), null);
	}

	public void addCardEvent(Card card, Activity.ActivityType type) {
		// The card and its parent are read here, before record's catch, so neither may be null.
		record(type, card.getParent().getId(), card.id);
	}

	public void addCardLoadEvent(Card card, Activity.ActivityType type) {
		addCardEvent(card, type);
	}

	private void record(Activity.ActivityType type, String packId, String cardId) {
		try {
			// Locks on the class, so writes from separate instances never open the database at the
			// same time.
			synchronized (ProgressManager.class) {
				SQLiteDatabase db = getContext().openOrCreateDatabase(DATABASE, Context.MODE_PRIVATE, null);
				try {
					db.execSQL("CREATE TABLE IF NOT EXISTS activity (type TEXT, pack TEXT, card TEXT, time INTEGER)");
					db.execSQL("INSERT INTO activity (type, pack, card, time) VALUES (?, ?, ?, ?)",
							new Object[] { type.name(), packId, cardId, System.currentTimeMillis() });
				} finally {
					db.close();
				}
			}
		} catch (Exception e) {
			Log.w(Constants.TAG, "progress not recorded: " + type, e);
		}
	}

	private Context getContext() {
		// With no context given, this falls back to MyApplication's context.
		return context != null ? context.getApplicationContext() : MyApplication.getContext();
	}
}
