/*
 * Shows one bound bank card, taken from the cardNum, cardName and cardIcon intent extras, with the
 * number masked, and offers an unbind action. initView swaps the standard title bar for a dark
 * bank variant and shows the bank settings row. initData fills either the card view or the empty
 * default layout. onClick either closes the screen or forwards the same three extras to
 * UnBindBankActivity. The activity registers with AppManager in initView and unregisters in
 * onDestroy.
 */
package cn.miveren.yhh.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.AppManager;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.view.CustomTextView;

public class BankCardDetailActivity extends BaseActivity {
    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private RelativeLayout layout_title_left_bank;
    private RelativeLayout rl_set_bank;
    private LinearLayout ll_default;
    private CardView cd_view;
    private CustomTextView tv_card_num;
    private RelativeLayout rl_set;
    private RelativeLayout rl_title;
    private String cardNum;
    private String cardName;
    private CustomTextView tv_card_name;
    private ImageView iv_card_logo;
    private Bitmap cardIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_detail);
    }

    @Override
    public void initView() {
        AppManager.getAppManager().addActivity(this);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_title.setBackgroundColor(Color.parseColor("#404040"));
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        // The generic back button and settings row are hidden in favour of their bank-screen
        // counterparts, which are the ones wired up in initListener.
        layout_title_left.setVisibility(View.GONE);
        layout_title_left_bank = (RelativeLayout) findViewById(R.id.layout_title_left_bank);
        layout_title_left_bank.setVisibility(View.VISIBLE);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.bank_detail));
        tv_title.setTextColor(getResources().getColor(R.color.white));
        tv_card_num = (CustomTextView) findViewById(R.id.tv_card_num);
        rl_set = (RelativeLayout) findViewById(R.id.rl_set);
        rl_set.setVisibility(View.GONE);
        rl_set_bank = (RelativeLayout) findViewById(R.id.rl_set_bank);
        rl_set_bank.setVisibility(View.VISIBLE);
        tv_card_name = (CustomTextView) findViewById(R.id.tv_card_name);
        iv_card_logo = (ImageView) findViewById(R.id.iv_card_logo);
        cd_view = (CardView) findViewById(R.id.cd_view);
        ll_default = (LinearLayout) findViewById(R.id.ll_default);
    }

    @Override
    public void initListener() {
        layout_title_left_bank.setOnClickListener(this);
        rl_set_bank.setOnClickListener(this);
    }

    /**
     * Values come only from the launching intent, and each missing extra leaves its view at the
     * layout default.
     */
    @Override
    public void initData() {
        cardNum = getIntent().getStringExtra("cardNum");
        cardName = getIntent().getStringExtra("cardName");
        cardIcon = getIntent().getParcelableExtra("cardIcon");
        // Keeps the first six and last four characters, so 6222021234567890 becomes 622202**
        // ****    7890. A non-empty number must have at least six characters for the first
        // substring. An empty or missing number hides the card view and shows ll_default instead.
        if (!TextUtils.isEmpty(cardNum)){
            tv_card_num.setText(cardNum.substring(0,6)+"**    ****    "+cardNum.substring(cardNum.length() - 4,cardNum.length()));
        }else{
            cd_view.setVisibility(View.GONE);
            ll_default.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(cardName)){
            tv_card_name.setText(cardName);
        }
        if (cardIcon != null){
            iv_card_logo.setImageBitmap(cardIcon);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_left_bank:
                finishActivity(this);
                break;
            // The Bitmap travels on as a Parcelable extra, so the unbind screen receives the same
            // number, name and icon this screen was given.
            case R.id.rl_set_bank://解绑银行卡
                Intent intent = new Intent(this, UnBindBankActivity.class);
                intent.putExtra("cardNum",cardNum);
                intent.putExtra("cardName",cardName);
                intent.putExtra("cardIcon",cardIcon);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                Log.e("TAG", "点击了rl_set_bank");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Views are released, and the activity is then unregistered from AppManager to match the
        // addActivity call in initView.
        layout_title_left = null;
        tv_title = null;
        layout_title_left_bank = null;
        rl_set_bank = null;
        ll_default = null;
        cd_view = null;
        tv_card_num = null;
        rl_set = null;
        rl_title = null;
        AppManager.getAppManager().removeActivity(this);
    }
}
