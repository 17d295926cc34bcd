package com.meltanor.drone;

public interface ValueSource {
    float getValue();
}
