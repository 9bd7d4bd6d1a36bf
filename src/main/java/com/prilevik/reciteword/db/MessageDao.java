/*
 * Maps Message objects to rows of the MESSAGE table for greenDAO, following the same pattern as
 * BookDao: column position ties Properties, createTable, both bindValues overloads and both
 * readEntity methods together. The boolean read field is the only converted value, written as 1 or
 * 0 and read back as true when non-zero. CONTENT is the only nullable data column, and type, time,
 * notification_id and read are NOT NULL.
 */
package com.prilevik.reciteword.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prilevik.reciteword.db.bean.Message;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE".
 */
public class MessageDao extends AbstractDao<Message, Long> {

    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's ordinal is its column position, as in WordDao: createTable, bindValues
         * (ordinal + 1) and readEntity (offset + ordinal) follow this order.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Time = new Property(2, long.class, "time", false, "TIME");
        public final static Property Notification_id = new Property(3, int.class, "notification_id", false, "NOTIFICATION_ID");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        /**
         * SQLite has no boolean column type, so READ is an INTEGER column, and bindValues and
         * readEntity convert the value.
         */
        public final static Property Read = new Property(5, boolean.class, "read", false, "READ");
    }

    public MessageDao(DaoConfig config) {
        super(config);
    }

    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Unlike BOOK, the key is AUTOINCREMENT: an insert with a null id gets an id above any
        // ever used in this table, so ids of deleted messages are not handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"TIME\" INTEGER NOT NULL ," + // 2: time
                "\"NOTIFICATION_ID\" INTEGER NOT NULL ," + // 3: notification_id
                "\"CONTENT\" TEXT," + // 4: content
                "\"READ\" INTEGER NOT NULL );"); // 5: read
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, this throws when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Message entity) {
        // Cleared so that a null id or content leaves its parameter NULL rather than holding the
        // previous message's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
        // time is bound as a full 64-bit value, so millisecond times fit without truncation.
        stmt.bindLong(3, entity.getTime());
        stmt.bindLong(4, entity.getNotification_id());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        // read is stored as 1 or 0.
        stmt.bindLong(6, entity.getRead() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Message entity) {
        // Same indexes and null handling as the DatabaseStatement overload above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getTime());
        stmt.bindLong(4, entity.getNotification_id());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        stmt.bindLong(6, entity.getRead() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column; a NULL id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // Arguments follow the Message constructor's order. With offset 0, a READ value of 1 gives
        // read true and 0 gives false.
        Message entity = new Message(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.getLong(offset + 2), // time
            cursor.getInt(offset + 3), // notification_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.getShort(offset + 5) != 0 // read
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setTime(cursor.getLong(offset + 2));
        entity.setNotification_id(cursor.getInt(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Any non-zero READ value counts as read, so a value such as 2 also reads as true.
        entity.setRead(cursor.getShort(offset + 5) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Message entity, long rowId) {
        // The row id SQLite returns is the value of the INTEGER PRIMARY KEY column, whether the id
        // was given or assigned by AUTOINCREMENT, so it becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Message entity) {
        // Null-safe, unlike hasKey below, which needs a non-null message.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public boolean hasKey(Message entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
