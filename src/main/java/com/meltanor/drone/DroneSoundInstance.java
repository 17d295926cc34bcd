/*
 * A sound instance tied to one LocalPlayer. On each m_7788_ call it calls m_119609_ and stops
 * updating once the player or drone can no longer drive it. Otherwise it copies three player
 * values into inherited fields and sets f_119573_ and f_119574_ from whichever is larger, throttle
 * position or movement speed.
 */
package com.meltanor.drone;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;

public class DroneSoundInstance extends AbstractTickableSoundInstance {
    private final LocalPlayer player;

    public DroneSoundInstance(LocalPlayer player) {
        super(SoundEvents.f_11886_, SoundSource.PLAYERS, SoundInstance.m_235150_());
        this.player = player;
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119573_ = InvokeDispatch.decodeFloat(-1128841271, -2249700601187697989L);
    }

    @Override
    public void m_7788_() {
        if (player == null || player.m_213877_() || !MeltaNorMod.isDroneEngaged(player.m_20148_())
                || BatteryInfo.current().isDepleted() || ObstructionTracker.getInstance().isDisabled()) {
            this.m_119609_();
            return;
        }

        this.f_119575_ = player.m_20185_();
        this.f_119576_ = player.m_20186_();
        this.f_119577_ = player.m_20189_();

        // Scale volume and pitch based on throttle and speed
        float throttlePos = (ClientInputHandler.getThrottle() + 1.0F) / 2.0F;

        PhysicsBody state = MeltaNorMod.getDroneState(player.m_20148_());
        // A PhysicsBody that exists but is disabled gives 0, and a null state counts as enabled.
        // The 0.1 floor means that, for example, getThrottle() of -1 gives throttlePos 0 and
        // baseIntensity 0.1.
        float baseIntensity = (state != null && !state.isEnabled()) ? 0f : Math.max(0.1F, throttlePos);

        // Scaled-down movement speed
        float airspeedFactor = (float) player.m_20184_().m_82553_() * 0.3f;

        // Louder of the throttle-based and speed-based intensity
        float combinedPower = Math.max(baseIntensity, airspeedFactor);

        // Worked example: throttle 0 gives 0.5 and speed 1.0 gives 0.3, so combinedPower is 0.5,
        // the f_119573_ input is 0.575 and the f_119574_ input is 1.1. Each is passed to
        // Mth.m_14036_ with its own bounds.
        this.f_119573_ = Mth.m_14036_(0.15f + combinedPower * 0.85f, 0.15f, 1.0f);
        this.f_119574_ = Mth.m_14036_(0.7f + combinedPower * 0.8f, 0.7f, 1.5f);

    }
}
