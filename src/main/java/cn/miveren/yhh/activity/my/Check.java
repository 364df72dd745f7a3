package cn.miveren.yhh.activity.my;

/**
 * One checkable reason of a refund/cancel list.
 */
public class Check
{
    private String id;
    private String name;

    public String getName()
    {
        return name;
    }

    public Check(String id, String name)
    {
        this.id = id;
        this.name = name;
    }
}
