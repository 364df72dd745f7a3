/*
 * Lists city names and reports the one tapped. initData reads CityListLoader's flat city list,
 * loading it on first use, builds the names from it in the same order and fills lv_city_list,
 * which initView must have set first. A tap posts an EventCityBean with that city's name on the
 * default EventBus and finishes the screen; the back view finishes it with no event.
 */
package cn.miveren.yhh.style.citylist;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.bean.EventCityBean;
import cn.miveren.yhh.style.citylist.bean.CityInfoBean;
import cn.miveren.yhh.style.citylist.utils.CityListLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表选择：列出 CityListLoader 读入的城市，点选后以 EventCityBean 发出城市名并关闭。
 */
public class CityListSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView lv_city_list;
    /**
     * Kept in the same order as the adapter's names, so a list position indexes it directly.
     */
    private List<CityInfoBean> cityList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list_select);
    }

    @Override
    public void initView() {
        lv_city_list = (ListView) findViewById(R.id.lv_city_list);
    }

    @Override
    public void initListener() {
        findViewById(R.id.tv_city_back).setOnClickListener(this);
        lv_city_list.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        // Loads only when the list is still empty; loading reads the asset on the calling thread,
        // and an unreadable asset throws IllegalStateException.
        if (CityListLoader.getInstance().getCityListData().isEmpty()) {
            CityListLoader.getInstance().loadCityData(getApplicationContext());
        }
        cityList = CityListLoader.getInstance().getCityListData();
        List<String> names = new ArrayList<>();
        for (CityInfoBean city : cityList) {
            names.add(city.getName());
        }
        lv_city_list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_city_back) {
            finishActivity(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EventCityBean cityBean = new EventCityBean();
        // position is a valid index because names was built from cityList in the same order.
        cityBean.setCityName(cityList.get(position).getName());
        // Reaches only subscribers registered on the default EventBus for EventCityBean.
        EventBus.getDefault().post(cityBean);
        finishActivity(this);
    }
}
