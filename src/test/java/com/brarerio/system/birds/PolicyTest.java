/*
 * Opens a policy from the main screen's policy list and applies for it. Row 0 is an ordinary
 * policy and row 1 is for members only. A member counts as current while rank_expire_date, set
 * relative to today, is still ahead.
 */
package com.brarerio.system.birds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brarerio.system.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.LocalDate;

public class PolicyTest extends MemberTestBase {

    /**
     * Signs in again on each call, so a test can change the user record and reopen the policy to
     * see the new state.
     */
    private PoliceContentActivity policy(int position) {
        signIn(SHIPPER, "123456");
        BirdsMainActivity main = start(BirdsMainActivity.class);
        click(main, R.id.btn_policy);
        PolicyActivity list = (PolicyActivity) open();
        assertEquals(2, rows(list, R.id.listView_ex));
        tapRow(list, R.id.listView_ex, position);
        return (PoliceContentActivity) open();
    }

    @Test
    public void readAPolicyAndApplyForIt() {
        PoliceContentActivity detail = policy(0);
        assertTrue(((android.widget.TextView) detail.findViewById(R.id.content)).getText().toString()
                .contains("符合条件的物流企业可按运输里程申请补贴"));
        click(detail, R.id.submitBtn);
        PolicyApplyActivity apply = (PolicyApplyActivity) open();
        click(apply, R.id.submitBtn);
        // An empty title is refused before anything is sent.
        awaitToast("请输入标题");
        type(apply, R.id.title, "申请运输补贴");
        type(apply, R.id.remark, "去年运输里程十万公里");
        click(apply, R.id.submitBtn);
        awaitToast("提交成功");
        assertTrue(apply.isFinishing());
        // The stored application points at policy 200, the one at row 0, and at user 1.
        JsonObject row = server.store.find("policyApplies", "policy_id", "200");
        assertEquals("申请运输补贴", row.get("title").getAsString());
        assertEquals("1", row.get("user_id").getAsString());
    }

    @Test
    public void onlyACurrentMemberMayApplyForAVipPolicy() {
        user(SHIPPER).addProperty("rank_id", "101");
        user(SHIPPER).addProperty("rank_expire_date", LocalDate.now().minusDays(1).toString());
        PoliceContentActivity detail = policy(1);
        click(detail, R.id.submitBtn);
        awaitToast("您还不是会员");
        // A rank that expired yesterday is refused and no screen starts. Moving the date 30 days
        // ahead lets the same tap start the apply screen.
        assertNull(next());
        user(SHIPPER).addProperty("rank_expire_date", LocalDate.now().plusDays(30).toString());
        detail = policy(1);
        click(detail, R.id.submitBtn);
        assertEquals(PolicyApplyActivity.class.getName(), next().getComponent().getClassName());
    }
}
