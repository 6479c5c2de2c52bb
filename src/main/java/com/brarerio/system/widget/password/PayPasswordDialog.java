/*
 * Shows the dialog_pay_password layout and wires its two controls in onCreate. The
 * PasswordInputEdt's input-over callback passes the typed text to the listener stored by
 * setDialogClick. The cancel view dismisses the dialog without calling that listener. The listener
 * is read only when input completes, so it can be set before or after show().
 */
package com.brarerio.system.widget.password;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brarerio.system.R;

import lsp.com.lib.PasswordInputEdt;

/**
 * Dialog asking for the six-digit pay password; once all six digits are typed it hands them to the
 * DialogClick set by the caller.
 */
public class PayPasswordDialog extends Dialog {

    /**
     * Null until setDialogClick is called; onInputOver checks for null, so a completed password is
     * dropped when no listener is set.
     */
    private DialogClick dialogClick;

    public PayPasswordDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_password);
        ((PasswordInputEdt) findViewById(R.id.payPassword)).setOnInputOverListener(new PasswordInputEdt.onInputOverListener() {
            @Override
            public void onInputOver(String text) {
                if (dialogClick != null) {
                    dialogClick.doConfirm(text);
                }
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog only; doConfirm is not called, so the caller hears nothing of
                // a cancel.
                dismiss();
            }
        });
    }

    public void setDialogClick(DialogClick dialogClick) {
        this.dialogClick = dialogClick;
    }

    public interface DialogClick {
        void doConfirm(String password);
    }
}
