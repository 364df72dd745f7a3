/*
 * Tests CommodityDetailActivity against reset server data with a logged-in user. open() starts the
 * screen with the extras the home list sends, keeps the controller for tearDown and waits for the
 * RecyclerView's adapter. row() scrolls to a section and waits until it is laid out: pictures,
 * data, web page, then comments. Effects are checked through the Browse calls to the server, such
 * as the product's isCol flag and the cart lines. One test delays the comments request with an
 * OkHttp interceptor to vary the order the answers arrive in.
 */
package cn.miveren.yhh.browse;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.classification.CommodityDetailActivity;
import cn.miveren.yhh.activity.classification.ConfirmOrderActivity;
import cn.miveren.yhh.activity.classification.ProductDetailActivity;
import cn.miveren.yhh.activity.classification.ServiceGuaranteeActivity;
import cn.miveren.yhh.activity.classification.ShopActivity;
import cn.miveren.yhh.activity.home.BigImageActivity;
import cn.miveren.yhh.activity.shopcart.LookCommentActivity;
import cn.miveren.yhh.bean.DianPuDetail;
import cn.miveren.yhh.bean.ProductDetailBean;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Product detail: what it shows, collecting, the cart, buying, and the screens it links to. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    /**
     * Set by open() and destroyed in tearDown.
     */
    private ActivityController<CommodityDetailActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.loggedIn();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aProductIsShownCollectedAndPutInTheCart() throws Exception {
        CommodityDetailActivity detail = open("1", "S0001");
        // Row 1 is the data section; rows are laid out only once scrolled to, which row() handles.
        View common = row(detail, 1);
        assertEquals("牛肉拉面", Browse.text(common, R.id.tv_shop_name));
        assertEquals("价值：18.00", Browse.text(common, R.id.tv_origin_price));
        assertEquals("月销320笔", Browse.text(common, R.id.tv_month_sale));
        assertEquals("正品保障 - 极速退款", Browse.text(common, R.id.tv_service_label));
        assertEquals("中山路1号", Browse.text(common, R.id.tv_shop_position));

        // Collecting toggles: the first tap sets isCol to "1", the second back to "0", and each
        // result is read from the server.
        detail.findViewById(R.id.rl_bottom_collection).performClick();
        TestSupport.waitFor(() -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", Browse.productDetail("1").get("isCol").getAsString());
        detail.findViewById(R.id.rl_bottom_collection).performClick();
        TestSupport.waitFor(() -> "取消收藏!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", Browse.productDetail("1").get("isCol").getAsString());

        detail.findViewById(R.id.ll_bottom_shop_cart).performClick();
        Dialog sku = ShadowDialog.getLatestDialog();
        // Child 2 of the stepper raises the amount, so one tap takes the default 1 to 2, which the
        // cart line shows as cartSum.
        assertEquals("库存100件", Browse.text(sku.findViewById(R.id.tv_product_stock)));
        ((ViewGroup) sku.findViewById(R.id.amount_view)).getChildAt(2).performClick();
        sku.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitFor(() -> "添加成功,在购物车中等小主哦!".equals(ShadowToast.getTextOfLatestToast()));
        // The cart groups lines by store, so the first store holds the one line just added.
        JsonObject store = Browse.cart().get(0).getAsJsonObject();
        assertEquals("S0001", store.get("shopCode").getAsString());
        JsonObject line = store.getAsJsonArray("productList").get(0).getAsJsonObject();
        assertEquals(1, line.get("merchantId").getAsInt());
        assertEquals(2, line.get("cartSum").getAsInt());
    }

    @Test
    public void buyingNowGoesOnToTheOrderWithTheAmount() throws Exception {
        CommodityDetailActivity detail = open("1", "S0001");
        detail.findViewById(R.id.ll_bottom_buy).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        View more = ((ViewGroup) buy.findViewById(R.id.amount_view)).getChildAt(2);
        // Two taps from 1 give 3, which the order receives as the mAmount extra.
        more.performClick();
        more.performClick();
        buy.findViewById(R.id.btn_submit).performClick();
        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("3", order.getStringExtra("mAmount"));
        assertEquals("老街面馆", order.getStringExtra("storeName"));
        assertEquals("S0001", order.getStringExtra("shopCode"));
        assertEquals(1, ((ProductDetailBean.DataBean) order.getSerializableExtra("data")).getId());

        // the cart dialog sends the count its own stepper shows, not the buy dialog's
        detail.findViewById(R.id.ll_bottom_shop_cart).performClick();
        // The cart dialog's stepper was never touched, so it sends 1 even though the buy dialog
        // stood at 3.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        TestSupport.waitFor(() -> "添加成功,在购物车中等小主哦!".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject line = Browse.cart().get(0).getAsJsonObject().getAsJsonArray("productList").get(0).getAsJsonObject();
        assertEquals(1, line.get("cartSum").getAsInt());
    }

    @Test
    public void commentsThatAnswerAfterTheDetailAreShown() throws Exception {
        CountDownLatch detailShown = new CountDownLatch(1);
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        // The interceptor blocks any showComment request until detailShown is counted down, so the
        // comments answer only after the detail is on screen.
        OkHttpUtils.initClient(client.newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().endsWith("/showComment")) {
                try {
                    detailShown.await();
                } catch (InterruptedException e) {
                    // Interceptors can throw only IOException, so an interruption is wrapped in
                    // one.
                    throw new IOException(e);
                }
            }
            return chain.proceed(chain.request());
        }).build());
        // The finally block releases the latch and restores the original client, so a failed
        // open() leaves neither a blocked request nor the interceptor behind for later tests.
        try {
            CommodityDetailActivity detail = open("1", "S0001");
            detailShown.countDown();
            // The delayed comments request can now answer, and the test waits for it before
            // reading row 3.
            TestSupport.requestsAnswered();
            View comments = row(detail, 3);
            // The comment count in this row comes from the late answer, proving it still reached
            // the screen.
            assertEquals("商品评价（2）", Browse.text(comments, R.id.tv_evaluate_num));
            comments.findViewById(R.id.rl_all_evaluate).performClick();
            assertEquals(LookCommentActivity.class.getName(),
                    shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        } finally {
            detailShown.countDown();
            OkHttpUtils.initClient(client);
        }
    }

    @Test
    public void aSoldOutProductCanNeitherBeBoughtNorPutInTheCart() throws Exception {
        // Product 5 is sold out.
        CommodityDetailActivity detail = open("5", "S0001");
        detail.findViewById(R.id.ll_bottom_shop_cart).performClick();
        assertEquals("已售罄", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.ll_bottom_buy).performClick();
        // Both taps show a toast, so the count is 2, and neither opens a dialog.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(0, Browse.cart().size());
    }

    @Test
    public void itsServicesWebPageAndShopOpenTheirScreens() throws Exception {
        CommodityDetailActivity detail = open("1", "S0001");
        row(detail, 1).findViewById(R.id.tv_service_label).performClick();
        Intent services = shadowOf(detail).getNextStartedActivity();
        assertEquals(ServiceGuaranteeActivity.class.getName(), services.getComponent().getClassName());
        // The services screen receives the product's two service items as a serializable list.
        assertEquals(2, ((List<?>) services.getSerializableExtra("psList")).size());

        row(detail, 2).findViewById(R.id.rl_product_detail).performClick();
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), page.getComponent().getClassName());
        // The web page address carries the product id, 1 here.
        assertEquals("https://www.shop.example/v1/user/shop/productPage?id=1", page.getStringExtra("productDetail"));

        detail.findViewById(R.id.rl_store).performClick();
        // The shop screen opens only after a request for the shop's data, which arrives as a
        // parcelable extra.
        TestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent shop = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        DianPuDetail.DataBean data = shop.getParcelableExtra("parcelData");
        assertEquals("老街面馆", data.getShopName());
        assertEquals("m1-door.png", data.getDoorheadImg());
    }

    @Test
    public void allCommentsOfTheProductNewestFirstWithTheirPictures() {
        // The comments screen is built directly from a minimal product, id 1, parsed with Gson.
        ProductDetailBean.DataBean data = new Gson().fromJson("{\"id\":1,\"productImg\":\"p1.png\"}", ProductDetailBean.DataBean.class);
        Intent intent = new Intent().putExtra("data", data).putExtra("shopId", "1");
        LookCommentActivity comments = Robolectric.buildActivity(LookCommentActivity.class, intent).setup().get();
        ListView list = comments.findViewById(R.id.list_all_evaluate);
        // Rows 1 and 2 are read below, so the wait asks for the list to be visible with at least
        // three rows.
        TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 2);
        assertEquals("全部（2）", Browse.text(comments, R.id.tv_comment_num));
        View newest = list.getAdapter().getView(1, null, list);
        assertEquals("tester", Browse.text(newest, R.id.tv_buyer_name));
        assertEquals("分量足，下次还来", Browse.text(newest, R.id.tv_evaluate_des));

        // a comment's picture opens the pictures of that comment full size
        View older = list.getAdapter().getView(2, null, list);
        // The newest comment has no pictures, so its picture strip is gone.
        assertEquals(View.GONE, newest.findViewById(R.id.ll_comment_img).getVisibility());
        // Tapping the second picture passes both of the comment's pictures and page 1, the index
        // of c1-b.png in that array.
        older.findViewById(R.id.iv_2).performClick();
        Intent pictures = shadowOf(comments).getNextStartedActivity();
        assertEquals(BigImageActivity.class.getName(), pictures.getComponent().getClassName());
        assertEquals("[c1-a.png, c1-b.png]", java.util.Arrays.toString(pictures.getStringArrayExtra("images")));
        assertEquals(1, pictures.getIntExtra("page", -1));
    }

    /** Opens the product as the home list does and waits until its detail has been shown. */
    private CommodityDetailActivity open(String id, String shopCode) {
        // Mirrors the extras a home-list row sends, with no coupon and an empty recommendation
        // list.
        Intent intent = new Intent()
                .putExtra("shopId", id).putExtra("shopCode", shopCode).putExtra("shopMcId", "1")
                .putExtra("couponNum", 0).putExtra("couponType", "").putExtra("position", 0)
                .putExtra("mRecommendList", (Serializable) java.util.Collections.emptyList())
                .putExtra("merchantId", "").putExtra("productType", "1");
        controller = Robolectric.buildActivity(CommodityDetailActivity.class, intent).setup();
        CommodityDetailActivity detail = controller.get();
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        // The adapter is set only after the detail request answers, so its presence means the
        // detail is shown.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        return detail;
    }

    /** The laid-out row at the position of the detail's list (0 pictures, 1 data, 2 web page, 3 comments). */
    private static View row(CommodityDetailActivity detail, int position) {
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        // Scrolling first makes the RecyclerView lay out the requested section, which it otherwise
        // may not have built.
        list.scrollToPosition(position);
        // Layout runs on the looper, so the holder appears only after the wait.
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        assertNotNull(row);
        // The row must be visible on screen, not just bound, before its views are read or clicked.
        assertTrue(row.isShown());
        return row;
    }
}
