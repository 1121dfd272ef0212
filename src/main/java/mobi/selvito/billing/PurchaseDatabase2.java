/*
 * Keeps the set of bought product ids in memory, filled on first use from the purchases table of
 * purchases.db and extended on each new purchase. Both public methods lock the instance, so the
 * lazy load and the write run one at a time per instance.
 */
package mobi.selvito.billing;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

import mobi.selvito.MyApplication;

/**
 * The products bought on this device, kept in the purchases database across launches and read
 * once into memory.
 */
public class PurchaseDatabase2 {

	private Set<String> purchased;

	public synchronized boolean isPurchasedSuccesfully(String productId) {
		return getPurchased().contains(productId);
	}

	public synchronized void updatePurchaseSuccess(String productId) {
		// add is false for an id already in the set, so repeat calls write nothing. The set
		// changes before the insert, so a write that throws still leaves the product counted as
		// bought for this instance.
		if (getPurchased().add(productId)) {
			SQLiteDatabase db = open();
			try {
				db.execSQL("INSERT OR IGNORE INTO purchases (product_id) VALUES (?)", new Object[] { productId });
			} finally {
				db.close();
			}
		}
	}

	private Set<String> getPurchased() {
		if (purchased == null) {
			purchased = new HashSet<String>();
			SQLiteDatabase db = open();
			try {
				Cursor cursor = db.rawQuery("SELECT product_id FROM purchases", null);
				while (cursor.moveToNext()) {
					purchased.add(cursor.getString(0));
				}
				cursor.close();
			} finally {
				db.close();
			}
		}
		return purchased;
	}

	private SQLiteDatabase open() {
		SQLiteDatabase db = MyApplication.getContext().openOrCreateDatabase("purchases.db", Context.MODE_PRIVATE, null);
		// Runs on every open, so the first read or write on a fresh install finds the table.
		db.execSQL("CREATE TABLE IF NOT EXISTS purchases (product_id TEXT PRIMARY KEY)");
		return db;
	}
}
