// Stand-in for the lsp PasswordInputEdt library: a six-digit password field that reports the password once all six are typed.
package lsp.com.lib;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

public class PasswordInputEdt extends EditText {

    private static final int LENGTH = 6;

    private onInputOverListener onInputOverListener;

    public PasswordInputEdt(Context context) {
        super(context);
        init();
    }

    public PasswordInputEdt(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
    }

    public void setOnInputOverListener(onInputOverListener onInputOverListener) {
        this.onInputOverListener = onInputOverListener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (onInputOverListener != null && text.length() == LENGTH) {
            onInputOverListener.onInputOver(text.toString());
        }
    }

    public interface onInputOverListener {
        void onInputOver(String text);
    }
}
