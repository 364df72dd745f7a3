/*
 * Reaches a shop's page the way a user does, from a product page's store row, and checks the
 * shop's texts, its picture pages and where taps lead; a separate test checks the list of stores
 * one can apply to. shopOf builds the product page, clicks its store row and builds the
 * ShopActivity from the Intent that click starts. It returns the controller so a test can also end
 * that screen's life cycle. Picture pages are read through the ViewPager's fragments via
 * TestSupport.page.
 */
package cn.miveren.yhh.browse;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.classification.CommodityDetailActivity;
import cn.miveren.yhh.activity.classification.ShopActivity;
import cn.miveren.yhh.activity.home.ApplayStoreActivity;
import cn.miveren.yhh.activity.home.ImageActivity;
import cn.miveren.yhh.activity.juanbao.StoreListActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A shop's page: its name and address, its pictures, and its products. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.loggedIn();
    }

    @Test
    public void theShopOfAProductShowsItsPicturesAndLeadsToItsProducts() {
        // a shop seen before (便民超市) leaves none of its pictures on the next shop's page
        ActivityController<ShopActivity> seen = shopOf("3", "S0002");
        TestSupport.requestsAnswered();
        seen.pause().stop().destroy();
        ShopActivity shop = shopOf("1", "S0001").get();
        assertEquals("店铺详情", Browse.text(shop, R.id.tv_title));
        assertEquals("老街面馆", Browse.text(shop, R.id.tv_shop_name));
        assertEquals("中山路1号", Browse.text(shop, R.id.tv_store_address));
        ViewPager pages = shop.findViewById(R.id.viewPager);
        // The third tab is titled 门店.
        assertEquals("门店", pages.getAdapter().getPageTitle(2));

        // all of the shop's door and indoor pictures; a tap shows them full size
        RecyclerView pictures = TestSupport.page(pages, 0).getView().findViewById(R.id.recyclerview);
        // Page 0 holds all three pictures, while page 1 below holds only the single door picture.
        assertEquals(3, pictures.getAdapter().getItemCount());
        TestSupport.waitFor(() -> pictures.findViewHolderForAdapterPosition(1) != null);
        // Tapping the second picture passes the whole list to the viewer, so item 1 is m1-in1.png
        // and the index reads 2/3, counting from one.
        pictures.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_store).performClick();
        Intent viewer = shadowOf(shop).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("m1-in1.png", ((List<?>) viewer.getSerializableExtra("list")).get(1));
        ImageActivity image = Robolectric.buildActivity(ImageActivity.class, viewer).setup().get();
        assertEquals("2/3", Browse.text(image, R.id.tv_meizi_image_index));
        RecyclerView door = TestSupport.page(pages, 1).getView().findViewById(R.id.recyclerview);
        assertEquals(1, door.getAdapter().getItemCount());

        // The rl_dp row opens the shop's product list, keyed by the same shop code the page was
        // opened with.
        shop.findViewById(R.id.rl_dp).performClick();
        Intent products = shadowOf(shop).getNextStartedActivity();
        assertEquals(StoreListActivity.class.getName(), products.getComponent().getClassName());
        assertEquals("S0001", products.getStringExtra("shopCode"));
    }

    /** Opens the shop of the product as the product page's store row does. */
    private static ActivityController<ShopActivity> shopOf(String productId, String shopCode) {
        // The product page also reads a recommendation list, so an empty list is passed as a
        // Serializable extra.
        Intent product = new Intent().putExtra("shopId", productId).putExtra("shopCode", shopCode)
                .putExtra("mRecommendList", (Serializable) Collections.emptyList());
        CommodityDetailActivity detail = Robolectric.buildActivity(CommodityDetailActivity.class, product).setup().get();
        detail.findViewById(R.id.rl_store).performClick();
        // peek leaves the Intent queued, so the get call after the wait still receives it.
        TestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(ShopActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
    }

    @Test
    public void theStoresToApplyToAreListed() {
        ApplayStoreActivity apply = Robolectric.buildActivity(ApplayStoreActivity.class).setup().get();
        ListView stores = apply.findViewById(R.id.list_apply_store);
        // More than ten stores must load before the list is checked; item 1 is then a string
        // starting with 汉堡王：.
        TestSupport.waitFor(() -> stores.getAdapter().getCount() > 10);
        assertEquals("申请入驻", Browse.text(apply, R.id.tv_title));
        assertEquals(true, stores.getAdapter().getItem(1).toString().startsWith("汉堡王："));
    }
}
