/*
 * An immutable row of an int image reference and a card name, both fixed by the constructor since
 * no setters exist.
 */
package cn.miveren.yhh.bean;

/**
 * Sample bank row of FullScreenPayDialog.
 */
public class TestBean2
{
    private int cardImage;
    private String cardName;

    public int getCardImage()
    {
        return cardImage;
    }

    public String getCardName()
    {
        return cardName;
    }

    public TestBean2(int cardImage, String cardName)
    {
        this.cardImage = cardImage;
        this.cardName = cardName;
    }
}
