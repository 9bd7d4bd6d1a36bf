/*
 * Part of the stand-in for the app's backend server, for local runs and tests only.
 * Word data and word books: loads words.json from the class path, builds each word's
 * DefinitionBean JSON, defines the books and builds each book's offline zip.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Words {

    /** One word of the data file; wid is stable (1001 + position in the file). */
    static final class Word {
        final long wid;
        final String head;
        final String pos;
        final JsonObject definition;

        Word(long wid, String head, String pos, JsonObject definition) {
            this.wid = wid;
            this.head = head;
            this.pos = pos;
            this.definition = definition;
        }
    }

    /** One word book; the zip is built once the server knows its base URL. */
    static final class Book {
        final long id;
        final String bid;
        final String title;
        final String category;
        final List<Word> words = new ArrayList<>();
        final Map<Long, Word> byWid = new LinkedHashMap<>();
        byte[] zip;

        Book(long id, String bid, String title, String category) {
            this.id = id;
            this.bid = bid;
            this.title = title;
            this.category = category;
        }

        void add(Word w) {
            words.add(w);
            byWid.put(w.wid, w);
        }

        boolean contains(long wid) {
            return byWid.containsKey(wid);
        }
    }

    final List<Word> all = new ArrayList<>();
    final Map<String, Word> byHead = new LinkedHashMap<>();
    final Map<Long, Book> books = new LinkedHashMap<>();

    Words(Gson gson) {
        JsonObject root;
        try (InputStream in = Words.class.getResourceAsStream("words.json")) {
            if (in == null) {
                throw new IllegalStateException("stubserver/words.json is not on the class path");
            }
            root = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read words.json", e);
        }
        long wid = 1001;
        for (JsonElement e : root.getAsJsonArray("words")) {
            JsonObject src = e.getAsJsonObject();
            String head = src.get("w").getAsString();
            String pos = src.getAsJsonArray("t").get(0).getAsJsonArray().get(0).getAsString();
            Word w = new Word(wid++, head, pos, definition(src));
            all.add(w);
            byHead.put(head, w);
        }
        Book core = new Book(1, "B1001", "基础核心词汇", "基础词汇");
        Book verbs = new Book(2, "B1002", "高频动词", "分类词汇");
        Book nounsAdj = new Book(3, "B1003", "名词与形容词", "分类词汇");
        for (Word w : all) {
            core.add(w);
            if (w.pos.startsWith("v")) {
                verbs.add(w);
            } else {
                nounsAdj.add(w);
            }
        }
        books.put(core.id, core);
        books.put(verbs.id, verbs);
        books.put(nounsAdj.id, nounsAdj);
    }

    /** Builds the DefinitionBean shape (bean/DefinitionBean.kt) from a compact data entry. */
    private static JsonObject definition(JsonObject src) {
        String head = src.get("w").getAsString();
        JsonObject d = new JsonObject();
        d.addProperty("ukphone", src.get("uk").getAsString());
        d.addProperty("usphone", src.get("us").getAsString());
        d.addProperty("phone", src.get("us").getAsString());
        d.addProperty("ukspeech", head + "&type=1");
        d.addProperty("usspeech", head + "&type=2");
        d.addProperty("speech", head);
        d.addProperty("star", src.has("st") ? src.get("st").getAsDouble() : 3.0);

        JsonArray trans = new JsonArray();
        for (JsonElement t : src.getAsJsonArray("t")) {
            JsonArray a = t.getAsJsonArray();
            JsonObject o = new JsonObject();
            o.addProperty("pos", a.get(0).getAsString());
            o.addProperty("tranCn", a.get(1).getAsString());
            o.addProperty("tranOther", a.get(2).getAsString());
            o.addProperty("descCn", "中释");
            o.addProperty("descOther", "英释");
            trans.add(o);
        }
        d.add("trans", trans);

        if (src.has("s")) {
            JsonArray list = new JsonArray();
            for (JsonElement s : src.getAsJsonArray("s")) {
                JsonArray a = s.getAsJsonArray();
                JsonObject o = new JsonObject();
                o.addProperty("sContent", a.get(0).getAsString());
                o.addProperty("sContent_eng", a.get(0).getAsString());
                o.addProperty("sCn", a.get(1).getAsString());
                o.addProperty("sSpeech", a.get(0).getAsString());
                list.add(o);
            }
            JsonObject sentence = new JsonObject();
            sentence.addProperty("desc", "例句");
            sentence.add("sentences", list);
            d.add("sentence", sentence);
        }
        if (src.has("r")) {
            JsonObject rem = new JsonObject();
            rem.addProperty("val", src.get("r").getAsString());
            rem.addProperty("desc", "记忆方法");
            d.add("remMethod", rem);
        }
        if (src.has("sy")) {
            JsonArray hwds = new JsonArray();
            for (JsonElement s : src.getAsJsonArray("sy")) {
                JsonObject h = new JsonObject();
                h.addProperty("w", s.getAsString());
                hwds.add(h);
            }
            JsonArray first = src.getAsJsonArray("t").get(0).getAsJsonArray();
            JsonObject syno = new JsonObject();
            syno.addProperty("pos", first.get(0).getAsString());
            syno.addProperty("tran", first.get(1).getAsString());
            syno.add("hwds", hwds);
            JsonArray synos = new JsonArray();
            synos.add(syno);
            JsonObject wrap = new JsonObject();
            wrap.addProperty("desc", "同近义词");
            wrap.add("synos", synos);
            d.add("syno", wrap);
        }
        if (src.has("p")) {
            JsonArray list = new JsonArray();
            for (JsonElement p : src.getAsJsonArray("p")) {
                JsonArray a = p.getAsJsonArray();
                JsonObject o = new JsonObject();
                o.addProperty("pContent", a.get(0).getAsString());
                o.addProperty("pCn", a.get(1).getAsString());
                list.add(o);
            }
            JsonObject phrase = new JsonObject();
            phrase.addProperty("desc", "短语");
            phrase.add("phrases", list);
            d.add("phrase", phrase);
        }
        return d;
    }

    /** Builds every book's zip: one entry "<id>.txt" holding one WordBean JSON per line. */
    void buildZips(Gson gson) {
        for (Book b : books.values()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry(b.id + ".txt"));
                for (Word w : b.words) {
                    JsonObject line = new JsonObject();
                    line.addProperty("wid", w.wid);
                    line.addProperty("head", w.head);
                    line.add("definition", w.definition);
                    zip.write((gson.toJson(line) + "\n").getBytes(StandardCharsets.UTF_8));
                }
                zip.closeEntry();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            b.zip = bytes.toByteArray();
        }
    }

    /**
     * Finds a word by the text the user tapped or typed: case and surrounding punctuation are
     * ignored, and a few regular endings (-s, -es, -ed, -d, -ing) are tried.
     */
    Word lookup(String text) {
        if (text == null) {
            return null;
        }
        String t = text.trim().toLowerCase(Locale.ROOT).replaceAll("^[^a-z]+|[^a-z]+$", "");
        if (t.isEmpty()) {
            return null;
        }
        if (byHead.containsKey(t)) {
            return byHead.get(t);
        }
        String[][] endings = {{"ies", "y"}, {"es", ""}, {"s", ""}, {"ed", ""}, {"ed", "e"}, {"d", ""},
                {"ing", ""}, {"ing", "e"}};
        for (String[] e : endings) {
            if (t.endsWith(e[0]) && t.length() > e[0].length() + 1) {
                Word w = byHead.get(t.substring(0, t.length() - e[0].length()) + e[1]);
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
