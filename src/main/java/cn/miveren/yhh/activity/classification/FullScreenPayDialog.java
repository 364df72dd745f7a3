/*
 * A full-screen bank-card chooser dialog: it lists two sample banks, marks the tapped row through
 * the adapter, and reports the choice to an optional FullScreenPayListener. The cancel button
 * dismisses it.
 */
package cn.miveren.yhh.activity.classification;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.adapter.TestShoppingAdapter;
import cn.miveren.yhh.bean.TestBean2;

import java.util.ArrayList;
import java.util.List;

public class FullScreenPayDialog extends Dialog implements View.OnClickListener {
	private static final String TAG = "SettingDialog";
	private Context context;
	private FullScreenPayListener mSListener = null;
	private List<TestBean2> threeLists;
	private String name;
	private static String token = null;
	private static int uid=0;
	private TestShoppingAdapter mAdapter;
	private final ListView lv_bank;

	public FullScreenPayDialog(Context context) {
		super(context, R.style.style_dialog);
		this.context = context;
		setContentView(R.layout.test_listview);
		// initDatas must run before the adapter is built, since threeLists is null until it does;
		// setContentView above must precede every findViewById.
		initDatas();
		lv_bank = (ListView) findViewById(R.id.lv_bank);
		mAdapter = new TestShoppingAdapter(context, threeLists);
		lv_bank.setAdapter(mAdapter);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		lv_bank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // The fixed first argument 2 goes both to the adapter's tag and to the callback;
               // the callback is skipped while no listener has been set.
               mAdapter.setTag(2,position);
				mAdapter.notifyDataSetChanged();
               if (null != mSListener) {
                   mSListener.onSelectCard(2,position);
               }
			}
		});
	}

	/**
	 * Builds one entry per icon from two parallel arrays, so both arrays need the same length.
	 */
	private void initDatas() {
		threeLists = new ArrayList<>();
		int resIds[] = new int[]{R.mipmap.icon_food_1, R.mipmap.icon_hotal_1};
		String[] names = new String[]{"中国工商银行","华夏银行"};
		for (int i = 0; i < resIds.length; i++) {
			TestBean2 testBean2 = new TestBean2(resIds[i], names[i]);
			threeLists.add(testBean2);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_cancel:
				dismiss();
				break;
			default:
				break;
		}

	}

	public void setOnSelectCardListener(FullScreenPayListener listener) {
		this.mSListener = listener;
	}

}
