package cn.miveren.yhh.bean;

/**
 * A cover of the home page's discount grid: image is a drawable resource id.
 */
public class HomeFiveList {
    private int image;

    public HomeFiveList(int image) {
        this.image = image;
    }

    public int getImage() {
        return image;
    }
}
