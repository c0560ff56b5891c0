/*
 * Two string helpers: fixed two-decimal formatting of doubles, and removal of ASCII and full-width
 * punctuation.
 */
package com.ixvivel.message.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class StringUtil {
    /**
     * Always shows exactly two decimals, rounding or padding: 2 gives 2.00 and 3.14159 gives 3.14.
     * The decimal separator follows the default locale.
     */
    public static String doubleToString(double strDouble) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足
        String temp = decimalFormat.format(strDouble);//format 返回的是字符串
        return temp;
    }

    public static String stringFilter(String str)
            throws PatternSyntaxException {

        // Null and empty both give the empty string; letters, digits and spaces are kept, so a-b!c
        // d becomes abc d.
        if (TextUtils.isEmpty(str)) {
            return "";
        } else {
            // 清除掉所有特殊字符
            String regEx = "[`~!@#$%^&*()+=\\|{}':;',\\-\"\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            return m.replaceAll("");
        }

    }
}
