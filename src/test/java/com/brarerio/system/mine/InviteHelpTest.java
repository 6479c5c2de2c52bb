/*
 * These tests cover sharing the invite link, the help page's article list, and the feedback screen
 * that sends text with pictures. feedback() opens help from the "我的" page and taps grid cell 2 to
 * reach the feedback screen. Pictures arrive in three ways: a multi-picker result, a camera shot,
 * and a gallery pick. Each arrival starts an upload that shows a dialog, so the tests wait for the
 * dialog to close before they submit. The server's feedback table is then checked for the text and
 * for a comma-joined list of image names, one per picture.
 */
package com.brarerio.system.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.activity.HelpActivity;
import com.brarerio.system.activity.InviteActivity;
import com.brarerio.system.activity.SendQuestionActivityTevins;
import com.brarerio.system.activity.WebActivity;
import com.brarerio.system.beans.MD5Class;
import com.brarerio.system.infos.FeedBackInfo;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** Sharing the invite link; help and feedback with pictures. */
public class InviteHelpTest extends DoctorScreens {

    @Test
    public void theInviteLinkIsShared() {
        // The share is checked through the log entry the share library writes, not through another
        // app.
        InviteActivity invite = (InviteActivity) open(minePage(DOCTOR), R.id.relay_invite);
        invite.findViewById(R.id.qq_shared).performClick();
        // The expected link appends the invite code YQ4 and the upper-cased MD5 of that code to
        // Constant.BASEURL.
        String link = Constant.BASEURL + "/invite/register?code=YQ4&p=" + MD5Class.md5("YQ4").toUpperCase();
        String shared = ShadowLog.getLogsForTag("OnekeyShare").get(0).msg;
        assertTrue(shared, shared.startsWith("share to QQ") && shared.contains("url=" + link));
    }

    @Test
    public void theHelpPageListsItsArticles() {
        HelpActivity help = (HelpActivity) open(minePage(DOCTOR), R.id.relay_sendproblem);
        ListView list = (ListView) help.findViewById(R.id.listview);
        // Row 1 is the common questions article. Tapping it must open WebActivity with article id
        // 19.
        assertEquals("常见问题汇总", ((FeedBackInfo.DataBean.ListBean) list.getAdapter().getItem(1)).getTitle());
        list.performItemClick(null, 1, 0);
        Intent article = next();
        assertEquals(WebActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("19", article.getStringExtra("articalId"));
    }

    private SendQuestionActivityTevins feedback() {
        HelpActivity help = (HelpActivity) open(minePage(DOCTOR), R.id.relay_sendproblem);
        ((GridView) help.findViewById(R.id.gridView_help)).performItemClick(null, 2, 0);
        return (SendQuestionActivityTevins) follow();
    }

    @Test
    public void feedbackIsSentWithPictures() throws Exception {
        SendQuestionActivityTevins screen = feedback();
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.recyclerView);
        // Calls the item handler directly with the add slot, which starts the multi-image picker.
        screen.onItemClick(null, SendQuestionActivityTevins.IMAGE_ITEM_ADD);
        Intent picker = next();
        assertEquals(ImageGridActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<ImageItem> picked = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            ImageItem item = new ImageItem();
            item.path = photo("picked" + i).getPath();
            picked.add(item);
        }
        // Answers the picker with result code 1004 and nine ImageItems, each pointing at a real
        // small JPEG, under the extra key the screen reads.
        shadowOf(screen).receiveResult(picker, 1004, new Intent().putExtra("extra_result_items", picked));
        assertEquals(9, grid.getAdapter().getItemCount());
        type(screen, R.id.etv_question, "扫码页面打不开");
        type(screen, R.id.phone, "13800000004");
        // The uploads show a dialog until they are done, so the commit waits for it to close.
        until("the pictures are uploaded", () -> !ShadowDialog.getLatestDialog().isShowing());
        screen.findViewById(R.id.bt_commit).performClick();
        settle();
        JsonObject sent = server.store.table("feedback").get(0).getAsJsonObject();
        assertEquals("扫码页面打不开", sent.get("content").getAsString());
        // Nine picked pictures must arrive as nine comma-separated image names.
        assertEquals(9, sent.get("image").getAsString().split(",").length);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPhotoTakenAndOnePickedThroughThePopupAreSent() throws Exception {
        SendQuestionActivityTevins opened = feedback();
        opened.findViewById(R.id.uploadImage).performClick();
        popup().findViewById(R.id.camer_bt).performClick();
        Intent camera = next();
        // The camera intent names the file where the shot is to be written. Copying a JPEG there
        // stands for the picture taken.
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(photo("shot").toPath(), new File(shot.getPath()).toPath());
        // The screen is rebuilt while the camera is open, as when the phone is turned.
        SendQuestionActivityTevins screen = recreate(opened);
        // The result has no data because the shot is already at the output path. The rebuilt
        // screen must still know that path.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        until("the picture is uploaded", () -> !ShadowDialog.getLatestDialog().isShowing());
        screen.findViewById(R.id.uploadImage).performClick();
        popup().findViewById(R.id.file_bt).performClick();
        pickPhoto(screen, photo("picked"));
        until("the pictures are uploaded", () -> !ShadowDialog.getLatestDialog().isShowing());
        type(screen, R.id.etv_question, "付款后订单没有显示");
        type(screen, R.id.phone, "13800000004");
        screen.findViewById(R.id.bt_commit).performClick();
        settle();
        JsonObject sent = server.store.table("feedback").get(0).getAsJsonObject();
        // One camera shot and one gallery pick give two image names.
        assertEquals(2, sent.get("image").getAsString().split(",").length);
    }

    @Test
    public void anEmptyTextIsRefused() {
        SendQuestionActivityTevins screen = feedback();
        type(screen, R.id.phone, "13800000004");
        screen.findViewById(R.id.bt_commit).performClick();
        awaitToast("请输入反馈内容");
        assertEquals(0, server.store.table("feedback").size());
    }

    @Test
    public void theTextHoldsOneHundredCharactersAndAPasteIsCutThere() {
        // Fills 99 characters and adds one more at the cursor, which brings the text exactly to
        // the 100-character limit.
        EditText text = feedback().findViewById(R.id.etv_question);
        text.setText(new String(new char[99]).replace('\0', '问'));
        text.setSelection(99);
        text.getText().insert(text.getSelectionStart(), "题");
        assertEquals(100, text.length());
        // A longer paste at the limit must be refused whole. The toast appears, the length stays
        // 100, and the text still ends with the last typed character.
        text.getText().insert(text.getSelectionStart(), "再粘贴一段二十个字的文字再粘贴一段二十个字");
        awaitToast("最多输入100字");
        assertEquals(100, text.length());
        assertTrue(text.getText().toString().endsWith("问题"));
    }
}
