package cn.miveren.yhh.fragment.my.order;

import cn.miveren.yhh.base.BaseLoadFragment;

import java.util.HashMap;

/**
 * 我的订单界面上方标签
 */
public class FragmentOrderFactory {

    /**
     * Static cache with one fragment per tab position for the whole process, so each position
     * always returns the same instance.
     */
    private static HashMap<Integer, BaseLoadFragment> mHashMap = new HashMap<>();

    public static BaseLoadFragment createOrderFragment(int postion) {
        BaseLoadFragment baseFragment = mHashMap.get(postion);
        if (baseFragment == null) {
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
            mHashMap.put(postion, baseFragment);
        }
        return baseFragment;
    }
}
