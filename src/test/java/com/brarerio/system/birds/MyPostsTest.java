/*
 * Works the signed-in user's list of their own posts. The tests refresh a post to the top of the
 * home board, take a route down, edit a cargo post, and have a driver publish, edit and withdraw a
 * route. Posts are seeded with post() or made through the forms. Each check reopens the list from
 * the main screen, and the tasks table in server.store shows what the server kept.
 */
package com.brarerio.system.birds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.fragment.HuoYuanFragment;
import com.brarerio.system.fragment.XianLuFragment;
import com.brarerio.system.infos.FabuListInfo;
import com.brarerio.system.infos.HomeListInfo;
import com.google.gson.JsonObject;

import org.junit.Test;

/** My published list (FabuListActivity): refresh, take down and edit; a driver's own routes. */
public class MyPostsTest extends LogisticsTest {

    /**
     * Place codes in the form the tasks table stores them: three codes joined by |.
     */
    private static final String GUANGZHOU = "440000|440100|440106";
    private static final String BEIJING = "110000|110100|110101";

    private static ListView list(Activity posts) {
        return (ListView) posts.findViewById(R.id.listView_ex);
    }

    /** Taps the row's action (R.id.edit or R.id.refresh) and settles. */
    private Activity tapRow(Activity posts, int row, int action) {
        ListView list = list(posts);
        list.getAdapter().getView(row, null, list).findViewById(action).performClick();
        settle();
        // Edit starts a form screen, which is returned. Refresh stays on the list, so the list
        // itself is returned.
        return action == R.id.edit ? follow() : posts;
    }

    private FabuListInfo row(Activity posts, int i) {
        return (FabuListInfo) list(posts).getAdapter().getItem(i);
    }

    @Test
    public void refreshingAPostPutsItFirstOnTheBoard() {
        post("1", "cargo", "钢材", GUANGZHOU, BEIJING);
        post("2", "circuit", "", BEIJING, GUANGZHOU);
        Activity posts = open("13800000001", R.id.btn_fabu_list);
        // Only user 1's post is listed; the other post belongs to user 2.
        assertEquals(1, list(posts).getAdapter().getCount());
        tapRow(posts, 0, R.id.refresh);
        awaitToast("成功");

        HomeActivity board = (HomeActivity) open("13800000001", R.id.btn_home);
        ListView boardList = (ListView) board.findViewById(R.id.listView_ex);
        // The cargo post, which was seeded first, tops the board after its refresh.
        assertEquals("钢材", ((HomeListInfo) boardList.getAdapter().getItem(0)).getCargoName());
    }

    @Test
    public void shipperTakesDownARouteAndEditsACargoPost() {
        post("1", "cargo", "钢材", GUANGZHOU, BEIJING);
        post("1", "circuit", "", BEIJING, GUANGZHOU);
        Activity posts = open("13800000001", R.id.btn_fabu_list);
        // With both posts by user 1, the route is row 0. Once the route is taken down, row 0 is
        // the cargo post.
        assertEquals("circuit", row(posts, 0).getType());

        Activity edit = tapRow(posts, 0, R.id.edit);
        assertEquals(FabuActivity.class, edit.getClass());
        // The route form lives in the fragment returned by XianLuFragment.getInstance(). Editing a
        // posted route shows its take-down button.
        View route = XianLuFragment.getInstance().getView();
        assertEquals(View.VISIBLE, route.findViewById(R.id.downBtn).getVisibility());
        route.findViewById(R.id.downBtn).performClick();
        settle();
        assertTrue(edit.isFinishing());
        // Taking the route down closes the form and leaves only the cargo post of the two tasks.
        assertEquals(1, server.store.table("tasks").size());

        posts = open("13800000001", R.id.btn_fabu_list);
        edit = tapRow(posts, 0, R.id.edit);
        View cargo = HuoYuanFragment.getInstance().getView();
        assertEquals("钢材", ((TextView) cargo.findViewById(R.id.etv_huowu)).getText().toString());
        type(cargo, R.id.etv_huowu, "螺纹钢");
        cargo.findViewById(R.id.submitBtn).performClick();
        settle();
        awaitToast("修改成功");

        posts = open("13800000001", R.id.btn_fabu_list);
        assertEquals("螺纹钢", row(posts, 0).getHuowu());
        // The edit changes the cargo name but keeps the start code seeded earlier.
        assertEquals(GUANGZHOU, row(posts, 0).getStart_code());
    }

    @Test
    public void driverPublishesEditsAndWithdrawsARoute() {
        Activity posts = open("13800000002", R.id.btn_fabu_list);
        posts.findViewById(R.id.add_chenyun).performClick();
        Activity route = follow();
        assertEquals(DriverXianluActivity.class, route.getClass());
        pickPlace(route.findViewById(R.id.etv_startPoint), 0, 0, 0);
        // pickPlace takes three positions in turn; (3, 1, 2) gives the end point shown below as
        // 浙江省|宁波市|鄞州区.
        pickPlace(route.findViewById(R.id.etv_endPoint), 3, 1, 2);
        route.findViewById(R.id.submitBtn).performClick();
        settle();
        awaitToast("发布成功");

        posts = open("13800000002", R.id.btn_fabu_list);
        assertEquals("浙江省|宁波市|鄞州区", row(posts, 0).getEndPoint());
        route = tapRow(posts, 0, R.id.edit);
        assertEquals(DriverXianluActivity.class, route.getClass());
        pickPlace(route.findViewById(R.id.etv_endPoint), 2, 0, 1);
        route.findViewById(R.id.submitBtn).performClick();
        settle();
        awaitToast("修改成功");
        JsonObject task = server.store.table("tasks").get(0).getAsJsonObject();
        // Re-picking only the end point at (2, 0, 1) updates to_address_code. The start code
        // picked at (0, 0, 0) is unchanged.
        assertEquals("320000|320100|320104", task.get("to_address_code").getAsString());
        assertEquals("110000|110100|110101", task.get("from_address_code").getAsString());

        posts = open("13800000002", R.id.btn_fabu_list);
        route = tapRow(posts, 0, R.id.edit);
        route.findViewById(R.id.downBtn).performClick();
        settle();
        assertTrue(route.isFinishing());
        // Withdrawing from the driver form empties the tasks table.
        assertEquals(0, server.store.table("tasks").size());
    }
}
