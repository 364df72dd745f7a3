package cn.miveren.yhh.bean;

/**
 * Answer to extending the receiving time of an order: data.extendTime is the new deadline (epoch
 * ms).
 */
public class ExpandReceiveBean {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private long extendTime;

        public long getExtendTime() {
            return extendTime;
        }
    }
}
