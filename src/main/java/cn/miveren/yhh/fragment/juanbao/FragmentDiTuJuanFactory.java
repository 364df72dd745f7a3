/*
 * Returns one cached fragment per map tab position from a static map, creating it on first
 * request: position 0 gives DtAllJuanFragment and position 1 gives DtMyJuanFragment.
 */
package cn.miveren.yhh.fragment.juanbao;

import cn.miveren.yhh.base.BaseLoadFragment;

import java.util.HashMap;

public class FragmentDiTuJuanFactory {
    private static HashMap<Integer, BaseLoadFragment> mHashMap = new HashMap<>();

    public static BaseLoadFragment createDiTuJuanFragment(int postion) {
        BaseLoadFragment baseLoadFragment = mHashMap.get(postion);
        if (baseLoadFragment == null) {
            switch (postion) {
                case 0:
                    baseLoadFragment = new DtAllJuanFragment();
                    break;
                case 1:
                    baseLoadFragment = new DtMyJuanFragment();
                    break;
            }
            // Any other position maps to null, which is stored and returned, so later calls for it
            // run the switch again and still return null.
            mHashMap.put(postion, baseLoadFragment);
        }
        return baseLoadFragment;
    }
}
