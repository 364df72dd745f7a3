package cn.miveren.yhh.inter;

/**
 * Receives the code entered in VerificationCodeDialog.
 */
public interface VerificationCodeListener {

    void onVerificationCode(String code);
}
