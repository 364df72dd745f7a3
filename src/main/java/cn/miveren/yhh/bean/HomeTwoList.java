/*
 * Pairs an int image value with a name string; both are set by the two-argument constructor and
 * can be changed through the setters.
 */
package cn.miveren.yhh.bean;

public class HomeTwoList
{
    private int twoImage;
    private String twoName;

    /**
     * For (2, "B") this returns HomeTwoList{twoImage=2, twoName='B'}.
     */
    @Override
    public String toString()
    {
        return "HomeTwoList{" +
                "twoImage=" + twoImage +
                ", twoName='" + twoName + '\'' +
                '}';
    }

    /**
     * This is the only constructor, so both values must be supplied up front.
     */
    public HomeTwoList(int twoImage, String twoName)
    {

        this.twoImage = twoImage;
        this.twoName = twoName;
    }

    public int getTwoImage()
    {
        return twoImage;
    }

    public void setTwoImage(int twoImage)
    {
        this.twoImage = twoImage;
    }

    public String getTwoName()
    {
        return twoName;
    }

    public void setTwoName(String twoName)
    {
        this.twoName = twoName;
    }
}
