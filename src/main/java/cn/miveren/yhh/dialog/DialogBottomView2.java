/*
 * A DialogFragment that inflates a layout resource id passed to newInstance and shows it full
 * width at the bottom of the screen. The id travels in the arguments Bundle and is read back in
 * onCreateView. The optional callback set through setInflteCallBack receives the inflated view in
 * onViewCreated so it can fill it. onStart then makes the window transparent and sets its size,
 * gravity and animation.
 */
package cn.miveren.yhh.dialog;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.miveren.yhh.R;

/**
 * 自定义的view dialog
 */
public class DialogBottomView2 extends DialogFragment {
    /**
     * Bundle key that newInstance writes and onCreateView reads.
     */
    private static String VIEW_PARAM = "view_param";//view id参数
    /**
     * Held only as a field, not in the arguments, so it has to be set again on any new instance.
     */
    InflateViewCallBack inflateViewCallBack;//填充view 数据回调


    //传递需要填充的view
    public static DialogBottomView2 newInstance(int customView) {
        Bundle bundle = new Bundle();//创建Bundle对象
        bundle.putInt(VIEW_PARAM,customView);//存入资源id数据
        DialogBottomView2 dialogCustom = new DialogBottomView2();//创建fragment对象
        dialogCustom.setArguments(bundle);//存入数据
        return dialogCustom;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature has to be requested before the dialog's content is set, which is why
        // this happens here and not in onStart.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Animation_BottomDialog;
        // newInstance always sets arguments, so the stored layout id normally replaces this 0.
        int customViewRes=0;
        if (getArguments()!=null){
            customViewRes=getArguments().getInt(VIEW_PARAM);
        }
        View customView = inflater.inflate(customViewRes,container,false);
        return customView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a callback, the layout is shown exactly as inflated.
        if (inflateViewCallBack!=null)inflateViewCallBack.inflate(view);
    }

    //视图填充回调接口
    public interface InflateViewCallBack{
        void inflate(View view);
    }

    //设置
    public void setInflteCallBack(InflateViewCallBack inflteCallBack) {
        inflateViewCallBack = inflteCallBack;
    }

    @Override
    public void onStart() {
        super.onStart();
        //设置窗口的宽度和高度
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();

        //设置对话框的宽高
        layoutParams.width= WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //设置到显示在底部
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        //设置进入的动画
        layoutParams.windowAnimations = R.style.Animation_BottomDialog;
        // The changed attributes are reported to the dialog and then applied to the window.
        getDialog().onWindowAttributesChanged(layoutParams);
        //设置布局参数
        getDialog().getWindow().setAttributes(layoutParams);
    }
}
