/*
 * Shows a two-row long-press menu for a shop item. Tapping a row passes the trimmed text of that
 * row's label to the registered ShopLongListener and then closes the dialog. If no listener has
 * been set through setOnShopLongListener, a tap only dismisses the dialog.
 */
package cn.miveren.yhh.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.inter.ShopLongListener;
import cn.miveren.yhh.view.CustomTextView;

public class ShopLongDialog extends Dialog implements View.OnClickListener{
    private static final String TAG = "SettingDialog";
    private static String token;
    private static int uid;
    private Context context;
    private final RelativeLayout rl_1;
    private final RelativeLayout rl_2;
    private final CustomTextView tv_move_collection;
    private final CustomTextView tv_delete;
    private ShopLongListener mLongListener = null;
    public ShopLongDialog(Context context) {
        super(context, R.style.style_dialog);
        this.context = context;
        this.setContentView(R.layout.dialog_shop_long);
        rl_1= (RelativeLayout) findViewById(R.id.rl_1);
        rl_2= (RelativeLayout) findViewById(R.id.rl_2);
        tv_move_collection= (CustomTextView) findViewById(R.id.tv_move_collection);
        tv_delete= (CustomTextView) findViewById(R.id.tv_delete);
        // Clicks are taken on the whole rows, not on the text views; the text views' text is read
        // only as the value to report.
        rl_1.setOnClickListener(this);
        rl_2.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_1:
                // Row rl_1 reports tv_move_collection's text and row rl_2 reports tv_delete's, so
                // the listener tells the two choices apart by their displayed strings.
                String mMoveCollection=tv_move_collection.getText().toString().trim();
                if (null != mLongListener) {
                    mLongListener.onShopLong(mMoveCollection);
                }
                dismiss();
                break;
            case R.id.rl_2:
                String mTvDelete=tv_delete.getText().toString().trim();
                if (null != mLongListener) {
                    mLongListener.onShopLong(mTvDelete);
                }
                dismiss();
                break;
            default:
                break;
        }
    }
    /**
     * 设置长按菜单选项的监听接口
     */
    public void setOnShopLongListener(ShopLongListener listener){
        // A later call replaces the earlier listener.
        this.mLongListener=listener;
    }
}
