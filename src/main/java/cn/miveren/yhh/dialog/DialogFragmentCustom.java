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

import cn.miveren.yhh.R;
import cn.miveren.yhh.util.UnitTransform;

/**
 * 自定义的view dialog
 */
public class DialogFragmentCustom extends DialogFragment {
    /**
     * Same key and pattern as DialogBottomView2. Only the window size, position and animation
     * differ.
     */
    private static String VIEW_PARAM = "view_param";//view id参数
    private InflateViewCallBack inflateViewCallBack;//填充view 数据回调


    //传递需要填充的view
    public static DialogFragmentCustom newInstance(int customView) {
        Bundle bundle = new Bundle();//创建Bundle对象
        bundle.putInt(VIEW_PARAM,customView);//存入资源id数据
        DialogFragmentCustom dialogCustom = new DialogFragmentCustom();//创建fragment对象
        // The layout id lives in the arguments, so it survives recreation. The inflate callback
        // does not, and onStart closes a dialog that has none.
        dialogCustom.setArguments(bundle);//存入数据
        return dialogCustom;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        // The animation is set here and again in onStart.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Animation_CustomDialog;
        int customViewRes=0;
        if (getArguments()!=null){
            customViewRes=getArguments().getInt(VIEW_PARAM);
        }
        // If the arguments are missing, the id is 0 and inflation throws.
        View customView = inflater.inflate(customViewRes,container,false);
        return customView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The callback gets the inflated view to fill. When it is null, as in a dialog that the
        // system recreated after a rotation, onStart closes the dialog.
        if (inflateViewCallBack!=null)inflateViewCallBack.inflate(view);
    }

    //视图填充回调接口
    public interface InflateViewCallBack{
        void inflate(View view);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (inflateViewCallBack == null) {
            dismiss();
            return;
        }
        //设置窗口的宽度和高度
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();

        //设置对话框的宽高
        layoutParams.width = UnitTransform.dp2px(getActivity().getApplicationContext(),260);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //设置进入的动画
        layoutParams.windowAnimations = R.style.Animation_CustomDialog;
        getDialog().getWindow().setAttributes(layoutParams);

    }

    //设置
    public void setInflteCallBack(InflateViewCallBack inflteCallBack) {
        inflateViewCallBack = inflteCallBack;
    }
}
