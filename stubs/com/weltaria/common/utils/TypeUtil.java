/* Stand-in for the maker's common library (TypeUtil): conversions of loosely typed values. Only
 * the members this project calls. */
package com.weltaria.common.utils;

public class TypeUtil {

    public static float ObjectToFloatDef(Object value, float defValue) {
        try {
            return value == null ? defValue : Float.parseFloat(value.toString().trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static String ObjectToStringDef(Object value, String defValue) {
        return value == null ? defValue : value.toString();
    }

    public static String ObjectToString(Object value) {
        return value == null ? "" : value.toString();
    }

    public static Long ObjectToLongDef(Object value, long defValue) {
        try {
            return value == null ? defValue : Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
