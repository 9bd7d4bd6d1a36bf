package com.prilevik.library.bean;

/**
 * The splash advertisement of {@code TDApiService.getAd}. The fields mirror the app's own
 * {@code com.prilevik.reciteword.bean.ADBean}, so one parses as the other through Gson.
 */
public class ADBean {

    private int id;
    private long begin_time;
    private long end_time;
    private int delay;
    private int display_type;
    private String img;
    private String local;
    private String action;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(long begin_time) {
        this.begin_time = begin_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getDisplay_type() {
        return display_type;
    }

    public void setDisplay_type(int display_type) {
        this.display_type = display_type;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "ADBean(id=" + id + ", begin_time=" + begin_time + ", end_time=" + end_time
                + ", delay=" + delay + ", display_type=" + display_type + ", img='" + img
                + "', local='" + local + "', action='" + action + "')";
    }
}
