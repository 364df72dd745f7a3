/*
 * A two-button confirm dialog whose texts are string resource ids and whose clicks go to a
 * DialogConfirmCallback. setParam must be called before the dialog is shown, because onViewCreated
 * reads the stored ids and callback to fill dialog_common. onStart sizes the window only when a
 * callback is present. A title or message of 0 hides that text, and when only one of the two is
 * shown it gets 40dp top and bottom margins. The buttons only notify the callback; the dialog
 * stays open until it is dismissed elsewhere.
 */
package cn.miveren.yhh.dialog;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.util.UnitTransform;

public class DialogFragmentCommon extends DialogFragment {


    DialogFragmentCommon dialogFragmentCommon;
    /**
     * Stays null until setParam is called. Because it is a plain field, it is also null in any
     * instance the system creates itself.
     */
    DialogConfirmCallback mConfirmDialogCallback;
    /**
     * String resource ids. mLeftName and mRightName must be real ids, since getText is called on
     * them directly. For mTitle and mMessage, 0 means "hide".
     */
    int mLeftName, mRightName, mTitle, mMessage;

    /**
     * @param confirmDialogCallback
     * @param leftName
     * @param rightName
     * @param title
     * @param message
     * @return
     */
    public DialogFragmentCommon setParam(DialogConfirmCallback confirmDialogCallback, int leftName, int rightName, int title, int message) {
        // The values are stored on this instance, which is the one that gets shown.
        mConfirmDialogCallback = confirmDialogCallback;
        dialogFragmentCommon = new DialogFragmentCommon();
        mLeftName = leftName;
        mRightName = rightName;
        mTitle = title;
        mMessage = message;
        return dialogFragmentCommon;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested in onCreateView because a window feature cannot be added once the dialog has
        // content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        View view = inflater.inflate(R.layout.dialog_common, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A dialog that the system recreated, e.g. after a rotation, has lost its texts and its
        // callback, so it fills nothing and onStart closes it.
        if (mConfirmDialogCallback == null) {
            return;
        }
        TextView left = view.findViewById(R.id.dialog_common_left);//左边
        TextView right = view.findViewById(R.id.dialog_common_right);//右边
        TextView title = view.findViewById(R.id.dialog_common_title);//标题
        TextView message = view.findViewById(R.id.dialog_common_message);//显示文本


        //按钮名字设置
        left.setText(view.getResources().getText(mLeftName));
        right.setText(view.getResources().getText(mRightName));

        //文字内容
        if (mTitle == 0) {
            title.setVisibility(View.GONE);
        } else {
            if (mMessage == 0) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) message.getLayoutParams();
                layoutParams.bottomMargin = UnitTransform.dp2px(view.getContext(), 40);
                layoutParams.topMargin = UnitTransform.dp2px(view.getContext(), 40);
                title.setLayoutParams(layoutParams);
                title.setText(mTitle);//设置标题栏内容
            } else {
                title.setText(mTitle);//设置标题栏内容
            }
        }

        if (mMessage == 0) {
            message.setVisibility(View.GONE);
        } else {
            if (mTitle == 0) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) message.getLayoutParams();
                layoutParams.bottomMargin = UnitTransform.dp2px(view.getContext(), 40);
                layoutParams.topMargin = UnitTransform.dp2px(view.getContext(), 40);
                message.setLayoutParams(layoutParams);
                message.setText(mMessage);//设置需要确认的消息
            } else {
                message.setText(mMessage);//设置需要确认的消息
            }
        }


        //点击事件
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only forwards the click and does not dismiss the dialog itself.
                mConfirmDialogCallback.leftCallback();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfirmDialogCallback.rightCallback();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mConfirmDialogCallback == null) {
            // Returning right after dismiss skips the window setup below for a dialog that is
            // closing.
            dismiss();
            return;
        }
        //设置窗口的宽度和高度
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();

        //设置对话框的宽高
        layoutParams.width = UnitTransform.dp2px(getActivity().getApplicationContext(), 260);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //设置进入的动画
        layoutParams.windowAnimations = R.style.Animation_CustomDialog;
        // Size, transparent background and enter animation take effect together when the
        // attributes are written back.
        getDialog().getWindow().setAttributes(layoutParams);

    }
}
