package com.meltanor.drone;

public class NumberUtil {
    public static boolean v5suI(float value) { return isNonPositive(value); }

    public static boolean isNonPositive(float value) {
        return value <= 0.0f;
    }
}
