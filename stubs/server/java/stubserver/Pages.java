/*
 * Part of the stand-in for the app's backend server, for local runs and tests only.
 * Plain HTML pages the app opens in WebViews (sign-up, share cards, vocabulary test, articles),
 * the Find articles, and the URLs of pages and generated images. Pages carry no token, so the
 * user is named in the URL by id plus a per-user page key.
 */
package stubserver;

import java.util.List;
import java.util.Map;

final class Pages {

    /** Find content: {id, group (toefl/ielts/gmat/gre/rec), title, paragraphs separated by \n}. */
    static final String[][] ARTICLES = {
            {"201", "toefl", "托福阅读：如何快速找到主旨句", "托福阅读的每篇文章都有一个中心思想，通常出现在首段或末段。\n先读每段首句，再判断作者的态度，可以节省大量时间。"},
            {"202", "toefl", "托福听力：笔记的三个原则", "只记关键词，不记完整句子。\n用符号代替常见的逻辑关系，比如箭头表示因果。\n听到转折词时一定要提高注意力。"},
            {"203", "ielts", "雅思写作：小作文的结构", "开头改写题目，第二段概述主要趋势，后两段分别描述细节。\n注意不要加入自己的观点。"},
            {"204", "ielts", "雅思口语：Part 2 如何准备", "一分钟准备时间里，用关键词列出四个要点。\n用具体的例子和感受把两分钟说满。"},
            {"205", "gmat", "GMAT 语法：主谓一致", "主语和谓语在数上要一致，注意插入语不会改变主语的单复数。\n例如：The list of items is on the desk."},
            {"206", "gmat", "GMAT 逻辑：找到假设", "假设是论证成立所必需、但没有写出来的前提。\n用取非法检验：把选项否定后，论证是否就不成立了？"},
            {"207", "gre", "GRE 填空：关注转折与因果", "句子里的 although、but、because 等词决定了空格的方向。\n先根据线索自己填一个词，再去选项里找同义词。"},
            {"208", "gre", "GRE 词汇：词根记忆法", "很多难词可以拆成词根和词缀，例如 bene（好）+ fit = benefit。\n每天积累几个词根，记忆效率会大大提高。"},
            {"301", "rec", "每天20个单词，坚持就是胜利", "背单词最重要的是坚持。\n把每天的任务定得小一点，完成后打卡，慢慢就养成了习惯。"},
            {"302", "rec", "用例句记单词更牢固", "孤立地记单词很容易忘。\n把单词放进例句里，同时记住它的搭配和用法，效果会好很多。"},
    };

    private final StubServer server;
    private final Store store;
    private final Words words;

    Pages(StubServer server, Store store, Words words) {
        this.server = server;
        this.store = store;
        this.words = words;
    }

    static String[] article(String id) {
        for (String[] a : ARTICLES) {
            if (a[0].equals(id)) {
                return a;
            }
        }
        return null;
    }

    String img(String name) {
        return server.baseUrl() + "/files/img/" + name + ".png";
    }

    String articleUrl(String id) {
        return server.baseUrl() + "/word/page/article?id=" + id;
    }

    String shareUrl(Store.User u, int cat, long bookId) {
        return server.baseUrl() + "/word/page/share?cat=" + cat + "&u=" + u.id + "&k=" + u.pageKey
                + (bookId != 0 ? "&book=" + bookId : "") + "&day=" + store.today();
    }

    String testUrl(Store.User u) {
        return server.baseUrl() + "/word/page/test?u=" + u.id + "&k=" + u.pageKey;
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
                + "</title><style>body{font-family:sans-serif;margin:0;padding:16px;background:#f4f7fb;color:#333}"
                + ".card{background:#fff;border-radius:12px;padding:16px;margin-bottom:12px}"
                + "h1{font-size:20px;color:#4d93fd}.big{font-size:40px;color:#4d93fd;font-weight:bold}"
                + ".bar{display:inline-block;width:12%;margin:0 1%;background:#4d93fd;vertical-align:bottom}"
                + "a.btn,button{display:block;background:#4d93fd;color:#fff;text-align:center;padding:12px;"
                + "border:0;border-radius:8px;text-decoration:none;width:100%;font-size:16px}</style></head><body>"
                + body + "</body></html>";
    }

    String articleHtml(String[] a) {
        StringBuilder sb = new StringBuilder("<img src=\"" + img("article_" + a[0]) + "\" style=\"width:100%\">");
        for (String para : a[3].split("\n")) {
            sb.append("<p>").append(esc(para)).append("</p>");
        }
        return sb.toString();
    }

    String articlePage(Map<String, String> q) {
        String[] a = article(q.getOrDefault("id", ""));
        return a == null ? null : page(a[2], "<div class=\"card\"><h1>" + esc(a[2]) + "</h1>" + articleHtml(a) + "</div>");
    }

    String signup(String invite) {
        String code = invite == null ? "" : invite.trim();
        return page("注册背单词", "<div class=\"card\"><h1>背单词</h1><p>科学记忆，每天坚持，轻松掌握核心词汇。</p>"
                + "<p>共 " + words.all.size() + " 个单词、" + words.books.size() + " 本词书。</p>"
                + (code.isEmpty() ? "" : "<p>你的好友邀请你加入，注册时填写邀请码：<b>" + esc(code) + "</b></p>")
                + "<p>下载应用，用手机号注册即可开始学习。</p></div>");
    }

    /** Share cards: cat 1 punch card, 2 word record, 3 vocabulary test. Null = bad link. */
    String share(Map<String, String> q) {
        synchronized (store) {
            Store.User u = store.userByPageKey(q.getOrDefault("u", ""), q.getOrDefault("k", ""));
            if (u == null) {
                return null;
            }
            String cat = q.getOrDefault("cat", "1");
            String head = "<div class=\"card\"><img src=\"" + esc(u.headImg.isEmpty() ? img("avatar_" + u.id) : u.headImg)
                    + "\" style=\"width:48px;height:48px;border-radius:24px;vertical-align:middle\"> <b>"
                    + esc(u.nickname) + "</b></div>";
            if (cat.equals("3")) {
                List<Store.TestResult> t = store.tests(u.id);
                String count = t.isEmpty() ? "还没有测试" : String.valueOf(t.get(t.size() - 1).count);
                return page("词汇量测试", head + "<div class=\"card\"><h1>我的词汇量</h1><div class=\"big\">"
                        + esc(count) + "</div><p>来测测你的词汇量吧！</p></div>");
            }
            Words.Book b = null;
            try {
                b = words.books.get(Long.parseLong(q.getOrDefault("book", String.valueOf(u.bookId))));
            } catch (NumberFormatException ignored) {
                // an unreadable book id is a bad link
            }
            if (b == null) {
                return null;
            }
            if (cat.equals("2")) {
                StringBuilder bars = new StringBuilder("<div style=\"height:120px\">");
                long today = store.today();
                for (int i = 6; i >= 0; i--) {
                    int n = store.finishedOn(u.id, b.id, today - i * Store.DAY);
                    bars.append("<span class=\"bar\" style=\"height:").append(Math.min(120, 4 + n * 4))
                            .append("px\" title=\"").append(n).append("\"></span>");
                }
                return page("单词记录", head + "<div class=\"card\"><h1>《" + esc(b.title) + "》</h1><p>已背 <span class=\"big\">"
                        + store.finished(u.id, b.id) + "</span> / " + b.words.size() + " 个单词</p><p>连续学习 "
                        + store.streak(store.studyDays(u.id, b.id)) + " 天</p>" + bars + "</div></div>");
            }
            String date = Routes.chineseDate(parse(q.get("day"), store.today()));
            return page("打卡", head + "<div class=\"card\"><h1>" + esc(date) + " 打卡</h1><p>已坚持打卡</p><div class=\"big\">"
                    + store.streak(store.cards(u.id).keySet()) + " 天</div><p>正在学习《" + esc(b.title) + "》，今天背了 "
                    + store.finishedOn(u.id, 0, store.today()) + " 个单词，累计 " + store.finishedTotal(u.id)
                    + " 个。</p><p>" + esc(u.declaration) + "</p></div>");
        }
    }

    private static long parse(String s, long def) {
        try {
            return Long.parseLong(s);
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** The vocabulary test: tick the words you know; the form goes to test_submit. */
    String test(Map<String, String> q) {
        synchronized (store) {
            Store.User u = store.userByPageKey(q.getOrDefault("u", ""), q.getOrDefault("k", ""));
            if (u == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder("<div class=\"card\"><h1>词汇量测试</h1><p>勾选你认识的单词：</p>"
                    + "<form action=\"/word/page/test_submit\" method=\"get\"><input type=\"hidden\" name=\"u\" value=\""
                    + u.id + "\"><input type=\"hidden\" name=\"k\" value=\"" + esc(u.pageKey) + "\">");
            for (Words.Word w : testWords()) {
                sb.append("<p><label><input type=\"checkbox\" name=\"w\" value=\"").append(w.wid).append("\"> ")
                        .append(esc(w.head)).append("</label></p>");
            }
            return page("词汇量测试", sb.append("<button type=\"submit\">提交</button></form></div>").toString());
        }
    }

    private Words.Word[] testWords() {
        int n = Math.min(12, words.all.size());
        Words.Word[] out = new Words.Word[n];
        for (int i = 0; i < n; i++) {
            out[i] = words.all.get(i * words.all.size() / n);
        }
        return out;
    }

    /** Stores the result (known / asked × 12000) and offers sharing via http://share/. */
    String testSubmit(Map<String, String> q, List<String> known) {
        synchronized (store) {
            Store.User u = store.userByPageKey(q.getOrDefault("u", ""), q.getOrDefault("k", ""));
            if (u == null) {
                return null;
            }
            Words.Word[] asked = testWords();
            int hits = 0;
            for (Words.Word w : asked) {
                if (known.contains(String.valueOf(w.wid))) {
                    hits++;
                }
            }
            Store.TestResult r = new Store.TestResult();
            r.time = store.now();
            r.count = hits * 12000 / asked.length;
            store.tests(u.id).add(r);
            return page("测试结果", "<div class=\"card\"><h1>测试结果</h1><p>你的词汇量约为</p><div class=\"big\">" + r.count
                    + "</div><p>认识 " + hits + " / " + asked.length + " 个测试词。</p></div>"
                    + "<a class=\"btn\" href=\"http://share/\">分享结果</a>");
        }
    }
}
