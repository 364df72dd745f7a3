/*
 * Formats a double as text with two decimal places, in two different ways.
 */
package cn.miveren.yhh.util;

import java.text.DecimalFormat;

/**
 * 保留两位小数
 */
public class RetainedDecimalUtils {

    public static String doubleToString(double num){
        // Rounds to two places and pads with zeros, so 3.14159 gives "3.14" and 0.5 gives "0.50";
        // the decimal separator follows the default locale.
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        return df.format(num);
    }

    public String doubleToString2(double num){
        //使用0.00不足位补0，#.##仅保留有效位
        // 将double类型转换成String
        String strNum=String.valueOf(num);
        //判断是否有小数位
        if(strNum.indexOf(".")>0){
            //判断是否是x.x的格式
            if("0".equals(strNum.substring(strNum.indexOf(".")+1))){
                strNum=strNum+"0";
            }else{
                if(strNum.substring(strNum.indexOf(".")+1).length()==1){
                    strNum=strNum+"0";
                }
            }
        }else{
            strNum=strNum+".00";
        }
        return strNum;
    }
}
