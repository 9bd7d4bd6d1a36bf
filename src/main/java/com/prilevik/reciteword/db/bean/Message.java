package com.prilevik.reciteword.db.bean;

/**
 * Row for one pushed notice. id is the push message id, type 1 is a notice and type 2 a message,
 * time is in milliseconds and content is HTML. read has both getRead and isRead, because Kotlin
 * callers use it as message.read and as message.isRead.
 */
public class Message {

    private Long id;
    private int type;
    private long time;
    private int notification_id;
    private String content;
    private boolean read;

    public Message(Long id, int type, long time, int notification_id, String content, boolean read) {
        this.id = id;
        this.type = type;
        this.time = time;
        this.notification_id = notification_id;
        this.content = content;
        this.read = read;
    }

    public Message() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getNotification_id() {
        return notification_id;
    }

    public void setNotification_id(int notification_id) {
        this.notification_id = notification_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean getRead() {
        return read;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
