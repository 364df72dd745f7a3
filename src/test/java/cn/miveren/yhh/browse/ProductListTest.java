/*
 * Drives the category, search and shop product screens under Robolectric against a newly prepared
 * server with a logged-in user, and reads what each list shows. Each test builds a screen from an
 * Intent and waits through loaded for its list to fill. It then compares titles, which collects
 * product titles from the adapter in order and skips any other items. row turns a data position
 * into a rendered row, so a click on that row's shop area can be checked against the Intent the
 * screen starts next.
 */
package cn.miveren.yhh.browse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.classification.CommodityClassificationActivity;
import cn.miveren.yhh.activity.classification.CommodityDetailActivity;
import cn.miveren.yhh.activity.juanbao.StoreListActivity;
import cn.miveren.yhh.bean.HomeBusinessRecommendBean2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The products of a category, of a search and of a shop, and their order. */
@RunWith(RobolectricTestRunner.class)
public class ProductListTest {

    /**
     * Runs before each test so every screen talks to a newly prepared server with a logged-in
     * user.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.loggedIn();
    }

    @Test
    public void aCategoryListsItsProductsInTheOrderPicked() {
        // The category screen is given itemCat "1" and an empty keyword, so its rows come from the
        // category alone; searchName carries the search box text.
        Intent intent = new Intent().putExtra("itemCat", "1").putExtra("searchName", "搜索商品或店铺").putExtra("keywords", "");
        CommodityClassificationActivity category = Robolectric.buildActivity(CommodityClassificationActivity.class, intent).setup().get();
        ListView list = loaded(category);
        assertEquals("[牛肉拉面, 凉拌黄瓜, 酸梅汤]", titles(list).toString());

        // the drop-down's 价格升序 reloads the first page cheapest first
        ViewGroup menu = category.findViewById(R.id.dropDownMenu);
        ((ViewGroup) menu.getChildAt(0)).getChildAt(0).performClick();
        // The drop-down's third child holds the opened panel, and that panel's third child is the
        // list of sort orders; position 2 is the cheapest-first order named above.
        ListView orders = (ListView) ((ViewGroup) menu.getChildAt(2)).getChildAt(2);
        orders.performItemClick(orders.getChildAt(2), 2, 2);
        // The reload arrives later, so the test waits for the cheapest product, 酸梅汤, to lead
        // before comparing the whole order.
        TestSupport.waitFor(() -> titles(list).get(0).equals("酸梅汤"));
        assertEquals("[酸梅汤, 凉拌黄瓜, 牛肉拉面]", titles(list).toString());

        // After sorting, row 2 is 牛肉拉面; its shop area opens the product page with the product id
        // "1" in the shopId extra and "100" in productNum.
        row(list, 2).findViewById(R.id.ll_shop).performClick();
        Intent product = shadowOf(category).getNextStartedActivity();
        assertEquals(CommodityDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("1", product.getStringExtra("shopId"));
        assertEquals("100", product.getStringExtra("productNum"));
    }

    @Test
    public void aSearchFindsProductsByTheirNameOrShopAndSaysWhenNoneMatch() {
        // Neither title contains 超市, so both rows match through their shop's name.
        ListView found = loaded(search("超市"));
        assertEquals("[矿泉水 550ml, 纯棉T恤]", titles(found).toString());

        CommodityClassificationActivity none = search("火锅");
        // An empty result shows the rl_default placeholder and hides the list, so loaded, which
        // waits for rows, can't be used here.
        TestSupport.waitFor(() -> none.findViewById(R.id.rl_default).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.lstv).getVisibility());
    }

    @Test
    public void aShopListsItsOwnProducts() {
        Intent intent = new Intent().putExtra("shopCode", "S0002");
        StoreListActivity shop = Robolectric.buildActivity(StoreListActivity.class, intent).setup().get();
        ListView list = loaded(shop);
        assertEquals("[矿泉水 550ml, 纯棉T恤]", titles(list).toString());
        assertEquals("￥59.00", Browse.text(row(list, 1), R.id.tv_price));

        row(list, 1).findViewById(R.id.ll_shop).performClick();
        Intent product = shadowOf(shop).getNextStartedActivity();
        assertEquals(CommodityDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("4", product.getStringExtra("shopId"));
    }

    /**
     * Opens the results screen as a keyword search with no category, using the keyword also as the
     * search box text.
     */
    private static CommodityClassificationActivity search(String keywords) {
        Intent intent = new Intent().putExtra("keywords", keywords).putExtra("searchName", keywords);
        return Robolectric.buildActivity(CommodityClassificationActivity.class, intent).setup().get();
    }

    /** Waits for the screen's product list to have rows. */
    private static ListView loaded(Activity screen) {
        ListView list = screen.findViewById(R.id.lstv);
        // Requiring at least one product row keeps callers from reading an empty adapter before
        // the first page has arrived.
        TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE && !titles(list).isEmpty());
        return list;
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // The adapter a ListView returns includes header and footer items when it has them; only
        // DataBean items are kept, so an index into this list is not an adapter position.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof HomeBusinessRecommendBean2.DataBean) {
                titles.add(((HomeBusinessRecommendBean2.DataBean) item).getTitle());
            }
        }
        return titles;
    }

    private static View row(ListView list, int position) {
        // The position is shifted by the header count because the ListView's adapter counts header
        // rows first; with one header, row(list, 1) asks the adapter for position 2 and gets the
        // second product.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }
}
