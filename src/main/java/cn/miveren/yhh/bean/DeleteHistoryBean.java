package cn.miveren.yhh.bean;

/**
 * Answer to clearing the search history: code "0" means cleared.
 */
public class DeleteHistoryBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }
}
