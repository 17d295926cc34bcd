package com.meltanor.drone;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;

import org.joml.Quaternionf;

/**
 * A bomb or projectile released from a drone's weapon slot (`dropped_bomb`): it falls under gravity with air drag
 * and goes off through its WeaponRegistry definition when it hits a block or an entity. The client moves its copy
 * itself every tick and frame, and matches it to its own prediction by seed and slot (EntityTracker).
 */
public class GuidedProjectile extends Entity implements IEntityAdditionalSpawnData, Detonable {
    private static final double GRAVITY = 0.05;
    private static final double DRAG = 0.99;

    private String projectileId = "";
    private UUID ownerUuid;
    private int droneId = -1;
    private int slot = -1;
    private long seed;
    private boolean detonated;
    private GuidedProjectile linkedTether;
    private Quaternionf orientation = new Quaternionf();
    private Quaternionf prevOrientation = new Quaternionf();
    private Vec3 prevMotion = Vec3.f_82478_;

    /** Tick of the last tether trail burst (TetherRenderer emits at most once per tick). */
    public int lastTrailTick = -1;

    /** Ticks over which a released projectile's render offset from its slot on the drone fades out. */
    private static final int KNOCKBACK_TICKS = 5;
    private double knockbackX, knockbackY, knockbackZ;
    private Quaternionf knockbackRotation;
    private boolean knockedBack;
    private int knockbackTick;

    public GuidedProjectile(EntityType<? extends GuidedProjectile> type, Level level) {
        super(type, level);
    }

    public static GuidedProjectile create(Level level, Vec3 origin, Vec3 velocity, Vec3 spread, String projectileId, UUID owner, int droneId,
            float qx, float qy, float qz, float qw, long seed) {
        return create(level, origin, velocity, spread, projectileId, owner, droneId, qx, qy, qz, qw, -1, seed);
    }

    /** A projectile at origin moving with velocity plus its spread (blocks per tick), released by the drone from a slot. */
    public static GuidedProjectile create(Level level, Vec3 origin, Vec3 velocity, Vec3 spread, String projectileId, UUID owner, int droneId,
            float qx, float qy, float qz, float qw, int slot, long seed) {
        GuidedProjectile projectile = new GuidedProjectile(ModEntities.DROPPED_BOMB.get(), level);
        projectile.m_6034_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
        projectile.m_20256_(velocity.m_82549_(spread));
        projectile.projectileId = projectileId;
        projectile.ownerUuid = owner;
        projectile.droneId = droneId;
        projectile.slot = slot;
        projectile.seed = seed;
        projectile.orientation = new Quaternionf(qx, qy, qz, qw);
        projectile.prevOrientation = new Quaternionf(projectile.orientation);
        projectile.prevMotion = projectile.m_20184_();
        return projectile;
    }

    public long getSeed() { return seed; }

    public int getSlot() { return slot; }

    public UUID getOwnerUuid() { return ownerUuid; }

    public int getOwnerId() { return droneId; }

    /** Released from a weapon slot of a flown drone. */
    public boolean isGuided() { return slot >= 0; }

    /** The client's own predicted copy that this server copy replaces (matched by seed and slot). */
    public void linkTether(GuidedProjectile predicted) { this.linkedTether = predicted; }

    public GuidedProjectile getLinkedTether() { return linkedTether; }

    public AmmoType getDefinition() { return WeaponRegistry.getAmmo(projectileId); }

    // ---- render offset from the releasing slot ("knockback"), captured once on the client and faded out ----

    /** Captures the offset from the projectile to its slot on the drone (and the slot's rotation), once. */
    public void applyKnockback(double x, double y, double z, Quaternionf rotation) {
        if (knockedBack) return;
        knockbackX = x;
        knockbackY = y;
        knockbackZ = z;
        knockbackRotation = rotation;
        knockedBack = true;
        knockbackTick = f_19797_;
    }

    public boolean isKnockedBack() { return knockedBack; }

    public boolean isKnockbackActive() { return knockedBack && f_19797_ - knockbackTick < KNOCKBACK_TICKS; }

    /** 1 when captured, falling to 0 over {@link #KNOCKBACK_TICKS}. */
    public float getKnockbackFade(float partialTick) {
        if (!knockedBack) return 0.0f;
        return Math.max(0.0f, 1.0f - (f_19797_ - knockbackTick + partialTick) / KNOCKBACK_TICKS);
    }

    public double getKnockbackX() { return knockbackX; }

    public double getKnockbackY() { return knockbackY; }

    public double getKnockbackZ() { return knockbackZ; }

    public boolean hasKnockbackRotation() { return knockbackRotation != null; }

    public Quaternionf getKnockbackRotation() { return knockbackRotation; }

    // ---- heading and orientation ----

    /** Direction of flight between the last two ticks. */
    public Vec3 getInterpolatedHeading(float partialTick) {
        Vec3 motion = prevMotion.m_165921_(m_20184_(), partialTick);
        return motion.m_82556_() > 1.0E-12 ? motion.m_82541_() : Vec3.f_82478_;
    }

    public Quaternionf getSlerpedOrientation(float partialTick) {
        return new Quaternionf(prevOrientation).slerp(orientation, partialTick);
    }

    /** The server's motion sync: position, velocity and orientation (yaw, pitch, roll in degrees). */
    public void syncMotion(Vec3 position, Vec3 velocity, Vec3 rotation) {
        m_6034_(position.f_82479_, position.f_82480_, position.f_82481_);
        m_20256_(velocity);
        orientation = SweepCollision.lookRotation((float) rotation.f_82479_, (float) rotation.f_82480_, (float) rotation.f_82481_);
    }

    /** The drone that dropped it is no ground to it: it falls past. */
    @Override
    public boolean m_7337_(Entity other) {
        return other.m_19879_() != droneId && super.m_7337_(other);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        prevMotion = m_20184_();
        prevOrientation = new Quaternionf(orientation);
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        Vec3 from = m_20182_();
        step();
        if (m_20096_() || f_19862_ || !m_9236_().m_6249_(this, m_20191_().m_82369_(from.m_82546_(m_20182_())), e -> e.m_6087_() && e.m_19879_() != droneId && !e.m_20148_().equals(ownerUuid)).isEmpty()) {
            detonate();
        } else if (m_20186_() < m_9236_().m_141937_() - 64) {
            m_146870_();
        }
    }

    private void step() {
        Vec3 motion = m_20184_().m_82490_(DRAG).m_82520_(0.0, -GRAVITY, 0.0);
        m_20256_(motion);
        m_6478_(MoverType.SELF, motion);
    }

    private void detonate() {
        if (detonated) return;
        detonated = true;
        AmmoType definition = getDefinition();
        definition.getExplosion().detonate((ServerLevel) m_9236_(), m_20182_(), definition.getRadius(), definition.getDamage(), this, true,
                ownerUuid, definition.breaksBlocks(), definition.getLabel(), false);
        NetworkHandler.sendToNearby((ServerLevel) m_9236_(), m_20185_(), m_20186_(), m_20189_(), new LabelPacket(definition.getLabel(), m_20182_()));
        m_146870_();
    }

    @Override
    public void update() {
        step();
    }

    @Override
    public void updateFrame(double deltaSeconds) {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        projectileId = tag.m_128461_("ProjectileId");
        if (tag.m_128403_("Owner")) ownerUuid = tag.m_128342_("Owner");
        droneId = tag.m_128451_("DroneId");
        slot = tag.m_128451_("Slot");
        seed = tag.m_128454_("Seed");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128359_("ProjectileId", projectileId);
        if (ownerUuid != null) tag.m_128362_("Owner", ownerUuid);
        tag.m_128405_("DroneId", droneId);
        tag.m_128405_("Slot", slot);
        tag.m_128356_("Seed", seed);
    }

    @Override
    public void writeSpawnData(FriendlyByteBuf buf) {
        buf.m_130070_(projectileId);
        buf.writeBoolean(ownerUuid != null);
        if (ownerUuid != null) buf.m_130077_(ownerUuid);
        buf.m_130130_(droneId);
        buf.m_130130_(slot);
        buf.writeLong(seed);
        buf.writeFloat(orientation.x);
        buf.writeFloat(orientation.y);
        buf.writeFloat(orientation.z);
        buf.writeFloat(orientation.w);
    }

    @Override
    public void readSpawnData(FriendlyByteBuf buf) {
        projectileId = buf.m_130277_();
        ownerUuid = buf.readBoolean() ? buf.m_130259_() : null;
        droneId = buf.m_130242_();
        slot = buf.m_130242_();
        seed = buf.readLong();
        orientation = new Quaternionf(buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat());
        prevOrientation = new Quaternionf(orientation);
    }
}
