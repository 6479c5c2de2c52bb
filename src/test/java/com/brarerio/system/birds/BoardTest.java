/*
 * Tests the logistics board, HomeActivity, under Robolectric. Each test puts posts straight into
 * the server's tasks table through post(), then opens the board from the main screen as user
 * 13800000002. It then pulls the refresh view, taps items in the filter popup or taps a row, and
 * checks the list adapter, the detail screen or the intent that follows. Filter taps reach the
 * popup through board.mPopView and call settle(), so the list has reloaded before it is counted.
 */
package com.brarerio.system.birds;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.brarerio.system.R;
import com.brarerio.system.activity.BirdsChatActivity;
import com.brarerio.system.infos.HomeListInfo;
import com.brarerio.system.infos.Order;

import org.junit.Test;

import java.time.Duration;

/** The board (HomeActivity): both kinds of posts, paging, filters, refresh, details and contact. */
public class BoardTest extends LogisticsTest {

    /**
     * Place codes in province|city|district form; post() stores each one as both the address and
     * its code.
     */
    private static final String GUANGZHOU = "440000|440100|440106";
    private static final String SHENZHEN = "440000|440300|440305";
    private static final String BEIJING = "110000|110100|110101";

    private HomeActivity board() {
        return (HomeActivity) open("13800000002", R.id.btn_home);
    }

    private static ListAdapter rows(HomeActivity board) {
        return ((ListView) board.findViewById(R.id.listView_ex)).getAdapter();
    }

    /**
     * Down starts a refresh and up starts a load-more; the 1600 ms of test time that then pass let
     * the list finish before anything reads it.
     */
    private void pull(HomeActivity board, boolean down) {
        XRefreshView view = (XRefreshView) board.findViewById(R.id.refreshView_ex);
        if (down) {
            view.startRefresh();
        } else {
            view.startLoadMore();
        }
        elapse(Duration.ofMillis(1600));
    }

    /** Taps item i of a list or grid in the filter popup. */
    private void tap(HomeActivity board, int id, int i) {
        // The view argument is null and the position doubles as the id, so this only works for
        // adapters that need neither a row view nor real ids.
        AdapterView<?> view = (AdapterView<?>) board.mPopView.findViewById(id);
        view.performItemClick(null, i, i);
        settle();
    }

    @Test
    public void boardListsBothKindsPageByPageAndRefreshes() {
        // Twelve posts are stored, cargo and circuit in turn, so the last one stored, a circuit,
        // is the newest. The first load shows 10 and load-more adds the remaining 2. A new cargo
        // post plus a pull-down then starts again from a first page of 10 with the new post on
        // top.
        for (int i = 0; i < 6; i++) {
            post("1", "cargo", "煤" + i, GUANGZHOU, BEIJING);
            post("2", "circuit", "", BEIJING, GUANGZHOU);
        }
        HomeActivity board = board();
        assertEquals(10, rows(board).getCount());
        pull(board, false);
        assertEquals(12, rows(board).getCount());
        HomeListInfo newest = (HomeListInfo) rows(board).getItem(0);
        assertEquals("circuit", newest.getCarType());
        // The name of the circuit's poster, user 2, is shown on the row.
        assertEquals("李司机", newest.getusername());
        assertEquals("cargo", ((HomeListInfo) rows(board).getItem(1)).getCarType());

        post("1", "cargo", "新货", GUANGZHOU, BEIJING);
        pull(board, true);
        assertEquals(10, rows(board).getCount());
        assertEquals("新货", ((HomeListInfo) rows(board).getItem(0)).getCargoName());
    }

    @Test
    public void eachFilterNarrowsTheBoard() {
        // Only 钢材 starts in GUANGZHOU; 水泥 starts in SHENZHEN and the circuit in BEIJING. Each
        // filter step below can therefore be checked by count.
        post("1", "cargo", "钢材", GUANGZHOU, BEIJING);
        post("1", "cargo", "水泥", SHENZHEN, GUANGZHOU);
        post("2", "circuit", "", BEIJING, SHENZHEN);
        HomeActivity board = board();
        assertEquals(3, rows(board).getCount());

        board.findViewById(R.id.all_typeP).performClick();
        // Item 1 of the type list is labelled 找货 and keeps only the two cargo posts.
        tap(board, R.id.allTypeList, 1);
        assertEquals("找货", ((TextView) board.findViewById(R.id.tv_type)).getText().toString());
        assertEquals(2, rows(board).getCount());

        board.findViewById(R.id.from_address_p).performClick();
        tap(board, R.id.gridProvince, 4);
        tap(board, R.id.gridCity, 0);
        tap(board, R.id.gridArea, 2);
        assertEquals("天河区", ((TextView) board.findViewById(R.id.from_address)).getText().toString());
        assertEquals(1, rows(board).getCount());
        assertEquals("钢材", ((HomeListInfo) rows(board).getItem(0)).getCargoName());

        // The type goes back to item 0 and the start place to every county, and the destination
        // becomes province 4 as a whole. This leaves 水泥, bound for GUANGZHOU, and the circuit,
        // bound for SHENZHEN, with the circuit first as the newer post.
        board.findViewById(R.id.all_typeP).performClick();
        tap(board, R.id.allTypeList, 0);
        board.findViewById(R.id.from_address_p).performClick();
        board.mPopView.findViewById(R.id.allCounty).performClick();
        settle();
        board.findViewById(R.id.to_adddress_p).performClick();
        tap(board, R.id.gridProvince, 4);
        board.mPopView.findViewById(R.id.sureBtn).performClick();
        settle();
        assertEquals(2, rows(board).getCount());
        assertEquals("circuit", ((HomeListInfo) rows(board).getItem(0)).getCarType());
        // Opened again, the panel starts at the provinces alone.
        board.findViewById(R.id.to_adddress_p).performClick();
        assertEquals(View.GONE, board.mPopView.findViewById(R.id.gridCity).getVisibility());
        assertEquals(View.GONE, board.mPopView.findViewById(R.id.bacBtn).getVisibility());
        assertEquals("", ((TextView) board.mPopView.findViewById(R.id.selectAdd)).getText().toString());
        // Left and come back to with the panel open, a city still lists its own districts.
        tap(board, R.id.gridProvince, 2);
        leaveAndReturn(board);
        tap(board, R.id.gridCity, 0);
        assertEquals("玄武区", ((AdapterView<?>) board.mPopView.findViewById(R.id.gridArea)).getItemAtPosition(0));
    }

    @Test
    public void cargoDetailContactsThePoster() {
        post("1", "cargo", "钢材", GUANGZHOU, BEIJING);
        HomeActivity board = board();
        ListView list = (ListView) board.findViewById(R.id.listView_ex);
        // A row is built straight from the adapter, and its R.id.main view carries the click that
        // opens the detail screen.
        list.getAdapter().getView(0, null, list).findViewById(R.id.main).performClick();
        Activity detail = follow();
        assertEquals(HomeDetailCargoActivity.class, detail.getClass());
        assertEquals("钢材", ((TextView) detail.findViewById(R.id.name)).getText().toString());
        assertEquals("顺达物流", ((TextView) detail.findViewById(R.id.company)).getText().toString());

        // The chat intent carries an Order whose target_id, "1", is the user id of the poster.
        detail.findViewById(R.id.downBtn).performClick();
        Intent chat = next();
        assertEquals(BirdsChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1", ((Order) chat.getSerializableExtra("order")).getTarget_id());
    }

    @Test
    public void routeDetailShowsThePlaces() {
        post("2", "circuit", "", BEIJING, SHENZHEN);
        HomeActivity board = board();
        ListView list = (ListView) board.findViewById(R.id.listView_ex);
        list.getAdapter().getView(0, null, list).findViewById(R.id.main).performClick();
        Activity detail = follow();
        assertEquals(HomeDetailCircuiActivity.class, detail.getClass());
        // post() stores the code itself as to_address, so the detail screen shows the raw code
        // string.
        assertEquals(SHENZHEN, ((TextView) detail.findViewById(R.id.to_address)).getText().toString());
        assertEquals("李司机", ((TextView) detail.findViewById(R.id.company)).getText().toString());
    }

    @Test
    public void aFilterChangeLoadsMoreFromItsOwnFirstPage() {
        // With 24 posts, two pages give 20 rows. After type item 2 is picked, a page holds 10 of
        // that type's 12, and load-more brings 12 rather than skipping ahead, so paging has
        // restarted for the new filter.
        for (int i = 0; i < 12; i++) {
            post("1", "cargo", "煤" + i, GUANGZHOU, BEIJING);
            post("2", "circuit", "", BEIJING, GUANGZHOU);
        }
        HomeActivity board = board();
        pull(board, false);
        assertEquals(20, rows(board).getCount());

        board.findViewById(R.id.all_typeP).performClick();
        tap(board, R.id.allTypeList, 2);
        assertEquals(10, rows(board).getCount());
        pull(board, false);
        assertEquals(12, rows(board).getCount());
    }

    @Test
    public void theLastProvinceOfTheAreaListKeepsItsCities() {
        HomeActivity board = board();
        board.findViewById(R.id.from_address_p).performClick();
        // Province 4 must offer exactly two cities, with 深圳市 second.
        tap(board, R.id.gridProvince, 4);
        ListAdapter cities = (ListAdapter) ((AdapterView<?>) board.mPopView.findViewById(R.id.gridCity)).getAdapter();
        assertEquals(2, cities.getCount());
        assertEquals("深圳市", cities.getItem(1));
    }
}
