/*
 * Holds one evaluation entry: avatar image, user name, time, evaluation text, follow-up text, a
 * content image, a browse count and an image-count flag. The constructor sets all eight fields. It
 * implements Serializable so that a list of these can travel in an Intent extra, which means any
 * added field must itself be serializable.
 */
package cn.miveren.yhh.activity.classification;

import java.io.Serializable;

/**
 * 评价实体类
 */

public class AllEvaluateBean implements Serializable {
    //用户头像，用户名称，评论时间，评论内容，追加评论内容，图片
    private int image;
    private String name;
    private String evaluateTime;
    private String evaluteDes;
    private String reviewDes;
    /**
     * The shown caller passes a drawable resource id here for the content picture, just as it
     * passes one for the avatar in image.
     */
    private int evaluateImage;
    /**
     * Kept as a String of digits rather than a number, so nothing here parses it or checks its
     * range.
     */
    private String browseTime;//浏览次数
    private String contentImageFlag;//内容右边有多张图片还是只有一张图片的标记,1表示只有一张图片，2表示有多张图片

    public String getContentImageFlag() {
        return contentImageFlag;
    }

    public void setContentImageFlag(String contentImageFlag) {
        this.contentImageFlag = contentImageFlag;
    }

    /**
     * Arguments are positional. Swapping two String parameters still compiles but stores the
     * values in the wrong fields.
     */
    public AllEvaluateBean(int image, String name, String evaluateTime, String evaluteDes, String reviewDes, int evaluateImage
            , String browseTime, String contentImageFlag) {
        this.image = image;
        this.name = name;
        this.evaluateTime = evaluateTime;
        this.evaluteDes = evaluteDes;
        this.reviewDes = reviewDes;
        this.evaluateImage = evaluateImage;
        this.browseTime = browseTime;
        this.contentImageFlag = contentImageFlag;
    }

    @Override
    public String toString() {
        // Includes every field except contentImageFlag.
        return "AllEvaluateBean{" +
                "image=" + image +
                ", name='" + name + '\'' +
                ", evaluateTime='" + evaluateTime + '\'' +
                ", evaluteDes='" + evaluteDes + '\'' +
                ", reviewDes='" + reviewDes + '\'' +
                ", evaluateImage=" + evaluateImage +
                ", browseTime=" + browseTime +
                '}';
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

    public String getEvaluateTime() {
        return evaluateTime;
    }

    public void setEvaluateTime(String evaluateTime) {
        this.evaluateTime = evaluateTime;
    }

    public String getEvaluteDes() {
        return evaluteDes;
    }

    public void setEvaluteDes(String evaluteDes) {
        this.evaluteDes = evaluteDes;
    }

    public String getReviewDes() {
        return reviewDes;
    }

    public void setReviewDes(String reviewDes) {
        this.reviewDes = reviewDes;
    }

    public int getEvaluateImage() {
        return evaluateImage;
    }

    public void setEvaluateImage(int evaluateImage) {
        this.evaluateImage = evaluateImage;
    }

    public String getBrowseTime() {
        return browseTime;
    }

    public void setBrowseTime(String browseTime) {
        this.browseTime = browseTime;
    }
}
