/*
 * Two static string helpers: one formats a double with exactly two decimals, the other strips
 * ASCII and full-width punctuation from text with a regular expression.
 */
package com.ixteria.video_plugin.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class StringUtil {      
      
    /** 
     * double型精度转换 
     * */  
    public static String doubleToString(double strDouble) {  
        DecimalFormat decimalFormat = new DecimalFormat();
        String p = "0.00";
        // The pattern always gives two decimals, so 3 formats as 3.00; the decimal separator
        // follows the default locale.
        decimalFormat.applyPattern(p);
        return decimalFormat.format(strDouble);
    }  
      
    public static String stringFilter(String str) throws PatternSyntaxException {  
        String result = "";  
        // Null or empty input returns an empty string.
        if (TextUtils.isEmpty(str)) {
            return result;
        }
        // 清除掉所有特殊字符  
        String regEx="[`~!@#$%^&*()+=\\|{}':;',\\-\"\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";  
        Pattern p = Pattern.compile(regEx);  
        Matcher m = p.matcher(str);  
        // Matched characters are removed, not replaced, so "a-b!c" becomes "abc".
        result = m.replaceAll("");  
        return result;
    }  
}
