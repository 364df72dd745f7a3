package cn.miveren.yhh.inter;

/**
 * Events of the payment password keypad.
 */
public interface Callback {

    void onForgetPassword();

    void onInputCompleted(CharSequence password);

    void onPasswordCorrectly();

    void onCancel();
}
