package cn.miveren.yhh.fragment.juanbao;

import cn.miveren.yhh.base.BaseLoadFragment;
import cn.miveren.yhh.fragment.home.CashJuanFragment;
import cn.miveren.yhh.fragment.home.YouHuiFragment;

import java.util.HashMap;

/**
 * Hands out one shared fragment per coupon tab position from a static map, so every caller gets
 * the same instance.
 */
public class FragmentJuanFactory {
    private static HashMap<Integer, BaseLoadFragment> mHashMap = new HashMap<>();

    public static BaseLoadFragment createJuanFragment(int postion) {
        BaseLoadFragment baseLoadFragment = mHashMap.get(postion);
        if (baseLoadFragment == null) {
            switch (postion) {
                case 0:
                    baseLoadFragment = new CashJuanFragment();
                    break;
                case 1:
                    baseLoadFragment = new YouHuiFragment();
                    break;
            }
            // Any position other than 0 or 1 is stored as null, so a later call runs the switch
            // again.
            mHashMap.put(postion, baseLoadFragment);
        }
        return baseLoadFragment;
    }
}
