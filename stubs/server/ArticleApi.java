// Part of the backend stand-in (see StubServer): the endpoints of the doctor side's articles, search, favorites, comments and publishing.
// Articles and their categories come from seed.json ("articleCategories", "articles", "articleTags");
// each article is served as a page (/article/page?id=&mobile=, the phone added to the url by a list
// asked with a token, or by the app) that records the read, favors and comments as the user of that
// phone. Published articles join category 9 once reviewed (status "1"); a reviewer sets status "2"
// to reject one, which its author may then modify.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class ArticleApi {

    /** The category published articles belong to (the app's 创作 list). */
    private static final String CREATION = "9";

    private ArticleApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        s.on("/article/getArticlesByCateId", r -> {
            List<JsonObject> rows = articles(st, r.p("categoryId", "0"));
            // callers that send no pageNo show the whole category
            int size = r.has("pageNo") ? size(r) : Math.max(1, rows.size());
            return Json.ok(Json.page(views(s, rows, r), Math.max(1, r.i("pageNo", 1)), size));
        });
        s.on("/article/newHotArticle", r -> Json.ok(Json.page(views(s, articles(st, r.p("categoryId", "0")), r), 1, size(r))));
        s.on("/article/hotArticle", r -> {
            List<JsonObject> rows = articles(st, r.p("categoryId", "0"));
            rows.sort((a, b) -> num(b, "pageviews") - num(a, "pageviews"));
            return Json.ok(Json.page(views(s, rows, r), Math.max(1, r.i("pageNo", 1)), size(r)));
        });
        s.on("/article/articleList", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : st.where("articleCategories", "parent", r.p("categoryId", "0"))) {
                JsonObject category = e.getAsJsonObject().deepCopy();
                category.add("data", Json.page(views(s, articles(st, str(category, "id")), r), 1, size(r)).get("list"));
                list.add(category);
            }
            return Json.ok(Json.obj("list", list));
        });
        s.on("/article/searchArticle", r -> {
            String title = r.p("title", "").trim();
            if (title.isEmpty()) {
                return Json.fail("请输入内容");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : articles(st, "0")) {
                if (str(a, "title").contains(title)) {
                    rows.add(a);
                }
            }
            return Json.ok(Json.obj("list", views(s, rows, r)));
        });
        s.on("/article/page", r -> {
            JsonObject a = st.find("articles", "id", r.p("id", ""));
            if (a == null) {
                return Json.fail("文章不存在");
            }
            a.addProperty("pageviews", num(a, "pageviews") + 1);
            JsonObject me = st.find("users", "phone", r.p("mobile", ""));
            if (me != null) {
                st.insert("reads", Json.obj("userId", str(me, "id"), "articleId", str(a, "id"), "createTime", System.currentTimeMillis()));
            }
            return new Store.Stored("text/html;charset=utf-8",
                    page(st, view(s, a, null), r.p("mobile", "")).getBytes(StandardCharsets.UTF_8));
        });
        s.on("/cus/doshare", r -> {
            JsonObject me = r.user();
            if (me == null) {
                return Json.denied();
            }
            JsonObject share = new JsonObject();
            share.addProperty("user_id", str(me, "id"));
            share.addProperty("articleId", r.p("articleId", ""));
            share.addProperty("time", System.currentTimeMillis());
            return Json.ok(st.insert("shares", share));
        });

        // favorites: type 1 adds, 0 cancels; the article page sends the phone, the app the token too
        s.on("/cus/favorite", r -> {
            JsonObject me = reader(st, r);
            JsonObject a = st.find("articles", "id", r.p("articleId", ""));
            if (me == null) {
                return r.has("token") ? Json.denied() : Json.fail("请先登录");
            }
            if (a == null) {
                return Json.fail("文章不存在");
            }
            JsonObject old = mine(st, "favorites", me, str(a, "id"));
            if ("0".equals(r.p("type"))) {
                if (old == null) {
                    return Json.fail("未收藏");
                }
                st.remove("favorites", str(old, "id"));
            } else if (old == null) {
                JsonObject favorite = new JsonObject();
                favorite.addProperty("user_id", str(me, "id"));
                favorite.addProperty("articleId", str(a, "id"));
                favorite.addProperty("time", System.currentTimeMillis());
                st.insert("favorites", favorite);
            }
            return Json.ok(null);
        });
        s.on("/cus/myFavoriteList", r -> {
            JsonObject me = r.user();
            if (me == null) {
                return Json.denied();
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : st.where("favorites", "user_id", str(me, "id"))) {
                JsonObject a = st.find("articles", "id", str(e.getAsJsonObject(), "articleId"));
                if (a != null) {
                    JsonObject row = view(s, a, me);
                    row.add("time", e.getAsJsonObject().get("time"));
                    list.add(row);
                }
            }
            return Json.ok(Json.page(reverse(list), Math.max(1, r.i("pageNo", 1)), 20));
        });

        // comments: made on the article page; "my comments" lists each article once with my last one
        s.on("/article/commentsList", r -> {
            JsonObject me = reader(st, r);
            JsonObject a = st.find("articles", "id", r.p("articleId", ""));
            String content = r.p("content", "").trim();
            if (me == null) {
                return r.has("token") ? Json.denied() : Json.fail("请先登录");
            }
            if (a == null || content.isEmpty()) {
                return Json.fail(a == null ? "文章不存在" : "请输入评论");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("user_id", str(me, "id"));
            comment.addProperty("articleId", str(a, "id"));
            comment.addProperty("content", content);
            comment.addProperty("time", System.currentTimeMillis());
            return Json.ok(st.insert("comments", comment));
        });
        s.on("/cus/myCommentsList", r -> {
            JsonObject me = r.user();
            if (me == null) {
                return Json.denied();
            }
            JsonArray list = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonElement e : reverse(st.where("comments", "user_id", str(me, "id")))) {
                JsonObject c = e.getAsJsonObject();
                JsonObject a = st.find("articles", "id", str(c, "articleId"));
                if (a != null && !seen.contains(str(a, "id"))) {
                    seen.add(str(a, "id"));
                    JsonObject row = view(s, a, me);
                    row.add("lastComments", c.get("content"));
                    row.add("time", c.get("time"));
                    list.add(row);
                }
            }
            return Json.ok(Json.page(list, Math.max(1, r.i("pageNo", 1)), 20));
        });
        s.on("/cus/delcomments", r -> {
            JsonObject me = r.user();
            if (me == null) {
                return Json.denied();
            }
            JsonObject c;
            int removed = 0;
            while ((c = mine(st, "comments", me, r.p("articleId", ""))) != null) {
                st.remove("comments", str(c, "id"));
                removed++;
            }
            return removed > 0 ? Json.ok(null) : Json.fail("评论不存在");
        });

        // publishing
        s.on("/article/getTagsList", r -> Json.ok(Json.obj("list", st.table("articleTags"))));
        s.on("/cus/publishFromUrl", r -> {
            if (r.user() == null) {
                return Json.denied();
            }
            if (r.files.isEmpty()) {
                return Json.fail("请选择图片");
            }
            String url = r.keep(r.files.values().iterator().next());
            return Json.ok(Json.obj("name", url.substring(url.indexOf("/files/") + 7), "path", url));
        });
        s.on("/cus/publish", r -> {
            JsonObject me = r.user();
            if (me == null) {
                return Json.denied();
            }
            JsonObject a = new JsonObject();
            a.addProperty("category_id", CREATION);
            a.addProperty("user_id", str(me, "id"));
            a.addProperty("status", "0");
            a.addProperty("author_name", str(me, "name").isEmpty() ? str(me, "phone") : str(me, "name"));
            a.addProperty("author_company", str(me, "company"));
            a.addProperty("author_department", str(me, "department"));
            String refused = write(st, a, r);
            return refused != null ? Json.fail(refused) : Json.ok(st.insert("articles", a));
        });
        s.on("/article/publishDetail", r -> {
            JsonObject a = own(st, r);
            if (a == null) {
                return r.user() == null ? Json.denied() : Json.fail("文章不存在");
            }
            JsonObject out = a.deepCopy();
            out.add("pictures", pictures(a));
            return Json.ok(out);
        });
        s.on("/cus/modifyPublish", r -> {
            JsonObject a = own(st, r);
            if (a == null) {
                return r.user() == null ? Json.denied() : Json.fail("文章不存在");
            }
            JsonObject edited = a.deepCopy();
            String refused = write(st, edited, r);
            if (refused != null) {
                return Json.fail(refused);
            }
            for (String key : edited.keySet()) {
                a.add(key, edited.get(key));
            }
            a.addProperty("status", "0");
            return Json.ok(a);
        });
    }

    /** The visible articles of a category and its sub-categories (0: all), newest first. */
    static List<JsonObject> articles(Store st, String category) {
        List<String> ids = new ArrayList<>();
        ids.add(category);
        for (JsonElement e : st.where("articleCategories", "parent", category)) {
            ids.add(str(e.getAsJsonObject(), "id"));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : st.table("articles")) {
            JsonObject a = e.getAsJsonObject();
            boolean visible = !a.has("status") || "1".equals(str(a, "status"));
            if (visible && ("0".equals(category) || ids.contains(str(a, "category_id")))) {
                rows.add(a);
            }
        }
        rows.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        return rows;
    }

    /** The rows as a list answers them; asked with a user's token, each url names that reader. */
    static JsonArray views(StubServer s, List<JsonObject> rows, Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject a : rows) {
            out.add(view(s, a, r.user()));
        }
        return out;
    }

    /** An article as the lists read it: every field any list reads, counts computed; reader may be null. */
    private static JsonObject view(StubServer s, JsonObject a, JsonObject reader) {
        JsonObject v = a.deepCopy();
        JsonArray pictures = pictures(a);
        v.add("pictures", pictures);
        v.addProperty("url", s.url() + "/article/page?id=" + str(a, "id") + (reader == null ? "" : "&mobile=" + str(reader, "phone")));
        String thumb = str(a, "thumb").isEmpty() && pictures.size() > 0 ? pictures.get(0).getAsString() : str(a, "thumb");
        v.addProperty("thumb", thumb);
        v.addProperty("thumb2", thumb);
        v.addProperty("imgurl", thumb);
        v.addProperty("desc", str(a, "desc").isEmpty() ? str(a, "content") : str(a, "desc"));
        v.addProperty("pageviews", num(a, "pageviews"));
        v.addProperty("favorites", s.store.where("favorites", "articleId", str(a, "id")).size());
        v.addProperty("commentCounts", s.store.where("comments", "articleId", str(a, "id")).size());
        for (String key : new String[]{"official", "author_name", "author_company", "author_department"}) {
            v.addProperty(key, str(a, key));
        }
        return v;
    }

    /** The article page: text, pictures, comments, a favorite link and a comment form. */
    private static String page(Store st, JsonObject a, String mobile) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(esc(str(a, "title"))).append("</title></head><body><h3>").append(esc(str(a, "title")))
                .append("</h3><p>").append(esc(str(a, "content").isEmpty() ? str(a, "desc") : str(a, "content"))).append("</p>");
        for (JsonElement p : a.getAsJsonArray("pictures")) {
            html.append("<img src=\"").append(esc(p.getAsString())).append("\" width=\"100%\">");
        }
        String id = esc(str(a, "id"));
        html.append("<p><a href=\"/cus/favorite?articleId=").append(id).append("&amp;phone=").append(esc(mobile))
                .append("&amp;type=1\">收藏</a></p><form method=\"post\" action=\"/article/commentsList\">")
                .append("<input type=\"hidden\" name=\"articleId\" value=\"").append(id).append("\">")
                .append("<input type=\"hidden\" name=\"phone\" value=\"").append(esc(mobile)).append("\">")
                .append("<input name=\"content\"><button>评论</button></form><ul>");
        for (JsonElement e : st.where("comments", "articleId", str(a, "id"))) {
            html.append("<li>").append(esc(str(e.getAsJsonObject(), "content"))).append("</li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    /** Checks and copies the form of a publish or modify into the article; the refusal, or null. */
    private static String write(Store st, JsonObject a, Req r) {
        String title = r.p("title", "").trim();
        String content = r.p("content", "").trim();
        if (title.isEmpty() || content.isEmpty()) {
            return "请输入标题和内容";
        }
        if (st.find("articleTags", "id", r.p("tagId", "")) == null) {
            return "请选择标签";
        }
        JsonArray pictures = new JsonArray();
        for (String p : r.p("pictures", "").split(",")) {
            if (!p.trim().isEmpty()) {
                pictures.add(p.trim());
            }
        }
        a.addProperty("title", title);
        a.addProperty("content", content);
        a.addProperty("desc", content.length() > 60 ? content.substring(0, 60) : content);
        a.addProperty("tagId", r.p("tagId"));
        a.add("pictures", pictures);
        a.addProperty("time", System.currentTimeMillis());
        return null;
    }

    /** The published article named by the id parameter, when it is the token's user's. */
    private static JsonObject own(Store st, Req r) {
        JsonObject me = r.user();
        JsonObject a = st.find("articles", "id", r.p("id", ""));
        return me == null || a == null || !str(me, "id").equals(str(a, "user_id")) ? null : a;
    }

    /** The user of the token, else of the phone (the article page knows only the phone). */
    private static JsonObject reader(Store st, Req r) {
        JsonObject me = r.user();
        return me != null || r.p("phone", "").isEmpty() ? me : st.find("users", "phone", r.p("phone"));
    }

    /** The user's row of table about the article, or null. */
    private static JsonObject mine(Store st, String table, JsonObject user, String articleId) {
        for (JsonElement e : st.where(table, "user_id", str(user, "id"))) {
            if (articleId.equals(str(e.getAsJsonObject(), "articleId"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int size(Req r) {
        return Math.max(1, r.i("pageSize", 10));
    }

    private static JsonArray pictures(JsonObject a) {
        return a.has("pictures") ? a.getAsJsonArray("pictures").deepCopy() : new JsonArray();
    }

    private static JsonArray reverse(JsonArray rows) {
        JsonArray out = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            out.add(rows.get(i));
        }
        return out;
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
