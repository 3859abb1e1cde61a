/*
 * Checks phone numbers against one regex, and a null input simply returns false.
 */
package com.dorrivik.zniot.utils;

public class PhoneAndPwdUtil {

    /** 大陆手机号：1 开头，第二位 3-9，共 11 位 */
    public static boolean isPhone(String phone) {
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }
}
