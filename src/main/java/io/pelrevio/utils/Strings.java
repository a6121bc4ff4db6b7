/*
 * Decodes percent escapes and plus signs as UTF-8, and returns the input unchanged if that charset
 * is unsupported.
 */
package io.pelrevio.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class Strings {

    public static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
