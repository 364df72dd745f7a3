package cn.miveren.yhh.activity.my;

/**
 * EventBus event: "1" switches the footprint list into edit mode, "2" back.
 */
public class EventEditBean
{
    private String editFlag;

    public String getEditFlag()
    {
        return editFlag;
    }

    public void setEditFlag(String editFlag)
    {
        this.editFlag = editFlag;
    }
}
