/*
 * Keeps a shopping cart in a local SQLite database named cart, using one table, CartAdd, with an
 * integer id and ten text columns. insertRecord adds rows. The column readers each return one
 * column for every row, getCount and getPrice look up a product by PRODID, and UpdateCount,
 * update, delrow and delall change or remove rows. All values, including quantities and prices,
 * are stored as text, so callers convert them.
 */
package com.fenranix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class MyDataBases extends SQLiteOpenHelper {
	/**
	 * Declared INTEGER PRIMARY KEY, so SQLite assigns it when insertRecord leaves it out; it is
	 * the row id that insert returns.
	 */
	public static final String KEY_ID = "id";
	static String DATABASE_NAME = "cart";
	public static final String tableName = "CartAdd";
	/**
	 * The column names are public and not final. onCreate, insertRecord, the readers and the
	 * filters all build SQL from them, so they must match the table already on disk.
	 */
	public static String col1 = "CATID";
	public static String col2 = "SUBID";
	public static String col3 = "PRODID";
	public static String col4 = "PRONAME";
	public static String col5 = "QUANT";
	public static String col6 = "PRICE";
	public static String col7 = "SUBTOTAL";
	public static String col8 = "TOTAL";
	public static String col9 = "IMAGE";
	public static String col10 = "IMAGE1";

	public MyDataBases(Context context) {
		// Schema version 1 with no cursor factory. The first call to get a readable or writable
		// database creates the file and runs onCreate.
		super(context, DATABASE_NAME, null, 1);

	}

	public void onCreate(SQLiteDatabase db) {
		// Builds CREATE TABLE CartAdd (id INTEGER PRIMARY KEY, CATID TEXT, SUBID TEXT, …, IMAGE1
		// TEXT).
		String query = "CREATE TABLE " + tableName + " (" + KEY_ID
				+ " INTEGER PRIMARY KEY, " + col1 + " TEXT, " + col2 + " TEXT, "
				+ col3 + " TEXT, " + col4 + " TEXT, " + col5 + " TEXT, " + col6
				+ " TEXT, " + col7 + " TEXT, " + col8 + " TEXT, " + col9
				+ " TEXT, " + col10 + " TEXT)";
		db.execSQL(query);
		System.out.println("Table is CreaTED");

	}

	/**
	 * Each argument goes into the column of its name. Returns the new row id, or -1 if the
	 * insert fails. Nothing stops two rows sharing a PRODID.
	 */
	public long insertRecord(String CATID,String SUBID, String PRODID, String PRONAME, String QUANT, String PRICE,
			String SUBTOTAL, String TOTAL, String IMAGE, String IMAGE1) {
		// A null argument is stored as SQL NULL in its column.
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(col1, CATID);
		cv.put(col2, SUBID);
		cv.put(col3, PRODID);
		cv.put(col4, PRONAME);
		cv.put(col5, QUANT);
		cv.put(col6, PRICE);
		cv.put(col7, SUBTOTAL);
		cv.put(col8, TOTAL);
		cv.put(col9, IMAGE);
		cv.put(col10, IMAGE1);

		long results = db.insert(tableName, null, cv);
		return results;

	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Returns the CATID of every row, one entry per row, keeping duplicates and nulls; an empty
	 * table gives an empty list. The readers below follow the same pattern for their own column.
	 */
	public ArrayList<String> CATID() {
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		String[] projection = { col1 };
		String selection = null;

		Cursor cursor = db.query(tableName, projection, selection, null, null,
				null, null);

		while (cursor.moveToNext()) {

			// Index 0 is the only projected column.
			list.add(cursor.getString(0));

		}
		cursor.close();
		return list;
	}

	public ArrayList<String> SUBID() {
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		String[] projection = { col2 };
		String selection = null;

		Cursor cursor = db.query(tableName, projection, selection, null, null,
				null, null);

		while (cursor.moveToNext()) {

			list.add(cursor.getString(0));

		}
		cursor.close();
		return list;
	}

	public ArrayList<String> PROD() {
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		String[] projection = { col3 };

		String selection = null;

		Cursor cursor = db.query(tableName, projection, selection, null, null,
				null, null);

		while (cursor.moveToNext()) {

			list.add(cursor.getString(0));
		}
		cursor.close();
		return list;
	}

	public ArrayList<String> PRODNAME() {
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		String[] projection = { col4 };

		String selection = null;

		Cursor cursor = db.query(tableName, projection, selection, null, null,
				null, null);

		while (cursor.moveToNext()) {

			list.add(cursor.getString(0));
		}
		cursor.close();
		return list;
	}

	public ArrayList<String> QUANT() {
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		String[] projection = { col5 };

		String selection = null;

		Cursor cursor = db.query(tableName, projection, selection, null, null,
				null, null);

		while (cursor.moveToNext()) {

			list.add(cursor.getString(0));
		}
		cursor.close();
		return list;
	}

	public ArrayList<String> PRICE() {
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		String[] projection = { col6 };

		String selection = null;

		Cursor cursor = db.query(tableName, projection, selection, null, null,
				null, null);

		while (cursor.moveToNext()) {

			list.add(cursor.getString(0));
		}
		cursor.close();
		return list;
	}

	/**
	 * Reads the PRODID column, the same values as PROD().
	 */
	public ArrayList<String> getAllVaration() {
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		String[] projection = { col3 };
		String selection = null;

		Cursor cursor = db.query(tableName, projection, selection, null, null,
				null, null);

		while (cursor.moveToNext()) {

			list.add(cursor.getString(0));
		}
		return list;
	}

	/**
	 * Reads the QUANT column.
	 */
	public ArrayList<String> getAllPId() {
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		String[] projection = { col5 };
		String selection = null;

		Cursor cursor = db.query(tableName, projection, selection, null, null,
				null, null);

		while (cursor.moveToNext()) {

			list.add(cursor.getString(0));
		}
		return list;
	}

	/**
	 * Reads the PRICE column.
	 */
	public ArrayList<String> getAllVarId() {
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		String[] projection = { col6 };
		String selection = null;

		Cursor cursor = db.query(tableName, projection, selection, null, null,
				null, null);

		while (cursor.moveToNext()) {

			list.add(cursor.getString(0));
		}
		return list;
	}

	/**
	 * Reads the SUBTOTAL column.
	 */
	public ArrayList<String> getAllBrand() {
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		String[] projection = { col7 };
		String selection = null;

		Cursor cursor = db.query(tableName, projection, selection, null, null,
				null, null);

		while (cursor.moveToNext()) {

			list.add(cursor.getString(0));
		}
		return list;
	}

	/**
	 * Reads the TOTAL column.
	 */
	public ArrayList<String> getAllModel() {
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		String[] projection = { col8 };
		String selection = null;

		Cursor cursor = db.query(tableName, projection, selection, null, null,
				null, null);

		while (cursor.moveToNext()) {

			list.add(cursor.getString(0));
		}
		return list;
	}

	/**
	 * Reads the IMAGE column.
	 */
	public ArrayList<String> getAllImei() {
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		String[] projection = { col9 };
		String selection = null;

		Cursor cursor = db.query(tableName, projection, selection, null, null,
				null, null);

		while (cursor.moveToNext()) {

			list.add(cursor.getString(0));
		}
		return list;
	}

	/**
	 * Reads the IMAGE1 column.
	 */
	public ArrayList<String> getAllType() {
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = this.getWritableDatabase();
		String[] projection = { col10 };
		String selection = null;

		Cursor cursor = db.query(tableName, projection, selection, null, null,
				null, null);

		while (cursor.moveToNext()) {

			list.add(cursor.getString(0));
		}
		return list;
	}

	/**
	 * Returns QUANT from the first row whose PRODID matches, or "0" when none matches; if several
	 * rows share the PRODID, only the first one returned counts. Example: a row with PRODID p7 and
	 * QUANT 3 gives "3", and an absent p9 gives "0". The finally block closes the cursor on every
	 * return path.
	 */
	public String getCount(String PRODID) {
		SQLiteDatabase db = this.getReadableDatabase();
		Log.e("databasecityuu", "" + PRODID);
		String selectQuery = "SELECT  * FROM CartAdd" + " WHERE PRODID = ?";
		Cursor c = null;
		try {
			c = db.rawQuery(selectQuery, new String[] { String.valueOf(PRODID) });
			if (c.getCount() > 0) {
				while (c.moveToNext()) {
					// The query selects every column, so QUANT is found by name rather than by
					// position.
					String count = c.getString(c.getColumnIndex(col5));
					Log.e("databasecity ", " " + count);
					return count;
				}
			} else {

				return "0";
			}

		} finally {
			if (c != null)
				c.close();
		}

		// Java requires a return after the loop; when the count is positive, the loop has already
		// returned.
		return "0";
	}

	/**
	 * Same lookup as getCount but returns PRICE. "0" also serves as the not-found result, so a
	 * stored price of "0" and a missing product look the same.
	 */
	public String getPrice(String PRODID) {
		SQLiteDatabase db = this.getReadableDatabase();
		Log.e("databasecityuu", "" + PRODID);
		String selectQuery = "SELECT  * FROM CartAdd" + " WHERE PRODID = ?";
		Cursor c = null;
		try {
			c = db.rawQuery(selectQuery, new String[] { String.valueOf(PRODID) });
			if (c.getCount() > 0) {
				while (c.moveToNext()) {
					String price = c.getString(c.getColumnIndex(col6));
					Log.e("databasecity ", " " + price);
					return price;
				}
			} else {

				return "0";
			}

		} finally {
			if (c != null)
				c.close();
		}

		return "0";
	}

	/**
	 * Sets QUANT to total on every row with this PRODID. No row is added when none matches.
	 * Example: UpdateCount("p7", "4") turns quantity 3 into 4.
	 */
	public void UpdateCount(String PRODID, String total) {
		String strFilter = " PRODID=?";
		SQLiteDatabase db = this.getWritableDatabase();
		Log.e("databasecityuu", PRODID + "--" + total);
		ContentValues args1 = new ContentValues();

		// Concatenation stores a null total as the text "null", not as SQL NULL.
		args1.put(col5, "" + total);
		db.update(tableName, args1, strFilter, new String[] { PRODID });
	}

	// Each old value is followed by its replacement; each column match is updated separately.
	public void update(String CATID2, String CATID, String SUBID2,
					   String SUBID, String PRODID2, String PRODID, String PRONAME2,
					   String PRONAME) {
		// All four updates write the same new values, so a row that matches any one old value gets
		// all four new values. For example, a row whose CATID equals CATID2 also gets the new
		// SUBID, even if its SUBID differs from SUBID2.
		String strFilter = col1 + "=?";
		String strFilter1 = col2 + "=?";
		String strFilter2 = col3 + "=?";
		String strFilter3 = col4 + "=?";
		String[] strArr1 = { CATID2 };
		String[] strArr2 = { SUBID2 };
		String[] strArr3 = { PRODID2 };
		String[] strArr4 = { PRONAME2 };
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues ciObjectValues = new ContentValues();
		ciObjectValues.put(col1, CATID);
		ciObjectValues.put(col2, SUBID);
		ciObjectValues.put(col3, PRODID);
		ciObjectValues.put(col4, PRONAME);

		db.update(tableName, ciObjectValues, strFilter, strArr1);
		db.update(tableName, ciObjectValues, strFilter1, strArr2);
		db.update(tableName, ciObjectValues, strFilter2, strArr3);
		db.update(tableName, ciObjectValues, strFilter3, strArr4);
	}


	/**
	 * Removes every row with this PRODID, including duplicates.
	 */
	public void delrow(String PRODID) {
		String strFilter2 = col3 + "=?";
		String[] strArr3 = { PRODID };
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(tableName, strFilter2, strArr3);
	}

	/**
	 * Empties the table but keeps it. Without AUTOINCREMENT, ids for new rows start again from 1.
	 */
	public void delall() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(tableName, null, null);
	}




}
