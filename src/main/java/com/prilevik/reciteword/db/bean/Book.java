/*
 * Plain data holder for one BOOK row, read and written by BookDao. Its fields and getters match
 * BOOK's columns one to one, and the nine-argument constructor takes them in column order, which
 * is how BookDao.readEntity fills it.
 */
package com.prilevik.reciteword.db.bean;

/**
 * Row for one word book. id is the server's book id, not a local counter. offline is 0 until the
 * book's words have been downloaded and imported, then 1. size is in bytes and sync_ts is the
 * epoch second of the last sync.
 */
public class Book {

    /**
     * Null until set; BookDao.hasKey treats a Book with a null id as having no key.
     */
    private Long id;
    private String title;
    private String category;
    private String cover;
    private String offline_url;

    /**
     * These ints default to 0 with the no-arg constructor and are then stored as 0, since their
     * columns are NOT NULL.
     */
    private int offline;
    /**
     * As an int, this holds at most Integer.MAX_VALUE bytes, about 2 GiB.
     */
    private int size;
    private int word_count;
    private int sync_ts;

    public Book(Long id, String title, String category, String cover, String offline_url, int offline, int size,
            int word_count, int sync_ts) {
        this.id = id;
        this.title = title;
        this.category = category;
        this.cover = cover;
        this.offline_url = offline_url;
        this.offline = offline;
        this.size = size;
        this.word_count = word_count;
        this.sync_ts = sync_ts;
    }

    /**
     * Leaves the id and every String null and every int 0; fill it with the setters before an
     * insert.
     */
    public Book() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getOffline_url() {
        return offline_url;
    }

    public void setOffline_url(String offline_url) {
        this.offline_url = offline_url;
    }

    public int getOffline() {
        return offline;
    }

    public void setOffline(int offline) {
        this.offline = offline;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getWord_count() {
        return word_count;
    }

    public void setWord_count(int word_count) {
        this.word_count = word_count;
    }

    public int getSync_ts() {
        return sync_ts;
    }

    public void setSync_ts(int sync_ts) {
        this.sync_ts = sync_ts;
    }
}
