/*
 * Splits a string into groups of charPerGroup characters, each followed by a separator, then trims
 * the result.
 */
package com.dorsatec.tsc.util;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * 按固定长度分组并插入分隔符
     * @param partitionChar 分隔符
     * @param string 原串
     * @param charPerGroup 每组字符数量
     * @return String 重组之后的新字符串
     */
    public static String formatStringWithPartition(String partitionChar, String string,
            int charPerGroup) {
        String resultString = string;
        int stringLength = string.length();
        // A charPerGroup of zero throws ArithmeticException here. A string shorter than one group
        // skips the branch and is returned unchanged.
        int fragmentCount = stringLength / charPerGroup;
        if (fragmentCount != 0) {
            StringBuffer buff = new StringBuffer();
            for (int i = 0; i < fragmentCount; i++) {
                buff.append(string.substring(i * charPerGroup, i * charPerGroup + charPerGroup));
                buff.append(partitionChar);
                // After the last full group the leftover tail and a separator are appended. For
                // "abcdefgh", group size 4 and separator " ", this builds "abcd efgh  ". Cutting
                // one separator gives "abcd efgh ", and trim gives "abcd efgh".
                if (i == (fragmentCount - 1)) {
                    buff.append(string.substring((i + 1) * charPerGroup));
                    buff.append(partitionChar);
                }
            }
            resultString = buff.toString();
            resultString = resultString.substring(0, resultString.length() - partitionChar.length());
            resultString = resultString.trim();
        }
        return resultString;
    }

}
