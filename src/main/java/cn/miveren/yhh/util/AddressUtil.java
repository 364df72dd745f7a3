package cn.miveren.yhh.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import cn.miveren.yhh.style.citylist.bean.CityInfoBean;
import cn.miveren.yhh.style.citylist.utils.CityListLoader;

import java.util.List;

/**
 * Region picker of the address screens: province, then city, then district, from the tree that
 * CityListLoader reads out of assets/china_city_data.json.
 */
public class AddressUtil {

    /** Makes sure the region tree is loaded; may run off the main thread. */
    public static void initJsonData(Context context) {
        if (CityListLoader.getInstance().getProListData().isEmpty()) {
            CityListLoader.getInstance().loadProData(context.getApplicationContext());
        }
    }

    /**
     * Lets the user pick a province, a city and a district in turn and writes them into textView
     * separated by spaces, e.g. "广东省 深圳市 南山区".
     */
    public static void ShowPerfectInforPickerView(final Activity activity, final TextView textView) {
        initJsonData(activity);
        final List<CityInfoBean> provinces = CityListLoader.getInstance().getProListData();
        choose(activity, provinces, new OnChosen() {
            @Override
            public void chosen(final CityInfoBean province) {
                choose(activity, province.getCityList(), new OnChosen() {
                    @Override
                    public void chosen(final CityInfoBean city) {
                        choose(activity, city.getCityList(), new OnChosen() {
                            @Override
                            public void chosen(CityInfoBean district) {
                                textView.setText(province.getName() + " " + city.getName() + " " + district.getName());
                            }
                        });
                    }
                });
            }
        });
    }

    private interface OnChosen {
        void chosen(CityInfoBean item);
    }

    private static void choose(Activity activity, final List<CityInfoBean> items, final OnChosen onChosen) {
        if (items == null || items.isEmpty()) {
            return;
        }
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).getName();
        }
        new AlertDialog.Builder(activity)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onChosen.chosen(items.get(which));
                    }
                })
                .show();
    }
}
