package cn.miveren.yhh.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input box for an amount of money in yuan: digits with at most one decimal point and two decimal
 * places. A leading point becomes "0." and a leading zero is not followed by another digit. The
 * rules run in a TextWatcher, so they stay in force when a caller replaces the input filters.
 */
public class MoneyEditText extends EditText {

    public MoneyEditText(Context context) {
        super(context);
        init();
    }

    public MoneyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MoneyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                String fixed = normalize(text);
                if (!fixed.equals(text)) {
                    // Calls this watcher again, which then finds nothing to change.
                    s.replace(0, s.length(), fixed);
                }
            }
        });
    }

    static String normalize(String text) {
        StringBuilder out = new StringBuilder();
        int point = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '.') {
                if (point >= 0) {
                    continue;
                }
                if (out.length() == 0) {
                    out.append('0');
                }
                point = out.length();
                out.append(c);
            } else if (c >= '0' && c <= '9') {
                if (point >= 0 && out.length() - point > 2) {
                    continue;
                }
                if (point < 0 && out.length() == 1 && out.charAt(0) == '0') {
                    out.setLength(0);
                }
                out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * The amount typed, without a trailing decimal point; "0" while the box is empty.
     */
    public String getMoneyText() {
        String text = getText().toString();
        if (text.endsWith(".")) {
            text = text.substring(0, text.length() - 1);
        }
        return text.length() == 0 ? "0" : text;
    }
}
