/*
 * Keeps one fragment per tab position in a static map and returns that same instance on every
 * later call: position 0 gives CashJuanFragment2 and position 1 gives YouHuiFragment2.
 */
package cn.miveren.yhh.fragment.juanbao;

import cn.miveren.yhh.base.BaseLoadFragment;
import cn.miveren.yhh.fragment.juanbao.my.CashJuanFragment2;
import cn.miveren.yhh.fragment.juanbao.my.YouHuiFragment2;

import java.util.HashMap;

public class FragmentJuanFactory2 {
    private static HashMap<Integer, BaseLoadFragment> mHashMap = new HashMap<>();

    public static BaseLoadFragment createJuanFragment2(int postion) {
        BaseLoadFragment baseLoadFragment = mHashMap.get(postion);
        if (baseLoadFragment == null) {
            switch (postion) {
                case 0:
                    baseLoadFragment = new CashJuanFragment2();
                    break;
                case 1:
                    baseLoadFragment = new YouHuiFragment2();
                    break;
            }
            // For a position other than 0 or 1 the switch leaves null, which is stored and
            // returned, so each such call repeats the lookup with the same null result.
            mHashMap.put(postion, baseLoadFragment);
        }
        return baseLoadFragment;
    }
}
