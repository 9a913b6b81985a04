/*
 * Encodes a string of digits in two passes and offers a decoding pair. encryption maps each digit
 * to a character of the static key, then swaps characters through a fixed table. decryption
 * reverses that table and then maps characters back to digits through its own table. Every pass
 * works one character at a time, so the output is always as long as the input.
 */
package com.mz.businesstreasure.utils;

public class EncryptionUtil {
    /**
     * 密钥key
     */
    private static String key = "YOUR_KEY_HERE";
    /**
     * 单字节加密法
     */
    private static String jiami(String str) {
        char[] m = str.toCharArray();
        int len = m.length;
        char[] n = new char[len];
        // There are eleven cases, and each has its exact reverse in jiemi.
        for (int i = 0; i < m.length; i++) {
            switch (m[i]) {
                case '5':
                    n[i] = 'c';
                    break;
                case '2':
                    n[i] = '3';
                    break;
                case '1':
                    n[i] = 'x';
                    break;
                case 'z':
                    n[i] = 'm';
                    break;
                case 'h':
                    n[i] = 'z';
                    break;
                case 'g':
                    n[i] = 'o';
                    break;
                case '0':
                    n[i] = 'n';
                    break;
                case 'n':
                    n[i] = 'q';
                    break;
                case 'm':
                    n[i] = 'a';
                    break;
                case 'u':
                    n[i] = 'k';
                    break;
                case 'o':
                    n[i] = 'i';
                    break;

            }
        }
        return String.valueOf(n);
    }

    /**
     * 单字节解密法
     */
    private static String jiemi(String str) {
        char[] m = str.toCharArray();
        int len = m.length;
        char[] n = new char[len];
        for (int i = 0; i < m.length; i++) {
            switch (m[i]) {
                case 'c':
                    n[i] = '5';
                    break;
                case '3':
                    n[i] = '2';
                    break;
                case 'x':
                    n[i] = '1';
                    break;
                case 'm':
                    n[i] = 'z';
                    break;
                case 'z':
                    n[i] = 'h';
                    break;
                case 'o':
                    n[i] = 'g';
                    break;
                case 'n':
                    n[i] = '0';
                    break;
                case 'q':
                    n[i] = 'n';
                    break;
                case 'a':
                    n[i] = 'm';
                    break;
                case 'k':
                    n[i] = 'u';
                    break;
                case 'i':
                    n[i] = 'o';
                    break;

            }
        }
        return String.valueOf(n);
    }

    /**
     * 将数字按位映射为key中对应的字符
     */
    public static String gettokey(String str, String key) {
        // str must contain only decimal digits, and key must have at least ten characters. A
        // non-digit throws NumberFormatException; a shorter key throws
        // ArrayIndexOutOfBoundsException.
        char[] strChars;
        char[] keyChars;
        strChars = str.toCharArray();
        keyChars = key.toCharArray();
        int len = strChars.length;
        char[] s = new char[len];
        for (int i = 0; i < s.length; i++) {
            char c = strChars[i];
            // (d + 9) % 10 shifts the index down by one and wraps around: digit 1 takes
            // keyChars[0], digit 5 takes keyChars[4], and digit 0 takes keyChars[9].
            s[i] = keyChars[(Integer.valueOf(String.valueOf(c)) + 9) % 10];
        }
        return String.valueOf(s);
    }

    public static String getfromkey(String str, String key) {
        char[] strChars;
        strChars = str.toCharArray();
        int len = strChars.length;
        char[] s = new char[len];
        for (int i = 0; i < strChars.length; i++) {
            switch (strChars[i]) {
                case 'm':
                    s[i] = '1';
                    break;
                case '2':
                    s[i] = '8';
                    break;
                case 'u':
                    s[i] = '2';
                    break;
                case 'z':
                    s[i] = '3';
                    break;
                case 'h':
                    s[i] = '4';
                    break;
                case 'o':
                    s[i] = '5';
                    break;
                case 'n':
                    s[i] = '6';
                    break;
                case 'g':
                    s[i] = '7';
                    break;
                case '0':
                    s[i] = '9';
            }
        }
        return String.valueOf(s);
    }

    /**
     * 加密
     */
    public static String encryption(String str) {
        // Mapping through the key comes first, so the substitution table works on key characters,
        // not on digits.
        String encryption = gettokey(str, key);
        String newjiami = jiami(encryption);
        return newjiami;
    }

    /**
     * 解密
     */
    public static String decryption(String str) {
        // Runs the steps in reverse order: first the inverse table, then the character-to-digit
        // table.
        String newjiemi = jiemi(str);
        String decryption = getfromkey(newjiemi, key);
        return decryption;
    }
}
