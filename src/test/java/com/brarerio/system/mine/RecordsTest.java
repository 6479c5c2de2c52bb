/*
 * These tests cover the doctor's bonus records, which are filtered by month and paged, and the
 * read records, which open their article again. bonuses() inserts rows for the doctor into the
 * server's bonus table. pickMonth() taps the month field and answers the date dialog. loadMore()
 * triggers the next page and lets two seconds pass. The read tests add reads either through the
 * server's article page or by inserting rows. They then check the list and the intent that opens
 * WebActivity.
 */
package com.brarerio.system.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.andview.refreshview.XRefreshView;
import com.brarerio.system.R;
import com.brarerio.system.activity.ReadRecoderActivity;
import com.brarerio.system.activity.RobSalaryActivity;
import com.brarerio.system.activity.WebActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.Duration;
import java.util.Calendar;

/** Bonus records by month, and read records. */
public class RecordsTest extends DoctorScreens {

    /**
     * Inserts count rows for userId 4 on day 2 of the given 2024 month, one minute apart. Calendar
     * months start at 0, hence month - 1. For example, month 5 with i = 3 gives the orderId
     * 202453.
     */
    private void bonuses(int month, int count) {
        Calendar day = Calendar.getInstance();
        day.set(2024, month - 1, 2, 9, 0);
        for (int i = 0; i < count; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("userId", "4");
            row.addProperty("memo", "接单奖励" + i);
            row.addProperty("orderId", "2024" + month + i);
            row.addProperty("money", 1);
            row.addProperty("createTime", day.getTimeInMillis() + i * 60000L);
            server.store.insert("bonus", row);
        }
    }

    private RobSalaryActivity bonusRecords() {
        return (RobSalaryActivity) open(minePage(DOCTOR), R.id.robDetail);
    }

    /**
     * Day 20 only picks a date inside the month, and the screen filters by the month.
     */
    private void pickMonth(RobSalaryActivity screen, int month) {
        screen.findViewById(R.id.tv_robDate).performClick();
        pickDate(2024, month, 20);
    }

    private void loadMore(RobSalaryActivity screen) {
        ((XRefreshView) screen.findViewById(R.id.refershView)).startLoadMore();
        elapse(Duration.ofSeconds(2));
    }

    @Test
    public void bonusesAreListedByMonth() {
        RobSalaryActivity screen = bonusRecords();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.listView);
        pickMonth(screen, 5);
        assertEquals("2024年05月", text(screen.getWindow().getDecorView(), R.id.tv_robDate));
        // With no rows added, May shows a single bonus row already on the server. Binding it shows
        // its memo and amount as one text.
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("接单奖励5元", text(row.itemView, R.id.salary));
    }

    @Test
    public void aNewMonthStartsAgainFromItsFirstPage() {
        bonuses(5, 11);
        bonuses(4, 11);
        RobSalaryActivity screen = bonusRecords();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.listView);
        pickMonth(screen, 5);
        loadMore(screen);
        assertEquals(12, list.getAdapter().getItemCount());
        // After May has loaded its second page, switching to April must show only April's first 10
        // rows. A carried-over page or list would show a different count.
        pickMonth(screen, 4);
        assertEquals(10, list.getAdapter().getItemCount());
        loadMore(screen);
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void anArticleReadIsListedAndOpenedAgain() throws Exception {
        View page = minePage(DOCTOR);
        // the article page as a list opens it for the doctor
        new java.net.URL(server.url() + "/article/page?id=3&mobile=" + DOCTOR).openStream().close();
        ReadRecoderActivity screen = (ReadRecoderActivity) open(page, R.id.relay_read);
        ListView list = (ListView) screen.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent article = next();
        assertEquals(WebActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("女性贫血怎么调理", article.getStringExtra("title"));
        assertEquals("3", article.getStringExtra("articalId"));
    }

    @Test
    public void readsOfEveryMonthArePagedNewestFirstAndOpenedAsTheirReader() {
        Calendar day = Calendar.getInstance();
        // Adds 12 reads of article 3, one for each day from April 1 to April 12 of 2025.
        for (int i = 1; i <= 12; i++) {
            day.set(2025, Calendar.APRIL, i, 9, 0);
            JsonObject read = new JsonObject();
            read.addProperty("userId", "4");
            read.addProperty("articleId", "3");
            read.addProperty("createTime", day.getTimeInMillis());
            server.store.insert("reads", read);
        }
        ReadRecoderActivity screen = (ReadRecoderActivity) open(minePage(DOCTOR), R.id.relay_read);
        ListView list = (ListView) screen.findViewById(R.id.recyclerView);
        assertEquals(10, list.getAdapter().getCount());
        // Newest first, so the first row is the April 12 read.
        assertEquals("2025-04-12", text(list.getAdapter().getView(0, null, list), R.id.tv_time));
        ((XRefreshView) screen.findViewById(R.id.refershView)).startLoadMore();
        elapse(Duration.ofSeconds(2));
        assertEquals(12, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        // The reopened article's URL carries the doctor's phone, so it is opened as the doctor's
        // read.
        assertTrue(next().getStringExtra("url").endsWith("&mobile=" + DOCTOR));
    }
}
