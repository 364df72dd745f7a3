package cn.miveren.yhh.fragment.shopdetail.shopimage;

import cn.miveren.yhh.base.BaseLoadFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class FragmentShopFactory {

	/**
	 * One fragment per position is cached weakly. One that is still added to a screen is not handed out again.
	 * Positions other than 0, 1, 2 return null.
	 */
	private static HashMap<Integer, WeakReference<BaseLoadFragment>> mHashMap = new HashMap<Integer, WeakReference<BaseLoadFragment>>();

	public static BaseLoadFragment createShopFragment(int postion) {

		WeakReference<BaseLoadFragment> ref = mHashMap.get(postion);
		BaseLoadFragment baseLoadFragment = ref == null ? null : ref.get();

		if (baseLoadFragment == null || baseLoadFragment.isAdded()) {
			switch (postion) {
				case 0:
					baseLoadFragment = new AllImageFragment();
					break;
				case 1:
					baseLoadFragment = new EnvironmentImageFragment();
					break;
				case 2:
					baseLoadFragment = new StoreImageFragment();
					break;
			}

			mHashMap.put(postion, new WeakReference<BaseLoadFragment>(baseLoadFragment));
		}

		return baseLoadFragment;
	}
}
