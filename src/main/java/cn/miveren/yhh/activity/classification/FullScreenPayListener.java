package cn.miveren.yhh.activity.classification;

/**
 * 支付弹窗中选中银行卡的回调接口
 */
public interface FullScreenPayListener {
    /**
     * 选中银行卡后的回调
     */
    void onSelectCard(int firstposition,int position);
}
