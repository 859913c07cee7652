/*
 * Joins map entries in key order into a query-like string, and hashes any string to a lower-case
 * hex MD5.
 */
package com.ixdalia.lishijie.acgfun.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signature of SignInterceptor: the sorted query "k1=v1&k2=v2..." (raw values) and its
 * MD5 as 32 lower-case hex digits.
 */
public class SignUtil {

    public static String buildSignSource(TreeMap<String, String> params) {
        StringBuilder source = new StringBuilder();
        if (params != null) {
            // A TreeMap iterates in natural String order, which is case-sensitive: {b=2, a=1}
            // gives "a=1&b=2". A null value leaves "a=", and a null or empty map gives "".
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (source.length() > 0) {
                    source.append('&');
                }
                source.append(entry.getKey()).append('=');
                if (entry.getValue() != null) {
                    source.append(entry.getValue());
                }
            }
        }
        return source.toString();
    }

    public static String sign(String source) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Null is hashed as the empty string.
            byte[] bytes = digest.digest((source == null ? "" : source).getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // High nibble, then low nibble; masking with 0xf undoes the sign extension of
                // negative bytes, so 0xAB gives "ab".
                hex.append(Character.forDigit((b >> 4) & 0xf, 16));
                hex.append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on every Java platform, so an empty signature comes back
            // here only in theory.
            return "";
        }
    }
}
