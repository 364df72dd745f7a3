package cn.miveren.yhh.fragment.home;

import cn.miveren.yhh.base.BaseLoadFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class FragmentVoucherFactory {
    private static HashMap<Integer, WeakReference<BaseLoadFragment>> mHashMap = new HashMap<>();

    /**
     * Fragments are cached weakly per position in a static map, so repeated calls return the same
     * instance until it is added to a screen. Positions other than 0 and 1 yield null.
     */
    public static BaseLoadFragment createVoucherFragment(int postion) {
        WeakReference<BaseLoadFragment> ref = mHashMap.get(postion);
        BaseLoadFragment fragment = ref == null ? null : ref.get();
        if (fragment == null || fragment.isAdded()) {
            switch (postion) {
                case 0:
                    fragment = new CashJuanFragment();
                    break;
                case 1:
                    fragment = new YouHuiFragment();
                    break;
            }
            mHashMap.put(postion, new WeakReference<>(fragment));
        }
        return fragment;
    }
}
