/*
 * Displays a shop's indoor pictures. initView pulls a comma-separated address string from
 * DoorImageData.getIndoorImg, and setIndoorImgData breaks it into imageList. setRvData then shows
 * that list in a vertical RecyclerView through IndoorImageAdapter. An empty result swaps the list
 * for the rl_default placeholder. Tapping a picture launches ImageActivity with the full list and
 * the tapped index.
 */
package cn.miveren.yhh.fragment.shopdetail.shopimage;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import cn.miveren.yhh.R;
import cn.miveren.yhh.activity.home.ImageActivity;
import cn.miveren.yhh.adapter.shop.IndoorImageAdapter;
import cn.miveren.yhh.base.BaseLoadFragment;
import cn.miveren.yhh.bean.global.DoorImageData;
import cn.miveren.yhh.inter.OnItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 门店室内图片
 */
public class StoreImageFragment extends BaseLoadFragment implements OnItemClickListener {
    
    private RecyclerView mRecyclerView;
    /**
     * Shared between loads: setIndoorImgData empties and refills this instance, and setRvData
     * hands it to the adapter.
     */
    private List<String> imageList = new ArrayList<String>();
    private RelativeLayout rl_default;
    private String mshopCode;


    @Override
    public void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        rl_default = (RelativeLayout) findViewById(R.id.rl_default);

        // This value comes from a static holder, so it reflects whatever shop was stored there
        // last when the view is created.
        String indoorImage = DoorImageData.getIndoorImg();
        setIndoorImgData(indoorImage);
    }

    // 图片地址以逗号分隔
    private void setIndoorImgData(String indoorImage) {
        // The fragment is kept for the next shop: start from this shop's pictures only.
        imageList.clear();
        // When the string is null or empty, no visibility change or adapter setup happens. "p,q"
        // gives two entries, while "," splits to an empty array and falls into the placeholder
        // branch.
        if(!TextUtils.isEmpty(indoorImage)){
            if(!indoorImage.contains(",")){
                imageList.add(indoorImage);
            }else{
                String[] split = indoorImage.split(",");
                for (String s:split){
                    imageList.add(s);
                }
            }

            if(imageList!=null && imageList.size()>0){

            }else{
                mRecyclerView.setVisibility(View.GONE);
                rl_default.setVisibility(View.VISIBLE);
                return;
            }

            mRecyclerView.setVisibility(View.VISIBLE);
            rl_default.setVisibility(View.GONE);
            setRvData(imageList);
        }
    }

    @Override
    public void setListener() {

    }

    @Override
    public void initData() {
    }



    @Override
    protected int setContentView() {
        // The ids recyclerview and rl_default looked up in initView must exist in this layout.
        return R.layout.fragment_image_3;
    }

    @Override
    protected void lazyLoad() {

    }


    /**
     * The parameter shadows the field of the same name; callers pass that field, so both refer to
     * one list.
     */
    private void setRvData(List<String> imageList) {
        // 给RecyclerView 设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // 设置适配器
        IndoorImageAdapter mAdapter = new IndoorImageAdapter(getActivity(),imageList);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(View view, Object data, int position){
        List<String> list = (List<String>) data;
        Intent intent = new Intent(getActivity(),ImageActivity.class);
        // The Serializable cast lets putExtra take the list, and it succeeds for the ArrayList
        // used here. The position extra selects which picture ImageActivity shows first.
        intent.putExtra("list", (Serializable) list);
        intent.putExtra("position", position);
        startActivity(intent);

    }
}
