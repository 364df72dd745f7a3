/*
 * Declares one method that lets a caller set an animation speed as a float.
 */
package cn.miveren.yhh.mutilcomment_picture.dialog;

/**
 * Indeterminate interface
 */

public interface PictureIndeterminate {

    void setAnimationSpeed(float speed);
}
