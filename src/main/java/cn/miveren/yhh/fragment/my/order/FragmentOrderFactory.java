package cn.miveren.yhh.fragment.my.order;

import cn.miveren.yhh.base.BaseLoadFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 我的订单界面上方标签
 */
public class FragmentOrderFactory {

    /**
     * Static cache of weak references with one fragment per tab position. A position returns the
     * same instance until it is added to a screen; then another screen gets a new one.
     */
    private static HashMap<Integer, WeakReference<BaseLoadFragment>> mHashMap = new HashMap<>();

    public static BaseLoadFragment createOrderFragment(int postion) {
        WeakReference<BaseLoadFragment> ref = mHashMap.get(postion);
        BaseLoadFragment baseFragment = ref == null ? null : ref.get();
        if (baseFragment == null || baseFragment.isAdded()) {
            // Tabs 0 to 4 each have a fragment class. Any other position returns null.
            switch (postion){
                case 0:
                    baseFragment = new AllOrderFragment();
                    break;
                case 1:
                    baseFragment = new PayWaitFragment();
                    break;
                case 2:
                    baseFragment = new DeliveryWaitFragment();
                    break;
                case 3:
                    baseFragment = new ReceiveWaitFragment();
                    break;
                case 4:
                    baseFragment = new ReviewWaitFragment();
                    break;

            }
            mHashMap.put(postion, new WeakReference<>(baseFragment));
        }
        return baseFragment;
    }
}
