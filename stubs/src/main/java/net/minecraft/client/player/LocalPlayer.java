// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * The player this client controls: each tick its input is read from the movement keys (Forge's
 * MovementInputUpdateEvent may change it) and turned into motion; messages go to the chat or action bar.
 */
public class LocalPlayer extends AbstractClientPlayer {
    protected final Minecraft f_108619_;
    public final ClientPacketListener f_108617_;
    public Input f_108618_;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ClientPacketListener connection, Player.GameProfile profile) {
        super(level, profile);
        this.f_108619_ = minecraft;
        this.f_108617_ = connection;
        this.f_108618_ = new KeyboardInput(minecraft.f_91066_);
    }

    @Override
    public boolean m_6109_() {
        return true;
    }

    @Override
    public void m_8107_() {
        f_108618_.m_214106_(m_6047_(), 0.3F);
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, f_108618_));
        float strafe = f_108618_.f_108566_ * 0.98F;
        float forward = f_108618_.f_108567_ * 0.98F;
        float speed = m_20096_() ? 0.1F : 0.02F;
        double length = strafe * strafe + forward * forward;
        if (length >= 1.0E-7) {
            double scale = length > 1.0 ? speed / Math.sqrt(length) : speed;
            double yaw = Math.toRadians(m_146908_());
            double dx = (strafe * Math.cos(yaw) - forward * Math.sin(yaw)) * scale;
            double dz = (forward * Math.cos(yaw) + strafe * Math.sin(yaw)) * scale;
            m_20256_(m_20184_().m_82520_(dx, 0.0, dz));
        }
        if (f_108618_.f_108572_ && m_20096_()) {
            Vec3 motion = m_20184_();
            m_20334_(motion.f_82479_, 0.42, motion.f_82481_);
        }
        super.m_8107_();
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        super.m_5661_(message, actionBar);
        if (actionBar) {
            f_108619_.f_91065_.m_93063_(message, false);
        } else {
            f_108619_.f_91065_.m_93076_().m_93785_(message);
        }
    }
}
