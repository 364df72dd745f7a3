/*
 * Builder for the picture picker, obtained from PictureSelector.openGallery. Each setter writes a
 * field of its own PictureSelectionConfig and returns this for chaining; isZoomAnim, enableCrop,
 * compressMode, hideBottomControls and openClickSound change nothing. forResult puts the config
 * into an Intent and starts PictureSelectorActivity for a result, so it comes last, after every
 * setter.
 */
package cn.miveren.yhh.mutilcomment_picture;

import android.app.Activity;
import android.content.Intent;

import cn.miveren.yhh.mutilcomment_picture.config.PictureSelectionConfig;
import cn.miveren.yhh.mutilcomment_picture.entity.LocalMedia;

import java.util.List;

/**
 * Collects the picker's options, then opens PictureSelectorActivity for a result.
 */
public class PictureSelectionModel {
    /**
     * The caller, which starts the picker and gets the result in onActivityResult under the
     * requestCode given to forResult.
     */
    private final Activity activity;
    /**
     * Starts from the config's defaults: at most 9 pictures, at least 0, 4 columns, multiple mode,
     * preview and camera shown, compression off, grade 3.
     */
    private final PictureSelectionConfig config = new PictureSelectionConfig();

    /**
     * Package-private, so outside code reaches it through PictureSelector.openGallery.
     */
    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        config.mimeType = mimeType;
    }

    /**
     * The picker calls setTheme only for a non-zero id; 0 keeps its manifest theme.
     */
    public PictureSelectionModel theme(int themeId) {
        config.themeId = themeId;
        return this;
    }

    /**
     * Caps both grid taps and the camera button, and is the denominator of the done label.
     */
    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        config.maxSelectNum = maxSelectNum;
        return this;
    }

    /**
     * The done button refuses, with a toast, below this count; single mode never checks it, since
     * it returns on the first tap.
     */
    public PictureSelectionModel minSelectNum(int minSelectNum) {
        config.minSelectNum = minSelectNum;
        return this;
    }

    /**
     * Sets the grid's columns and divides the screen width into cell size, so it must be above
     * zero.
     */
    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        config.imageSpanCount = imageSpanCount;
        return this;
    }

    /**
     * PictureSelectionConfig.SINGLE returns on the first tap; any other value works as multiple
     * selection.
     */
    public PictureSelectionModel selectionMode(int selectionMode) {
        config.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel previewImage(boolean previewImage) {
        config.previewImage = previewImage;
        return this;
    }

    /**
     * Clamped to 1..4 when compressing: grade 1 allows a 1920 px longest side, grade 4 only 960.
     */
    public PictureSelectionModel compressGrade(int compressGrade) {
        config.compressGrade = compressGrade;
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        config.isCamera = isCamera;
        return this;
    }

    /** This picker has no zoom animation; accepted and ignored. */
    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        return this;
    }

    /** This picker has no cropping; accepted and ignored. */
    public PictureSelectionModel enableCrop(boolean enableCrop) {
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        config.compress = compress;
        return this;
    }

    /** Compression always runs on the device here; accepted and ignored. */
    public PictureSelectionModel compressMode(int compressMode) {
        return this;
    }

    /**
     * The grid's thumbnails use this size only when both width and height are above zero.
     */
    public PictureSelectionModel glideOverride(int width, int height) {
        config.overrideWidth = width;
        config.overrideHeight = height;
        return this;
    }

    /** No crop controls to hide; accepted and ignored. */
    public PictureSelectionModel hideBottomControls(boolean hide) {
        return this;
    }

    public PictureSelectionModel isGif(boolean isGif) {
        config.isGif = isGif;
        return this;
    }

    /** The picker makes no click sound; accepted and ignored. */
    public PictureSelectionModel openClickSound(boolean openClickSound) {
        return this;
    }

    /**
     * Replaces the earlier pre-selection; null clears it. The picker matches these entries by
     * path.
     */
    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
        config.selectionMedias.clear();
        if (selectionMedia != null) {
            config.selectionMedias.addAll(selectionMedia);
        }
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(activity, PictureSelectorActivity.class);
        intent.putExtra(PictureSelectionConfig.EXTRA, config);
        activity.startActivityForResult(intent, requestCode);
    }
}
