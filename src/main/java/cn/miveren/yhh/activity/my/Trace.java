/*
 * Value for one step of a shipment: a type flag, the time and the place, fixed by the constructor
 * and only read back through getters.
 */
package cn.miveren.yhh.activity.my;

/**
 * One logistics step; type 0 marks the latest.
 */
public class Trace
{
    private int type;
    private String acceptTime;
    private String acceptStation;

    public int getType()
    {
        return type;
    }

    public String getAcceptTime()
    {
        return acceptTime;
    }

    public String getAcceptStation()
    {
        return acceptStation;
    }

    public Trace(int type, String acceptTime, String acceptStation)
    {
        this.type = type;
        this.acceptTime = acceptTime;
        this.acceptStation = acceptStation;
    }
}
