/*
 * Drives the app's article lists through their screens against the server store. The lists are the
 * knowledge tab's department list, the medical screen, a symptom list, the old TV videos, the star
 * doctors, the help tab and the content tab. Paged lists follow the same check: 10 rows first, 12
 * after one load-more, and no request for the page after the last. DELAY is advanced after each
 * pull so that delayed work on the main looper runs before rows are counted. The seeding, tapping
 * and request-counting helpers come from ArticleTestBase.
 */
package com.brarerio.system.article;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.brarerio.system.R;
import com.brarerio.system.activity.HealthyMainActivity;
import com.brarerio.system.fragment.ContentFragment;
import com.brarerio.system.activity.MedicalActivity;
import com.brarerio.system.infos.ContentRecommendInfo;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class ArticleListTest extends ArticleTestBase {

    /**
     * Passed to elapse after every pull, so posts delayed by up to two seconds have run before the
     * adapter is read.
     */
    private static final Duration DELAY = Duration.ofMillis(2000);

    /**
     * Unwraps the HeaderViewListAdapter so header and footer rows are not counted; a list whose
     * adapter is not wrapped would throw ClassCastException here.
     */
    private static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void aDepartmentListPagesRefreshesAndOpensAnArticle() {
        // Seeds category 3; the article added next is expected as the first row, which the click
        // at the end of this test opens.
        articles("3", 10);
        JsonObject newest = article("3", "小儿咳嗽怎么办");
        HealthyMainActivity main = start(HealthyMainActivity.class);
        tap(root(main), "知识库");
        settle();
        ((GridView) main.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        Activity list = follow();
        assertEquals("儿科", ((TextView) list.findViewById(R.id.tv_type)).getText().toString());
        RecyclerView rows = list.findViewById(R.id.recylerView);
        XRefreshView pull = list.findViewById(R.id.refershView);
        assertEquals(10, rows.getAdapter().getItemCount());
        pull.startLoadMore();
        elapse(DELAY);
        assertEquals(12, rows.getAdapter().getItemCount());
        // A second load-more after the 12 rows must neither add rows nor ask for page 3.
        pull.startLoadMore();
        elapse(DELAY);
        assertEquals(12, rows.getAdapter().getItemCount());
        assertEquals(0, asked("/article/getArticlesByCateId", "categoryId=3", "pageNo=3"));
        // A refresh drops back to the first page, so the count goes from 12 to 10.
        pull.startRefresh();
        elapse(DELAY);
        assertEquals(10, rows.getAdapter().getItemCount());

        rows.getChildAt(0).performClick();
        Activity web = follow();
        assertEquals(server.url() + "/article/page?id=" + newest.get("id").getAsString() + "&mobile=" + DOCTOR, loaded(web));
    }

    @Test
    public void aMedicalTabPagesOnAfterAnArticleWasRead() {
        articles("37", 11);
        // Built directly rather than through start(), so this test drives the screen's lifecycle
        // itself through the controller.
        ActivityController<MedicalActivity> screen = Robolectric.buildActivity(MedicalActivity.class, mineRow(R.id.relay_medical)).setup();
        settle();
        MedicalActivity medical = screen.get();
        medical.findViewById(R.id.woman).performClick();
        settle();
        ListView list = medical.findViewById(R.id.medicListView);
        assertEquals(10, rows(list));
        loadMore(list);
        elapse(DELAY);
        assertEquals(12, rows(list));
        loadMore(list);
        elapse(DELAY);
        assertEquals(0, asked("/article/getArticlesByCateId", "categoryId=37", "pageNo=3"));

        list.performItemClick(null, 1, 0);
        // The replaceAll removes the id digits, so the check does not depend on which article row
        // 1 holds; for example "id=42&mobile=" becomes "id=&mobile=".
        assertEquals(server.url() + "/article/page?id=&mobile=" + DOCTOR, next().getStringExtra("url").replaceAll("id=\\d+", "id="));
        // Leaving the screen and coming back must reload the first page, 10 rows, after which
        // paging reaches 12 again.
        screen.pause().stop().restart().start().resume();
        settle();
        assertEquals(10, rows(list));
        loadMore(list);
        elapse(DELAY);
        assertEquals(12, rows(list));
    }

    @Test
    public void aSymptomListRefreshedAfterPagingLoadsItsSecondPageAgain() {
        articles("12", 11);
        Activity self = fromMine(R.id.relay_self_study);
        self.findViewById(R.id.linear_problem).performClick();
        Activity problems = follow();
        ((GridView) problems.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
        Activity list = follow();
        assertEquals("发烧", ((TextView) list.findViewById(R.id.tv_type)).getText().toString());
        RecyclerView rows = list.findViewById(R.id.recylerView);
        XRefreshView pull = list.findViewById(R.id.refershView);
        pull.startLoadMore();
        elapse(DELAY);
        assertEquals(12, rows.getAdapter().getItemCount());
        // A refresh after paging followed by a load-more must reach 12 again, so the page position
        // is reset by the refresh.
        pull.startRefresh();
        elapse(DELAY);
        assertEquals(10, rows.getAdapter().getItemCount());
        pull.startLoadMore();
        elapse(DELAY);
        assertEquals(12, rows.getAdapter().getItemCount());
    }

    @Test
    public void anOldTvVideoIsSharedWithItsArticleId() {
        JsonObject video = article("8", "八段锦跟练");
        Activity self = fromMine(R.id.relay_self_study);
        self.findViewById(R.id.linear_teach).performClick();
        Activity tv = follow();
        ((ListView) tv.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        Activity player = follow();
        assertEquals(server.url() + "/article/page?id=" + video.get("id").getAsString() + "&mobile=" + DOCTOR, loaded(player));
        // READ_SMS is granted just before sharing, because the share step is only tried with it in
        // place.
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        player.findViewById(R.id.tv_share).performClick();
        settle();
        awaitToast("分享成功");
        // Exactly one share is stored under the video's article id.
        assertEquals(1, server.store.where("shares", "articleId", video.get("id").getAsString()).size());
    }

    @Test
    public void theStarDoctorListAsksForNoPagePastItsLast() {
        Activity stars = fromMine(R.id.relay_star_doctor);
        ListView list = stars.findViewById(R.id.listviewa);
        // The list shows one row; a load-more must add none and must not ask for page 2.
        assertEquals(1, list.getAdapter().getCount());
        ((XRefreshView) stars.findViewById(R.id.refreshView)).startLoadMore();
        elapse(DELAY);
        assertEquals(0, asked("/article/getArticlesByCateId", "categoryId=28", "pageNo=2"));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void theHelpTabListsItsArticlesAndOpensTheHotProblems() {
        article("18", "为什么收不到推送");
        HealthyMainActivity main = start(HealthyMainActivity.class);
        tap(root(main), "帮助");
        settle();
        ListView titles = main.findViewById(R.id.listview);
        assertEquals(2, titles.getAdapter().getCount());
        ((GridView) main.findViewById(R.id.gridView_help)).performItemClick(null, 0, 0);
        Activity hot = follow();
        ListView list = hot.findViewById(R.id.listview_hot);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("为什么收不到推送", next().getStringExtra("title"));
    }

    @Test
    public void theHelpTabShowsItsFourTilesOnceMoreWhenTheMainScreenIsReopened() {
        HealthyMainActivity main = start(HealthyMainActivity.class);
        tap(root(main), "帮助");
        settle();
        // Finishing and settling lets StandInTest destroy the first screen before a second is
        // built. The reopened help tab must then show exactly 4 tiles, not a repeat of the first
        // set.
        main.finish();
        settle();
        main = start(HealthyMainActivity.class);
        tap(root(main), "帮助");
        settle();
        assertEquals(4, ((GridView) main.findViewById(R.id.gridView_help)).getAdapter().getCount());
    }

    @Test
    public void theContentTabShowsAndOpensNewerArticlesWhenTheAppComesBack() {
        // Built outside start(), so it is destroyed by hand at the end of the test.
        ActivityController<HealthyMainActivity> screen = Robolectric.buildActivity(HealthyMainActivity.class).setup();
        tab(screen.get(), "内容");
        // The article is added after the tab is shown, so it can only appear once the resume
        // fetches the list again.
        article("31", "今日新闻");
        screen.pause().stop().restart().start().resume();
        settle();
        // The list is reached through ContentFragment's static getInstance, not through the
        // activity.
        ListView list = ContentFragment.getInstance().getView().findViewById(R.id.helpList);
        assertEquals("今日新闻", ((ContentRecommendInfo.DataBean.ListBean) list.getAdapter().getItem(0)).getTitle());
        list.performItemClick(null, 0, 0);
        assertEquals("今日新闻", next().getStringExtra("title"));
        screen.pause().stop().destroy();
    }

    @Test
    public void theProblemListsShowViewsAndLikesInTheirPlaces() {
        for (int list = 4; list <= 5; list++) {
            // The get(list) call picks the 5th and 6th categories under parent "6" (indexes 4 and
            // 5), one for each problem list checked below.
            String category = server.store.where("articleCategories", "parent", "6").get(list).getAsJsonObject().get("id").getAsString();
            JsonObject newest = article(category, "新文章" + list);
            // With pageviews 7 and one favorite per article, each list's first row must read "7"
            // and "1".
            newest.addProperty("pageviews", 7);
            JsonObject favorite = new JsonObject();
            favorite.addProperty("articleId", newest.get("id").getAsString());
            server.store.insert("favorites", favorite);
        }
        fromMine(R.id.relay_self_study).findViewById(R.id.linear_problem).performClick();
        Activity problems = follow();
        for (int list : new int[]{R.id.teacherlist, R.id.datalist}) {
            RecyclerView rows = problems.findViewById(list);
            // Creates and binds row 0 by hand, so the check does not wait on RecyclerView layout.
            RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, 0);
            rows.getAdapter().bindViewHolder(row, 0);
            assertEquals("7", ((TextView) row.itemView.findViewById(R.id.tv_see)).getText().toString());
            assertEquals("1", ((TextView) row.itemView.findViewById(R.id.tv_zan)).getText().toString());
        }
    }
}
