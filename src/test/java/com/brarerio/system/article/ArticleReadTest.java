/*
 * Follows a reader through articles: opening one from the knowledge or content tab, sharing and
 * favoriting it, searching by title, and managing the favorites and comments lists. The last test
 * covers an expired session on the comments list. Each action is checked both on screen and in the
 * server store. page builds the article URL the app is expected to load, and text reads a laid-out
 * row's field.
 */
package com.brarerio.system.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.activity.CommentActivity;
import com.brarerio.system.activity.FavoriteActivity;
import com.brarerio.system.activity.HealthyMainActivity;
import com.brarerio.system.fragment.ContentFragment;
import com.brarerio.system.activity.LoginActivity;
import com.brarerio.system.application.HealthyApplication;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ArticleReadTest extends ArticleTestBase {

    /**
     * The URL carries the article id and DOCTOR as mobile; for example, id 5 gives
     * "/article/page?id=5&mobile=" followed by DOCTOR.
     */
    private String page(JsonObject article) {
        return server.url() + "/article/page?id=" + article.get("id").getAsString() + "&mobile=" + DOCTOR;
    }

    /**
     * getChildAt indexes only laid-out children, so the row must already be on screen.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void anArticleOpenedFromTheKnowledgeTabIsSharedAndFavorited() throws Exception {
        JsonObject article = article("2", "夏季防暑小常识");
        HealthyMainActivity main = start(HealthyMainActivity.class);
        tap(root(main), "知识库");
        settle();
        ((ListView) main.findViewById(R.id.recylerView)).performItemClick(null, 0, 0);
        Activity web = follow();
        assertEquals(page(article), loaded(web));

        // READ_SMS is granted just before sharing, because the share step is only tried with it in
        // place.
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        web.findViewById(R.id.tv_share).performClick();
        settle();
        awaitToast("分享成功");
        // One /cus/doshare request with this article id, and one share stored for it.
        assertEquals(1, asked("/cus/doshare", "articleId=" + article.get("id").getAsString()));
        assertEquals(1, server.store.where("shares", "articleId", article.get("id").getAsString()).size());

        // Favoriting goes through the URL the web screen loaded, so it uses the same reader the
        // page was opened for.
        favoriteOnPage(loaded(web));
        assertEquals(1, server.store.where("favorites", "articleId", article.get("id").getAsString()).size());
    }

    @Test
    public void anArticleOpenedFromTheContentTabIsFavoritedAsItsReader() throws Exception {
        JsonObject article = article("2", "秋季腹泻的预防");
        tab(start(HealthyMainActivity.class), "内容");
        ((ListView) ContentFragment.getInstance().getView().findViewById(R.id.helpList)).performItemClick(null, 0, 0);
        // Uses the "url" extra of the screen opened from the content list, so the favorite belongs
        // to that page's reader.
        favoriteOnPage(follow().getIntent().getStringExtra("url"));
        assertEquals(1, server.store.where("favorites", "articleId", article.get("id").getAsString()).size());
    }

    @Test
    public void articlesAreSearchedByTitleAndAnEmptyQueryIsRefused() {
        fromMine(R.id.relay_self_study).findViewById(R.id.linear_problem).performClick();
        follow().findViewById(R.id.relay_search).performClick();
        Activity search = follow();
        // Searching with an empty field shows a toast and sends no /article/searchArticle request.
        search.findViewById(R.id.tv_search).performClick();
        awaitToast("请输入内容");
        assertEquals(0, asked("/article/searchArticle"));

        // With pageviews 7 and one favorite, the single result row must read "7" and "1".
        JsonObject cold = server.store.find("articles", "title", "感冒了要不要吃抗生素");
        cold.addProperty("pageviews", 7);
        JsonObject favorite = new JsonObject();
        favorite.addProperty("articleId", cold.get("id").getAsString());
        server.store.insert("favorites", favorite);
        ((EditText) search.findViewById(R.id.etv_content)).setText("感冒");
        search.findViewById(R.id.tv_search).performClick();
        settle();
        ListView results = search.findViewById(R.id.listview);
        assertEquals(1, results.getAdapter().getCount());
        // getView with a null convertView builds the row directly, with no layout pass needed.
        android.view.View row = results.getAdapter().getView(0, null, results);
        assertEquals("7", ((TextView) row.findViewById(R.id.tv_see)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_zan)).getText().toString());
        results.performItemClick(null, 0, 0);
        assertEquals("感冒了要不要吃抗生素", next().getStringExtra("title"));
    }

    @Test
    public void favoritesAreListedAndOneIsCancelled() throws Exception {
        JsonObject first = article("2", "第一篇收藏");
        JsonObject second = article("3", "第二篇收藏");
        favoriteOnPage(page(first));
        favoriteOnPage(page(second));
        FavoriteActivity favorites = start(FavoriteActivity.class);
        RecyclerView list = favorites.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        // The article favorited last is listed first.
        assertEquals("第二篇收藏", text(list, 0, R.id.tv_title));

        // Cancelling row 0 removes the second favorite, both on screen and in the store.
        list.getChildAt(0).findViewById(R.id.tv_cancle).performClick();
        settle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("第一篇收藏", text(list, 0, R.id.tv_title));
        assertEquals(0, server.store.where("favorites", "articleId", second.get("id").getAsString()).size());
    }

    @Test
    public void myCommentsAreListedAndOneIsDeleted() throws Exception {
        JsonObject first = article("2", "评论过的文章");
        JsonObject second = article("3", "又评论了一篇");
        commentOnPage(page(first), "很有用");
        commentOnPage(page(first), "已转发给家人");
        commentOnPage(page(second), "写得清楚");
        CommentActivity comments = start(CommentActivity.class);
        RecyclerView list = comments.findViewById(R.id.list);
        // Three comments on two articles give two rows; row 1 belongs to the first article and
        // shows its later comment.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("已转发给家人", text(list, 1, R.id.tv_content));

        // Deleting that row leaves no comment on the first article in the store, and the second
        // article's row moves to index 0.
        list.getChildAt(1).findViewById(R.id.tv_delete).performClick();
        settle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("又评论了一篇", text(list, 0, R.id.tv_title));
        assertEquals(0, server.store.where("comments", "articleId", first.get("id").getAsString()).size());
        list.getChildAt(0).performClick();
        // the list, asked with the token, names the reader in the url; the app adds it again
        assertEquals(page(second) + "&mobile=" + DOCTOR, next().getStringExtra("url"));
    }

    @Test
    public void anExpiredSessionOnMyCommentsLeadsBackToLogin() {
        // Dropping the app's current token on the server makes the comments request fail as an
        // expired session.
        server.store.dropToken(HealthyApplication.getInstance().mShared.getString("token", ""));
        start(CommentActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("", HealthyApplication.getInstance().mShared.getString("token", ""));
    }
}
