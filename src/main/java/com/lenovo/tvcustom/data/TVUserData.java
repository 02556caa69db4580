/*
 * Stores and reads per-account settings as type/name/value rows in a content provider, so every
 * process that can reach that provider sees the same data. Reads go through getValue, which
 * returns the first matching row's value or null. setValue first checks for a row with getValue
 * and hasRow, then either inserts through addValue or updates the value in place. getAllValue
 * dumps every row as text and reports failures as strings rather than null.
 */
package com.lenovo.tvcustom.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class TVUserData {
	/**
	 * Rows at this URI carry _id, type, name and value columns, as getAllValue reads them by those
	 * names.
	 */
	private static final Uri USERDATA_URI=Uri.parse("content://com.android.provider.tvuserdb/userdata");
	private static final String FIELD_TYPE = "type";
	private static final String FIELD_NAME = "name";
	private static final String FIELD_VALUE = "value";
	public static final String TYPE_LENOVO = "Lenovo";
	/**
	 * Names repeat across types (UserName is used under two different types), so every lookup must
	 * pass type and name together.
	 */
	public static final String NAME_LEUSERNAME = "UserName";
	public static final String TYPE_WEIBO = "Weibo";
	public static final String NAME_WBUSERNAME = "UserName";
	public static final String NAME_WBTHIRDSITENAME = "ThirdSiteName";
	public static final String NAME_WBACCESSTOKEN = "AccessToken";
	public static final String NAME_WBTOKENSECRET = "TokenSecret";
	public static final String NAME_WBUIDIN3RD = "UIDIn3rd";
	public static final String NAME_WBSCREENNAME = "ScreenName";
	/*VOD*/
	public static final String TYPE_VOD = "VOD";
	public static final String NAME_VODTOKEN = "Token";

	/**
	 * Returns null on a provider exception, a null cursor, no matching row or a stored null value,
	 * so callers cannot tell these cases apart.
	 */
	public static String getValue(Context context, String type, String name) {
		String select = "(" + FIELD_TYPE + "=\"" + type + "\")"
			+ " AND "
			+ "(" + FIELD_NAME + "=\"" + name + "\")";
		ContentResolver contentResolver = context.getContentResolver();
		Cursor mCur = null;		
		try			{
			mCur = contentResolver.query(USERDATA_URI, null, select, null, null); 
		}catch (Exception e) {
			e.printStackTrace(); 
			return null;
		}
		if (mCur == null)
			return null;

		if (mCur.getCount() == 0){	
			mCur.close(); 
			return null;		
		}

		mCur.moveToFirst();
		// Reads the column at index 3 by position; when several rows match, only the first is
		// returned.
		String val = mCur.getString(3);
		mCur.close();
		return val;
	}


	/**
	 * Returns true when a row for type and name exists, whatever its value.
	 */
	private static boolean hasRow(Context context, String type, String name) {
		// Unlike getValue, this query binds type and name as selection arguments and has no
		// try/catch, so a provider exception reaches setValue's caller.
		Cursor mCur = context.getContentResolver().query(USERDATA_URI, null,
				FIELD_TYPE + "=? AND " + FIELD_NAME + "=?", new String[] {type, name}, null);
		if (mCur == null)
			return false;
		boolean found = mCur.getCount() > 0;
		mCur.close();
		return found;
	}

	private static boolean addValue(Context context, String type, String name, String value) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(FIELD_TYPE, type);
		contentValues.put(FIELD_NAME, name);
		contentValues.put(FIELD_VALUE, value);

		ContentResolver contentResolver = context.getContentResolver();

		
		Uri  uri =  contentResolver.insert(USERDATA_URI, contentValues); 
        if (uri != null)
			return true;
		else
			return false;
        
	}

	/**
	 * Synchronized on the class, so two threads in this process cannot both see no row and both
	 * insert; returns true only when a row was inserted or at least one row was updated.
	 */
	public static synchronized boolean setValue(Context context, String type, String name, String value){
		// A stored null value also reads as null, so only a missing row gets an insert.
		if (getValue(context, type, name) == null && !hasRow(context, type, name))
			return addValue(context, type, name, value);
			
		ContentValues contentValues = new ContentValues();
		contentValues.put(FIELD_VALUE, value);

		String where = "(" + FIELD_TYPE + "=\"" + type + "\")"
			+ " AND "
			+ "(" + FIELD_NAME + "=\"" + name + "\")";
		ContentResolver contentResolver = context.getContentResolver();      
		// Every row matching type and name is updated, so duplicates all receive the new value.
		int count = contentResolver.update(USERDATA_URI, contentValues, where, null);		
		if (count > 0)	
			return true;
		else
			return false;
	}


	/**
	 * For example, one stored row gives "Total 1 records." followed by a line such as
	 * 7--VOD--Token--abc; an empty table gives "No Data" and a failed query gives the exception
	 * text.
	 */
	public static String getAllValue(Context context){
	String result="";
		ContentResolver contentResolver = context.getContentResolver();
		Cursor mCur = null;
		try{
			mCur = contentResolver.query(USERDATA_URI, null, null, null, null);
		}catch (Exception e){
			e.printStackTrace(); 
			return e.toString();
		}
		if (mCur == null)
			return "Cursor is null";
		
		if (mCur.getCount() == 0){
			mCur.close();
			return "No Data";
		}
		
		int total = mCur.getCount();
		result = "Total " + total + " records." + "\n";
		while (mCur.moveToNext()) {
			result += mCur.getString(mCur.getColumnIndex("_id")) + "--";
			result += mCur.getString(mCur.getColumnIndex("type")) + "--";
			result += mCur.getString(mCur.getColumnIndex("name")) + "--";
			result += mCur.getString(mCur.getColumnIndex("value")) + "\n";
		}
		
		mCur.close();
		return result;
	}
}
