package com.meltanor.drone;

import net.minecraft.util.Mth;

/** Value that eases toward a target at a frame-rate independent speed. */
public final class SmoothedFloat {
    private final float speed;
    private float min, max;
    private float current;
    private float target;

    private long lastTimeNanos = 0;
    private float deltaSeconds = 0f;

    public SmoothedFloat(float startValue, float speed, float min, float max) {
        this.min = min; this.max = max;
        this.speed = speed;
        this.current = Mth.m_14036_(startValue, min, max);
        this.target = current;
    }

    public float update() {
        long now = System.nanoTime();
        this.deltaSeconds = (lastTimeNanos == 0) ? 0f : Math.min((now - lastTimeNanos) / InvokeDispatch.decodeFloat(711969177, -7362502565419908819L), InvokeDispatch.decodeFloat(635374652, -4505440087689024712L));
        lastTimeNanos = now;

        if (deltaSeconds > 0) {
            current += (target - current) * Math.min(1.0f, speed * deltaSeconds);
        }
        return current;
    }

    public float getDelta() { return deltaSeconds; }

    public float getTarget() { return target; }

    public void addToTarget(float dt) { this.target = Mth.m_14036_(this.target + dt, min, max); }

    public void setTarget(float t) { this.target = Mth.m_14036_(t, min, max); }

    /** Changes the limits and clamps current and target into them. */
    public void setRange(float newMin, float newMax) {
        this.min = newMin;
        this.max = newMax;
        this.current = Mth.m_14036_(this.current, this.min, this.max);
        this.target  = Mth.m_14036_(this.target,  this.min, this.max);
    }

    public void snapTo(float v) { this.current = Mth.m_14036_(v, min, max); this.target = current; }

    public void reset(float v)  { snapTo(v); this.lastTimeNanos = 0; }
}
