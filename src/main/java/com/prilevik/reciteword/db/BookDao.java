/*
 * Maps Book objects to rows of the BOOK table and back for greenDAO's AbstractDao. createTable and
 * dropTable manage the table itself. The two bindValues overloads write an entity's nine fields
 * into statement parameters 1 to 9, and readKey and both readEntity methods read them back from a
 * cursor, starting at a given column offset. Column position is the only thing tying these methods
 * together, so a new column must go in the same place in Properties, createTable, both bindValues
 * and both readEntity methods. After an insert, updateKeyAfterInsert copies SQLite's row id onto
 * the entity.
 */
package com.prilevik.reciteword.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prilevik.reciteword.db.bean.Book;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BOOK".
 */
public class BookDao extends AbstractDao<Book, Long> {

    /**
     * Matches the quoted name in createTable and dropTable; changing one without the others would
     * point statements at a different table.
     */
    public static final String TABLENAME = "BOOK";

    /**
     * Properties of entity Book.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's ordinal is its column position, as in WordDao: createTable, bindValues
         * (ordinal + 1) and readEntity (offset + ordinal) follow this order.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Category = new Property(2, String.class, "category", false, "CATEGORY");
        public final static Property Cover = new Property(3, String.class, "cover", false, "COVER");
        public final static Property Offline_url = new Property(4, String.class, "offline_url", false, "OFFLINE_URL");
        /**
         * Properties 5 to 8 are Java ints, so they map to NOT NULL INTEGER columns and are read
         * without a null check, while properties 1 to 4 are Strings and may be NULL.
         */
        public final static Property Offline = new Property(5, int.class, "offline", false, "OFFLINE");
        public final static Property Size = new Property(6, int.class, "size", false, "SIZE");
        public final static Property Word_count = new Property(7, int.class, "word_count", false, "WORD_COUNT");
        public final static Property Sync_ts = new Property(8, int.class, "sync_ts", false, "SYNC_TS");
    }

    public BookDao(DaoConfig config) {
        super(config);
    }

    public BookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The key is the server's book id, so the column has no AUTOINCREMENT: rows are always
        // inserted with their id set.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must equal the ordinals in Properties: with offset 0, readEntity
        // reads OFFLINE from column 5 because it is the sixth column declared.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"CATEGORY\" TEXT," + // 2: category
                "\"COVER\" TEXT," + // 3: cover
                "\"OFFLINE_URL\" TEXT," + // 4: offline_url
                "\"OFFLINE\" INTEGER NOT NULL ," + // 5: offline
                "\"SIZE\" INTEGER NOT NULL ," + // 6: size
                "\"WORD_COUNT\" INTEGER NOT NULL ," + // 7: word_count
                "\"SYNC_TS\" INTEGER NOT NULL );"); // 8: sync_ts
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw;
        // MyDaoMasterHelper passes true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Book entity) {
        // Clearing first matters when a statement is reused: an index skipped below for a null
        // field would otherwise keep the previous entity's value instead of being NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, and SQLite then assigns a new row id to the INTEGER
        // PRIMARY KEY column.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(3, category);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(4, cover);
        }
 
        String offline_url = entity.getOffline_url();
        if (offline_url != null) {
            stmt.bindString(5, offline_url);
        }
        // The int fields are bound unconditionally, so a size of 0 is stored as 0, never as NULL.
        stmt.bindLong(6, entity.getOffline());
        stmt.bindLong(7, entity.getSize());
        stmt.bindLong(8, entity.getWord_count());
        stmt.bindLong(9, entity.getSync_ts());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Book entity) {
        // Same indexes and null handling as the DatabaseStatement overload above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(3, category);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(4, cover);
        }
 
        String offline_url = entity.getOffline_url();
        if (offline_url != null) {
            stmt.bindString(5, offline_url);
        }
        stmt.bindLong(6, entity.getOffline());
        stmt.bindLong(7, entity.getSize());
        stmt.bindLong(8, entity.getWord_count());
        stmt.bindLong(9, entity.getSync_ts());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column, without building an entity; isNull is checked first so a NULL
        // id comes back as null instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Book readEntity(Cursor cursor, int offset) {
        // Arguments follow the Book constructor's order. Example: with offset 2, as when two
        // columns of another table come first, title is read from column 3 and sync_ts from column
        // 10.
        Book entity = new Book(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // category
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cover
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // offline_url
            cursor.getInt(offset + 5), // offline
            cursor.getInt(offset + 6), // size
            cursor.getInt(offset + 7), // word_count
            cursor.getInt(offset + 8) // sync_ts
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Book entity, int offset) {
        // Fills an existing object instead of creating one; every field is overwritten, id
        // included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCategory(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCover(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOffline_url(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOffline(cursor.getInt(offset + 5));
        entity.setSize(cursor.getInt(offset + 6));
        entity.setWord_count(cursor.getInt(offset + 7));
        entity.setSync_ts(cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Book entity, long rowId) {
        // id is the INTEGER PRIMARY KEY, so the row id SQLite returns is the id that was inserted.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Book entity) {
        // Null-safe: a null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public boolean hasKey(Book entity) {
        // Unlike getKey, this dereferences entity, so it needs a non-null argument; a Book made
        // with the no-arg constructor has no key until setId is called.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
