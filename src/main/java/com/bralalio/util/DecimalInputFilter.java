/*
 * Input filter for a decimal number field that allows one separator, either '.' or ',', caps the
 * count of fraction digits at decimalPlaces and limits the integer length.
 */
package com.bralalio.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * <p/>
 * Title:DecimalInputFilter
 * </p>
 * <p/>
 * Description:小数点位数限制
 */
public class DecimalInputFilter implements InputFilter {

    private final int decimalPlaces;

    public DecimalInputFilter(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {
        int dotPos = -1;
        int len = dest.length();
        for (int i = 0; i < len; i++) {
            char c = dest.charAt(i);
            if (c == '.' || c == ',') {
                dotPos = i;
                break;
            }
        }
        // Checks use the text before the edit; returning "" drops the typed input and null accepts
        // it, so with decimalPlaces 2, "12.3" (4 - 2 = 2) still takes a digit but "12.34" does
        // not.
        if (dotPos >= 0) {
            // 不允许小数点再次输入
            if (source.equals(".") || source.equals(","))
                return "";
            if (dend > dotPos) {
                // 不允许小数位数超过设定位数
                if (len - dotPos > this.decimalPlaces)
                    return "";
                // 不允许整数位大于5位数
                if (dotPos > 5)
                    return "";
            }
        } else {
            if (len > 5)
                return "";
        }
        return null;
    }

}
