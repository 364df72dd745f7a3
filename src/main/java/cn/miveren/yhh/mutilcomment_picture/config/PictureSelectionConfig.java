package cn.miveren.yhh.mutilcomment_picture.config;

import cn.miveren.yhh.mutilcomment_picture.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The picker's options, handed to PictureSelectorActivity in its Intent.
 */
public class PictureSelectionConfig implements Serializable {
    public static final String EXTRA = "picture_selection_config";
    /** selectionMode: one picture returns at once; several are confirmed with the done button. */
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    public int mimeType = PictureMimeType.TYPE_IMAGE;
    public int themeId;
    public int maxSelectNum = 9;
    public int minSelectNum = 0;
    public int imageSpanCount = 4;
    public int selectionMode = MULTIPLE;
    public boolean previewImage = true;
    public boolean isCamera = true;
    public boolean compress;
    /** 1..4: a higher grade keeps fewer pixels in the compressed copy. */
    public int compressGrade = 3;
    public int overrideWidth;
    public int overrideHeight;
    public boolean isGif;
    public ArrayList<LocalMedia> selectionMedias = new ArrayList<>();
}
