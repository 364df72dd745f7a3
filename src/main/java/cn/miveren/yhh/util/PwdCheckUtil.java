package cn.miveren.yhh.util;

/**
 * Password rules.
 */
public class PwdCheckUtil {

    /** True when pwd holds at least one digit, one lower-case and one upper-case letter. */
    public static boolean isContainAll(String pwd) {
        return CommunalUtil.hasDigit(pwd) && pwd.matches("(?s).*[a-z].*") && pwd.matches("(?s).*[A-Z].*");
    }
}
