/*
 * Holds one stored word row: its ids, headword, parsed definition, integer progress counters and
 * timestamps, and two free text fields. The row moves between Android components as a Parcelable,
 * and the constructor that takes a Parcel must read fields in exactly the order writeToParcel
 * writes them. initOptions turns the word into a quiz question. It first settles the mode, then
 * either splits the headword into spelling pieces through getSpellOptions or pairs the correct
 * headword or first translation with distractors taken from random other rows through DBManager.
 * The result is cached in options, which is not parceled, so a copy rebuilt from a Parcel has none
 * until initOptions or setOptions runs.
 */
package com.prilevik.reciteword.db.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.prilevik.reciteword.bean.DefinitionBean;
import com.prilevik.reciteword.bean.Options;
import com.prilevik.reciteword.db.DBManager;
import com.prilevik.reciteword.db.WordDao;
import com.prilevik.reciteword.helper.WordHelper;
import com.prilevik.reciteword.rw.Contracts;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

public class Word implements Parcelable {

    /**
     * _id, bid and wid are boxed so they can hold null; the Parcel code writes a presence byte
     * before each one so a null survives the round trip.
     */
    private Long _id;
    private Long bid;
    private Long wid;
    private String head;
    private DefinitionBean definition;

    private int collect;
    private int collect_ts;
    private int learn_ts;

    private int brush;
    private int review;
    private int review_right;
    private int wrong_count;

    private int know;

    private int familiar;
    private int familiar_ts;

    private int learn;

    private int review_right_english;

    private int review_right_pron;

    private int review_right_chinese;

    private int review_right_spell_1;

    private int review_right_spell_2;

    private String extra_1;
    private String extra_2;

    /**
     * Not part of either constructor or the Parcel form; only initOptions or setOptions assign it,
     * and toString prints it.
     */
    private Options options;

    /**
     * Sets every persisted field in one call; options is left null.
     */
    public Word(Long _id, Long bid, Long wid, String head, DefinitionBean definition, int collect, int collect_ts,
            int learn_ts, int brush, int review, int review_right, int wrong_count, int know, int familiar,
            int familiar_ts, int learn, int review_right_english, int review_right_pron, int review_right_chinese,
            int review_right_spell_1, int review_right_spell_2, String extra_1, String extra_2) {
        this._id = _id;
        this.bid = bid;
        this.wid = wid;
        this.head = head;
        this.definition = definition;
        this.collect = collect;
        this.collect_ts = collect_ts;
        this.learn_ts = learn_ts;
        this.brush = brush;
        this.review = review;
        this.review_right = review_right;
        this.wrong_count = wrong_count;
        this.know = know;
        this.familiar = familiar;
        this.familiar_ts = familiar_ts;
        this.learn = learn;
        this.review_right_english = review_right_english;
        this.review_right_pron = review_right_pron;
        this.review_right_chinese = review_right_chinese;
        this.review_right_spell_1 = review_right_spell_1;
        this.review_right_spell_2 = review_right_spell_2;
        this.extra_1 = extra_1;
        this.extra_2 = extra_2;
    }

    /**
     * Leaves ids, strings and definition null and every counter at 0.
     */
    public Word() {
    }

    /**
     * Reads fields back in writeToParcel's order. A 0 byte means no long follows, so none is read
     * for a null id. Adding or reordering a field needs the same change in both methods, or every
     * later field is read from the wrong place.
     */
    protected Word(Parcel in) {
        if (in.readByte() == 0) {
            _id = null;
        } else {
            _id = in.readLong();
        }
        if (in.readByte() == 0) {
            bid = null;
        } else {
            bid = in.readLong();
        }
        if (in.readByte() == 0) {
            wid = null;
        } else {
            wid = in.readLong();
        }
        head = in.readString();
        // Passes DefinitionBean's class loader so the nested Parcelable can be resolved while
        // unparceling.
        definition = in.readParcelable(DefinitionBean.class.getClassLoader());
        collect = in.readInt();
        collect_ts = in.readInt();
        learn_ts = in.readInt();
        brush = in.readInt();
        review = in.readInt();
        review_right = in.readInt();
        wrong_count = in.readInt();
        know = in.readInt();
        familiar = in.readInt();
        familiar_ts = in.readInt();
        learn = in.readInt();
        review_right_english = in.readInt();
        review_right_pron = in.readInt();
        review_right_chinese = in.readInt();
        review_right_spell_1 = in.readInt();
        review_right_spell_2 = in.readInt();
        extra_1 = in.readString();
        extra_2 = in.readString();
    }

    /**
     * Required by the Parcelable contract so Android can rebuild single Word instances and arrays
     * of them from a Parcel.
     */
    public static final Creator<Word> CREATOR = new Creator<Word>() {
        @Override
        public Word createFromParcel(Parcel in) {
            return new Word(in);
        }

        @Override
        public Word[] newArray(int size) {
            return new Word[size];
        }
    };

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public Long getBid() {
        return bid;
    }

    public void setBid(Long bid) {
        this.bid = bid;
    }

    public Long getWid() {
        return wid;
    }

    public void setWid(Long wid) {
        this.wid = wid;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public DefinitionBean getDefinition() {
        return definition;
    }

    public void setDefinition(DefinitionBean definition) {
        this.definition = definition;
    }

    public int getLearn_ts() {
        return learn_ts;
    }

    public void setLearn_ts(int learn_ts) {
        this.learn_ts = learn_ts;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public int getCollect_ts() {
        return collect_ts;
    }

    public void setCollect_ts(int collect_ts) {
        this.collect_ts = collect_ts;
    }

    public int getBrush() {
        return brush;
    }

    public void setBrush(int brush) {
        this.brush = brush;
    }

    public int getReview() {
        return review;
    }

    public void setReview(int review) {
        this.review = review;
    }

    public int getReview_right() {
        return review_right;
    }

    public void setReview_right(int review_right) {
        this.review_right = review_right;
    }

    public int getWrong_count() {
        return wrong_count;
    }

    public void setWrong_count(int wrong_count) {
        this.wrong_count = wrong_count;
    }

    public int getKnow() {
        return know;
    }

    public void setKnow(int know) {
        this.know = know;
    }

    public int getFamiliar() {
        return familiar;
    }

    public void setFamiliar(int familiar) {
        this.familiar = familiar;
    }

    public int getFamiliar_ts() {
        return familiar_ts;
    }

    public void setFamiliar_ts(int familiar_ts) {
        this.familiar_ts = familiar_ts;
    }

    public int getLearn() {
        return learn;
    }

    public void setLearn(int learn) {
        this.learn = learn;
    }

    public int getReview_right_english() {
        return review_right_english;
    }

    public void setReview_right_english(int review_right_english) {
        this.review_right_english = review_right_english;
    }

    public int getReview_right_pron() {
        return review_right_pron;
    }

    public void setReview_right_pron(int review_right_pron) {
        this.review_right_pron = review_right_pron;
    }

    public int getReview_right_chinese() {
        return review_right_chinese;
    }

    public void setReview_right_chinese(int review_right_chinese) {
        this.review_right_chinese = review_right_chinese;
    }

    public int getReview_right_spell_1() {
        return review_right_spell_1;
    }

    public void setReview_right_spell_1(int review_right_spell_1) {
        this.review_right_spell_1 = review_right_spell_1;
    }

    public int getReview_right_spell_2() {
        return review_right_spell_2;
    }

    public void setReview_right_spell_2(int review_right_spell_2) {
        this.review_right_spell_2 = review_right_spell_2;
    }

    public String getExtra_1() {
        return extra_1;
    }

    public void setExtra_1(String extra_1) {
        this.extra_1 = extra_1;
    }

    public String getExtra_2() {
        return extra_2;
    }

    public void setExtra_2(String extra_2) {
        this.extra_2 = extra_2;
    }

    public Options getOptions() {
        return options;
    }

    public void setOptions(Options options) {
        this.options = options;
    }

    /**
     * Builds and stores a new Options, replacing any earlier one. Mode 0 picks 1 to 4 at random.
     * Modes 5 and 6 come from getSpellOptions; every other mode builds a choice quiz from this word
     * and random rows. head must be non-null, and definition too unless the final mode is 3, 5 or
     * 6.
     */
    public Options initOptions(int mode) {
        // Locks on this word so two threads cannot interleave choosing a mode and assigning
        // options on the same instance.
        synchronized (this) {
            if (mode == Contracts.REVIEW_ALL) {
                // nextInt(4) yields 0 to 3, so adding 1 gives a mode from 1 upward; a draw of 3
                // gives REVIEW_SPELL, which the next block then turns into a spelling sub-mode.
                mode = new Random().nextInt(4) + 1;
            }
            // mode 4 becomes 6 for short words, otherwise 5 or 6 at random
            if (mode == Contracts.REVIEW_SPELL) {
                // Example: for "cat" (length 3) the mode becomes REVIEW_SPELL plus 2; for "apple"
                // nextInt(2) + 1 adds 1 or 2 at random. This needs head to be non-null.
                if (head.length() <= 3) {
                    mode = 2 + mode;
                } else {
                    mode = new Random().nextInt(2) + 1 + mode;
                }
            }
            // Keys are the option texts and values mark the correct ones; because it is a map, a
            // distractor equal to a text already present is absorbed rather than added as a second
            // option.
            HashMap<String, Boolean> selectionMap = new HashMap<>();

            switch (mode) {
                case Contracts.REVIEW_SPELL_1:
                case Contracts.REVIEW_SPELL_2:
                    selectionMap = getSpellOptions(head, mode);
                    break;
                default:
                    // Only this mode uses the headword as the answer; every other non-spelling
                    // mode uses the getTranCn text of the first translation, so definition must be
                    // non-null there.
                    if (mode == Contracts.REVIEW_CHINESE) {//汉英
                        selectionMap.put(head, true);
                    } else {
                        if (definition.getTrans() != null && definition.getTrans().size() > 0) {
                            selectionMap.put(definition.getTrans().get(0).getTranCn(), true);
                        } else {
                            // With no translations, a fixed placeholder text stands as the correct
                            // option so the question still has one.
                            selectionMap.put("\u91ca\u4e49\u4e3a\u7a7a", true);
                        }
                    }
                    // Distractors are drawn from the other rows, of any book, at a random place
                    // in [0, count).
                    long count = DBManager.INSTANCE.getWordDao().count() - 1;
                    Word word;
                    // Up to seven draws, stopping early once four options exist. Repeated texts
                    // and rows without translations add nothing, so fewer than four options can
                    // remain; for example, two draws hitting the same distractor and one hitting a
                    // row with no translations leave three options after seven draws.
                    for (int i = 0; i < 7 && selectionMap.size() < 4; i++) {
                        // Excludes this word's own row by _id, then takes one row at offset
                        // (int)(count * r) with r in [0, 1); with 100 rows count is 99, and r =
                        // 0.5 gives offset 49 after truncation.
                        word = DBManager.INSTANCE.getWordDao().queryBuilder().where(WordDao.Properties._id.notEq(_id))
                                .offset((int) (count * new Random().nextDouble())).limit(1).unique();
                        if (mode == Contracts.REVIEW_CHINESE) {
                            selectionMap.put(word.getHead(), false);
                        } else {
                            // A drawn row whose trans is null or empty gives no distractor for
                            // that draw; its definition itself must still be non-null.
                            if (word.getDefinition().getTrans() != null && word.getDefinition().getTrans().size() > 0) {
                                selectionMap.put(word.getDefinition().getTrans().get(0).getTranCn(), false);
                            }
                        }
                    }
                    break;
            }
            // Drops null or empty keys, e.g. an empty part from getSpellOptions or an empty
            // translation, so the option count may shrink. The iterator's remove avoids a
            // ConcurrentModificationException.
            Iterator<String> keyIterator = selectionMap.keySet().iterator();
            while (keyIterator.hasNext()) {
                if (TextUtils.isEmpty(keyIterator.next())) {
                    keyIterator.remove();
                }
            }
            // The field is replaced before returning, so getOptions afterwards returns this same
            // instance.
            options = new Options(mode, selectionMap);
            return options;
        }
    }

    /**
     * Builds answer choices from pieces of head. Mode 5 marks three pieces correct; mode 6 marks
     * one. Any other mode returns an empty map.
     */
    private HashMap<String, Boolean> getSpellOptions(String head, int mode) {
        HashMap<String, Boolean> selectionMap = new HashMap<>();
        // Set only in the branch for heads longer than two characters.
        String autoAnswer = null;
        switch (mode) {
            case Contracts.REVIEW_SPELL_1: {
                // split the word into three parts, each paired with a wrong variant
                int partLength = head.length() / 3;
                String first = head.substring(0, partLength);
                selectionMap.put(first, true);
                selectionMap.put(WordHelper.INSTANCE.getWrongWord(first), false);
                String second = head.substring(partLength, partLength * 2);
                selectionMap.put(second, true);
                selectionMap.put(WordHelper.INSTANCE.getWrongWord(second), false);
                String third = head.substring(partLength * 2, head.length());
                selectionMap.put(third, true);
                selectionMap.put(WordHelper.INSTANCE.getWrongWord(third), false);
                break;
            }
            case Contracts.REVIEW_SPELL_2:
                // For a one-character head, the character itself is correct and every string
                // getWordFormat maps it to is added as a wrong option.
                if (head.length() == 1) {
                    selectionMap.put(head, true);
                    String[] formats = WordHelper.INSTANCE.getWordFormat().get(head);
                    for (String format : formats) {
                        selectionMap.put(format, false);
                    }
                } else if (head.length() == 2) {
                    // randomly offer the first or the second letter, with the distractors
                    // of that letter
                    if (new Random().nextBoolean()) {
                        selectionMap.put(head.substring(0, 1), true);
                        String[] formats = WordHelper.INSTANCE.getWordFormat().get(head.substring(0, 1));
                        for (String format : formats) {
                            selectionMap.put(format, false);
                        }
                    } else {
                        selectionMap.put(head.substring(1, head.length()), true);
                        String[] formats = WordHelper.INSTANCE.getWordFormat().get(head.substring(1, head.length()));
                        for (String format : formats) {
                            selectionMap.put(format, false);
                        }
                    }
                } else {
                    // the middle third is the answer
                    autoAnswer = head.substring(head.length() / 3, head.length() / 3 * 2);
                    selectionMap.put(autoAnswer, true);
                    // Calls getWrongWord at most twelve times and stops once six keys exist;
                    // repeated wrong words add nothing, so fewer than six options may result.
                    for (int i = 0; i < 12 && selectionMap.size() < 6; i++) {
                        selectionMap.put(WordHelper.INSTANCE.getWrongWord(autoAnswer), false);
                    }
                }
                break;
        }
        return selectionMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boxed id is written as a 1 byte followed by its long, or as a lone 0 byte for null,
        // matching the reading constructor.
        if (_id == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(_id);
        }
        if (bid == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(bid);
        }
        if (wid == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(wid);
        }
        // From here the order must match the Parcel constructor field for field; options is
        // deliberately absent.
        dest.writeString(head);
        dest.writeParcelable(definition, flags);
        dest.writeInt(collect);
        dest.writeInt(collect_ts);
        dest.writeInt(learn_ts);
        dest.writeInt(brush);
        dest.writeInt(review);
        dest.writeInt(review_right);
        dest.writeInt(wrong_count);
        dest.writeInt(know);
        dest.writeInt(familiar);
        dest.writeInt(familiar_ts);
        dest.writeInt(learn);
        dest.writeInt(review_right_english);
        dest.writeInt(review_right_pron);
        dest.writeInt(review_right_chinese);
        dest.writeInt(review_right_spell_1);
        dest.writeInt(review_right_spell_2);
        dest.writeString(extra_1);
        dest.writeString(extra_2);
    }

    @Override
    public String toString() {
        // Includes options, unlike the Parcel form, so a freshly unparceled copy prints
        // options=null.
        return "Word{" +
                "_id=" + _id +
                ", bid=" + bid +
                ", wid=" + wid +
                ", head='" + head + '\'' +
                ", definition=" + definition +
                ", collect=" + collect +
                ", collect_ts=" + collect_ts +
                ", learn_ts=" + learn_ts +
                ", brush=" + brush +
                ", review=" + review +
                ", review_right=" + review_right +
                ", wrong_count=" + wrong_count +
                ", know=" + know +
                ", familiar=" + familiar +
                ", familiar_ts=" + familiar_ts +
                ", learn=" + learn +
                ", review_right_english=" + review_right_english +
                ", review_right_pron=" + review_right_pron +
                ", review_right_chinese=" + review_right_chinese +
                ", review_right_spell_1=" + review_right_spell_1 +
                ", review_right_spell_2=" + review_right_spell_2 +
                ", extra_1='" + extra_1 + '\'' +
                ", extra_2='" + extra_2 + '\'' +
                ", options=" + options +
                '}';
    }
}
