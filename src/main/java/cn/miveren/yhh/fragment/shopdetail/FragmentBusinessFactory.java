/*
 * Returns one cached fragment per tab position from a static map, so repeat calls share the same
 * instance. Position 0 builds a ShopImageFragment, and any other position returns null.
 */
package cn.miveren.yhh.fragment.shopdetail;

import cn.miveren.yhh.base.BaseLoadFragment;

import java.util.HashMap;

public class FragmentBusinessFactory {

    private static HashMap<Integer, BaseLoadFragment> mHashMap = new HashMap<>();

    public static BaseLoadFragment createBusinessFragment(int postion) {

        BaseLoadFragment baseTabFragment = mHashMap.get(postion);
        if (baseTabFragment == null) {
            switch (postion) {
                case 0:
                    baseTabFragment = new ShopImageFragment();
                    break;

            }
            mHashMap.put(postion, baseTabFragment);
        }

        return baseTabFragment;

    }
}
