package com.meltanor.drone;

public class NumberUtil {
    public static boolean isNonPositive(float value) {
        return value <= 0.0f;
    }
}
