/*
 * Stores text entries, each with a text flag, in a local SQLite table and reads them back newest
 * first. onCreate and onUpgrade manage the schema: any version bump drops the table and recreates
 * it empty. insert, update and both delete methods change rows. query copies every row into a
 * DataInfo list, and XoStatisticsSdk.updateXiaoaoPlatform iterates that list.
 */
package com.calsario.xiaoaosdk.comm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DbHelper extends SQLiteOpenHelper
{

    private static final String DATABASE_NAME = "error_url_db";
    /**
     * Raising this value makes onUpgrade run on the next open, and that discards every stored row.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String FIELD_ID = "_id";

    /**
     * Column that holds the stored text: parseDataInfo copies it into DataInfo.json, and
     * deleteJson matches rows against it.
     */
    public static final String FIELD_TITLE = "error_url_Title";
    /**
     * Kept as text even when it holds a number; updateXiaoaoPlatform converts it with
     * PubUtils.parseInt.
     */
    public static final String FIELD_flag = "error_url_flag";
    private static final String TABLE_NAME = "error_url_pwd";

    /**
     * This is an inner (non-static) class, so each instance is tied to a DbHelper. parseDataInfo is
     * what creates them.
     */
    class DataInfo {
    	public String getJson() {
			return json;
		}
		public void setJson(String json) {
			this.json = json;
		}
		public String getFlag() {
			return flag;
		}
		public void setFlag(String flag) {
			this.flag = flag;
		}
		String json;
    	String flag;    	
    }
    
    public DbHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file is first created, so a schema change here takes effect only
     * through a version bump.
     */
    public void onCreate(SQLiteDatabase db)
    {
        String sql = "Create table " + TABLE_NAME + "(_id integer primary key autoincrement,"
                + FIELD_TITLE + " text," + FIELD_flag + " text" + ");";
        db.execSQL(sql);
    }

    /**
     * Replaces the table rather than migrating it, so every existing row is lost.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        String sql = " DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(sql);
        onCreate(db);
    }

    /**
     * Returns all columns with the highest _id first; the caller owns the cursor and must close
     * it.
     */
    public Cursor select()
    {
        return getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, " _id desc");
    }
    
    /**
     * Same ordering as select, but projects only the title column.
     */
    public Cursor getSelect()
    {
        return getReadableDatabase().query(TABLE_NAME, new String[] {FIELD_TITLE}, null, null, null, null, " _id desc");
    }
    

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails. If an exception is thrown,
     * the trace is printed and the initial 0 is returned.
     */
    public long insert(String Title,String flag)
    {
    	long l = 0;  
        try
        {   
            SQLiteDatabase db1 = getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(FIELD_TITLE, Title);    
            cv.put(FIELD_flag, flag);    
            l = db1.insert(TABLE_NAME, null, cv);
        }
        catch (Exception ex)
        {
        	ex.printStackTrace();
        }
        return l;
    }

    /**
     * Unlike deleteJson, this lets database exceptions reach the caller.
     */
    public void delete(int id)
    {
        SQLiteDatabase db1 = getWritableDatabase();
        db1.delete(TABLE_NAME, FIELD_ID + "=?", new String[] {Integer.toString(id)});
    }

    /**
     * Removes every row whose title equals the argument exactly, so duplicates all go at once; any
     * exception is printed and swallowed.
     */
    public void deleteJson(String json)
    {
    	try {
	        SQLiteDatabase db1 = getWritableDatabase();
	        db1.delete(TABLE_NAME, FIELD_TITLE+"=?", new String[] {json});
    	} catch (Exception ex){
    		ex.printStackTrace();
    	}
    }
    
    /**
     * Changes only the title, leaving the flag as it was. An id that matches no row changes
     * nothing.
     */
    public void update(int id, String Title)
    {
        SQLiteDatabase db1 = getWritableDatabase();
        ContentValues contentvalues = new ContentValues();
        contentvalues.put(FIELD_TITLE, Title);
        db1.update(TABLE_NAME, contentvalues, FIELD_ID + "=?", new String[] {Integer.toString(id)});
    }
    
    /**
     * Never returns null: an empty table gives an empty list. If an exception is thrown part way
     * through, the rows already read are still returned.
     */
    public ArrayList<DataInfo> query(){
    	ArrayList<DataInfo> qUrl = new ArrayList<DataInfo>();
    	SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		try{
			cursor = db.query(TABLE_NAME, null, null, null, null, null, " _id desc");
			
			if (cursor != null && cursor.getCount() > 0){
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
				{
					DataInfo dataInfo = parseDataInfo(cursor);
					qUrl.add(dataInfo);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Closing in finally releases the cursor on both the normal path and the exception
			// path.
			if (cursor != null){
				cursor.close();
			}
		}
    	return qUrl;
    }
    
	/**
	 * Reads whichever row the cursor is on. Columns are looked up by name, so their order in the
	 * table does not matter.
	 */
	private DataInfo parseDataInfo(Cursor cursor) {
		DataInfo dataInfo = new DataInfo();
		dataInfo.setFlag(cursor.getString(cursor.getColumnIndex(FIELD_flag)));
		dataInfo.setJson(cursor.getString(cursor.getColumnIndex(FIELD_TITLE)));		
		return dataInfo;
	}    
	
}
