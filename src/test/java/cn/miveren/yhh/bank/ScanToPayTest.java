/*
 * Checks scanning from home end to end. The app's own encoder turns a store URL into a QR bitmap,
 * and camera() writes it as a PNG whose path goes into a system property read by FrameCamera.
 * CommonScanActivity then decodes that frame and finishes with the raw text. The test hands the
 * result back to HomeActivity2 and follows it to InputMoneyActivity.
 */
package cn.miveren.yhh.bank;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import cn.miveren.yhh.activity.CommonScanActivity;
import cn.miveren.yhh.activity.home.InputMoneyActivity;
import cn.miveren.yhh.activity.main.HomeActivity2;
import cn.miveren.yhh.zxing.encode.EncodingHandler;
import stub.camera.FrameCamera;

import static cn.miveren.yhh.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Scan to pay: from home, the scanner reads a store's code from the camera's frame and the app goes on to pay that store. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanToPayTest {

    /**
     * Holds the frame PNG, which JUnit deletes after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aStoreQrCodeScannedFromHomeOpensPaymentOfThatStore() throws Exception {
        String storeCode = "https://qr.pay.example/S0001";
        // The frame must be written before the scanner starts, because the scanner reads it from
        // the path set in camera().
        camera(EncodingHandler.create2Code(storeCode, 400));
        HomeActivity2 home = Robolectric.buildActivity(HomeActivity2.class).setup().get();
        home.startActivityForResult(new Intent(home, CommonScanActivity.class).putExtra("ScanMode", 768), 111);
        Intent scanIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity scan = Robolectric.buildActivity(CommonScanActivity.class, scanIntent).setup().get();
        // The scanner finishes on its own once it decodes the frame, so its finishing shows the
        // decode succeeded.
        waitFor(scan::isFinishing);
        assertEquals(888, shadowOf(scan).getResultCode());
        assertEquals(storeCode, shadowOf(scan).getResultIntent().getStringExtra("rawResult"));

        // Drops the next queued start, so the search below only sees what the delivered result
        // opens.
        shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        // Runs the work onActivityResult posted to the main looper before its started intents are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pay = shadowOf(home).getNextStartedActivity();
        // Other screens may be started on the way and are skipped. If none is InputMoneyActivity,
        // pay ends up null and the assertion below fails.
        while (pay != null && !InputMoneyActivity.class.getName().equals(pay.getComponent().getClassName())) {
            pay = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(storeCode, pay.getStringExtra("rawResult"));
    }

    private void camera(Bitmap picture) throws Exception {
        File file = folder.newFile("frame.png");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Only the path is passed on. PNG is lossless, so the decoded frame keeps the exact
        // modules of the QR code.
        System.setProperty(FrameCamera.FRAME, file.getPath());
    }
}
