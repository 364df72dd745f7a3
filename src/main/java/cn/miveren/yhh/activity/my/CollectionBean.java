package cn.miveren.yhh.activity.my;

/**
 * Element type of the collection/footprint lists (mDatas); nothing reads its members yet.
 */
public class CollectionBean
{

}
