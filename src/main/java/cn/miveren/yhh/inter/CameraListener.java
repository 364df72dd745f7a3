package cn.miveren.yhh.inter;

/**
 * Choice made in CameraDialog; each call gets the label of the row tapped.
 */
public interface CameraListener {

    void onSettingCamera(String camera);

    void onSettingAlbum(String album);
}
