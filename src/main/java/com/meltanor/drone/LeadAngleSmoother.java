package com.meltanor.drone;

import org.joml.Vector3f;

/**
 * 舵面平滑器：对速度在目标方向上的归一分量做一阶滞后低通，抑制抖动，
 * 并把平滑后的偏差量化成方向标签。
 */
public final class LeadAngleSmoother {
    /** 音速 m/s。 */
    private static final float SPEED_OF_SOUND = 343.0f;
    /** 偏航死区。 */
    private static final float DEAD_ZONE = 0.18f;

    /** 平滑后的偏差比率。 */
    private float smoothedDeflection = 0.0f;
    /** 平滑系数（越小越平滑、越迟钝）。 */
    private final float smoothing;

    /** @param smoothing 平滑系数。 */
    public LeadAngleSmoother(float smoothing) {
        this.smoothing = smoothing;
    }

    /**
     * 逐帧更新一阶滞后，并返回 {@code 1 - 平滑偏差}。
     */
    public float updateDeflection(Vector3f playerForward, Vector3f playerVelocity, Vector3f targetMovementPrediction) {
        Vector3f targetDelta = new Vector3f(targetMovementPrediction).sub(playerForward);
        if (targetDelta.length() < InvokeDispatch.decodeFloat(873000590, 2802643848322690914L)) {
            // 位置差过小，不做修正
            return 1f;
        }
        targetDelta.normalize();
        float nForward = playerVelocity.dot(targetDelta) / InvokeDispatch.decodeFloat(276961421, -660641494009242547L);
        nForward = Math.max(InvokeDispatch.decodeFloat(541985913, 2724587782905532955L),
                Math.min(InvokeDispatch.decodeFloat(-72253673, -5192004567777239609L), nForward));

        smoothedDeflection += (nForward - smoothedDeflection) * smoothing;
        return 1.0f - smoothedDeflection;
    }

    /** 重置平滑器。 */
    public void reset() {
        smoothedDeflection = 0.0f;
    }

    /** 按平滑偏差的大小与符号给出方向标签。 */
    public String getDirection() {
        if (Math.abs(smoothedDeflection) < InvokeDispatch.decodeFloat(-1722854081, 3553811478113218275L)) {
            return InvokeDispatch.decodeString("sSu11dnI3xI=", -6505097263873610247L);
        }
        return smoothedDeflection > 0 ? InvokeDispatch.decodeString("Zg+idzzEmWA=", 6457578712941193541L)
                : InvokeDispatch.decodeString("1qYh9Ovs9xlPtlU=", -65272368389895683L);
    }
}
