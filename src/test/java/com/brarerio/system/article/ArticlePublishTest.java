/*
 * Covers publishing an article through the content tab's form, refusing one with no label, and
 * editing a rejected one. The form state is checked in the server store after each send. The first
 * test swaps the shared OkHttp client for one that delays a single upload reply, so the picture
 * order shows whether uploads are kept in order. It then approves the article by editing the store
 * and opens it from the creation tab.
 */
package com.brarerio.system.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.brarerio.system.R;
import com.brarerio.system.activity.HealthyMainActivity;
import com.brarerio.system.activity.ResetPublishArticalActivity3;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ArticlePublishTest extends ArticleTestBase {

    /**
     * Fills an EditText found by id on the given screen.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Opens the publish form from the content tab. */
    private Activity publishForm(HealthyMainActivity main) {
        // Switches to the content tab, taps publish, and returns the screen that tap starts.
        tab(main, "内容");
        main.findViewById(R.id.publish).performClick();
        return follow();
    }

    @Test
    public void anArticleWithALabelAndPicturesIsPublishedAndShownOnceApproved() throws Exception {
        // the first picture's answer comes last unless the second waits for it
        AtomicInteger uploads = new AtomicInteger();
        // Each response is taken from the server before any wait, and the interceptor then holds
        // it. This client replaces OkHttpUtils' shared one for the calls that follow.
        OkHttpUtils.initClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            okhttp3.Response response = chain.proceed(chain.request());
            // The count is 0 only on the first /cus/publishFromUrl call, so only the first
            // picture's reply is held, for 500 ms.
            if (chain.request().url().encodedPath().equals("/cus/publishFromUrl") && uploads.getAndIncrement() == 0) {
                java.util.concurrent.locks.LockSupport.parkNanos(500_000_000L);
            }
            return response;
        }).build());
        HealthyMainActivity main = start(HealthyMainActivity.class);
        Activity form = publishForm(main);
        RadioGroup labels = form.findViewById(R.id.radio_label);
        // The form offers exactly four labels.
        assertEquals(4, labels.getChildCount());
        type(form, R.id.etv_title, "儿童睡眠指南");
        type(form, R.id.etv_content, "学龄前儿童每天需要十到十三小时睡眠。");

        form.findViewById(R.id.img_add).performClick();
        // The picker intent is only read, not followed; its result is handed back by hand at
        // receiveResult below.
        Intent pick = next();
        assertEquals(ImageGridActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<ImageItem> picked = new ArrayList<>();
        for (String name : new String[]{"first.jpg", "second.jpg"}) {
            File photo = new File(app.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // A few bytes are written so each picked path names an existing file.
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
            }
            ImageItem item = new ImageItem();
            item.path = photo.getPath();
            picked.add(item);
        }
        // Returns the two ImageItems under "extra_result_items" as if the picker answered the
        // form's request.
        shadowOf(form).receiveResult(pick, 1004, new Intent().putExtra("extra_result_items", picked));
        settle();
        // One thumbnail view is added per picked picture.
        assertEquals(2, ((LinearLayout) form.findViewById(R.id.linear_pictures)).getChildCount());

        // The label at child index 1 is stored as tagId "2", as asserted below.
        labels.getChildAt(1).performClick();
        form.findViewById(R.id.bt_publish).performClick();
        settle();
        awaitToast("提交成功，请等待审核");
        assertTrue(form.isFinishing());
        JsonObject stored = server.store.find("articles", "title", "儿童睡眠指南");
        // A new article is stored with status "0" and must wait for review.
        assertEquals("0", stored.get("status").getAsString());
        assertEquals("2", stored.get("tagId").getAsString());
        assertEquals(2, stored.getAsJsonArray("pictures").size());
        assertTrue(stored.getAsJsonArray("pictures").get(0).getAsString().startsWith(server.url() + "/files/"));
        assertTrue(stored.getAsJsonArray("pictures").get(0).getAsString().endsWith("/first.jpg"));

        // Changes the stored object in place to status "1" so the creation tab lists it.
        stored.addProperty("status", "1");
        tap(root(main), "创作");
        settle();
        ListView creations = main.findViewById(R.id.creat_recylview);
        creations.performItemClick(null, 0, 0);
        Intent web = next();
        assertEquals("儿童睡眠指南", web.getStringExtra("title"));
        // The web screen receives the stored article id under the "articalId" extra.
        assertEquals(stored.get("id").getAsString(), web.getStringExtra("articalId"));
    }

    @Test
    public void anArticleWithoutALabelIsNotSent() {
        Activity form = publishForm(start(HealthyMainActivity.class));
        type(form, R.id.etv_title, "没有标签的文章");
        type(form, R.id.etv_content, "正文");
        form.findViewById(R.id.bt_publish).performClick();
        // The check happens on the device: the toast appears and /cus/publish is never asked.
        awaitToast("请选择标签");
        assertEquals(0, asked("/cus/publish"));
    }

    @Test
    public void aRejectedArticleIsEditedAndSentForReviewAgain() {
        // Seeds an article with status "2" and tagId "4" for the edit form to load.
        JsonObject rejected = new JsonObject();
        rejected.addProperty("category_id", "9");
        rejected.addProperty("user_id", "4");
        rejected.addProperty("status", "2");
        rejected.addProperty("title", "艾灸的禁忌");
        rejected.addProperty("content", "孕妇慎用。");
        rejected.addProperty("tagId", "4");
        rejected.add("pictures", new JsonArray());
        rejected.addProperty("time", 1700000000000L);
        String id = server.store.insert("articles", rejected).get("id").getAsString();

        Activity form = start(ResetPublishArticalActivity3.class, new Intent(app, ResetPublishArticalActivity3.class).putExtra("id", id));
        assertEquals("艾灸的禁忌", ((EditText) form.findViewById(R.id.etv_title)).getText().toString());
        // The checked radio button's id equals the stored tagId, 4.
        assertEquals(4, ((RadioGroup) form.findViewById(R.id.radio_label)).getCheckedRadioButtonId());
        type(form, R.id.etv_content, "孕妇和皮肤破损处禁用艾灸。");
        form.findViewById(R.id.bt_publish).performClick();
        settle();
        awaitToast("提交成功，请等待审核");
        // The server updates the stored object in place, so the seeded JsonObject shows the new
        // content and status "0".
        assertEquals("孕妇和皮肤破损处禁用艾灸。", rejected.get("content").getAsString());
        assertEquals("0", rejected.get("status").getAsString());
        // Exactly one /cus/modifyPublish request carries this id and the kept tagId 4.
        assertEquals(1, asked("/cus/modifyPublish", "id=" + id, "tagId=4"));
    }
}
