/*
 * Lets the user pick pictures from a grid and returns them to the caller. onCreate reads the
 * PictureSelectionConfig from the Intent, fills images from the media store, restores earlier
 * picks into selected, and binds GridAdapter, which draws each cell from these two lists. Taps
 * toggle a picture in selected, single mode returning at once; the camera button saves a captured
 * picture to the private "pictures" directory and puts it at the head of images and the end of
 * selected. finishWithResult returns copies of selected, compressed when configured. LocalMedia
 * defines no equals, so contains, remove and indexOf match the shared instances by identity.
 */
package cn.miveren.yhh.mutilcomment_picture;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.miveren.yhh.R;
import cn.miveren.yhh.mutilcomment_picture.config.PictureMimeType;
import cn.miveren.yhh.mutilcomment_picture.config.PictureSelectionConfig;
import cn.miveren.yhh.mutilcomment_picture.entity.LocalMedia;
import cn.miveren.yhh.mutilcomment_picture.tools.DoubleUtils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's pictures (the media store's images, newest first). A tap selects or
 * unselects one, up to maxSelectNum; the done button returns the selection, compressed copies
 * included when compression is on.
 */
public class PictureSelectorActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Request code of the capture Intent, checked in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 909;

    /**
     * Falls back to the defaults when the Intent carries no config.
     */
    private PictureSelectionConfig config;
    /**
     * Grid order: an adapter position is an index into this list.
     */
    private final List<LocalMedia> images = new ArrayList<>();
    /**
     * Order in which pictures were picked; it numbers the badges and orders the result.
     */
    private final ArrayList<LocalMedia> selected = new ArrayList<>();
    private GridAdapter adapter;
    private TextView tvOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        config = (PictureSelectionConfig) getIntent().getSerializableExtra(PictureSelectionConfig.EXTRA);
        if (config == null) {
            config = new PictureSelectionConfig();
        }
        // setTheme has to come before super.onCreate and setContentView for the theme to apply to
        // the layout.
        if (config.themeId != 0) {
            setTheme(config.themeId);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_selector_grid);
        GridView grid = (GridView) findViewById(R.id.picture_grid);
        grid.setNumColumns(config.imageSpanCount);
        tvOk = (TextView) findViewById(R.id.picture_ok);
        findViewById(R.id.picture_back).setOnClickListener(this);
        tvOk.setOnClickListener(this);
        View preview = findViewById(R.id.picture_preview);
        preview.setVisibility(config.previewImage ? View.VISIBLE : View.GONE);
        preview.setOnClickListener(this);
        View camera = findViewById(R.id.picture_camera);
        camera.setVisibility(config.isCamera ? View.VISIBLE : View.GONE);
        camera.setOnClickListener(this);

        // Must run before the restore loop, because find searches images.
        loadImages();
        // Pictures chosen before stay chosen when they are still on the device.
        for (LocalMedia media : config.selectionMedias) {
            // Matching by path swaps in the grid's own instance, which the identity-based checks
            // need.
            LocalMedia shown = find(media.getPath());
            // A camera picture lives in the private pictures directory, not in the media store.
            if (shown == null && media.getPath() != null) {
                File taken = new File(media.getPath());
                // Only files in the private pictures directory are re-added; any other earlier
                // pick missing from the media store is dropped.
                if (taken.isFile() && getDir("pictures", MODE_PRIVATE).equals(taken.getParentFile())) {
                    shown = new LocalMedia();
                    shown.setPath(media.getPath());
                    images.add(0, shown);
                }
            }
            // Skips duplicates, e.g. the same path passed in twice.
            if (shown != null && !selected.contains(shown)) {
                selected.add(shown);
            }
        }
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        // The label starts with the restored count, e.g. "完成(2/9)".
        updateOk();
    }

    private void loadImages() {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE};
        // Newest first; the DATA column holds the file path.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the grid empty.
        if (cursor == null) {
            return;
        }
        try {
            int dataCol = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int mimeCol = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataCol);
                // Without a MIME column every row is treated as a JPEG, so it passes the filter.
                String mime = mimeCol >= 0 ? cursor.getString(mimeCol) : "image/jpeg";
                // Rows without a path are skipped; accepts keeps image types and drops image/gif
                // unless isGif is set.
                if (path != null && PictureMimeType.accepts(config.mimeType, mime, config.isGif)) {
                    LocalMedia media = new LocalMedia();
                    media.setPath(path);
                    images.add(media);
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Linear scan returning the first entry with that path, or null. Every entry of images has a
     * non-null path, since each place that adds one sets it.
     */
    private LocalMedia find(String path) {
        for (LocalMedia media : images) {
            if (media.getPath().equals(path)) {
                return media;
            }
        }
        return null;
    }

    private void updateOk() {
        tvOk.setText("完成(" + selected.size() + "/" + config.maxSelectNum + ")");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LocalMedia media = images.get(position);
        if (selected.contains(media)) {
            selected.remove(media);
        } else if (config.selectionMode == PictureSelectionConfig.SINGLE) {
            selected.clear();
            selected.add(media);
            finishWithResult();
            return;
        } else if (selected.size() >= config.maxSelectNum) {
            Toast.makeText(this, "你最多可以选择" + config.maxSelectNum + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(media);
        }
        // Redraws every cell, because removing one pick renumbers the badges of all later picks.
        adapter.notifyDataSetChanged();
        updateOk();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back is checked before the double-click guard, so it always cancels.
        if (id == R.id.picture_back) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (DoubleUtils.isFastDoubleClick()) {
            return;
        } else if (id == R.id.picture_ok) {
            if (selected.size() < config.minSelectNum) {
                Toast.makeText(this, "至少选择" + config.minSelectNum + "张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            finishWithResult();
        } else if (id == R.id.picture_preview) {
            // Previews from the first pick; with none chosen, externalPicturePreview opens
            // nothing.
            PictureSelector.create(this).externalPicturePreview(0, selected);
        } else if (id == R.id.picture_camera) {
            // Uses the same cap as taps, because the captured picture is added to selected.
            if (selected.size() >= config.maxSelectNum) {
                Toast.makeText(this, "你最多可以选择" + config.maxSelectNum + "张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled capture, and a result with no Bitmap.
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null
                || !(data.getParcelableExtra("data") instanceof Bitmap)) {
            return;
        }
        // Without an output file the camera hands back its picture in the "data" extra.
        Bitmap photo = data.getParcelableExtra("data");
        // The millisecond timestamp keeps captures from overwriting each other; onCreate looks for
        // this directory when restoring picks.
        File file = new File(getDir("pictures", MODE_PRIVATE), "camera_" + System.currentTimeMillis() + ".jpg");
        // A failed write adds nothing to the grid or the selection.
        if (write(photo, file)) {
            LocalMedia media = new LocalMedia();
            media.setPath(file.getAbsolutePath());
            images.add(0, media);
            selected.add(media);
            adapter.notifyDataSetChanged();
            updateOk();
        }
    }

    private void finishWithResult() {
        // Builds new LocalMedia objects in selection order, so the caller never gets the grid's
        // instances.
        ArrayList<LocalMedia> result = new ArrayList<>();
        for (LocalMedia media : selected) {
            LocalMedia copy = new LocalMedia();
            copy.setPath(media.getPath());
            if (config.compress) {
                // Runs synchronously before finish, with a decode and an encode per picture.
                copy.setCompressPath(compress(media.getPath()));
            }
            result.add(copy);
        }
        // Sent as a Serializable ArrayList, which obtainMultipleResult reads back.
        setResult(RESULT_OK, new Intent().putExtra(PictureSelector.EXTRA_RESULT_SELECTION, result));
        finish();
    }

    /**
     * Writes a smaller JPEG copy into the cache (longest side at most 2240 - 320 * grade pixels)
     * and returns its path; the original's path when it can't be decoded.
     */
    private String compress(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass reads only the size. For a file that can't be decoded, outWidth and
        // outHeight stay -1, the loop below never runs, and the second decode returns null.
        BitmapFactory.decodeFile(path, options);
        // Grade 3 gives 2240 - 960 = 1280 px. For a 4000 px side the sample size goes 1 → 2 → 4,
        // and 4000 / 4 = 1000 stops the loop.
        int maxSide = 2240 - 320 * Math.max(1, Math.min(4, config.compressGrade));
        int side = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        while (side / options.inSampleSize > maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        File dir = new File(getCacheDir(), "picture_compress");
        dir.mkdirs();
        // The name keeps the base name without its extension, then the path's hash code in hex,
        // e.g. "IMG_1.png" becomes "IMG_1_<hex>.jpg". The hash keeps same-named files from
        // different folders apart, and compressing the same path again overwrites one file. A name
        // whose only dot is its first character is kept whole.
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        File out = new File(dir, (dot > 0 ? name.substring(0, dot) : name)
                + "_" + Integer.toHexString(path.hashCode()) + ".jpg");
        // When the write fails, the original path is returned and the caller uploads the
        // uncompressed file.
        return write(bitmap, out) ? out.getAbsolutePath() : path;
    }

    /**
     * JPEG at quality 85; returns false when the file can't be opened or written or compress
     * reports failure, and try-with-resources closes the stream.
     */
    private static boolean write(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            return false;
        }
    }

    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are always cells made below, so the cast holds.
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                // Square cells of screen width / columns, e.g. 1080 / 4 = 270 px; the 2 px padding
                // lets the background show as a frame.
                int size = parent.getResources().getDisplayMetrics().widthPixels / config.imageSpanCount;
                cell = new FrameLayout(PictureSelectorActivity.this);
                cell.setLayoutParams(new GridView.LayoutParams(size, size));
                cell.setPadding(2, 2, 2, 2);
                ImageView image = new ImageView(PictureSelectorActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(-1, -1));
                TextView mark = new TextView(PictureSelectorActivity.this);
                mark.setGravity(Gravity.CENTER);
                mark.setTextColor(Color.WHITE);
                // The badge takes a quarter of the cell's side, at its top end corner.
                cell.addView(mark, new FrameLayout.LayoutParams(size / 4, size / 4, Gravity.TOP | Gravity.END));
            }
            LocalMedia media = images.get(position);
            // Child 0 is the image and child 1 the badge, fixed by the order of the addView calls
            // above.
            ImageView image = (ImageView) cell.getChildAt(0);
            TextView mark = (TextView) cell.getChildAt(1);
            // A 0-based pick order, or -1 when not chosen; the badge shows it plus one.
            int order = selected.indexOf(media);
            // A chosen picture shows its order on a red badge and a red frame; others a grey frame.
            cell.setBackgroundColor(order >= 0 ? 0xFFE53935 : 0xFFDDDDDD);
            mark.setText(order >= 0 ? String.valueOf(order + 1) : "");
            mark.setBackgroundColor(order >= 0 ? 0xFFE53935 : 0x66000000);
            // Both override sizes must be above zero; otherwise Glide loads at its own size.
            if (config.overrideWidth > 0 && config.overrideHeight > 0) {
                Glide.with(PictureSelectorActivity.this).load(new File(media.getPath()))
                        .override(config.overrideWidth, config.overrideHeight).centerCrop().into(image);
            } else {
                Glide.with(PictureSelectorActivity.this).load(new File(media.getPath())).centerCrop().into(image);
            }
            return cell;
        }
    }
}
