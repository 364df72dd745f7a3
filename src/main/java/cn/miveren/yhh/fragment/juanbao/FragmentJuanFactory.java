package cn.miveren.yhh.fragment.juanbao;

import cn.miveren.yhh.base.BaseLoadFragment;
import cn.miveren.yhh.fragment.home.CashJuanFragment;
import cn.miveren.yhh.fragment.home.YouHuiFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Hands out one fragment per coupon tab position from a static map of weak references. A cached
 * fragment that is still added to a screen is not handed out again, so each pager gets its own.
 */
public class FragmentJuanFactory {
    private static HashMap<Integer, WeakReference<BaseLoadFragment>> mHashMap = new HashMap<>();

    public static BaseLoadFragment createJuanFragment(int postion) {
        WeakReference<BaseLoadFragment> ref = mHashMap.get(postion);
        BaseLoadFragment baseLoadFragment = ref == null ? null : ref.get();
        if (baseLoadFragment == null || baseLoadFragment.isAdded()) {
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
            mHashMap.put(postion, new WeakReference<>(baseLoadFragment));
        }
        return baseLoadFragment;
    }
}
