/*
 * Lists a shop's door-head pictures. initView takes a comma-joined address string from the static
 * DoorImageData holder via getDoorheadImg, and setDoorImgData splits it into imageList. That list
 * is then bound to a vertical RecyclerView with DoorImageAdapter. If splitting leaves nothing, the
 * list is hidden and the rl_default placeholder appears. A tap opens ImageActivity with the whole
 * list and the chosen position.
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
import cn.miveren.yhh.adapter.shop.DoorImageAdapter;
import cn.miveren.yhh.base.BaseLoadFragment;
import cn.miveren.yhh.bean.global.DoorImageData;
import cn.miveren.yhh.inter.OnItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 门店环境
 */
public class EnvironmentImageFragment extends BaseLoadFragment implements OnItemClickListener {

    private RecyclerView mRecyclerView;
    /**
     * The same list object is cleared and refilled on each load and then passed to the new
     * adapter, so it always holds only the current string's entries.
     */
    private List<String> imageList = new ArrayList<String>();
    private RelativeLayout rl_default;
    private String mshopCode;


    @Override
    public void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        rl_default = (RelativeLayout) findViewById(R.id.rl_default);

        // The string is read from shared static state at view creation, so it must be set for the
        // right shop before this fragment's view is built.
        String doorheadImg = DoorImageData.getDoorheadImg();
        setDoorImgData(doorheadImg);
    }

    // 图片地址以逗号分隔
    private void setDoorImgData(String doorheadImg) {
        // The fragment is kept for the next shop: start from this shop's pictures only.
        imageList.clear();
        // For null or "" nothing below runs and the views keep their previous visibility. "x"
        // yields one entry, "x,y,z" yields three, and "," yields none, which leads to the
        // placeholder branch.
        if(!TextUtils.isEmpty(doorheadImg)){
            if(!doorheadImg.contains(",")){
                imageList.add(doorheadImg);
            }else{
                String[] split = doorheadImg.split(",");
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
        // The layout must contain views with ids recyclerview and rl_default, which initView looks
        // up.
        return R.layout.fragment_image_2;
    }

    @Override
    protected void lazyLoad() {
    }


    private void setRvData(List<String> imgList) {
        // 给RecyclerView 设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // 设置适配器
        DoorImageAdapter mAdapter = new DoorImageAdapter(getActivity(),imgList);
        mRecyclerView.setAdapter(mAdapter);

        // Taps on rows are delivered to this fragment's onItemClick.
        mAdapter.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(View view, Object data, int position){
        List<String> list = (List<String>) data;
        Intent intent = new Intent(getActivity(),ImageActivity.class);
        // The list must be Serializable to travel in the Intent; the ArrayList built in
        // setDoorImgData is. The position extra tells ImageActivity which picture to start on.
        intent.putExtra("list", (Serializable) list);
        intent.putExtra("position", position);
        startActivity(intent);

    }

}
