/*
 * Lists notices in a sticky-header list view backed by mLangyaDatas, which is filled with fixed
 * sample entries. The second constructor argument is shared within each block: "1" for the first
 * four entries and "2" for the rest. A tap logs the tapped entry and shows it in a toast. A long
 * press removes the entry from mLangyaDatas and redraws the list. The adapter is built on that
 * same list, so removals show once notifyDataSetChanged runs.
 */
package cn.miveren.yhh.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.my.noticesticklistview.LangyaSimple;
import cn.miveren.yhh.activity.my.noticesticklistview.StickNoticeAdapter;
import cn.miveren.yhh.activity.my.noticesticklistview.StickyListHeadersListView;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.view.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends BaseActivity {
	
	private CustomTextView tv_title;
	private RelativeLayout layout_title_left;
	
	public StickyListHeadersListView list;
	private StickNoticeAdapter langyaAdapter;
	
    private List<LangyaSimple> mLangyaDatas ;
	
	private RecyclerView rvList;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_lv);
	}

	@Override
	public void initView() {
		layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
		layout_title_left.setVisibility(View.VISIBLE); 
		tv_title = (CustomTextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.my_notice));
		
		list = (StickyListHeadersListView)findViewById(R.id.list);
        // The list is filled before the adapter is created, so the first draw already shows every
        // entry.
        mLangyaDatas = new ArrayList<LangyaSimple>();
        initDatas();
        list.setOnItemClickListener(new OnNoticeItemClick());
        list.setOnItemLongClickListener(new OnNoticeItemLongClick());
        langyaAdapter = new StickNoticeAdapter(this,mLangyaDatas);
        list.setAdapter(langyaAdapter);

	}
	
	/**
	 * Skips the refresh when the adapter or the list does not exist yet.
	 */
	private void updateData(){
        if (langyaAdapter!=null && mLangyaDatas !=null){
            langyaAdapter.notifyDataSetChanged();
        }
    }
	
	private void initDatas() {
        mLangyaDatas.add(new LangyaSimple("1","1","商品1","￥99.00","您收藏的商品"));
        mLangyaDatas.add(new LangyaSimple("2","1","商品2","￥199.00","您收藏的商品"));
        mLangyaDatas.add(new LangyaSimple("3","1","商品3","￥299.00","您收藏的商品"));
        mLangyaDatas.add(new LangyaSimple("4","1","商品4","￥15.00","您收藏的商品"));

        mLangyaDatas.add(new LangyaSimple("6","2","金色手镯1","￥88.00","购物车"));
        mLangyaDatas.add(new LangyaSimple("7","2","金色手镯2","￥99.98","购物车"));
        mLangyaDatas.add(new LangyaSimple("8","2","金色手镯3","￥110.99","购物车"));
        mLangyaDatas.add(new LangyaSimple("9","2","金色手镯4","￥88.98","购物车"));
        mLangyaDatas.add(new LangyaSimple("10","2","金色手镯5","￥89.00","购物车"));
        // This entry repeats the one two lines above, so it appears twice in the list.
        mLangyaDatas.add(new LangyaSimple("9","2","金色手镯4","￥88.98","购物车"));


    }
	
	@Override
	public void initListener() {
        layout_title_left.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_title_left:
			finishActivity(this);
			break;

		default:
			break;
		}
	}
	
	private class OnNoticeItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The entry is read through the adapter view's own adapter at the clicked position.
            LangyaSimple oLangyaSimple = (LangyaSimple)adapterView.getAdapter().getItem(i);
            Log.e("tag",oLangyaSimple.toString());
            Toast.makeText(NoticeActivity.this,"点击了："+oLangyaSimple.toString(),Toast.LENGTH_SHORT).show();
        }
    }

    private class OnNoticeItemLongClick implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The entry is read from mLangyaDatas directly by position. remove(Object) deletes
            // only the first equal occurrence. Returning true marks the long press as handled, so
            // no click is fired after it.
            LangyaSimple oLangyaSimple = mLangyaDatas.get(i);
            Log.e("tag",oLangyaSimple.toString());
            mLangyaDatas.remove(oLangyaSimple);
            updateData();
            return true;
        }
    }
}
