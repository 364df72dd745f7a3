/*
 * Shows a dialog that collects a six-character code in an IdentifyingCodeView and passes it on
 * through the default EventBus as an EventVCodeBean. The constructor builds the views, registers
 * the input listener and wires both clicks, then starts a sixty-second resend countdown. Typing a
 * complete code posts the event and dismisses the dialog, while the confirm label only dismisses
 * it.
 */
package cn.miveren.yhh.view;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.miveren.yhh.R;
import cn.miveren.yhh.bean.EventVCodeBean;
import cn.miveren.yhh.inter.VerificationCodeListener;

import de.greenrobot.event.EventBus;

public class VerificationCodeDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private final CustomTextView ctv_phone, dialog_common_left;
    private final Button btn_get_code;
    private final IdentifyingCodeView icv;

    private VerificationCodeListener mSListener = null;

    public CountDownTimer countDownTimer;

    public VerificationCodeDialog(Context context, String mobileNum) {
        super(context, R.style.style_dialog);
        this.context = context;

        this.setContentView(R.layout.dialog_verification_code);

        ((CustomTextView) findViewById(R.id.dialog_common_title)).setText("输入验证码");

        ctv_phone = (CustomTextView) findViewById(R.id.ctv_phone);
        ctv_phone.setText("验证码已发送到" + mobileNum);

        btn_get_code = (Button) findViewById(R.id.btn_get_code);
        icv = (IdentifyingCodeView) findViewById(R.id.icv);

        dialog_common_left = (CustomTextView) findViewById(R.id.dialog_common_left);
        dialog_common_left.setText("确定");

        // Must run after icv is looked up, because it registers the input listener on that view.
        getVerificationCode();

        dialog_common_left.setOnClickListener(this);
        btn_get_code.setOnClickListener(this);

        getCode(); // 首次获取验证码进行自动倒计时
    }

    public void getCode() {
        // The button stays disabled until onFinish enables it again, so a click cannot restart the
        // countdown while it is still running.
        btn_get_code.setEnabled(false);
        // The timer is created once and reused, so later calls restart the same 60-second timer
        // that ticks once per second.
        if(countDownTimer == null) {
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division drops the fraction, e.g. 42500 ms left shows "42s 后重发".
                    String strText = millisUntilFinished / 1000 + "s 后重发";
                    btn_get_code.setText(strText);

                }

                @Override
                public void onFinish() {
                    btn_get_code.setEnabled(true);
                    btn_get_code.setText("重新发送");
                }
            };
        }
        countDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The confirm label closes the dialog without posting any code.
            case R.id.dialog_common_left:
                dismiss();
                break;
            case R.id.btn_get_code:
                getCode();
                break;
        }
    }

    /**
     * 获取验证码
     */
    public void getVerificationCode() {
        icv.setInputCompleteListener(new IdentifyingCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                Log.i("icv_input", icv.getTextContent());
                if (icv.getTextContent().length() > 0) {
                    // Only an entry of exactly six characters is posted; any other length leaves
                    // the dialog open.
                    if (icv.getTextContent().length() == 6) {
                        EventVCodeBean vCodeBean = new EventVCodeBean();
                        vCodeBean.setVcode(icv.getTextContent());
                        // The code reaches subscribers through the default EventBus, and the
                        // dialog closes straight after posting.
                        EventBus.getDefault().post(vCodeBean);
                        dismiss();
                    }
                }
            }

            @Override
            public void deleteContent() {
                Log.i("icv_delete", icv.getTextContent());
            }
        });
    }

    public void setVerificationCodeListener(VerificationCodeListener VCListener) {
        this.mSListener = VCListener;
    }
}
