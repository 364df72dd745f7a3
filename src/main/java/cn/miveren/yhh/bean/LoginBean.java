/*
 * Holds the login answer: the token sits beside code and msg at the top, while data holds the
 * user's account fields. Callers read code first, since token and data carry the user only when it
 * is "0".
 */
package cn.miveren.yhh.bean;

/**
 * Answer to logging in: code "0" with the user in data and the session token; 101 and 102 name a
 * wrong account or password.
 */
public class LoginBean {
    private String code;
    private String msg;
    /**
     * A token absent from the answer reads as null.
     */
    private String token;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String username;
        private String realName;
        private String mobile;
        private String citizenId;
        /**
         * Both password fields are read as the server sent them; this class does not change them.
         */
        private String loginPasswd;
        private String payPasswd;

        public int getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getRealName() {
            return realName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCitizenId() {
            return citizenId;
        }

        public String getLoginPasswd() {
            return loginPasswd;
        }

        public String getPayPasswd() {
            return payPasswd;
        }
    }
}
