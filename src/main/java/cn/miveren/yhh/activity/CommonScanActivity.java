/*
 * Scans frames one at a time. onResume opens the camera and asks for one preview frame, and
 * onPreviewFrame tries to decode it. Each miss schedules the next request through the handler
 * after NEXT_FRAME ms. initData narrows the shared MultiFormatReader to the formats picked by the
 * mode bits, and decodeWithState then reuses those readers. onPause cancels any pending request
 * and releases the camera, and onResume opens it again, so the camera field is null whenever the
 * screen is paused.
 */
package cn.miveren.yhh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import cn.miveren.yhh.R;
import cn.miveren.yhh.base.BaseActivity;
import cn.miveren.yhh.view.CustomTextView;
import stub.camera.FrameCamera;

/**
 * 扫一扫: reads QR codes and bar codes from the camera's preview frames with ZXing. The "ScanMode"
 * extra picks what it looks for: 0x100 bar codes, 0x200 QR codes, 0x300 (the default) both. The
 * first code read ends the screen with RESULT_SCAN and its text in the "rawResult" extra. The
 * camera is the device stand-in stub.camera.FrameCamera (stubs/java).
 */
public class CommonScanActivity extends BaseActivity implements FrameCamera.PreviewCallback {

    /**
     * Mode values are bit flags: MODE_ALL is MODE_BAR_CODE | MODE_QR_CODE (0x100 | 0x200 = 0x300).
     */
    public static final String SCAN_MODE = "ScanMode";
    public static final int MODE_BAR_CODE = 0x100;
    public static final int MODE_QR_CODE = 0x200;
    public static final int MODE_ALL = 0x300;
    /** Result code of a read code; HomeActivity2 reads it for request code 111. */
    public static final int RESULT_SCAN = 888;
    /** Pause between two frames that held no code, in ms. */
    private static final long NEXT_FRAME = 500;

    private RelativeLayout layout_title_left;
    private CustomTextView tv_title;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final Handler handler = new Handler();
    private FrameCamera camera;

    /**
     * Posted on the main-thread handler; the null check drops a request that fires once onPause
     * has released the camera.
     */
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (camera != null) {
                camera.requestPreviewFrame(CommonScanActivity.this);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_scan);
    }

    @Override
    public void initView() {
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        tv_title = (CustomTextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.scan_title));
    }

    @Override
    public void initListener() {
        layout_title_left.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Each bit adds its own formats. For the default, 0x300 & 0x100 and 0x300 & 0x200 are both
        // non-zero, giving eight one-dimensional formats plus QR_CODE. 0x200 alone yields only
        // QR_CODE, and a mode with neither bit leaves the list empty.
        int mode = getIntent().getIntExtra(SCAN_MODE, MODE_ALL);
        List<BarcodeFormat> formats = new ArrayList<>();
        if ((mode & MODE_BAR_CODE) != 0) {
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.CODE_39);
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.EAN_8);
            formats.add(BarcodeFormat.UPC_A);
            formats.add(BarcodeFormat.UPC_E);
            formats.add(BarcodeFormat.ITF);
            formats.add(BarcodeFormat.CODABAR);
        }
        if ((mode & MODE_QR_CODE) != 0) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // TRY_HARDER makes ZXing search each frame more thoroughly, trading decode time for fewer
        // misses.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // If the camera cannot be opened, the user is told and the screen closes; the return
            // skips the frame request, which would otherwise run on a null camera.
            camera = FrameCamera.open();
        } catch (IOException e) {
            showShortMsg(getResources().getString(R.string.scan_no_camera));
            finish();
            return;
        }
        camera.requestPreviewFrame(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the pending retry first means no request is left scheduled once the camera is
        // released below.
        handler.removeCallbacks(nextFrame);
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, int width, int height) {
        // The crop spans the whole frame (left 0, top 0, full width and height) and is not
        // mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        Result result;
        try {
            // ReaderException means no code was found in this frame; a retry is posted instead of
            // an immediate request, so failed frames are spaced 500 ms apart.
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            handler.postDelayed(nextFrame, NEXT_FRAME);
            return;
        } finally {
            // reset runs on both paths, so state from this decode does not carry into the next
            // frame.
            reader.reset();
        }
        Intent intent = new Intent();
        intent.putExtra("rawResult", result.getText());
        setResult(RESULT_SCAN, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.layout_title_left) {
            finishActivity(this);
        }
    }
}
