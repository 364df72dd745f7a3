package cn.miveren.yhh.fragment.my.footprint;

import cn.miveren.yhh.base.BaseLoadFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class FragmentFootprintFactory {

    private static HashMap<Integer, WeakReference<BaseLoadFragment>> mHashMap = new HashMap<>();

    /**
     * Caches one fragment per position weakly, and makes a new one while the cached one is added
     * to a screen. Any position other than 0 returns null.
     */
    public static BaseLoadFragment createFootprintFragment(int postion) {
        WeakReference<BaseLoadFragment> ref = mHashMap.get(postion);
        BaseLoadFragment baseFragment = ref == null ? null : ref.get();
        if (baseFragment == null || baseFragment.isAdded()) {
            switch (postion){
                case 0:
                    baseFragment = new AllFootprintFragment();
                    break;
            }
            mHashMap.put(postion, new WeakReference<>(baseFragment));
        }
        return baseFragment;
    }
}
