package cn.miveren.yhh.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Fragment that builds its view from setContentView(), runs initView, setListener and initData
 * once the view exists, and calls lazyLoad when it is both created and visible to the user
 * (stopLoad when it becomes hidden again after a lazyLoad).
 */
public abstract class BaseLoadFragment extends Fragment {

    /** True while the view exists. */
    protected boolean isInit = false;
    /** True after lazyLoad ran, until stopLoad or the view is destroyed. */
    protected boolean isLoad = false;
    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(setContentView(), container, false);
        isInit = true;
        initView();
        setListener();
        initData();
        isCanLoadData();
        return contentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
    }

    private void isCanLoadData() {
        if (!isInit) {
            return;
        }
        if (getUserVisibleHint()) {
            lazyLoad();
            isLoad = true;
        } else if (isLoad) {
            stopLoad();
            isLoad = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInit = false;
        isLoad = false;
    }

    /** The root view inflated from setContentView(). */
    protected View getContentView() {
        return contentView;
    }

    /** Looks up a view in this fragment's layout. */
    protected View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    /** Shows msg in a short toast. */
    public void showToast(String msg) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** The layout resource of this fragment. */
    protected abstract int setContentView();

    public abstract void initView();

    public abstract void setListener();

    public abstract void initData();

    /** Called when the fragment is created and visible: load its data here. */
    protected abstract void lazyLoad();

    /** Called when the fragment is hidden after lazyLoad ran. */
    protected void stopLoad() {
    }
}
