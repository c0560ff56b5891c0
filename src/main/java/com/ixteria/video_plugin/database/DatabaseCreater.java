/*
 * Defines and creates the SQLite schema used by DataBaseHelper through SQLiteOpenHelper. onCreate
 * builds each CREATE TABLE statement in one reused StringBuilder and runs it. onUpgrade drops both
 * tables and calls onCreate, so any version change discards all stored rows. The constructors pass
 * their arguments straight to SQLiteOpenHelper; the one taking only a Context uses the default
 * file name and version.
 */
package com.ixteria.video_plugin.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseCreater extends SQLiteOpenHelper {
    public static final String IVMS_5060_DATABASE_DB = "iVMS_5060_database.db";
    /**
     * Raising this makes SQLiteOpenHelper run onUpgrade on existing files, which clears both
     * tables.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * These names must match the copies in DataBaseHelper, which queries the tables by these same
     * strings.
     */
    private static String RECENT_PLAY_TABLE_NAME = "recent_play_table";
    private static String RESOURCE_INFO_TABLE_NAME= "resource_info_table";

    public DatabaseCreater(Context context, String databaseName) {
        super(context, databaseName, null, DATABASE_VERSION);
    }

    public DatabaseCreater(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DatabaseCreater(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    public DatabaseCreater(Context context) {
        super(context, IVMS_5060_DATABASE_DB, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sBuffer = new StringBuilder();
        //create recent play table
        sBuffer.append(" CREATE TABLE [").append( RECENT_PLAY_TABLE_NAME ).append( "] (" );
        sBuffer.append( "[id] INTEGER NOT NULL ON CONFLICT IGNORE PRIMARY KEY AUTOINCREMENT, " );
        // With NOT NULL ON CONFLICT REPLACE and no default value, SQLite aborts an insert that
        // gives NULL here, so insert returns -1.
        sBuffer.append( "[createTime] TIMESTAMP NOT NULL ON CONFLICT REPLACE, " );
        sBuffer.append( "[type] INT(4) NOT NULL ON CONFLICT REPLACE, " );
        sBuffer.append( "[cameraID] VARCHAR(128) NOT NULL ON CONFLICT REPLACE, " );
        sBuffer.append( "[name] VARCHAR(128) NOT NULL ON CONFLICT REPLACE, " );
        sBuffer.append( "[imagePath] VARCHAR(256)) " );
        db.execSQL(sBuffer.toString());

        // Clears the builder so the second statement does not start with the first one's text.
        sBuffer.setLength(0);

        //create resource table
        sBuffer.append(" CREATE TABLE [").append( RESOURCE_INFO_TABLE_NAME ).append( "] (" );
        sBuffer.append( "[id] INTEGER NOT NULL ON CONFLICT IGNORE PRIMARY KEY AUTOINCREMENT, " );
        sBuffer.append( "[orgID] INT(8), " );
        sBuffer.append( "[name] VARCHAR(128) NOT NULL, " );
        // Left NULL for control-unit rows and filled for camera rows; DataBaseHelper tells the two
        // kinds apart this way.
        sBuffer.append( "[cameraID] VARCHAR(128), " );
        // Links each row to its parent unit's orgID, which is how the tree is queried and deleted.
        sBuffer.append( "[parentID] INT(8) NOT NULL, " );
        sBuffer.append( "[cameraType] INT(4), " );
        sBuffer.append( "[isOnline] INT(4), " );
        sBuffer.append( "[cascadeFlag] INT(4), " );
        sBuffer.append( "[userCapability] VARCHAR(128), " );
        sBuffer.append( "[collectedFlag] INT(4), " );
        sBuffer.append( "[onlineNum] INT(4), " );
        sBuffer.append( "[totalNum] INT(4)) " );
        db.execSQL(sBuffer.toString());
        sBuffer.setLength(0);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //drop table
        db.execSQL( "DROP TABLE IF EXISTS " + RECENT_PLAY_TABLE_NAME );
        db.execSQL("DROP TABLE IF EXISTS " + RESOURCE_INFO_TABLE_NAME);
        // Recreates both tables empty after the drops.
        onCreate(db);
    }

}
