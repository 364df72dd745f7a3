package cn.miveren.yhh.fragment.shopdetail.shopimage;

import cn.miveren.yhh.base.BaseLoadFragment;

import java.util.HashMap;

public class FragmentShopFactory {

	/**
	 * One fragment per position is cached statically, so later calls return the same instance.
	 * Positions other than 0, 1, 2 return null.
	 */
	private static HashMap<Integer, BaseLoadFragment> mHashMap = new HashMap<Integer, BaseLoadFragment>();

	public static BaseLoadFragment createShopFragment(int postion) {

		BaseLoadFragment baseLoadFragment = mHashMap.get(postion);

		if (baseLoadFragment == null) {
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

			mHashMap.put(postion, baseLoadFragment);
		}

		return baseLoadFragment;
	}
}
