/*
 * Opens AddUsefulwordActivity as the signed-in doctor and works the common-phrase list against the
 * server's phrases table, which starts with three seed rows. An add goes through add, which types
 * into the question field, commits and settles; results are checked both in the list rows and in
 * the stored row's label_id. Edit and delete go through each row's swipe menu, found by title with
 * menuItem, and editing opens a popup whose confirm button sends the change. The label checkboxes
 * act as a single choice, and the checked one's id is stored with the phrase.
 */
package com.brarerio.system.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarerio.system.R;
import com.brarerio.system.activity.AddUsefulwordActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Common phrases (AddUsefulwordActivity): labels, add, edit and delete by swipe. */
public class PhrasesTest extends DoctorTest {

    private AddUsefulwordActivity phrases() {
        signIn(DOCTOR, "123456");
        return start(AddUsefulwordActivity.class);
    }

    private void add(AddUsefulwordActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.etv_question)).setText(text);
        screen.findViewById(R.id.bt_commit).performClick();
        settle();
    }

    /**
     * Returns null when no stored phrase has exactly this content, which the delete test relies
     * on.
     */
    private JsonObject phrase(String content) {
        return server.store.find("phrases", "content", content);
    }

    private static ListView list(AddUsefulwordActivity screen) {
        return (ListView) screen.findViewById(R.id.listview);
    }

    /** The swipe menu item with this title in a row of the list. */
    private static View menuItem(AddUsefulwordActivity screen, int row, String title) {
        // Child 0 of a row holds its items; the loop returns the first TextView child whose text
        // equals the title.
        ViewGroup line = (ViewGroup) ((ViewGroup) list(screen).getChildAt(row)).getChildAt(0);
        for (int i = 0; i < line.getChildCount(); i++) {
            if (line.getChildAt(i) instanceof TextView && title.equals(((TextView) line.getChildAt(i)).getText().toString())) {
                return line.getChildAt(i);
            }
        }
        // A missing title fails here with its name rather than as a null click later.
        throw new AssertionError("no menu item " + title);
    }

    private static String rowText(AddUsefulwordActivity screen, int row, int id) {
        return ((TextView) list(screen).getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void theLabelsAndPhrasesAreListedAndOneIsAddedWithALabel() {
        AddUsefulwordActivity screen = phrases();
        assertEquals("问候", ((CheckBox) screen.findViewById(R.id.radio1)).getText().toString());
        assertEquals("发热", ((CheckBox) screen.findViewById(R.id.radio2)).getText().toString());
        assertEquals(3, list(screen).getAdapter().getCount());
        screen.findViewById(R.id.radio1).performClick();
        screen.findViewById(R.id.radio2).performClick();
        // Clicking radio2 after radio1 leaves radio1 unchecked, so only label 2 goes with the new
        // phrase.
        assertTrue(!((CheckBox) screen.findViewById(R.id.radio1)).isChecked());
        add(screen, "请按时给宝宝测量体温");
        awaitToast("添加成功");
        // label_id 2 belongs to the second checkbox, which the new row also shows as its label.
        assertEquals("2", phrase("请按时给宝宝测量体温").get("label_id").getAsString());
        assertEquals(4, list(screen).getAdapter().getCount());
        // The new phrase goes after the three seed rows, at index 3.
        assertEquals("请按时给宝宝测量体温", rowText(screen, 3, R.id.tv_content));
        assertEquals("发热", rowText(screen, 3, R.id.tv_label));
        // A successful add empties the input field.
        assertEquals("", ((EditText) screen.findViewById(R.id.etv_question)).getText().toString());
    }

    @Test
    public void aShortPhraseIsRefused() {
        AddUsefulwordActivity screen = phrases();
        // The text has a space at each end and three characters between: 5 characters with the
        // spaces, 3 without, so it is below the six-character minimum either way.
        add(screen, " 太短了 ");
        awaitToast("最少6个字");
        // Three rows means nothing was stored.
        assertEquals(3, server.store.table("phrases").size());
    }

    @Test
    public void aPhraseIsEditedThroughItsSwipeMenu() {
        AddUsefulwordActivity screen = phrases();
        add(screen, "请按时给宝宝测量体温");
        menuItem(screen, 3, "编辑").performClick();
        // The edit item opens a popup window, taken here as the latest one the application shadow
        // recorded.
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        EditText edit = (EditText) popup.findViewById(R.id.popup_title);
        assertEquals("请按时给宝宝测量体温", edit.getText().toString());
        edit.setText("请每四小时给宝宝测量体温");
        // Checking radio2 on the screen before confirming is what sets the stored label to 2.
        screen.findViewById(R.id.radio2).performClick();
        popup.findViewById(R.id.bt_true).performClick();
        settle();
        awaitToast("编辑成功");
        assertEquals("2", phrase("请每四小时给宝宝测量体温").get("label_id").getAsString());
        assertEquals("请每四小时给宝宝测量体温", rowText(screen, 3, R.id.tv_content));
    }

    @Test
    public void aPhraseIsDeletedThroughItsSwipeMenuButNotAnEveryonesPhrase() {
        AddUsefulwordActivity screen = phrases();
        add(screen, "请按时给宝宝测量体温");
        menuItem(screen, 3, "删除").performClick();
        settle();
        awaitToast("删除成功");
        assertNull(phrase("请按时给宝宝测量体温"));
        assertEquals(3, list(screen).getAdapter().getCount());
        // Row 0 is a seed phrase, not one this doctor added, so its delete is refused and the
        // table keeps three rows.
        menuItem(screen, 0, "删除").performClick();
        settle();
        awaitToast("只能删除自己添加的常用语");
        assertEquals(3, server.store.table("phrases").size());
    }
}
