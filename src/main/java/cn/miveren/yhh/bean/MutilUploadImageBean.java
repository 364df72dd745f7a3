package cn.miveren.yhh.bean;

/**
 * Answer to uploading a picture: data.path is where the server keeps it.
 */
public class MutilUploadImageBean {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String path;

        public String getPath() {
            return path;
        }
    }
}
