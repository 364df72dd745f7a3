package cn.miveren.yhh.activity.my.status;

import cn.miveren.yhh.base.BaseLoadFragment;
import cn.miveren.yhh.fragment.comment.AllCommentFragment;
import cn.miveren.yhh.fragment.comment.ImageCommentFragment;

import java.util.HashMap;

public class FragmentCommentFactory {

    private static HashMap<Integer,BaseLoadFragment> mHashMap = new HashMap<>();

    /**
     * Returns one shared fragment per tab position, created on first request and then reused for
     * the life of the process. Any position other than 0 or 1 caches and returns null.
     */
    public static BaseLoadFragment createCommentFragment(int postion) {
        BaseLoadFragment fragment = mHashMap.get(postion);
        if (fragment == null) {
            switch (postion) {
                case 0:
                    fragment = new AllCommentFragment();
                    break;
                case 1:
                    fragment = new ImageCommentFragment();
                    break;
            }
            mHashMap.put(postion, fragment);

        }
        return fragment;
    }


}
