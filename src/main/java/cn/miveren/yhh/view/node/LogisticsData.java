package cn.miveren.yhh.view.node;

/**
 * One node of the logistics progress view (NodeProgressAdapter.getData()); nothing reads its members yet.
 */
public class LogisticsData
{

}
