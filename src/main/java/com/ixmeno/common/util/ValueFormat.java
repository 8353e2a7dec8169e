/*
 * Turns long and float values into display text. Values with magnitude below 1e9 print as plain
 * numbers, and larger ones print as a two-decimal mantissa with an exponent, such as "2.50e9".
 * exact gives plain decimals rounded to four places.
 */
package com.ixmeno.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Display formatting of numeric values, switching to scientific notation for
 * large magnitudes.
 */
public final class ValueFormat {
    public static final int MAX_PLAIN_DIGITS = 10;
    public static final long SCIENTIFIC_THRESHOLD = 1_000_000_000L;
    public static final int MAX_EXACT_DECIMALS = 4;

    private ValueFormat() {
    }

    public static String display(long value) {
        // The negative bound keeps the range symmetric, so -999_999_999 stays plain while
        // -1_000_000_000 switches to scientific form.
        if (value > -SCIENTIFIC_THRESHOLD && value < SCIENTIFIC_THRESHOLD) {
            return Long.toString(value);
        }
        return scientific(BigDecimal.valueOf(value));
    }

    public static String display(float value) {
        // Floats are compared by magnitude, so -2e9 also goes scientific; NaN and infinities keep
        // Float's own text form.
        if (Float.isNaN(value) || Float.isInfinite(value) || Math.abs(value) < SCIENTIFIC_THRESHOLD) {
            return Float.toString(value);
        }
        // Going through Float.toString keeps the float's short decimal text instead of its full
        // binary expansion.
        return scientific(new BigDecimal(Float.toString(value)));
    }

    public static String exact(long value) {
        return Long.toString(value);
    }

    /**
     * Plain decimal form, rounded to at most four decimal places.
     */
    public static String exact(float value) {
        // Values of 1e9 or more, NaN and infinities keep Float.toString's own form rather than
        // being expanded to plain digits.
        if (Float.isNaN(value) || Float.isInfinite(value)
                || Math.abs(value) >= SCIENTIFIC_THRESHOLD) {
            return Float.toString(value);
        }

        BigDecimal decimal = new BigDecimal(Float.toString(value));
        // For example, 0.123456 has scale 6 and rounds to 0.1235; values with four or fewer
        // decimals are left alone before trailing zeros are dropped.
        if (decimal.scale() > MAX_EXACT_DECIMALS) {
            decimal = decimal.setScale(MAX_EXACT_DECIMALS, RoundingMode.HALF_UP);
        }
        return decimal.stripTrailingZeros().toPlainString();
    }

    private static String scientific(BigDecimal value) {
        // The exponent comes from the digit count. For example, 2_500_000_000 has precision 10 and
        // scale 0, which gives exponent 9 and mantissa 2.50.
        int exponent = value.precision() - value.scale() - 1;
        BigDecimal mantissa = value.movePointLeft(exponent)
                .setScale(2, RoundingMode.HALF_UP);

        // Rounding can carry into a second integer digit. For example, 9_996_000_000 first gives
        // 10.00, so it is shifted once more to 1.00e10.
        if (mantissa.abs().compareTo(BigDecimal.TEN) >= 0) {
            mantissa = mantissa.movePointLeft(1)
                    .setScale(2, RoundingMode.HALF_UP);
            exponent++;
        }
        return mantissa.toPlainString() + "e" + exponent;
    }
}
