/*
 * A mutable holder for a picked place: the search text, its longitude and latitude as doubles, and
 * a showEditAddFlag string, each with a getter and setter.
 */
package cn.miveren.yhh.eventbus;

/**
 * EventBus event: the place picked in SearchPositionActivity.
 */
public class SearchPosition
{
    private String searchContent;
    private double lon;
    private double lat;
    /**
     * A String flag rather than a boolean, so its values are whatever strings the sender sets; it
     * is null when unset.
     */
    private String showEditAddFlag;

    public String getSearchContent()
    {
        return searchContent;
    }

    public void setSearchContent(String searchContent)
    {
        this.searchContent = searchContent;
    }

    public double getLon()
    {
        return lon;
    }

    public void setLon(double lon)
    {
        this.lon = lon;
    }

    public double getLat()
    {
        return lat;
    }

    public void setLat(double lat)
    {
        this.lat = lat;
    }

    public String getShowEditAddFlag()
    {
        return showEditAddFlag;
    }

    public void setShowEditAddFlag(String showEditAddFlag)
    {
        this.showEditAddFlag = showEditAddFlag;
    }
}
