/*
 * Builds its three children in code: a minus button, a number-only EditText and a plus button.
 * Every change of the amount goes through the text, whether it comes from a button, from typing or
 * from a new limit. The code writes the EditText, and afterTextChanged bounds the text, stores
 * amount, refreshes the buttons and notifies the listener. amount holds the last accepted value,
 * so it can differ from the box while the box is empty.
 */
package cn.miveren.yhh.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Quantity stepper: a minus button, the amount and a plus button. The amount starts at 1 and stays
 * between 1 and the goods storage; every change is reported to the OnAmountChangeListener.
 */
public class AmountView extends LinearLayout implements View.OnClickListener, TextWatcher {

    private int amount = 1;
    /**
     * No upper limit applies until setGoods_storage is called.
     */
    private int goods_storage = Integer.MAX_VALUE;
    private OnAmountChangeListener mListener;

    private final EditText etAmount;
    private final Button btnDecrease;
    private final Button btnIncrease;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AmountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 36dp converted to pixels sets the buttons' size and the box's height and minimum width.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
                getResources().getDisplayMetrics());

        btnDecrease = newButton(context, "-");
        addView(btnDecrease, new LayoutParams(size, size));

        etAmount = new EditText(context);
        etAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
        etAmount.setGravity(Gravity.CENTER);
        etAmount.setMinWidth(size);
        etAmount.setTextColor(Color.BLACK);
        etAmount.setText(String.valueOf(amount));
        addView(etAmount, new LayoutParams(LayoutParams.WRAP_CONTENT, size));

        btnIncrease = newButton(context, "+");
        addView(btnIncrease, new LayoutParams(size, size));

        // Added after the initial text is set, so the starting 1 fires no callback.
        etAmount.addTextChangedListener(this);
        updateButtons();
    }

    private Button newButton(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setPadding(0, 0, 0, 0);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(this);
        return button;
    }

    public void setOnAmountChangeListener(OnAmountChangeListener onAmountChangeListener) {
        this.mListener = onAmountChangeListener;
    }

    /**
     * Sets the upper limit. An amount above it drops to the limit.
     */
    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
        // Example: amount 8 with limit 5 writes "5", which afterTextChanged accepts and reports; a
        // limit below 1 writes "1".
        if (amount > goods_storage) {
            etAmount.setText(String.valueOf(Math.max(1, goods_storage)));
        }
        updateButtons();
    }

    @Override
    public void onClick(View v) {
        if (v == btnDecrease && amount > 1) {
            etAmount.setText(String.valueOf(amount - 1));
        } else if (v == btnIncrease && amount < goods_storage) {
            etAmount.setText(String.valueOf(amount + 1));
        }
        // Moves the cursor to the end of the rewritten text.
        etAmount.setSelection(etAmount.getText().length());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty box is left alone while the user types; the amount keeps its last value.
        if (TextUtils.isEmpty(s)) {
            return;
        }
        int value;
        try {
            value = Integer.parseInt(s.toString());
        } catch (NumberFormatException e) {
            // Text too long for an int, such as eleven nines, is treated as the limit and then
            // bounded.
            value = goods_storage;
        }
        // With a limit below 1 the result is always 1.
        int bounded = Math.max(1, Math.min(value, goods_storage));
        // Text that parses but is not in canonical form is rewritten too: "007" becomes "7", and
        // "0" becomes "1".
        if (bounded != value || !s.toString().equals(String.valueOf(value))) {
            // Rewriting the text calls this method again with the bounded value.
            s.replace(0, s.length(), String.valueOf(bounded));
            return;
        }
        // The second pass after a rewrite lands here, so the listener hears each new amount only
        // once.
        if (value != amount) {
            amount = value;
            updateButtons();
            if (mListener != null) {
                mListener.onAmountChange(this, amount);
            }
        }
    }

    /**
     * Minus is disabled at 1 and plus at the limit, so the buttons never push the amount out of
     * range.
     */
    private void updateButtons() {
        btnDecrease.setEnabled(amount > 1);
        btnIncrease.setEnabled(amount < goods_storage);
    }

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }
}
