/*
 * Declares a public class that has no fields or methods.
 */
package cn.miveren.yhh.util;

public class IdcardUtils {
}
