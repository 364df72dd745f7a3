package cn.miveren.yhh.activity.my.status;

import cn.miveren.yhh.base.BaseLoadFragment;
import cn.miveren.yhh.fragment.comment.AllCommentFragment;
import cn.miveren.yhh.fragment.comment.ImageCommentFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class FragmentCommentFactory {

    private static HashMap<Integer, WeakReference<BaseLoadFragment>> mHashMap = new HashMap<>();

    /**
     * Returns one fragment per tab position, created on first request and then reused, held
     * weakly, while no screen has it added. Any position other than 0 or 1 caches and returns null.
     */
    public static BaseLoadFragment createCommentFragment(int postion) {
        WeakReference<BaseLoadFragment> ref = mHashMap.get(postion);
        BaseLoadFragment fragment = ref == null ? null : ref.get();
        if (fragment == null || fragment.isAdded()) {
            switch (postion) {
                case 0:
                    fragment = new AllCommentFragment();
                    break;
                case 1:
                    fragment = new ImageCommentFragment();
                    break;
            }
            mHashMap.put(postion, new WeakReference<>(fragment));

        }
        return fragment;
    }


}
