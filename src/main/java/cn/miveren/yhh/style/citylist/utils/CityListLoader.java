/*
 * Singleton holding two lists parsed from the same JSON asset: the provinces with their nested
 * cities and districts, and a flat list of every city. Each load method rereads and reparses the
 * whole asset and replaces its own list; each getter returns the current list, empty until its
 * load has run. Every public instance method is synchronized on the single instance, so a get from
 * another thread sees a whole list.
 */
package cn.miveren.yhh.style.citylist.utils;

import android.content.Context;

import cn.miveren.yhh.global.Constant;
import cn.miveren.yhh.style.citylist.bean.CityInfoBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the province / city / district tree of assets/china_city_data.json (Constant.CITY_DATA)
 * once, at application start: loadProData keeps the provinces, loadCityData every city of every
 * province, in file order.
 */
public class CityListLoader {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final CityListLoader instance = new CityListLoader();

    private List<CityInfoBean> proListData = new ArrayList<>();
    private List<CityInfoBean> cityListData = new ArrayList<>();

    private CityListLoader() {
    }

    public static CityListLoader getInstance() {
        return instance;
    }

    /** Loads every city of every province. */
    public synchronized void loadCityData(Context context) {
        // Built in a local list and assigned at the end, so readers never see a half-filled list.
        List<CityInfoBean> cities = new ArrayList<>();
        for (CityInfoBean province : readProvinces(context)) {
            // A province without a city list adds nothing.
            if (province.getCityList() != null) {
                cities.addAll(province.getCityList());
            }
        }
        cityListData = cities;
    }

    /** Loads the provinces, each with its cities and their districts. */
    public synchronized void loadProData(Context context) {
        proListData = readProvinces(context);
    }

    /**
     * Returns the stored list itself, so every caller shares one list object.
     */
    public synchronized List<CityInfoBean> getCityListData() {
        return cityListData;
    }

    public synchronized List<CityInfoBean> getProListData() {
        return proListData;
    }

    private static List<CityInfoBean> readProvinces(Context context) {
        // Reads the whole asset into memory and decodes it as UTF-8 before parsing.
        try (InputStream in = context.getAssets().open(Constant.CITY_DATA)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            List<CityInfoBean> provinces = new Gson().fromJson(out.toString("UTF-8"),
                    new TypeToken<List<CityInfoBean>>() {
                    }.getType());
            // Gson returns null for empty input, which becomes an empty list here.
            return provinces != null ? provinces : new ArrayList<CityInfoBean>();
        } catch (IOException e) {
            // An IO failure becomes an unchecked exception, thrown to whichever load method
            // called.
            throw new IllegalStateException("cannot read assets/" + Constant.CITY_DATA, e);
        }
    }
}
