package cn.miveren.yhh.fragment.shopdetail;

import cn.miveren.yhh.fragment.shopdetail.shopimage.AllImageFragment;

/**
 * The shop's pictures page of FragmentBusinessFactory: all of the shop's door and indoor
 * pictures, as AllImageFragment shows them.
 */
public class ShopImageFragment extends AllImageFragment {
}
