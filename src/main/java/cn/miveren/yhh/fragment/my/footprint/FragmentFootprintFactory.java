package cn.miveren.yhh.fragment.my.footprint;

import cn.miveren.yhh.base.BaseLoadFragment;

import java.util.HashMap;

public class FragmentFootprintFactory {

    private static HashMap<Integer, BaseLoadFragment> mHashMap = new HashMap<>();

    /**
     * Caches one fragment per position for the process lifetime. Any position other than 0 returns
     * null.
     */
    public static BaseLoadFragment createFootprintFragment(int postion) {
        BaseLoadFragment baseFragment = mHashMap.get(postion);
        if (baseFragment == null) {
            switch (postion){
                case 0:
                    baseFragment = new AllFootprintFragment();
                    break;
            }
            mHashMap.put(postion, baseFragment);
        }
        return baseFragment;
    }
}
