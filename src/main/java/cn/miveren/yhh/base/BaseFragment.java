/*
 * Base for the app's fragments that fixes the order of view setup. onCreate stores the host
 * activity, the application-wide context and a Gson instance; onCreateView then calls initLayout,
 * initView, setListener and initData in that order and returns the inflated view. Subclasses
 * therefore find mView set when initView runs, and gson becomes null after onDestroy.
 */
package cn.miveren.yhh.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

@SuppressLint("NewApi")
public abstract class BaseFragment extends Fragment {
    public Context mContext;
    protected boolean isVisible;
    protected View mView;
    protected Activity mActivity;

    private Intent intent;
    protected Gson gson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // This is the application context, not the activity, so it carries no activity theme.
        mContext = BaseApplication.getContext();
        gson = new Gson();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Stored before the other hooks run so initView can look up child views in mView.
        mView = initLayout(inflater);
        initView();
        setListener();
        initData();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any use of gson after this point throws a NullPointerException.
        gson = null;
    }

    /**
     * 加载布局
     */
    public abstract View initLayout(LayoutInflater inflater);

    /**
     * 初始化View相关
     */
    public abstract void initView();

    /**
     * 设置监听事件
     */
    public abstract void setListener();

    /**
     * 初始化数据
     */
    public abstract void initData();
}
