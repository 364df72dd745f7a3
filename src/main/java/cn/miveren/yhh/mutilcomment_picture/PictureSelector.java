/*
 * Entry point of the picture picker. create wraps the calling Activity; openGallery returns a
 * PictureSelectionModel that configures and launches PictureSelectorActivity;
 * externalPicturePreview opens PicturePreviewActivity on a list; obtainMultipleResult reads the
 * picker's result Intent in the caller's onActivityResult.
 */
package cn.miveren.yhh.mutilcomment_picture;

import android.app.Activity;
import android.content.Intent;

import cn.miveren.yhh.mutilcomment_picture.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the picture picker: choose pictures from the device's media store, preview them.
 */
public final class PictureSelector {
    /**
     * One key for two lists: the one the picker returns and the one handed to the preview screen.
     */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
    public static final String EXTRA_PREVIEW_POSITION = "position";

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    /**
     * Shows the given pictures full screen, starting at position.
     */
    public void externalPicturePreview(int position, List<LocalMedia> medias) {
        // Opens nothing for a null or empty list; the preview screen reads the list's size and
        // needs at least one entry.
        if (medias == null || medias.isEmpty()) {
            return;
        }
        Intent intent = new Intent(activity, PicturePreviewActivity.class);
        // Copied into an ArrayList because the extra must be Serializable and the List type itself
        // is not.
        intent.putExtra(EXTRA_RESULT_SELECTION, new ArrayList<>(medias));
        intent.putExtra(EXTRA_PREVIEW_POSITION, position);
        activity.startActivity(intent);
    }

    /**
     * The pictures that PictureSelectorActivity returned; empty when there are none.
     */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        if (data != null) {
            Serializable result = data.getSerializableExtra(EXTRA_RESULT_SELECTION);
            // A missing extra or any other type gives a new empty list, so callers can iterate the
            // result without a null check.
            if (result instanceof List) {
                return (List<LocalMedia>) result;
            }
        }
        return new ArrayList<>();
    }
}
