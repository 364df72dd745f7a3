/*
 * Keeps one collection fragment per tab position in a static map; position 0 gives an
 * AllCollectionFragment, created on the first request and returned on every later call for
 * position 0.
 */
package cn.miveren.yhh.fragment.my.collection;

import cn.miveren.yhh.base.BaseLoadFragment;

import java.util.HashMap;

public class FragmentCollectionFactory {
    private static HashMap<Integer, BaseLoadFragment> mHashMap = new HashMap<>();

    public static BaseLoadFragment createCollectionFragment(int postion) {
        BaseLoadFragment baseLoadFragment = mHashMap.get(postion);
        if (baseLoadFragment == null) {
            switch (postion) {
                case 0:
                    baseLoadFragment = new AllCollectionFragment();
                    break;
            }
            // Any position other than 0 stores and returns null, so those calls never yield a
            // fragment.
            mHashMap.put(postion, baseLoadFragment);
        }
        return baseLoadFragment;
    }
}
