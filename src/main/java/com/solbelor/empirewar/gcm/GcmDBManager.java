/*
 * Stores received push notifications and per-category notification settings in a local SQLite
 * database, with a table of recent notifications and a settings table that holds one row. Each
 * database method builds its own OpenHelper, runs one query, insert, update or delete, and closes
 * the helper in finally, so no connection is kept between calls. The first open creates both
 * tables and seeds the settings row with category defaults. A stored version that differs from
 * DB_VERSION drops and rebuilds both tables. Failures are caught and printed, so callers get -1,
 * an empty Vector, a default setting or 0 instead of an exception.
 */
package com.solbelor.empirewar.gcm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Vector;

public class GcmDBManager
{
    /**
     * Changing the file name starts a new, empty database; the old file is left behind and seeded
     * again on first open.
     */
    public static final String DB_NAME = "gcm_notification_db";
    public static final String TABLE_NAME = "recent_notifications";
    public static final String SETTING_TABLE_NAME = "gcm_setting";
    /**
     * Any change to this number wipes stored notifications and settings on the next open, because
     * both onUpgrade and onDowngrade call resetDatabase.
     */
    public static final int DB_VERSION = 2;
    /**
     * The instance holds no connection or other state; each method opens and closes its own
     * helper, so the singleton only spares callers from constructing the class.
     */
    private static GcmDBManager _instance = null;
    /**
     * The insert time column holds the CURRENT_TIMESTAMP text; it is read back as epoch seconds,
     * like messageTime.
     */
    private static final String INSERT_TIME_SECONDS = "strftime('%s', " + ColumnName.INSERT_TIME
                        + ") AS " + ColumnName.INSERT_TIME;

    public static GcmDBManager getInstance()
    {
        // The instance is created lazily on the first call and reused afterwards.
        if(null == _instance)
        {
            _instance = new GcmDBManager();
        }
        return _instance;
    }

    /**
     * These strings are the column names stored on disk, including the spelling "catagory".
     * Renaming one without bumping DB_VERSION leaves old databases with a schema that queries no
     * longer match.
     */
    public static class ColumnName
    {
        public static final String ID = "id";
        public static final String CATAGORY = "catagory";
        public static final String MESSAGEID = "messageId";
        public static final String MESSAGETXT = "messageTxt";
        public static final String MESSAGETIME = "messageTime";
        public static final String INSERT_TIME = "insert_time";
        public static final String SETTING_TROOP = "setting_troop";
        public static final String SETTING_BATTLE = "setting_battle";
        public static final String SETTING_QUEUE = "setting_queue";
        public static final String SETTING_ALERT = "setting_alert";
        public static final String SETTING_SYSTEM = "setting_system";
        public static final String SETTING_UNION = "setting_union";
        public static final String LAST_RING_TIME = "last_ring_time";
    }

    /**
     * An inner, non-static class, so it can call the outer class's static getDefaultSetting while
     * seeding the settings row.
     */
    private class OpenHelper extends SQLiteOpenHelper
    {
        OpenHelper(final Context context)
        {
            // The null factory selects the default cursor factory; SQLiteOpenHelper compares
            // DB_VERSION with the stored version when a database is first requested and then picks
            // onCreate, onUpgrade or onDowngrade.
            super(context, DB_NAME, null, DB_VERSION);

        }

        @Override
        public void onCreate(final SQLiteDatabase db)
        {
            // id is an INTEGER PRIMARY KEY, so SQLite assigns it on insert, and insert_time is
            // filled by its default because insertNotification never sets it.
            String sql = "CREATE TABLE " + TABLE_NAME + " (" 
                        + ColumnName.ID + " INTEGER PRIMARY KEY, " + ColumnName.CATAGORY
                        + " INTEGER, " + ColumnName.MESSAGEID + " TEXT, " + ColumnName.MESSAGETXT
                        + " TEXT, " + ColumnName.MESSAGETIME + " INTEGER, " + ColumnName.INSERT_TIME
                        + " DATETIME DEFAULT CURRENT_TIMESTAMP" + ")";
            db.execSQL(sql);
            // The settings table has no key; every reader and writer treats it as one row, which
            // holds only because onCreate inserts exactly one and nothing else inserts.
            sql = "CREATE TABLE " + SETTING_TABLE_NAME + "(" 
                        + ColumnName.SETTING_TROOP + " INTEGER," 
                        + ColumnName.SETTING_BATTLE + " INTEGER," 
                        + ColumnName.SETTING_QUEUE + " INTEGER," 
                        + ColumnName.SETTING_ALERT + " INTEGER," 
                        + ColumnName.SETTING_UNION + " INTEGER," 
                        + ColumnName.SETTING_SYSTEM + " INTEGER,"
                        + ColumnName.LAST_RING_TIME + " INTEGER DEFAULT 0)";
            db.execSQL(sql);
            // Seeds the single row with the same defaults that getGcmSetting falls back to, so a
            // fresh install and a failed read report the same values.
            ContentValues cv = new ContentValues();
            cv.put(ColumnName.SETTING_TROOP, getDefaultSetting(GcmMessageCatagory.GCM_MESSAGE_CAT_TROOP));
            cv.put(ColumnName.SETTING_BATTLE, getDefaultSetting(GcmMessageCatagory.GCM_MESSAGE_CAT_BATTLE));
            cv.put(ColumnName.SETTING_QUEUE, getDefaultSetting(GcmMessageCatagory.GCM_MESSAGE_CAT_QUEUE));
            cv.put(ColumnName.SETTING_ALERT, getDefaultSetting(GcmMessageCatagory.GCM_MESSAGE_CAT_ALERT));
            cv.put(ColumnName.SETTING_UNION, getDefaultSetting(GcmMessageCatagory.GCM_MESSAGE_CAT_UNION));
            cv.put(ColumnName.SETTING_SYSTEM, getDefaultSetting(GcmMessageCatagory.GCM_MESSAGE_CAT_SYSTEM));
            db.insert(SETTING_TABLE_NAME, null, cv);
            // SQLiteOpenHelper records the version itself, so this call repeats what the helper
            // already does.
            db.setVersion(DB_VERSION);
        }

        /**
         * No migration is attempted; every older version loses its notification history and any
         * settings the user changed.
         */
        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
        {
            resetDatabase(db);
        }

        /**
         * Handling a downgrade this way avoids the exception SQLiteOpenHelper throws by default
         * when the stored version is newer than DB_VERSION.
         */
        @Override
        public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
        {
            resetDatabase(db);
        }

        /**
         * Drops before recreating, and IF EXISTS lets this run on a database where either table is
         * already gone.
         */
        private void resetDatabase(SQLiteDatabase db)
        {
            String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
            db.execSQL(sql);
            sql = "DROP TABLE IF EXISTS " + SETTING_TABLE_NAME;
            db.execSQL(sql);
            // Re-running onCreate also re-inserts the default settings row, so the one-row rule
            // still holds after a reset.
            onCreate(db);
            Log.e("EmpireWar", "GCM DB Reset!");
        }
    }
    
    //******************************************************************************************
    // DB Logic
    //******************************************************************************************
    public long insertNotification(final Context context,
            final GcmMessageId messageId, 
            final GcmMessageCatagory msgCatagory,
            final String messageTxt, final Long messageTime)
    {
        // Appends one row for a received message; a null messageTime is stored as NULL and sorts
        // after every real time in the newest-first queries below.
        OpenHelper helper = null;
        SQLiteDatabase db;
        // Stays -1 when opening or inserting throws; SQLiteDatabase.insert also returns -1 on its
        // own failure, so -1 is the only failure signal to the caller.
        long rowId = -1;
        try
        {
            helper = new OpenHelper(context);
            db = helper.getWritableDatabase();
            ContentValues contentValue = new ContentValues();
            contentValue.put(ColumnName.CATAGORY, msgCatagory.getCatagory());
            contentValue.put(ColumnName.MESSAGEID, messageId.getMessageId());
            contentValue.put(ColumnName.MESSAGETXT, messageTxt);
            contentValue.put(ColumnName.MESSAGETIME, messageTime);
            // On success the return value is the new row id taken from the auto-assigned id
            // column.
            rowId = db.insert(TABLE_NAME, null, contentValue);
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (null != helper)
            {
                helper.close();
            }
        }
        return rowId;
    }
    
    /**
     * Returns up to six rows of one category, newest first by messageTime; with ten matching rows,
     * the six with the largest messageTime come back and the rest stay stored but unseen.
     */
    public Vector<GcmRowItem> getRecentNotificationsByCatagory(final Context context,
                                                                final GcmMessageCatagory category)
    {
        OpenHelper helper = null;
        SQLiteDatabase db;
        Vector<GcmRowItem> retVector = new Vector<GcmRowItem>();
        try
        {
            helper = new OpenHelper(context);
            db = helper.getReadableDatabase();
            // The fifth entry is the strftime expression aliased back to insert_time, so the
            // cursor exposes it under the plain column name that getColumnIndex looks up below.
            String[] columns = { ColumnName.CATAGORY, ColumnName.MESSAGEID,
                                ColumnName.MESSAGETXT, ColumnName.MESSAGETIME,
                                INSERT_TIME_SECONDS, };
            // The category number is joined into the SQL text instead of being bound as an
            // argument, so the query depends on getCatagory returning a plain number.
            String where = ColumnName.CATAGORY + " = " + category.getCatagory();
            String orderBy = ColumnName.MESSAGETIME + " DESC";
            // Rows are never pruned; this limit only caps how many are read, so the table grows
            // until clearNotifications runs.
            final String limit = "6";
            Cursor c = db.query(TABLE_NAME, columns, where, null, null, null, orderBy, limit);
            while (c.moveToNext())
            {
                // The stored integer is mapped back to a category through
                // GcmMessageCatagory.getCatagory.
                GcmMessageCatagory catagory = GcmMessageCatagory.getCatagory(c.getInt(c.getColumnIndex(ColumnName.CATAGORY)));
                String messageId = c.getString(c.getColumnIndex(ColumnName.MESSAGEID));
                String messageTxt = c.getString(c.getColumnIndex(ColumnName.MESSAGETXT));
                long messageTime = c.getLong(c.getColumnIndex(ColumnName.MESSAGETIME));
                // Reads epoch seconds produced by the strftime alias, not the raw
                // CURRENT_TIMESTAMP text, which getLong could not parse into a usable number.
                long insertTime = c.getLong(c.getColumnIndex(ColumnName.INSERT_TIME));
                GcmRowItem row = new GcmRowItem(catagory, messageId, messageTxt, messageTime, insertTime);
                retVector.add(row);
            }
            // If anything earlier in the try throws, the rows read so far are still returned, so a
            // partial Vector is possible.
            c.close();
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (null != helper)
            {
                helper.close();
            }
        }
        return retVector;
    }

    /**
     * Same query and row mapping as the by-category method but with no WHERE clause, so it yields
     * the six newest rows across all categories.
     */
    public Vector<GcmRowItem> getRecentNotifications(final Context context)
    {
        OpenHelper helper = null;
        SQLiteDatabase db;
        Vector<GcmRowItem> retVector = new Vector<GcmRowItem>();
        try
        {
            helper = new OpenHelper(context);
            db = helper.getReadableDatabase();
            String[] columns = { ColumnName.CATAGORY, ColumnName.MESSAGEID,
                                ColumnName.MESSAGETXT, ColumnName.MESSAGETIME,
                                INSERT_TIME_SECONDS, };
            String orderBy = ColumnName.MESSAGETIME + " DESC";
            final String limit = "6";
            // Null selection means every category; ordering and limit match the by-category query,
            // so the two lists agree on what counts as recent.
            Cursor c = db.query(TABLE_NAME, columns, null, null, null, null, orderBy, limit);
            while (c.moveToNext())
            {
                GcmMessageCatagory catagory = GcmMessageCatagory.getCatagory(c.getInt(c.getColumnIndex(ColumnName.CATAGORY)));
                String messageId = c.getString(c.getColumnIndex(ColumnName.MESSAGEID));
                String messageTxt = c.getString(c.getColumnIndex(ColumnName.MESSAGETXT));
                long messageTime = c.getLong(c.getColumnIndex(ColumnName.MESSAGETIME));
                long insertTime = c.getLong(c.getColumnIndex(ColumnName.INSERT_TIME));
                GcmRowItem row = new GcmRowItem(catagory, messageId, messageTxt, messageTime, insertTime);
                retVector.add(row);
            }
            c.close();
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (null != helper)
            {
                helper.close();
            }
        }
        return retVector;
    }

    /**
     * Deletes every notification row and leaves the settings table untouched.
     */
    public void clearNotifications(final Context context)
    {
        OpenHelper helper = null;
        SQLiteDatabase db;
        try
        {
            helper = new OpenHelper(context);
            db = helper.getWritableDatabase();
            // Passing a null WHERE clause deletes every row in the table.
            db.delete(TABLE_NAME, null, null);
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (null != helper)
            {
                helper.close();
            }
        }
    }
    
    //******************************************************************************************
    // DB Logic For Setting
    //******************************************************************************************
    public void updateGcmSetting(final Context context, 
                                    final int setting_troop, final int setting_battle,
                                    final int setting_queue, final int setting_alert,
                                    final int setting_union, final int setting_system) 
    {
        // Overwrites all six category settings at once; callers must pass every value, even those
        // that did not change.
        OpenHelper helper = null;
        SQLiteDatabase db;
        try
        {
            helper = new OpenHelper(context);
            db = helper.getWritableDatabase();
            ContentValues contentValue = new ContentValues();
            contentValue.put(ColumnName.SETTING_TROOP, setting_troop);
            contentValue.put(ColumnName.SETTING_BATTLE, setting_battle);
            contentValue.put(ColumnName.SETTING_QUEUE, setting_queue);
            contentValue.put(ColumnName.SETTING_ALERT, setting_alert);
            contentValue.put(ColumnName.SETTING_UNION, setting_union);
            contentValue.put(ColumnName.SETTING_SYSTEM, setting_system);
            // A null WHERE clause updates every row, which is the single settings row; if that row
            // were missing, nothing would be written and no error would be raised.
            db.update(SETTING_TABLE_NAME, contentValue, null, null);
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (null != helper)
            {
                helper.close();
            }
        }
    }
    
    public int getGcmSetting(final Context context, final GcmMessageCatagory catagory)
    {
        // Starts from the category default so that a missing row, an unknown category or a failed
        // read all still return a usable value.
        int retSetting = getDefaultSetting(catagory);
        OpenHelper helper = null;
        SQLiteDatabase db;
        try
        {
            // Runs before the helper is built, so a category without a column throws here and
            // falls through to the catch, returning the default without opening the database.
            String column = getCatagorySettingColumn(catagory);
            helper = new OpenHelper(context);
            db = helper.getReadableDatabase();
            String[] columns = new String[] {column};
            final String limit = "1";
            Cursor c = db.query(SETTING_TABLE_NAME, columns, null, null, null, null, null, limit);
            // The while with break reads only the first row; with no rows the loop is skipped and
            // the default stands.
            while (c.moveToNext())
            {
                retSetting = c.getInt(c.getColumnIndex(column));
                break;
            }
            c.close();
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (null != helper)
            {
                helper.close();
            }
        }
        return retSetting;
    }
    
    /**
     * Returns 0 when the row is missing or the read fails, the same value the column default gives
     * a fresh database.
     */
    public long getLastRingTime(final Context context)
    {
        long retTime = 0l;
        String column = ColumnName.LAST_RING_TIME;
        OpenHelper helper = null;
        SQLiteDatabase db;
        try
        {
            helper = new OpenHelper(context);
            db = helper.getReadableDatabase();
            String[] columns = new String[] {column};
            final String limit = "1";
            // Reads only the first row, matching the one-row rule kept by onCreate.
            Cursor c = db.query(SETTING_TABLE_NAME, columns, null, null, null, null, null, limit);
            while (c.moveToNext())
            {
                retTime = c.getLong(c.getColumnIndex(column));
                break;
            }
            c.close();
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (null != helper)
            {
                helper.close();
            }
        }
        return retTime;
    }
    
    /**
     * Writes a new time over the single settings row, leaving the category settings unchanged.
     */
    public void updateLastRingTime(final Context context, final Long ringTime) 
    {
        OpenHelper helper = null;
        SQLiteDatabase db;
        try
        {
            helper = new OpenHelper(context);
            db = helper.getWritableDatabase();
            ContentValues contentValue = new ContentValues();
            contentValue.put(ColumnName.LAST_RING_TIME, ringTime);
            // Like updateGcmSetting, this updates every row and does nothing if the settings row
            // is absent.
            db.update(SETTING_TABLE_NAME, contentValue, null, null);
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (null != helper)
            {
                helper.close();
            }
        }
    }
    
    /**
     * Maps each category to its settings column; any other category reaches the default branch and
     * throws.
     */
    private static String getCatagorySettingColumn(final GcmMessageCatagory catagory)
    {
        String column;
        switch(catagory)
        {
            case GCM_MESSAGE_CAT_TROOP:
                column = ColumnName.SETTING_TROOP;
                break;
                
            case GCM_MESSAGE_CAT_BATTLE:
                column = ColumnName.SETTING_BATTLE;
                break;
                
            case GCM_MESSAGE_CAT_QUEUE:
                column = ColumnName.SETTING_QUEUE;
                break;
                
            case GCM_MESSAGE_CAT_ALERT:
                column = ColumnName.SETTING_ALERT;
                break;
                
            case GCM_MESSAGE_CAT_SYSTEM:
                column = ColumnName.SETTING_SYSTEM;
                break;
                
            case GCM_MESSAGE_CAT_UNION:
                column = ColumnName.SETTING_UNION;
                break;
                
            // The exception carries no message; getGcmSetting catches it and falls back to the
            // default setting.
            default:
                throw new RuntimeException();
        }
        return column;
    }
        
    /**
     * Troop and union default to text only, and every other category, including ones not listed,
     * defaults to text and sound. The same values seed the settings row in onCreate and serve as
     * fallbacks in getGcmSetting.
     */
    private static int getDefaultSetting(final GcmMessageCatagory catagory)
    {
        int setting;
        switch(catagory)
        {
            case GCM_MESSAGE_CAT_TROOP:
            case GCM_MESSAGE_CAT_UNION:
                setting = GcmSettingConstants.GCM_SETTING_TXT;
                break;
                
            case GCM_MESSAGE_CAT_ALERT:
            case GCM_MESSAGE_CAT_SYSTEM:
                setting = GcmSettingConstants.GCM_SETTING_TXT_AND_SOUND;
                break;
                
            case GCM_MESSAGE_CAT_BATTLE:
            case GCM_MESSAGE_CAT_QUEUE:
                setting = GcmSettingConstants.GCM_SETTING_TXT_AND_SOUND;
                break;
                
            // Unlike getCatagorySettingColumn, this never throws, so onCreate and getGcmSetting
            // always get a value.
            default:
                setting = GcmSettingConstants.GCM_SETTING_TXT_AND_SOUND;
                break;
        }
        return setting;
    }
}
