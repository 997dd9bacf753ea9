/*
 * Formats a count as a short display string. It either caps the count at "999+" or scales it to 万
 * or 亿 with at most one decimal, and BigDecimal keeps the division exact before rounding.
 */
package com.telnebex.field_video.util;

import java.math.BigDecimal;

public class NumberJavaUtils {
    // 格式化显示，例如：48300 -> 4.8万
    public String formatNum(Long param){
        return formatNum(param,false);
    }

    /**
     * param and fullZero are unboxed, so neither may be null. With fullZero set, 1000 and above
     * become "999+" and smaller values print as they are.
     */
    public String formatNum(Long param, Boolean fullZero){
        StringBuffer useParam = new StringBuffer();
        BigDecimal bigOne = new BigDecimal("1000");
        BigDecimal bigW = new BigDecimal("10000");
        BigDecimal bigE = new BigDecimal("100000000");
        BigDecimal numParam = new BigDecimal(param);
        if (fullZero) {
            if (numParam.compareTo(bigOne) == 0 || numParam.compareTo(bigOne) == 1) {
                return "999+";
            } else {
                return param.toString();
            }
        } else {
            String strParam = "";
            String numW = "";
            // Values below 10000, negatives included, print unchanged.
            if (numParam.compareTo(bigW) < 0) {
                useParam.append(numParam.toString());
            } else if (numParam.compareTo(bigW) == 0 || numParam.compareTo(bigW) > 0 && numParam.compareTo(bigE) < 0) {
                // Half-up to one decimal: 48300 gives 4.83 then "4.8", and 99999 gives 9.9999 then
                // "10.0".
                strParam  = numParam.divide(bigW).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
                numW = "万";
            } else if (numParam.compareTo(bigE) == 0 || numParam.compareTo(bigE) == 1) {
                strParam = numParam.divide(bigE).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
                numW = "亿";
            }
            if (!"".equals(strParam)) {
                int index = strParam.indexOf(".");
                if (index == -1) {
                    useParam.append(strParam);
                    useParam.append(numW);
                } else {
                    // The single digit after the point decides the form: a 0 is dropped with the
                    // point, so "10.0" becomes "10万", while "4.8" stays "4.8万".
                    String indexSubString = strParam.substring(index + 1, index + 1 + 1);
                    if (!indexSubString.equals("0")) {
                        useParam.append(strParam.substring(0, index + 1 + 1));
                        useParam.append(numW);
                    } else {
                        useParam.append(strParam.substring(0, index));
                        useParam.append(numW);
                    }
                }
            }
            if (useParam.length() == 0) {
                return "0";
            } else {
                return useParam.toString();
            }
        }
    }
}
