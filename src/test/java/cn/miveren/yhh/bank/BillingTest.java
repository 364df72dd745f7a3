/*
 * Checks that a pay-code payment appears in the billing records only once it is paid. The pay
 * helper walks the server side alone: it gets a pay code for the first seeded card, has the shop
 * scan it, tells ShopServer whether the payment succeeds, and then asks the server to settle. The
 * tests then build BillingActivity and read either its one row and the detail screen that row
 * opens, or its empty view.
 */
package cn.miveren.yhh.bank;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.miveren.yhh.R;
import cn.miveren.yhh.TestSupport;
import cn.miveren.yhh.activity.BillingActivity;
import cn.miveren.yhh.activity.BillingDetailActivity;
import stub.server.ShopServer;

import static cn.miveren.yhh.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Billing records: a payment made by pay code lists in BillingActivity and opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * The first seeded card; its rows show it as 622202**, the stars, then 0123.
     */
    private static final String CARD = "6222021234567890123";

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.loggedIn();
    }

    @Test
    public void aPaidPaymentListsAndOpensItsDetail() throws Exception {
        // 1250 fen is ￥12.5 on the row, the amount in yuan.
        pay("1250");
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class).setup().get();
        ListView list = billing.findViewById(R.id.lv_billing);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        // Builds the row directly from the adapter, with no recycled view.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("老街面馆", text(row, R.id.tv_name));
        assertEquals("被扫", text(row, R.id.tv_flag));
        assertEquals("金额：  ￥12.5", text(row, R.id.tv_price));
        assertEquals("银行卡：  622202**    ****    0123", text(row, R.id.tv_card_num));

        shadowOf(list).performItemClick(0);
        Intent opened = shadowOf(billing).getNextStartedActivity();
        assertEquals(BillingDetailActivity.class.getName(), opened.getComponent().getClassName());
        BillingDetailActivity detail = Robolectric.buildActivity(BillingDetailActivity.class, opened).setup().get();
        assertEquals("老街面馆", text(detail.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("金额：  ￥12.5", text(detail.getWindow().getDecorView(), R.id.tv_price));
        // The detail shows the same time as the row that opened it.
        assertEquals(text(row, R.id.tv_time), text(detail.getWindow().getDecorView(), R.id.tv_time));
    }

    @Test
    public void anUnpaidPaymentLeavesNoRecord() throws Exception {
        pay(null);
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class).setup().get();
        View empty = billing.findViewById(R.id.ll_default);
        // The records load asynchronously, and an empty answer shows this default view.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无交易记录", text(empty, R.id.tv_default));
        assertEquals(View.GONE, billing.findViewById(R.id.lv_billing).getVisibility());
    }

    /** A shop charges fen on the user's pay code; paid through billing when fen is given, else unpaid. */
    private static void pay(String fen) throws Exception {
        String qrNo = Server.post("pay/getPayCode", "pan", CARD).get("qrNo").getAsString();
        // The amount of an unpaid charge is never shown, so any value serves.
        Server.shopScans(qrNo, fen == null ? "800" : fen);
        // Decides whether the settle step below reports the payment as paid.
        ShopServer.setPaid(fen != null);
        String code = Server.post("pay/swap", "qrCode", qrNo).get("code").getAsString();
        // The server answers "0" for a paid payment and "103" for an unpaid one.
        assertEquals(fen == null ? "103" : "0", code);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
