/*
 * A mutable holder for one picked bank card: card and number strings, a Bitmap for its image, plus
 * position and flag, which can be set but have no getter.
 */
package cn.miveren.yhh.bean;

import android.graphics.Bitmap;

/**
 * EventBus event: the bank card picked in SelectBankCardActivity.
 */
public class SelectCard
{
    private String card;
    private String num;
    /**
     * Holds a reference to the Bitmap, so the image stays in memory as long as this event object
     * does.
     */
    private Bitmap bitmap;
    private String position;
    private int flag;

    public String getCard()
    {
        return card;
    }

    public void setCard(String card)
    {
        this.card = card;
    }

    public String getNum()
    {
        return num;
    }

    public void setNum(String num)
    {
        this.num = num;
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    public void setPosition(String position)
    {
        this.position = position;
    }

    public void setFlag(int flag)
    {
        this.flag = flag;
    }
}
