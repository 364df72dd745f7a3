package cn.miveren.yhh.util;

/**
 * Checks on what the user typed.
 */
public class ValidateUtil {

    /** True for an 11-digit mobile number starting with 1. */
    public static boolean isMobile(String mobile) {
        return CommunalUtil.isPhoneNum(mobile);
    }
}
