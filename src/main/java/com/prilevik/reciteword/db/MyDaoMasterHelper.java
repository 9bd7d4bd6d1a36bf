package com.prilevik.reciteword.db;

import android.content.Context;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the app's database. The tables are created on first open; on a schema upgrade every table
 * is dropped and created again, so the stored rows are lost and books must be downloaded anew.
 */
public class MyDaoMasterHelper extends DaoMaster.OpenHelper {

    public MyDaoMasterHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
