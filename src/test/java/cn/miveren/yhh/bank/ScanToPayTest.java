package cn.miveren.yhh.bank;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import cn.miveren.yhh.activity.CommonScanActivity;
import cn.miveren.yhh.zxing.encode.EncodingHandler;
import stub.camera.FrameCamera;

import static cn.miveren.yhh.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Scan to pay: the scanner reads a store's code from the camera's frame and hands its text back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanToPayTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aStoreQrCodeBeforeTheCameraComesBackAsTheScanResult() throws Exception {
        String storeCode = "https://qr.pay.example/S0001";
        camera(EncodingHandler.create2Code(storeCode, 400));
        Activity scan = Robolectric.buildActivity(CommonScanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommonScanActivity.class).putExtra("ScanMode", 768)).setup().get();
        waitFor(scan::isFinishing);
        assertEquals(888, shadowOf(scan).getResultCode());
        assertEquals(storeCode, shadowOf(scan).getResultIntent().getStringExtra("rawResult"));
    }

    private void camera(Bitmap picture) throws Exception {
        File file = folder.newFile("frame.png");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty(FrameCamera.FRAME, file.getPath());
    }
}
