/*
 * Builds one session's view of the database. For each of the three DAO classes it takes the config
 * DaoMaster registered, clones it, gives the clone an identity scope of the requested type, and
 * builds the DAO on that clone. Because the scopes live in these clones, entities cached by one
 * session are not seen by another, and clear empties only this session's caches.
 */
package com.prilevik.reciteword.db;

import com.prilevik.reciteword.db.bean.Book;
import com.prilevik.reciteword.db.bean.Message;
import com.prilevik.reciteword.db.bean.Word;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per entity type (Word, Book, Message), each with its own copy of the master's
 * DaoConfig and identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Kept so that clear can reach each DAO's identity scope after construction.
     */
    private final DaoConfig wordDaoConfig;
    private final DaoConfig bookDaoConfig;
    private final DaoConfig messageDaoConfig;

    private final WordDao wordDao;
    private final BookDao bookDao;
    private final MessageDao messageDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning and scoping must happen before the DAO is built on this config. get returns null
        // for a DAO class that DaoMaster did not register, and clone would then throw.
        wordDaoConfig = daoConfigMap.get(WordDao.class).clone();
        wordDaoConfig.initIdentityScope(type);

        bookDaoConfig = daoConfigMap.get(BookDao.class).clone();
        bookDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        wordDao = new WordDao(wordDaoConfig, this);
        bookDao = new BookDao(bookDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);

        // Maps each entity class to its DAO, so the session's class-based methods find the right
        // one.
        registerDao(Word.class, wordDao);
        registerDao(Book.class, bookDao);
        registerDao(Message.class, messageDao);
    }
    
    /** Empties the identity scopes, so the next load reads fresh objects from the database. */
    public void clear() {
        wordDaoConfig.clearIdentityScope();
        bookDaoConfig.clearIdentityScope();
        messageDaoConfig.clearIdentityScope();
    }

    public WordDao getWordDao() {
        return wordDao;
    }

    public BookDao getBookDao() {
        return bookDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

}
