package cn.miveren.yhh.bean;

/**
 * An entry of the home page's grid: image is a drawable resource id, des its caption.
 */
public class HomeThreeList {
    private int image;
    private String des;

    public HomeThreeList(int image, String des) {
        this.image = image;
        this.des = des;
    }

    public int getImage() {
        return image;
    }

    public String getDes() {
        return des;
    }
}
