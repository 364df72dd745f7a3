/*
 * Defines the pull-to-refresh header contract: four state codes (normal, release to refresh,
 * refreshing, done), plus callbacks for finger drag distance, finger release and refresh
 * completion.
 */
package cn.miveren.yhh.fragment.shopcart.elvRefreshAndLoad.refreshload;

interface BaseRefreshHeader {

    /**
     * 正常情况
     */
    public static final int STATE_NORMAL = 0;

    /**
     * 下拉刷新阶段
     */
    public static final int STATE_RELEASE_TO_REFRESH = 1;

    /**
     * 刷新阶段
     */
    public static final int STATE_REFRESHING = 2;

    /**
     * 加载完成
     */
    public static final int STATE_DONE = 3;

    /**
     * 手指滑动
     */
    void onMove(float deltaY);

    /**
     * 手指松开后执行的方法
     */
    boolean releaseAction();

    /**
     * 刷新完成后执行的的方法
     */
    void refreshComplete();

}
