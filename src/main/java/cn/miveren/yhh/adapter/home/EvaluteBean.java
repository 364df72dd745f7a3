/*
 * A serializable value holder for a name, a description text and two int fields, image and
 * shopImages, with plain getters and setters. Serializable lets it be put into an Intent or Bundle
 * as one object. toString prints every field, for logging.
 */
package cn.miveren.yhh.adapter.home;

import java.io.Serializable;

public class EvaluteBean implements Serializable {

    private int image;
    private String name;
    private String evaluteDes;
    private int shopImages;

    @Override
    public String toString() {
        return "EvaluteBean{" +
                "image=" + image +
                ", name='" + name + '\'' +
                ", evaluteDes='" + evaluteDes + '\'' +
                ", shopImages='" + shopImages + '\'' +
                '}';
    }

    public int getShopImages() {
        return shopImages;
    }

    public void setShopImages(int shopImages) {
        this.shopImages = shopImages;
    }

    /**
     * Takes name before image, unlike the field order, so callers must pass arguments in this
     * order.
     */
    public EvaluteBean(String name, int image, String evaluteDes, int shopImages) {
        this.image = image;
        this.name = name;
        this.evaluteDes = evaluteDes;
        this.shopImages = shopImages;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEvaluteDes() {
        return evaluteDes;
    }

    public void setEvaluteDes(String evaluteDes) {
        this.evaluteDes = evaluteDes;
    }
}
