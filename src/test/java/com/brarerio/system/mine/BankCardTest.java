/*
 * These tests drive the doctor's bank card screens from the "我的" page, then check the doctor's row
 * in the server store. Before a card is bound, the bank entry opens the binding screen. After
 * bindCard() writes the card fields, the same entry opens the screen that views and edits the
 * card. card() looks the row up again each time, so every assertion reads what the server holds
 * after the screen has settled.
 */
package com.brarerio.system.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.brarerio.system.R;
import com.brarerio.system.activity.BankActivity;
import com.brarerio.system.activity.BoundBankActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Binding a bank card with its photo, and viewing and changing it. */
public class BankCardTest extends DoctorScreens {

    /**
     * Looks up the doctor's row by userId "4", which these tests take to be the row of DOCTOR.
     */
    private JsonObject card() {
        return server.store.find("doctors", "userId", "4");
    }

    @Test
    public void aCardIsBoundWithItsPhoto() throws Exception {
        BoundBankActivity bind = (BoundBankActivity) open(minePage(DOCTOR), R.id.relay_bank);
        type(bind, R.id.input_name, "赵医生");
        type(bind, R.id.input_bankNum, "6222020000000001");
        type(bind, R.id.input_bankName, "工商银行");
        // Tapping the image opens a popup, and its file button sends out the gallery intent that
        // pickPhoto answers.
        bind.findViewById(R.id.card_image).performClick();
        popup().findViewById(R.id.file_bt).performClick();
        pickPhoto(bind, photo("card"));
        // The upload runs after the pick returns, so the test polls until the image view has a
        // drawable before it taps finish.
        until("the photo is uploaded", () -> ((ImageView) bind.findViewById(R.id.card_image)).getDrawable() != null);
        bind.findViewById(R.id.Bt_finish_bank).performClick();
        settle();
        assertEquals("6222020000000001", card().get("card_no").getAsString());
        assertEquals("工商银行", card().get("card_account").getAsString());
        // The stored URL must point into the server's files path, which proves the photo was
        // uploaded rather than kept as a local path.
        assertTrue(card().get("card_img_url").getAsString().startsWith(server.url() + "/files/"));
        assertTrue(bind.isFinishing());
    }

    @Test
    public void aMissingFieldIsRefused() {
        // The card number is left empty on purpose, so the screen must refuse before anything
        // reaches the server.
        BoundBankActivity bind = (BoundBankActivity) open(minePage(DOCTOR), R.id.relay_bank);
        type(bind, R.id.input_name, "赵医生");
        type(bind, R.id.input_bankName, "工商银行");
        bind.findViewById(R.id.Bt_finish_bank).performClick();
        awaitToast("请输入银行卡号");
        assertFalse(card().has("card_no"));
    }

    /**
     * Sets every card field on the doctor's row before any screen opens. The bank entry then leads
     * to BankActivity instead of the binding screen.
     */
    private void bindCard() {
        JsonObject c = card();
        c.addProperty("card_name", "赵医生");
        c.addProperty("card_no", "6222020000000001");
        c.addProperty("card_account", "工商银行");
        c.addProperty("card_img_name", "1/card.jpg");
        c.addProperty("card_img_url", server.url() + "/files/1/card.jpg");
    }

    @Test
    public void theBoundCardIsShownAndChanged() {
        bindCard();
        View page = minePage(DOCTOR);
        BankActivity bank = (BankActivity) open(page, R.id.relay_bank);
        assertEquals("6222020000000001", text(bank.getWindow().getDecorView(), R.id.input_UpbankNum));
        // The bank name stays read-only until the updateImages control is tapped.
        assertFalse(bank.findViewById(R.id.input_UpbankName).isEnabled());
        bank.findViewById(R.id.updateImages).performClick();
        type(bank, R.id.input_UpbankName, "建设银行");
        bank.findViewById(R.id.Bt_update_bank).performClick();
        settle();
        assertEquals("建设银行", card().get("card_account").getAsString());
        // No new photo was picked, so the update must keep the existing image name.
        assertEquals("1/card.jpg", card().get("card_img_name").getAsString());
        assertTrue(bank.isFinishing());
    }

    @Test
    public void aNewPhotoKeepsTheTypedFieldsOverTheReturnToTheScreen() throws Exception {
        bindCard();
        BankActivity bank = (BankActivity) open(minePage(DOCTOR), R.id.relay_bank);
        bank.findViewById(R.id.updateImages).performClick();
        type(bank, R.id.input_UpbankName, "建设银行");
        bank.findViewById(R.id.card_image1).performClick();
        popup().findViewById(R.id.file_bt).performClick();
        pickPhoto(bank, photo("newcard"));
        // Leaving and coming back must not lose the typed bank name or the picked photo.
        leaveAndReturn(bank);
        // The update button is enabled again only once the upload is done, so waiting on it orders
        // the click after the upload.
        until("the photo is uploaded", () -> bank.findViewById(R.id.Bt_update_bank).isEnabled());
        settle();
        bank.findViewById(R.id.Bt_update_bank).performClick();
        settle();
        assertEquals("建设银行", card().get("card_account").getAsString());
        assertTrue(card().get("card_img_name").getAsString().endsWith(".jpg"));
        assertFalse("1/card.jpg".equals(card().get("card_img_name").getAsString()));
    }
}
