package com.welsanor.util;

/**
 * Standard Base64 (RFC 4648, with padding), as the DES texts travel.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String str) {
        return java.util.Base64.getDecoder().decode(str);
    }
}
