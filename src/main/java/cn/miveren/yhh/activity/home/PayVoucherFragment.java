/*
 * Shows a payment sheet anchored to the bottom of the screen. The sheet displays the masked mobile
 * number, the price and the chosen bank card, and leads the user from confirming payment to typing
 * a six-digit payment password. onCreateDialog builds the window and calls initView, which reads
 * saved values from PrefUtils, binds the views and registers the fragment on the default EventBus.
 * Until onDestroy unregisters it, the bus delivers SelectCard events that rewrite the card label.
 * The confirm button opens a confirm dialog, and that dialog's left button opens a PasswordKeypad
 * whose callbacks react to completed input, a forgotten password and a correct password.
 */
package cn.miveren.yhh.activity.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.RegisterActivity;
import cn.miveren.yhh.activity.UpdatePayPwdActivity;
import cn.miveren.yhh.activity.classification.CommodityDetailActivity;
import cn.miveren.yhh.activity.classification.SelectBankCardActivity;
import cn.miveren.yhh.bean.EventPriceBean;
import cn.miveren.yhh.bean.SelectCard;
import cn.miveren.yhh.dialog.CommonDialog;
import cn.miveren.yhh.dialog.DialogFragmentCustom;
import cn.miveren.yhh.inter.Callback;
import cn.miveren.yhh.util.AmountUtils;
import cn.miveren.yhh.util.PrefUtils;
import cn.miveren.yhh.util.StartActivityUtil;
import cn.miveren.yhh.view.alipay.PasswordKeypad;

import de.greenrobot.event.EventBus;

public class PayVoucherFragment extends DialogFragment {

    private ImageView imageCloseOne;
    private FrameLayout ll_title_menu;
    private TextView tv_price;
    private TextView tv_bank_name;
    private TextView tv_phone;
    private RelativeLayout rePayWay;
    private Button btn_confirm_pay;
    /**
     * Holds the keypad from the latest showPasswordKeyboard call; the keypad callbacks reach it
     * through this field rather than through a local variable.
     */
    private PasswordKeypad mKeypad;


    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must stay
     * even though it is empty.
     */
    public PayVoucherFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("TAG", "onCreate");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.e("TAG", "onCreateDialog");
        //创建Dialog并设置样式主题
        final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置布局
        dialog.setContentView(R.layout.fragment_bank_pay_detail);
        // A tap outside the sheet dismisses the whole dialog, the same result as the close
        // controls handled in the click listener.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        //设置窗口动画
        window.setWindowAnimations(R.style.AnimBottom);
        // The attributes are edited on a copy from getAttributes and only take effect when
        // setAttributes writes them back.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM; //设置对话框置底显示
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度
        // The height is three fifths of the display height, multiplied before dividing to keep
        // precision in integer math: a 1920 pixel display gives 1920 * 3 = 5760, then / 5 = 1152.
        lp.height = getActivity().getWindowManager().getDefaultDisplay().getHeight() * 3 / 5; //设置高度
        window.setAttributes(lp);
        // Must follow setContentView, because initView looks its views up in the dialog's inflated
        // layout.
        initView(dialog);
        return dialog;
    }


    private void initView(final Dialog dialog) {
        // EventBus refuses to register the same subscriber twice, and this runs every time a
        // dialog is created, so the check keeps a second pass from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Missing preferences fall back to an empty string, and an empty mobile is shown as blank
        // text.
        String mobile = PrefUtils.getString(getActivity(), "myMobile", "");
        PrefUtils.getString(getActivity(), "binName", "");
        PrefUtils.getString(getActivity(), "binNum", "");
        String currentPrice = PrefUtils.getString(getActivity(), "currentPrice", "");
        // Masking keeps the first three and the last two characters around six asterisks, so
        // 12345678901 becomes 123******01.
        if (!TextUtils.isEmpty(mobile)) {
            //手机号隐藏中间部分
            mobile = mobile.substring(0, 3) + "******" + mobile.substring(mobile.length() - 2, mobile.length());
        }
        ll_title_menu = (FrameLayout) dialog.findViewById(R.id.ll_title_menu);
        imageCloseOne = (ImageView) dialog.findViewById(R.id.close_one);
        tv_phone = (TextView) dialog.findViewById(R.id.tv_phone);
        tv_price = (TextView) dialog.findViewById(R.id.tv_price);
        tv_bank_name = (TextView) dialog.findViewById(R.id.tv_bank_name);
        rePayWay = (RelativeLayout) dialog.findViewById(R.id.re_pay_way);
        btn_confirm_pay = (Button) dialog.findViewById(R.id.btn_confirm_pay);

        btn_confirm_pay.setOnClickListener(listener);
        ll_title_menu.setOnClickListener(listener);
        imageCloseOne.setOnClickListener(listener);
        rePayWay.setOnClickListener(listener);
        tv_bank_name.setOnClickListener(listener);


        tv_phone.setText(TextUtils.isEmpty(mobile) ? "" : mobile);
        // The stored price string is parsed as an int and then formatted by
        // AmountUtils.changeF2YI. getData formats later updates the same way.
        tv_price.setText(AmountUtils.changeF2YI(Integer.parseInt((currentPrice))));
    }

    /**
     * One listener serves every clickable view on the sheet. As a field initializer it exists
     * before onCreateDialog runs, so initView can attach it.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_to_left);
            AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_to_left);
            AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_to_right);
            AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_to_left_in);

            // The close image and the title menu both dismiss the sheet, the pay-way row opens
            // card selection and the confirm button opens the confirmation dialog. Any other id,
            // the bank name label included, reaches no case and does nothing.
            switch (v.getId()) {
                case R.id.close_one:
                case R.id.ll_title_menu:
                    getDialog().dismiss();
                    break;
                case R.id.re_pay_way:
                    showSelectBankCardActivity();
                    break;
                case R.id.btn_confirm_pay:
                    showPayDialog();
                    break;
            }
        }
    };


    private void showSelectBankCardActivity() {
        // The card is not returned through an activity result: a SelectCard event handled by
        // onEventMainThread sets the label instead.
        StartActivityUtil.startActivityFromBottom(getActivity(), SelectBankCardActivity.class);
    }


    /**
     * EventBus calls methods named onEventMainThread on the main thread, choosing the method by
     * the event's parameter type, so this can update tv_bank_name directly.
     */
    public void onEventMainThread(SelectCard selectCard) {
        String bankCard = selectCard.getCard();
        String bankNum = selectCard.getNum();

        // The label shows the card name and the last four digits of the number, for example a
        // number 12345678 gives the suffix (5678). If either value is empty, the label keeps its
        // previous text.
        if (!TextUtils.isEmpty(bankCard) && !TextUtils.isEmpty(bankNum)) {
            tv_bank_name.setText(bankCard + "(" + bankNum.substring(bankNum.length() - 4) + ")");
        }
    }

    public void onEventMainThread(EventPriceBean priceBean) {
        String price = priceBean.getPrice();
        Log.e("TAG", "price:" + price);
    }


    /**
     * The confirm dialog hides its title and shows the left button. The left button opens the
     * password keypad and then closes the confirm dialog, while the right button only closes it.
     */
    private void showPayDialog() {
        CommonDialog.showCustomConfirmDialog(getActivity(), false, R.layout.custom_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView title = (TextView) view.findViewById(R.id.dialog_common_title);
                title.setVisibility(View.GONE);
                TextView dialog_common_message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView dialog_common_left = (TextView) view.findViewById(R.id.dialog_common_left);
                dialog_common_left.setVisibility(View.VISIBLE);
                TextView dialog_common_right = (TextView) view.findViewById(R.id.dialog_common_right);
                dialog_common_message.setText(getResources().getString(R.string.confirm_pay));
                dialog_common_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //密码键盘
                        String payType = PrefUtils.getString(getActivity(), "binNum", "");
                        if (!TextUtils.isEmpty(payType)) {
                            showPasswordKeyboard();
                        } else {
                            showPasswordKeyboard();
                        }
                        CommonDialog.cancelConfirmDialog();
                    }
                });
                dialog_common_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });
    }

    private void showPasswordKeyboard() {
        mKeypad = new PasswordKeypad();
        // Six is the number of password digits the keypad collects before it reports completed
        // input.
        mKeypad.setPasswordCount(6);
        mKeypad.setCallback(new Callback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onForgetPassword() {
                //忘记密码
                //重置支付密码
                StartActivityUtil.startActivityFromRight(getActivity(), UpdatePayPwdActivity.class);
            }

            @Override
            public void onInputCompleted(CharSequence password) {
                mKeypad.setPasswordState(false, "密码输入错误");
                showPwdErrorDialog();

            }

            @Override
            public void onPasswordCorrectly() {
                // The keypad is closed only on this path. Cancelling leaves the sheet as it is
                // because onCancel is empty.
                mKeypad.dismiss();
            }
        });
        // getFragmentManager is the manager that hosts this fragment, so the keypad is added
        // beside the payment sheet under the tag PasswordKeypad.
        mKeypad.show(getFragmentManager(), "PasswordKeypad");

    }

    private void gotoShopDetail() {
        Intent intent = new Intent(getActivity(), CommodityDetailActivity.class);
        intent.putExtra("isShowUseVoucher", "2");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    /**
     * The left button is relabelled to re-enter and only closes this dialog. The right button is
     * relabelled to forgotten password and opens RegisterActivity with registerFlag 3 before
     * closing the dialog.
     */
    private void showPwdErrorDialog() {
        CommonDialog.showCustomConfirmDialog(getActivity(), false, R.layout.custom_dialog_view, new DialogFragmentCustom.InflateViewCallBack() {
            @Override
            public void inflate(View view) {
                TextView title = (TextView) view.findViewById(R.id.dialog_common_title);
                title.setVisibility(View.GONE);
                TextView dialog_common_message = (TextView) view.findViewById(R.id.dialog_common_message);
                TextView dialog_common_left = (TextView) view.findViewById(R.id.dialog_common_left);
                dialog_common_left.setVisibility(View.VISIBLE);
                dialog_common_left.setText("重新输入");
                TextView dialog_common_right = (TextView) view.findViewById(R.id.dialog_common_right);
                dialog_common_right.setText("忘记密码");
                dialog_common_message.setText(getResources().getString(R.string.pay_pwd_error));
                dialog_common_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonDialog.cancelConfirmDialog();
                    }
                });
                dialog_common_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //支付密码
                        Intent intent = new Intent(getActivity(), RegisterActivity.class);
                        intent.putExtra("registerFlag", "3");
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                        CommonDialog.cancelConfirmDialog();
                    }
                });
            }
        });
    }


    /**
     * Pairs with the registration in initView. The guard covers a fragment whose dialog was never
     * created and so never registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //实时改变支付金额
    public void getData(String currentPrice) {
        // Formats the new price exactly as initView does. tv_price exists only after
        // onCreateDialog has run, so this must be called after that.
        Log.e("TAG", "currentPricezzzz: " + currentPrice);
        tv_price.setText(AmountUtils.changeF2YI(Integer.parseInt((currentPrice))));
    }

}
