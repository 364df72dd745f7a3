/*
 * Shows one shop's full picture set. initView reads a comma-separated address string from the
 * static DoorImageData holder, and setAllImgData splits it into imageList. setRvData then binds
 * that list to a vertical RecyclerView through AllImageAdapter. When the string yields no
 * addresses, the list is hidden and the rl_default placeholder is shown instead. Tapping an item
 * sends the list and the tapped index on to ImageActivity.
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
import cn.miveren.yhh.adapter.shop.AllImageAdapter;
import cn.miveren.yhh.base.BaseLoadFragment;
import cn.miveren.yhh.bean.global.DoorImageData;
import cn.miveren.yhh.inter.OnItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AllImageFragment extends BaseLoadFragment implements OnItemClickListener {

    private RecyclerView mRecyclerView;
    /**
     * The same instance is reused on every load: each setAllImgData call clears and refills it,
     * and this is the very list object handed to the adapter.
     */
    private List<String> imageList = new ArrayList<String>();
    private RelativeLayout rl_default;
    private String mshopCode;


    @Override
    public void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        rl_default = (RelativeLayout) findViewById(R.id.rl_default);

        // The addresses come from a static holder, not from fragment arguments, so that holder
        // must already contain the current shop's pictures when the view is built.
        String allImage = DoorImageData.getAllImage();
        setAllImgData(allImage);
    }

    // 图片地址以逗号分隔
    private void setAllImgData(String allImage) {
        // The fragment is kept for the next shop: start from this shop's pictures only.
        imageList.clear();

        // A null or empty string skips everything below, so neither view's visibility changes and
        // no adapter is set. Otherwise "a,b" becomes two entries, while a lone "," splits to an
        // empty array, which the size check below turns into the placeholder.
        if(!TextUtils.isEmpty(allImage)){
            if(!allImage.contains(",")){
                imageList.add(allImage);
            }else{

                String[] split = allImage.split(",");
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
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setListener() {

    }

    @Override
    public void initData() {
    }


    @Override
    protected int setContentView() {
        // initView looks up recyclerview and rl_default by id, so this layout has to provide both.
        return R.layout.fragment_image_1;
    }

    @Override
    protected void lazyLoad() {

    }

    private void setRvData(List<String> allImage) {
        // 给RecyclerView 设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // 设置适配器
        AllImageAdapter mAdapter = new AllImageAdapter(getActivity(),allImage);
        mRecyclerView.setAdapter(mAdapter);

        // Registering this fragment sends each tap on a row to onItemClick below.
        mAdapter.setOnItemClickListener(this);
    }

    public void getShopCode() {

    }

    @Override
    public void onItemClick(View view, Object data, int position){
        // The adapter's data object is cast back to the string list. The Serializable cast is what
        // lets putExtra accept it, and it holds when data is the ArrayList passed in setRvData.
        List<String> list = (List<String>) data;
        Intent intent = new Intent(getActivity(),ImageActivity.class);
        intent.putExtra("list", (Serializable) list);
        intent.putExtra("position", position);
        startActivity(intent);

    }
}
