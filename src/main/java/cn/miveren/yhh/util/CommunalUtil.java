/*
 * Static helpers for an Android app: regular-expression input validators; string formatters for
 * amounts, bank card numbers, half- and full-width characters and dates; random digit codes and
 * colours; and device queries for network, screen size, package info and root. The only shared
 * state is lastClickTime, which throttles isClickAllowed, and the shared yyyy/MM/dd formatter used
 * by getNowDate. That pattern is the same one StrToDate and daysBetween parse, so getNowDate
 * output can be fed to them. isNetworkConnected is the only instance method.
 */
package cn.miveren.yhh.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.miveren.yhh.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公共类
 */
public class CommunalUtil {

    /**
     * Time of the last accepted click, in epoch milliseconds. It starts at 0, so the first call is
     * always allowed, and every caller shares it.
     */
    private static long lastClickTime;

    /**
     * 1500毫秒内不能点击多次
     *
     * @return
     */
    public synchronized static boolean isClickAllowed() {
        // synchronized on the class keeps the read and the update of lastClickTime atomic across
        // threads. Rejected calls do not move the timestamp: after an accepted call at T, a call
        // at T+1000 returns false and one at T+1500 returns true.
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 1500) {
            return false;
        }
        lastClickTime = time;
        return true;
    }

    /**
     * 判断网络
     *
     * @param context
     * @return
     */
    public boolean isNetworkConnected(Context context) {
        // A null context, or no active network, yields false. This is an instance method, so
        // callers need a CommunalUtil object.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isConnected();
            }
        }
        return false;

    }

    /**
     * 时间显示格式
     *
     * @param date
     * @param showHMS
     * @return
     */
    public static String getTime(Date date, boolean showHMS) {
        // A new formatter is built on each call, using the default locale and time zone; showHMS
        // adds the 24-hour time part.
        SimpleDateFormat format;
        if (showHMS) {
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        } else {
            format = new SimpleDateFormat("yyyy-MM-dd");
        }
        return format.format(date);
    }

    /**
     * 判断手机号格式
     *
     * @param phonenum
     * @return
     */
    public static boolean isPhoneNum(String phonenum) {
        // The whole string must match: exactly 11 digits with the first being 1, so spaces, a plus
        // sign or a country prefix fail.
        Pattern p = Pattern.compile("^1\\d{10}$");
        Matcher m = p.matcher(phonenum);
        return m.matches();
    }

    /**
     * 金额千分位表示
     * 要求保留小数点
     *
     * @param str
     * @return
     */
    public static String displayWithComma(String str) {
        StringBuilder sb = new StringBuilder();
        String tmp1 = "";
        String tmp2 = "";
        try {
            // Only the last dot splits the input. Everything before it is grouped, and everything
            // from the dot on is appended unchanged.
            if (str.contains(".")) {
                int pointIndex = str.lastIndexOf(".");
                tmp1 = str.substring(0, pointIndex);
                tmp2 = str.substring(pointIndex);
            } else {
                tmp1 = str;
                tmp2 = "";
            }
            // Grouping works on the reversed integer part so that commas fall every three digits
            // from the right. Trace for "1234567.89": reversed "7654321", len 3, the loop adds
            // "765," and "432,", the tail "1" completes "765,432,1", and reversing gives
            // "1,234,567" plus ".89".
            tmp1 = new StringBuilder(tmp1).reverse().toString();
            int len = 0;

            // len is the number of three-digit groups, with a partial group rounded up.
            if ((tmp1.length() % 3) == 0) {
                len = tmp1.length() / 3;
            } else {
                len = tmp1.length() / 3 + 1;
            }
            for (int i = 0; i < len - 1; i++) {
                sb.append(tmp1.substring(i * 3, i * 3 + 3) + ",");
            }
            tmp1 = sb.toString() + tmp1.substring((len - 1) * 3);
            tmp1 = new StringBuilder(tmp1).reverse().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmp1 + tmp2;
    }

    /**
     * One instance shared across calls of getNowDate; its pattern matches the one StrToDate and
     * daysBetween parse.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

    /**
     * 获取当前日期
     *
     * @return
     */
    public static String getNowDate() {
        Date nowdate = new Date();
        String date = sdf.format(nowdate);
        return date;
    }

    /**
     * 判断字符串格式是否为XXXXX.X 或者XXXXX
     *
     * @param str
     * @return
     */
    public static boolean isInputMoney(String str) {

        // String.matches needs the whole string to fit either alternative: one to five digits,
        // optionally followed by a dot and exactly one digit. "12345.6" passes; "123.45" and
        // "123456" fail.
        return str
                .matches("^[0-9]{1,5}\\.[0-9]{1}|[0-9]{1,5}$");
    }


    /**
     * 把金额格式化保留1或者2位小数
     *
     * @param val
     * @param num 小数点后的位数
     * @return
     */
    public static String moneyFormat(String val, int num) {
        // num must be 1 or 2; any other value leaves d null and the format call throws
        // NullPointerException. val must parse as a double, or NumberFormatException is thrown.
        // DecimalFormat rounds half-even by default, so "1.25" with num 1 gives "1.2".
        DecimalFormat d = null;
        if (num == 1) {
            d = new DecimalFormat("0.0");
        } else if (num == 2) {
            d = new DecimalFormat("0.00");
        }
        String money = d.format(Double.parseDouble(val));
        return money;
    }

    /**
     * 长度为4的倍数时在末尾追加一个空格
     *
     * @param BankNumber
     * @return
     */
    public static String toBankCradNum(String BankNumber) {
        // Adds at most one trailing space, and only when the current length is a multiple of 4:
        // "1234" becomes "1234 ", while "12345" stays as it is.
        StringBuffer sbf = new StringBuffer(BankNumber);
        if (sbf.length() % 4 == 0) {
            sbf.append(" ");
        }
        return sbf.toString();
    }

    /**
     * 字符串转化成日期格式
     *
     * @param date2
     * @return
     */
    public static Date StrToDate(String date2) {

        // Returns null when the text does not parse as yyyy/MM/dd; the parse exception is only
        // printed.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd",
                Locale.CHINA);
        Date date = null;
        try {
            date = formatter.parse(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;

    }

    /**
     * 比较日期先后
     *
     * @param date1
     * @param date2
     * @return
     */
    public static boolean isDateBefore(String date1, String date2) {
        // This is a plain lexicographic comparison, not date parsing. It orders correctly only for
        // strings in the same zero-padded format, such as yyyy/MM/dd, and equal strings count as
        // before.
        return date1

                .compareTo(date2) <= 0 ? true : false;
    }


    /**
     * 相差天数
     *
     * @param smdate
     * @param bdate
     * @return
     */
    public static int daysBetween(String smdate, String bdate) {
        // Both strings must parse as yyyy/MM/dd. If either fails, its Date stays null and
        // cal.setTime throws NullPointerException.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
        Date smdate2 = null;
        Date bdate2 = null;

        try {
            smdate2 = sdf.parse(smdate);
            bdate2 = sdf.parse(bdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(smdate2);
        long time1 = cal.getTimeInMillis();
        cal.setTime(bdate2);
        long time2 = cal.getTimeInMillis();
        // The millisecond difference is divided by 86,400,000 and truncated toward zero. A later
        // first date gives a negative count, and a partial day is dropped.
        long between_days = (time2 - time1) / (1000 * 3600 * 24);
        // Converts the long to an int through a String; a value outside int range throws
        // NumberFormatException.
        return Integer.parseInt(String.valueOf(between_days));
    }

    /*
         *指定数字验证码
         */
    public static String runVerifyCode(int verifySize) {
        // Returns verifySize digits, each drawn from SecureRandom. The result is a String, so
        // leading zeros are kept.
        String VerifyCode = randString(verifySize);
        return VerifyCode;
    }

    /**
     * 产生数字随机数
     *
     * @return
     */
    private static String randString(int size) {
        Random r = new SecureRandom();
        String ssource = "0123456789";
        char[] src = ssource.toCharArray();
        // A negative size throws NegativeArraySizeException here. Each position then picks
        // independently among the ten digit characters.
        char[] buf = new char[size];
        int rnd;
        for (int i = 0; i < size; i++) {
            rnd = r.nextInt(src.length);
            buf[i] = src[rnd];
        }
        return new String(buf);
    }

    /**
     * 半角转化为全角
     *
     * @param input 含有半角字符的字符串
     * @return 全角字符串
     */
    public static String ToSBC(String input) {
        //半角转换为全角
        char[] chars = input.toCharArray();
        // 65248 is the offset between ASCII 33 to 126 and the full-width forms U+FF01 to U+FF5E;
        // for example, 'A' (65) becomes 65313 (U+FF21). The space has no slot in that range and
        // maps separately to U+3000 (12288).
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == ' ') {
                chars[i] = (char) 12288;
            } else if (chars[i] < 127) {
                chars[i] += 65248;
            }
        }
        return new String(chars);
    }

    /**
     * 全角字符串转换为半角字符串
     *
     * @param input 含有全角字符的字符串
     * @return 半角字符串
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // Reverses ToSBC for U+3000 and for the range U+FF01 to U+FF5E; the strict bounds
            // exclude U+FF00 and U+FF5F. Any other character passes through unchanged.
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uff00' && c[i] < '\uff5f') {
                c[i] = (char) (c[i] - 65248);

            }
        }
        String returnString = new String(c);
        return returnString;
    }

    /**
     * 如果为null则返回空字符串
     *
     * @param str
     * @return
     */
    public static String checkNull(String str) {
        if (str == null) {
            str = "";
        }
        return str;
    }

    /**
     * 判断是否只含数字或字母 若不是则返回false 是则返回true
     *
     * @param input
     * @return
     */
    public static boolean isNoword(String input) {
        // The whole string must be ASCII letters or digits, with at least one character; accented
        // or full-width letters fail.
        boolean isNoWord = input.matches("[a-zA-Z0-9]+");
        return isNoWord;
    }

    /**
     * 判断是否含有某一个数字
     *
     * @param inputnum
     * @return
     */
    public static boolean isContainNumber(String inputnum) {
        // Negates a whole-string match of non-digit characters: "ab3" gives true, "abc" gives
        // false.
        boolean hasNoDigit = inputnum.matches("[^0-9]+");
        return !hasNoDigit;
    }

    /**
     * 把银行卡号根据每4位填充一个空格
     *
     * @param str
     * @return
     */
    public static String splitWithEmpty(String str) {
        String bankNoString = "";
        try {
            char[] bankNoArray = str.toCharArray();
            // Inserts a space before indices 4, 8, 12 and so on, so "12345678" becomes "1234 5678"
            // with no trailing space, unlike toBankCradNum.
            for (int i = 0; i < bankNoArray.length; i++) {
                if (i % 4 == 0 && i > 0) {
                    bankNoString = bankNoString + " ";
                }
                bankNoString = bankNoString + bankNoArray[i];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bankNoString;
    }

    /**
     * 判断是否为英文
     *
     * @param inputnum
     * @return
     */
    public static boolean isEnglish(String inputnum) {

        // A whole-string match of ASCII letters plus the ● symbol, needing at least one character.
        boolean isNum = inputnum.matches("[a-zA-Z●]+");
        return isNum;
    }

    /**
     * 判断是否为数字
     *
     * @param inputnum
     * @return
     */
    public static boolean isNumber(String inputnum) {

        // Only ASCII digits 0 to 9 count; signs, dots and full-width digits fail.
        boolean isNum = inputnum.matches("[0-9]+");
        return isNum;
    }

    /**
     * 非空时返回true，空字符串返回false
     */
    public static boolean isNotEmpty(String inputstr) {
        // inputstr must not be null: "".equals(null) is false, and the length() call then throws
        // NullPointerException.
        if ("".equals(inputstr) || inputstr.length() == 0) {
            return false;
        } else {
            return true;

        }
    }

    /**
     * 字符串长度 如果输入的数字超过范围则返回false
     *
     * @param inputstr
     * @param initSize
     * @param maxSize
     * @return
     */
    public static boolean strSize(int initSize, int maxSize, String inputstr) {
        // Both bounds are inclusive: (2, 4, "abc") is true and (2, 4, "abcde") is false. Length
        // counts UTF-16 code units.
        int inputlength = inputstr.length();
        if (inputlength >= initSize && inputlength <= maxSize) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否含有数字
     *
     * @param content
     * @return
     */
    public static boolean hasDigit(String content) {

        boolean flag = false;

        // matches() must cover the whole input, so the pattern wraps \d+ in .* to allow a digit
        // anywhere. By default \d covers only ASCII digits.
        Pattern p = Pattern.compile(".*\\d+.*");

        Matcher m = p.matcher(content);

        if (m.matches() == true)

            flag = true;

        return flag;

    }

    /*
     * 判断字符串是否为数字或字母
     */
    public static boolean isluanm(String str) {
        // Uses the same character set as isNoword, but with * in place of +.
        return str.matches("[A-Za-z0-9]*");

    }

    //判断字符串是否含有特殊字符
    public static boolean hasSpecialCharacter(String str) {
        // The bracket expression is a single character class, so each match is one character. With
        // find(), one occurrence anywhere in str is enough.
        String regEx = "[\u712e\u62ba\u6075\u7557\u6f3f\u8056\u7961\u7d0d\u7958\u9ec3\u9ad9\u9221\u7dc1\u73c4\u831d&<>'\u201c()\u3001\uffe5\uff08\uff09\uff0c,\u3002.:;^*\uff01!@#$%*~`?\uff1f']"; // 表示特殊字符的正则表达式
        Pattern p = Pattern.compile(regEx); // 实例化模式对象
        Matcher m = p.matcher(str); // 实例化匹配器对象
        return m.find(); // 返回查找结果，如果含有特殊字符，则返回true
    }

    /**
     * 分割字符串
     *
     * @param str
     * @param punctuation
     * @return
     */
    public static String[] splitStr(String str, String punctuation) {
        // punctuation is a regular expression for String.split, so metacharacters such as . or |
        // must be escaped, and trailing empty pieces are dropped. A null or empty str gives an
        // empty array.
        return str != null && !"".equals(str) ? str.split(punctuation) : new String[] {};
    }

    /**
     * 随机切换颜色
     */
    public static String changColor() {
        // A new list is built on each call. #C11E22 is added twice, so it is drawn with
        // probability 2/19, against 1/19 for each other entry.
        List<String> colorList = new ArrayList<String>();
        colorList.add("#007E3F");
        colorList.add("#E50112");
        colorList.add("#c01920");
        colorList.add("#972030");

        colorList.add("#21428A");
        colorList.add("#1D2087");
        colorList.add("#6A1684");
        colorList.add("#C9171D");
        colorList.add("#1D1F87");
        colorList.add("#E7181A");
        colorList.add("#FF6100");
        colorList.add("#E10211");
        colorList.add("#C11E22");
        colorList.add("#0a3d76");
        colorList.add("#DEAA00");
        colorList.add("#C11E22");
        colorList.add("#e0282e");
        colorList.add("#2d3139");
        colorList.add("#f8bd2e");

        String colorValue;
        Random random = new Random();
        // nextInt(size) returns a value from 0 to size-1, which is always a valid index into the
        // 19 entries.
        int colorInt = random.nextInt(colorList.size());
        colorValue = colorList.get(colorInt);
        return colorValue;

    }

    /**
     * 字符串指定字符删除
     *
     * @param str         原始字符串
     * @param startIndex  开始位置
     * @param endIndex    结束位置
     * @return
     */
    public static String strReplace(String str, int startIndex, int endIndex) {
        // endIndex is inclusive, and only the text at those positions is removed, not the same
        // text elsewhere: ("abcab", 0, 1) gives "cab".
        String subStr = str.substring(startIndex, endIndex + 1);
        // The substring above already enforces 0 <= startIndex <= endIndex+1 <= length; any other
        // bounds throw StringIndexOutOfBoundsException before this line is reached.
        String newStr = str.substring(0, startIndex) + str.substring(startIndex + subStr.length());
        return newStr;
    }

    /**
     * 按文件名从R.mipmap中反射查找资源并设置到ImageView
     */
    public static void getPicFromAssets(Context context, String path, ImageView imageView){
        // Any failure, such as no field with the given name, is swallowed and leaves the ImageView
        // unchanged.
        try {
            String name = path;
            Class<R.mipmap> mipmapClass = R.mipmap.class;
            // Every ".png" is removed from the name, which is then looked up as a public field of
            // R.mipmap; for example, "logo.png" reads R.mipmap.logo.
            Field field = mipmapClass.getField(name.replace(".png", ""));
            // For a static field, getInt ignores its argument; the int it returns is the resource
            // id.
            int i = field.getInt(field.getName());
            imageView.setImageResource(i);
        }catch (Exception e){

        }
    }
    /**
     * Copies the asset named fromFile byte for byte into the app's database directory under the
     * same name, creating the directory if needed. Any existing file there is overwritten on every
     * call, and an IOException is printed, not thrown.
     */
    public static void copyAssetsToDB(Context context, String fromFile) {
        try {
            // getDatabasePath(fromFile) points at the file itself; its parent is the databases
            // directory.
            String toPath = context.getDatabasePath(fromFile).getParent();
            File file = new File(toPath);
            if(!file.exists()) {
                file.mkdirs();
            }
            InputStream is = context.getAssets().open(fromFile);
            BufferedInputStream bis = new BufferedInputStream(is);
            FileOutputStream fos = new FileOutputStream(toPath + File.separator +fromFile);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            // The copy runs in 3 KB chunks. Only len bytes of each read are written, so the final
            // partial chunk is not padded.
            byte[] data = new byte[3*1024];
            int len = 0;
            while ((len = bis.read(data)) != -1) {
                bos.write(data, 0, len);
            }
            bos.flush();
            bis.close();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns this app's own PackageInfo, or null if the lookup throws; GET_CONFIGURATIONS also
     * fills in the configuration preferences.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo Info = null;

        PackageManager packageManager = context.getPackageManager();
        try {
            Info = packageManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Info;
    }

    /**
     * 获取屏幕的宽、高
     * @param context
     */
    public static List<Integer> getScreenInfo(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        final int width = outMetrics.widthPixels;
        final int height =outMetrics.heightPixels;

        // Index 0 holds the width and index 1 the height, in pixels, as reported for the default
        // display.
        List<Integer> screen = new ArrayList<>();
        screen.add(width);
        screen.add(height);

        return screen;
    }

    /**
     * 检测该设备是否被Root
     *
     * @return true: 已被Root
     */
    public static boolean isRooted() {
        final String buildTags = Build.TAGS;

        // A build tagged with test-keys is treated as rooted at once. Otherwise the check looks
        // for Superuser.apk and then for an su binary through which.
        if (buildTags == null || !buildTags.contains("test-keys")) {
            try {
                final File file = new File("/system/app/Superuser.apk");
                if (file.exists()) {
                    return true;
                }
            } catch (Exception e) {
                // ignore
            }

            // || short-circuits, so the commands run in order and stop at the first one that
            // prints output.
            return canExecuteCommand("/system/xbin/which su")
                    || canExecuteCommand("/system/bin/which su")
                    || canExecuteCommand("which su")
                    || canExecuteCommand("busybox which su");


        }

        // 使用test-keys签名的系统视为已Root
        return true;
    }

    /**
     * 检测命令是否能够执行
     *
     * @param command 命令
     * @return true: 能执行该命令，false：不能执行该命令
     */
    private static boolean canExecuteCommand(final String command) {
        boolean executeResult = false;
        Process process = null;
        try {
            // A command that cannot start throws and is caught, giving false. A started command
            // counts only if it prints at least one line on stdout, so a which that finds nothing
            // returns false.
            process = Runtime.getRuntime().exec(command);
            final BufferedReader in = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));

            // readLine blocks until the process writes a line or closes its output.
            if (in.readLine() != null) {
                executeResult = true;
            }
        } catch (Exception e) {
            //ignore
        } finally {
            if (process != null) {
                // Running destroy in finally ends the child process on every path.
                process.destroy();
            }
        }
        return executeResult;
    }


}
