/*
 * Maps Word objects to and from rows of the WORD table, using greenDAO's AbstractDao as the engine
 * that calls these hooks. On write, bindValues copies an entity's 23 fields into a prepared
 * statement, and the DefinitionBean is first turned into text by DefinitionConverter. On read,
 * readEntity and readKey pull the same 23 columns back out of a cursor, and the stored definition
 * text is turned back into a DefinitionBean. Column order is one shared contract: the Properties
 * ordinals, the CREATE TABLE column list, the bind slots and the cursor offsets must all line up,
 * so a column added or moved in one place must be changed in all four.
 */
package com.prilevik.reciteword.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prilevik.reciteword.bean.DefinitionBean;
import com.prilevik.reciteword.db.bean.Word;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WORD".
 */
public class WordDao extends AbstractDao<Word, Long> {

    /**
     * The CREATE and DROP statements below write the name as a literal rather than using this
     * constant, so renaming the table means editing all three.
     */
    public static final String TABLENAME = "WORD";

    /**
     * Properties of entity Word.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is both the cursor offset used in readEntity and one less than the
         * statement slot used in bindValues; for example Head has ordinal 3, so it is read at
         * offset + 3 and bound at slot 4.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Bid = new Property(1, Long.class, "bid", false, "BID");
        public final static Property Wid = new Property(2, Long.class, "wid", false, "WID");
        public final static Property Head = new Property(3, String.class, "head", false, "HEAD");
        /**
         * Typed as String because the column holds the converter's text form; the entity itself
         * carries a DefinitionBean.
         */
        public final static Property Definition = new Property(4, String.class, "definition", false, "DEFINITION");
        /**
         * Every int-typed property from here to Review_right_spell_2 maps to a NOT NULL column,
         * which is why the read methods take these with getInt and no null check.
         */
        public final static Property Collect = new Property(5, int.class, "collect", false, "COLLECT");
        public final static Property Collect_ts = new Property(6, int.class, "collect_ts", false, "COLLECT_TS");
        public final static Property Learn_ts = new Property(7, int.class, "learn_ts", false, "LEARN_TS");
        public final static Property Brush = new Property(8, int.class, "brush", false, "BRUSH");
        public final static Property Review = new Property(9, int.class, "review", false, "REVIEW");
        public final static Property Review_right = new Property(10, int.class, "review_right", false, "REVIEW_RIGHT");
        public final static Property Wrong_count = new Property(11, int.class, "wrong_count", false, "WRONG_COUNT");
        public final static Property Know = new Property(12, int.class, "know", false, "KNOW");
        public final static Property Familiar = new Property(13, int.class, "familiar", false, "FAMILIAR");
        public final static Property Familiar_ts = new Property(14, int.class, "familiar_ts", false, "FAMILIAR_TS");
        public final static Property Learn = new Property(15, int.class, "learn", false, "LEARN");
        public final static Property Review_right_english = new Property(16, int.class, "review_right_english", false, "REVIEW_RIGHT_ENGLISH");
        public final static Property Review_right_pron = new Property(17, int.class, "review_right_pron", false, "REVIEW_RIGHT_PRON");
        public final static Property Review_right_chinese = new Property(18, int.class, "review_right_chinese", false, "REVIEW_RIGHT_CHINESE");
        public final static Property Review_right_spell_1 = new Property(19, int.class, "review_right_spell_1", false, "REVIEW_RIGHT_SPELL_1");
        public final static Property Review_right_spell_2 = new Property(20, int.class, "review_right_spell_2", false, "REVIEW_RIGHT_SPELL_2");
        public final static Property Extra_1 = new Property(21, String.class, "extra_1", false, "EXTRA_1");
        public final static Property Extra_2 = new Property(22, String.class, "extra_2", false, "EXTRA_2");
    }

    /**
     * One converter instance per DAO, shared by both bind overloads and both read methods, so both
     * directions of the definition mapping go through the same object.
     */
    private final DefinitionConverter definitionConverter = new DefinitionConverter();

    public WordDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This overload also passes the session on to AbstractDao; the first constructor passes only
     * the config.
     */
    public WordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // again on a database that already has the table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The columns must stay in Properties ordinal order. Only the primitive counters and
        // timestamps are NOT NULL; the id, bid, wid, head, definition and the two extras may be
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"WORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"BID\" INTEGER," + // 1: bid
                "\"WID\" INTEGER," + // 2: wid
                "\"HEAD\" TEXT," + // 3: head
                "\"DEFINITION\" TEXT," + // 4: definition
                "\"COLLECT\" INTEGER NOT NULL ," + // 5: collect
                "\"COLLECT_TS\" INTEGER NOT NULL ," + // 6: collect_ts
                "\"LEARN_TS\" INTEGER NOT NULL ," + // 7: learn_ts
                "\"BRUSH\" INTEGER NOT NULL ," + // 8: brush
                "\"REVIEW\" INTEGER NOT NULL ," + // 9: review
                "\"REVIEW_RIGHT\" INTEGER NOT NULL ," + // 10: review_right
                "\"WRONG_COUNT\" INTEGER NOT NULL ," + // 11: wrong_count
                "\"KNOW\" INTEGER NOT NULL ," + // 12: know
                "\"FAMILIAR\" INTEGER NOT NULL ," + // 13: familiar
                "\"FAMILIAR_TS\" INTEGER NOT NULL ," + // 14: familiar_ts
                "\"LEARN\" INTEGER NOT NULL ," + // 15: learn
                "\"REVIEW_RIGHT_ENGLISH\" INTEGER NOT NULL ," + // 16: review_right_english
                "\"REVIEW_RIGHT_PRON\" INTEGER NOT NULL ," + // 17: review_right_pron
                "\"REVIEW_RIGHT_CHINESE\" INTEGER NOT NULL ," + // 18: review_right_chinese
                "\"REVIEW_RIGHT_SPELL_1\" INTEGER NOT NULL ," + // 19: review_right_spell_1
                "\"REVIEW_RIGHT_SPELL_2\" INTEGER NOT NULL ," + // 20: review_right_spell_2
                "\"EXTRA_1\" TEXT," + // 21: extra_1
                "\"EXTRA_2\" TEXT);"); // 22: extra_2
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false and no table present, the DROP statement itself fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Word entity) {
        // Clearing first matters because null fields are skipped rather than bound, so a skipped
        // slot becomes SQL NULL instead of keeping a value from an earlier bind on the same
        // statement.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            // When _id is null, slot 1 stays unbound, so the insert sends NULL for the INTEGER
            // PRIMARY KEY and SQLite picks the row id; updateKeyAfterInsert then writes that id
            // back to the entity.
            stmt.bindLong(1, _id);
        }
 
        Long bid = entity.getBid();
        if (bid != null) {
            stmt.bindLong(2, bid);
        }
 
        Long wid = entity.getWid();
        if (wid != null) {
            stmt.bindLong(3, wid);
        }
 
        String head = entity.getHead();
        if (head != null) {
            stmt.bindString(4, head);
        }
 
        DefinitionBean definition = entity.getDefinition();
        if (definition != null) {
            // The bean goes in as text produced by the converter; a null definition leaves slot 5
            // as NULL rather than passing null to the converter.
            stmt.bindString(5, definitionConverter.convertToDatabaseValue(definition));
        }
        // Slots 6 to 21 take the primitive int fields, which are always bound, so these columns
        // never receive NULL from this DAO.
        stmt.bindLong(6, entity.getCollect());
        stmt.bindLong(7, entity.getCollect_ts());
        stmt.bindLong(8, entity.getLearn_ts());
        stmt.bindLong(9, entity.getBrush());
        stmt.bindLong(10, entity.getReview());
        stmt.bindLong(11, entity.getReview_right());
        stmt.bindLong(12, entity.getWrong_count());
        stmt.bindLong(13, entity.getKnow());
        stmt.bindLong(14, entity.getFamiliar());
        stmt.bindLong(15, entity.getFamiliar_ts());
        stmt.bindLong(16, entity.getLearn());
        stmt.bindLong(17, entity.getReview_right_english());
        stmt.bindLong(18, entity.getReview_right_pron());
        stmt.bindLong(19, entity.getReview_right_chinese());
        stmt.bindLong(20, entity.getReview_right_spell_1());
        stmt.bindLong(21, entity.getReview_right_spell_2());
 
        String extra_1 = entity.getExtra_1();
        if (extra_1 != null) {
            // Slots 22 and 23 are the last two; like the other nullable fields, each extra is
            // bound only when present.
            stmt.bindString(22, extra_1);
        }
 
        String extra_2 = entity.getExtra_2();
        if (extra_2 != null) {
            stmt.bindString(23, extra_2);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Word entity) {
        // Does the same work as the DatabaseStatement overload, on the platform SQLiteStatement
        // type; both must bind the same slots in the same order, or rows would differ by path.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        Long bid = entity.getBid();
        if (bid != null) {
            stmt.bindLong(2, bid);
        }
 
        Long wid = entity.getWid();
        if (wid != null) {
            stmt.bindLong(3, wid);
        }
 
        String head = entity.getHead();
        if (head != null) {
            stmt.bindString(4, head);
        }
 
        DefinitionBean definition = entity.getDefinition();
        if (definition != null) {
            stmt.bindString(5, definitionConverter.convertToDatabaseValue(definition));
        }
        stmt.bindLong(6, entity.getCollect());
        stmt.bindLong(7, entity.getCollect_ts());
        stmt.bindLong(8, entity.getLearn_ts());
        stmt.bindLong(9, entity.getBrush());
        stmt.bindLong(10, entity.getReview());
        stmt.bindLong(11, entity.getReview_right());
        stmt.bindLong(12, entity.getWrong_count());
        stmt.bindLong(13, entity.getKnow());
        stmt.bindLong(14, entity.getFamiliar());
        stmt.bindLong(15, entity.getFamiliar_ts());
        stmt.bindLong(16, entity.getLearn());
        stmt.bindLong(17, entity.getReview_right_english());
        stmt.bindLong(18, entity.getReview_right_pron());
        stmt.bindLong(19, entity.getReview_right_chinese());
        stmt.bindLong(20, entity.getReview_right_spell_1());
        stmt.bindLong(21, entity.getReview_right_spell_2());
 
        String extra_1 = entity.getExtra_1();
        if (extra_1 != null) {
            stmt.bindString(22, extra_1);
        }
 
        String extra_2 = entity.getExtra_2();
        if (extra_2 != null) {
            stmt.bindString(23, extra_2);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, so it is read at offset + 0, and a
        // NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Word readEntity(Cursor cursor, int offset) {
        // Offset is where this entity's 23 columns begin in the cursor row, so other columns may
        // come before them; with offset 5, _id is read from column 5 and extra_2 from column 27.
        // The definition is only passed to the converter when its column is non-NULL, so the
        // converter never sees a null string here.
        Word entity = new Word(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // bid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // wid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // head
            cursor.isNull(offset + 4) ? null : definitionConverter.convertToEntityProperty(cursor.getString(offset + 4)), // definition
            cursor.getInt(offset + 5), // collect
            cursor.getInt(offset + 6), // collect_ts
            cursor.getInt(offset + 7), // learn_ts
            cursor.getInt(offset + 8), // brush
            cursor.getInt(offset + 9), // review
            cursor.getInt(offset + 10), // review_right
            cursor.getInt(offset + 11), // wrong_count
            cursor.getInt(offset + 12), // know
            cursor.getInt(offset + 13), // familiar
            cursor.getInt(offset + 14), // familiar_ts
            cursor.getInt(offset + 15), // learn
            cursor.getInt(offset + 16), // review_right_english
            cursor.getInt(offset + 17), // review_right_pron
            cursor.getInt(offset + 18), // review_right_chinese
            cursor.getInt(offset + 19), // review_right_spell_1
            cursor.getInt(offset + 20), // review_right_spell_2
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // extra_1
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22) // extra_2
        );
        // A fresh Word is returned for every call; nothing is cached at this level.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Word entity, int offset) {
        // Overwrites every field of an existing entity in place from the same column layout, so
        // that object afterwards matches the row, including nulls for the nullable columns.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setWid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setHead(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // A NULL definition column clears the bean to null instead of calling the converter.
        entity.setDefinition(cursor.isNull(offset + 4) ? null : definitionConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        // The NOT NULL schema is what lets these primitive fields be read with getInt and no null
        // check.
        entity.setCollect(cursor.getInt(offset + 5));
        entity.setCollect_ts(cursor.getInt(offset + 6));
        entity.setLearn_ts(cursor.getInt(offset + 7));
        entity.setBrush(cursor.getInt(offset + 8));
        entity.setReview(cursor.getInt(offset + 9));
        entity.setReview_right(cursor.getInt(offset + 10));
        entity.setWrong_count(cursor.getInt(offset + 11));
        entity.setKnow(cursor.getInt(offset + 12));
        entity.setFamiliar(cursor.getInt(offset + 13));
        entity.setFamiliar_ts(cursor.getInt(offset + 14));
        entity.setLearn(cursor.getInt(offset + 15));
        entity.setReview_right_english(cursor.getInt(offset + 16));
        entity.setReview_right_pron(cursor.getInt(offset + 17));
        entity.setReview_right_chinese(cursor.getInt(offset + 18));
        entity.setReview_right_spell_1(cursor.getInt(offset + 19));
        entity.setReview_right_spell_2(cursor.getInt(offset + 20));
        // Extras are plain text with no conversion, reset to null when the column is NULL.
        entity.setExtra_1(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setExtra_2(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Word entity, long rowId) {
        // AbstractDao calls this after an insert with the row id SQLite assigned; storing it back
        // on the entity gives the entity the key later updates and deletes need.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Word entity) {
        // A null entity returns a null key instead of throwing.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public boolean hasKey(Word entity) {
        // Unlike getKey, this dereferences the entity, so callers must pass a non-null Word; an
        // entity with a null _id counts as not yet stored.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that Word rows may be changed by update as well as
        // inserted and deleted.
        return true;
    }
    
}
