package cn.miveren.yhh.util;

import java.math.BigDecimal;

/**
 * Money amounts: the server sends whole fen (cents), the screens show yuan.
 */
public class AmountUtils {

    /** Fen to yuan with two decimals: 150 gives "1.50", -5 gives "-0.05". */
    public static String changeF2YI(int fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).setScale(2).toPlainString();
    }
}
