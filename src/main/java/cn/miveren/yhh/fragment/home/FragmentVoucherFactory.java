package cn.miveren.yhh.fragment.home;

import cn.miveren.yhh.base.BaseLoadFragment;

import java.util.HashMap;

public class FragmentVoucherFactory {
    private static HashMap<Integer, BaseLoadFragment> mHashMap = new HashMap<>();

    /**
     * Fragments are cached per position in a static map, so repeated calls return the same
     * instance. Positions other than 0 and 1 yield null.
     */
    public static BaseLoadFragment createVoucherFragment(int postion) {
        BaseLoadFragment fragment = mHashMap.get(postion);
        if (fragment == null) {
            switch (postion) {
                case 0:
                    fragment = new CashJuanFragment();
                    break;
                case 1:
                    fragment = new YouHuiFragment();
                    break;
            }
            mHashMap.put(postion, fragment);
        }
        return fragment;
    }
}
