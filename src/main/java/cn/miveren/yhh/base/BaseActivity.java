package cn.miveren.yhh.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import cn.miveren.yhh.R;

/**
 * Base of the app's activities. A subclass sets its layout in onCreate; setContentView then runs
 * initView, initListener and initData in that order. Clicks on views given `this` as listener
 * reach onClick, which subclasses override and call through super first.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /** This activity, for calls that need an Activity context (dialogs, Glide). */
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initView();
        initListener();
        initData();
    }

    /** Finds the views of the layout just set. */
    public abstract void initView();

    /** Sets the views' listeners. */
    public abstract void initListener();

    /** Loads the screen's data. */
    public abstract void initData();

    @Override
    public void onClick(View v) {
    }

    /** Shows msg in a short toast. */
    public void showShortMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /** Finishes activity with the slide-out-to-the-right transition. */
    public void finishActivity(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
    }

    /** Opens the system's network settings. */
    public void initSettingNetwork() {
        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
