package com.meltanor.drone;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import org.joml.Vector3f;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class DroneEntity extends Mob implements RangeChecker, ValueSource, FlightController2, IEntityAdditionalSpawnData, GeoEntity {
    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    private static final RawAnimation idleAnimation = RawAnimation.begin().thenLoop("animation.drone.idle");
    private static final RawAnimation flyAnimation = RawAnimation.begin().thenLoop("animation.drone.fly");
    private static final String DRONE_TYPE_KEY = "DroneType";
    public static final float MAX_RANGE = 580.0f;
    private static final EntityDataAccessor<Optional<UUID>> ownerUuid = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Boolean> DATA_HOLD_POSITION = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> ARMED_DATA = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_LAUNCHED = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_DISABLED = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> hasPayload = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> DATA_THROTTLE = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135029_);
    public static final int MIN_LEVEL = 1;
    public static final int MAX_LEVEL = 8;
    private float launchX;
    private float launchY;
    private float launchZ;
    private float climbRate;
    private boolean cameraEnabled;
    private float dropTimer;
    private int dropTicks;
    private static final float DAMPING_FACTOR = 1.2f;
    private int approachPhase = 0;
    private double targetX;
    private double targetY;
    private double targetZ;
    private float batteryCharge;
    private float chargeProgress = 0.0f;
    private float launchRoll = 0.0f;
    private float groundOffset = 0.0f;
    private boolean crashedFlag = false;
    private double lastY;
    private double landingDistance;
    private static final float CLIMB_RATE = 4.0f;
    private static final float DESCENT_FACTOR = 0.6f;
    private ChunkPos lastChunk = null;
    private float distanceTravelled = 0.0f;
    private int initDelay = 0;
    private int airTicks = 0;
    private double launchX2;
    private double homeX2;
    private double homeZ;
    private boolean launched = false;
    private int landingTick = -1;
    private float prevRotorSpin = 0.0f;
    public double inputThrottle;
    public double inputYaw;
    public double inputPitch;
    public double inputRoll;
    public double inputAux;
    private float rotorSpin = 0.0f;
    private float prevRotorPhase = 0.0f;

    @Override
    public void m_8119_() {
        double prevX = this.f_19790_;
        double prevY = this.f_19791_;
        double prevZ = this.f_19792_;
        boolean restore = this.m_9236_().f_46443_ && this.isActive2();
        super.m_8119_();
        if (restore) {
            this.f_19790_ = prevX;
            this.f_19791_ = prevY;
            this.f_19792_ = prevZ;
        }
        if (this.m_9236_().f_46443_) {
            this.prevRotorSpin = this.getYaw();
            this.prevRotorPhase = this.rotorSpin;
            this.rotorSpin += this.computeThrottleInput();
            float twoPi = (float)Math.PI * 2.0f;
            if (this.rotorSpin > twoPi) {
                this.rotorSpin -= twoPi;
                this.prevRotorPhase -= twoPi;
            }
            this.updateTilt();
        }
        if (this.m_9236_().f_46443_ && !this.isActive2()) {
            this.f_20884_ = this.f_20883_;
            this.f_20886_ = m_6080_();
            this.f_20883_ = this.m_146908_();
            this.m_5616_(this.m_146908_());
        }
        if (this.m_9236_().f_46443_) {
            if (this.isHovering() || this.airTicks > 0) {
                ++this.airTicks;
            }
            if (!this.launched) {
                this.launchX2 = this.m_20185_();
                this.homeX2 = this.m_20186_();
                this.homeZ = this.m_20189_();
            }
            if (this.isHovering() && !this.launched) {
                this.launched = true;
            }
            if (this.launched && this.landingTick < 0 && !this.m_20096_()) {
                this.landingTick = this.airTicks;
            }
        }
        if (!this.m_9236_().f_46443_ && this.isHovering() && !this.f_19804_.m_135370_(hasPayload)) {
            this.f_19804_.m_135381_(hasPayload, true);
        }
        if (!this.m_9236_().f_46443_ && (this.m_20069_() || this.m_20077_())) {
            this.m_6469_(this.m_269291_().m_269063_(), Float.MAX_VALUE);
        }
        if (!this.m_9236_().f_46443_ && this.isActive2()) {
            this.refreshChunkTicket();
        }
        if (!this.m_9236_().f_46443_ && MeltaNorMod.removePendingRemoval(this.m_20148_())) {
            this.setHoldPosition(false);
            this.setActive2(false);
            this.setHovering(false);
        }
        if (!this.m_9236_().f_46443_ && this.isFlying() && !this.isArmed()) {
            float dt = 0.05f;
            float speedKmh = this.isHovering() ? 25.0f : 1.5f;
            this.distanceTravelled += speedKmh * dt * 1000.0f / 3600.0f;
            if (this.f_19797_ % 20 == 0) {
                this.f_19804_.m_135381_(DATA_THROTTLE, this.distanceTravelled);
            }
        }
        if (!this.m_9236_().f_46443_ && !this.isActive2() && !this.isActive() && this.isFlying()) {
            this.refreshChunkTicket();
        }
        // Free fall with air drag, optionally flipping over first
        if (!this.m_9236_().f_46443_ && this.isActive()) {
            float rate;
            float dt = 0.05f;
            if (this.dropTicks > 0) {
                --this.dropTicks;
            }
            boolean flipActive = false;
            if (this.getDropType() == FlightMode2.FLIP_AND_DROP && !this.cameraEnabled) {
                flipActive = true;
                float flipStep = this.launchY * dt;
                this.dropTimer += flipStep;
                if (this.dropTimer >= 180.0f) {
                    this.dropTimer = 180.0f;
                    this.cameraEnabled = true;
                    this.launchX = 0.0f;
                    this.launchY = 0.0f;
                    this.launchZ = 0.0f;
                    flipActive = false;
                }
            }
            if (!flipActive) {
                rate = (float)Math.exp(-dt / 1.2f);
                this.launchX *= rate;
                this.launchY *= rate;
                this.launchZ *= rate;
            }
            this.m_146922_(this.m_146908_() + this.launchX * dt);
            this.m_146926_(this.m_146909_() + this.launchY * dt);
            this.setYaw(this.getYaw() + this.launchZ * dt);
            Vector3f vector3f = VectorConverter.toVector3f(this.m_20184_());
            rate = (float)vector3f.length();
            DroneConfig.AirframeStats stats = this.currentProfile().airframeStats();
            float dragCoef = 1.225f * stats.dragCoefficient() * stats.frontalArea() / 2.0f * this.climbRate;
            if (rate > 0.0001f) {
                float drag = rate * rate * dragCoef / stats.mass();
                vector3f.x += -vector3f.x / rate * drag * dt;
                vector3f.y += -vector3f.y / rate * drag * dt;
                vector3f.z += -vector3f.z / rate * drag * dt;
            }
            vector3f.y -= 9.80665f * dt;
            this.m_20256_(VectorConverter.toVec3(vector3f));
            this.m_6478_(MoverType.SELF, this.m_20184_());
            this.refreshChunkTicket();
            if ((this.m_20096_() || this.m_20069_() || this.m_20077_()) && this.dropTicks <= 0) {
                this.spawnImpactParticles((float)vector3f.length());
            } else if (this.m_20186_() < (double)(this.m_9236_().m_141937_() - 64)) {
                this.spawnImpactParticles(0.0f);
            }
            return;
        }
        if (this.isActive2() && !this.isLaunched()) {
            return;
        }
        if (this.m_9236_().f_46443_ && !ChunkLookup.hasFullChunk(this.m_9236_(), Mth.m_14107_((double)this.m_20185_()), Mth.m_14107_((double)this.m_20189_()))) {
            this.m_20256_(Vec3.f_82478_);
            return;
        }
        if (this.initDelay > 0) {
            ChunkAccess access = this.m_9236_().m_7726_().m_62227_(this.m_20183_().m_123341_() >> 4, this.m_20183_().m_123343_() >> 4, false);
            if (access == null || access.m_6415_() != ChunkStatus.f_62326_) {
                this.m_20256_(Vec3.f_82478_);
                return;
            }
            --this.initDelay;
            this.m_20256_(Vec3.f_82478_);
            return;
        }
        if (this.isArmed()) {
            this.m_20256_(Vec3.f_82478_);
            if (!this.m_9236_().f_46443_) {
                this.setSignalStrength(0.0f);
                if (this.isFlying()) {
                    this.refreshChunkTicket();
                }
            }
            return;
        }
        // Push the drone out of solid blocks or up onto the surface below it
        if (!this.m_9236_().f_46443_ && !this.isLaunched()) {
            BlockPos pos = this.m_20183_();
            if (this.m_9236_().m_8055_(pos).m_60828_(this.m_9236_(), pos)) {
                for (int step = 1; step <= 10; ++step) {
                    BlockPos pos1 = pos.m_6630_(step);
                    if (this.m_9236_().m_8055_(pos1).m_60828_(this.m_9236_(), pos1)) continue;
                    this.m_6034_(this.m_20185_(), (double)pos1.m_123342_(), this.m_20189_());
                    this.m_20256_(Vec3.f_82478_);
                    this.m_6853_(true);
                    return;
                }
            } else {
                BlockPos pos1 = pos.m_7495_();
                BlockState state = this.m_9236_().m_8055_(pos1);
                if (!state.m_60795_()) {
                    VoxelShape shape = state.m_60812_(this.m_9236_(), pos1);
                    if (!shape.m_83281_()) {
                        double surfaceY = (double)pos1.m_123342_() + shape.m_83297_(Direction.Axis.Y);
                        if (this.m_20186_() < surfaceY) {
                            this.m_6034_(this.m_20185_(), surfaceY, this.m_20189_());
                            this.m_20256_(Vec3.f_82478_);
                            this.m_6853_(true);
                            return;
                        }
                    }
                }
            }
        }
        // Autopilot: climb to cruise height, fly to the target, then descend and land
        if (this.isFlying() && !this.isActive() && this.isSupported() && this.isLaunched()) {
            if (this.m_9236_().f_46443_) {
                return;
            }
            double dt = 0.05;
            double gravity = 9.806650161743164;
            float maxTiltDeg = 30.0f;
            double maxAccel = gravity * Math.tan(Math.toRadians(30.0));
            double posX = this.m_20185_();
            double posY = this.m_20186_();
            double posZ = this.m_20189_();
            double dx = this.targetX - posX;
            double dz = this.targetZ - posZ;
            double sqrt = Math.sqrt(dx * dx + dz * dz);
            double unitX = sqrt > 0.001 ? dx / sqrt : 0.0;
            double unitZ = sqrt > 0.001 ? dz / sqrt : 0.0;
            double moveX = 0.0;
            double moveZ = 0.0;
            double targetVy;
            switch (this.approachPhase) {
                default: {
                    double speed = sqrt < 0.4 ? 0.0 : Math.min(sqrt * 0.6000000238418579, 1.5);
                    targetVy = -Mth.m_14008_((posY - this.targetY) * 1.5, 0.6, 4.0);
                    moveX = unitX * speed;
                    moveZ = unitZ * speed;
                    break;
                }
                case 0: {
                    targetVy = 4.0;
                    if (posY >= this.batteryCharge - 0.5) {
                        this.approachPhase = 1;
                    }
                    break;
                }
                case 1: {
                    double obstacleDistance = this.computeObstacleDistance(posX, posZ, unitX, unitZ, Math.min(sqrt, 8.0));
                    if (obstacleDistance > Double.NEGATIVE_INFINITY) {
                        float targetGround = (float)(obstacleDistance + 4.0);
                        if (targetGround > this.batteryCharge) {
                            this.batteryCharge = targetGround;
                        }
                    }
                    targetVy = Mth.m_14008_((double)(this.batteryCharge - posY) * 1.2000000476837158, -4.0, 4.0);
                    double lift = Mth.m_14008_(1.0 - Math.max(0.0, (double)this.batteryCharge - posY) / 3.0, 0.0, 1.0);
                    double speed = Math.min(sqrt * 0.6000000238418579, 10.0) * lift;
                    moveX = unitX * speed;
                    moveZ = unitZ * speed;
                    if (!(sqrt < 1.5)) break;
                    this.approachPhase = 2;
                }
            }
            if (sqrt > 5.0) {
                float yawTarget = (float)Math.toDegrees(Math.atan2(-dx, dz));
                if (!this.crashedFlag || Math.abs(Mth.m_14177_((float)(yawTarget - this.groundOffset))) > 8.0f) {
                    this.groundOffset = yawTarget;
                    this.crashedFlag = true;
                }
            }
            if (this.crashedFlag) {
                this.m_146922_(approachAngle(this.m_146908_(), this.groundOffset, 6.0f));
                this.m_5618_(this.m_146908_());
            }
            Vec3 vec = this.m_20184_();
            double velX = vec.f_82479_ * 20.0;
            double velY = vec.f_82480_ * 20.0;
            double velZ = vec.f_82481_ * 20.0;
            double clampX = Mth.m_14008_((moveX - velX) * 1.5, -maxAccel, maxAccel);
            double clampZ = Mth.m_14008_((moveZ - velZ) * 1.5, -maxAccel, maxAccel);
            this.m_20334_((velX + clampX * 0.05) / 20.0, (velY + Mth.m_14008_((double)((targetVy - velY) * 4.0), (double)-maxTiltDeg, (double)maxTiltDeg) * 0.05) / 20.0, (velZ + clampZ * 0.05) / 20.0);
            this.m_6478_(MoverType.SELF, this.m_20184_());
            double toRadians = Math.toRadians(this.m_146908_());
            double sinNeg = -Math.sin(toRadians);
            double cosYaw = Math.cos(toRadians);
            double cosYawAlt = Math.cos(toRadians);
            double sinYaw = Math.sin(toRadians);
            double localX = clampX * sinNeg + clampZ * cosYaw;
            double localZ = clampX * cosYawAlt + clampZ * sinYaw;
            float pitchTarget = DroneEntity.clampMagnitude((float)Math.toDegrees(Math.atan2(localX, 9.806650161743164)), 30.0f);
            float rollTarget = DroneEntity.clampMagnitude((float)Math.toDegrees(Math.atan2(localZ, 9.806650161743164)), 30.0f);
            if (this.approachPhase == 2 && posY - this.targetY < 1.0) {
                pitchTarget = 0.0f;
                rollTarget = 0.0f;
            }
            float smooth = 0.25f;
            this.chargeProgress += (pitchTarget - this.chargeProgress) * 0.25f;
            this.launchRoll += (rollTarget - this.launchRoll) * 0.25f;
            this.m_146926_(this.chargeProgress);
            this.setYaw(this.launchRoll);
            this.setSignalStrength(0.6f);
            this.refreshChunkTicket();
            if (this.approachPhase == 2 && (this.m_20096_() || this.m_20186_() <= this.targetY + 0.25)) {
                this.f_19804_.m_135381_(DATA_LAUNCHED, false);
                this.setActive2(false);
                this.setHovering(false);
                this.setSignalStrength(0.0f);
                this.m_20256_(Vec3.f_82478_);
                this.m_146926_(0.0f);
                this.setYaw(0.0f);
                this.chargeProgress = 0.0f;
                this.launchRoll = 0.0f;
                this.resetLaunchState();
            } else {
                this.resetLaunchState();
            }
            return;
        }
        // Hovering: tilt against the horizontal velocity to brake
        if (this.isFlying() && !this.isActive() && this.isSupported() && this.isHovering() && !this.m_20096_()) {
            Vec3 vec = this.m_20184_();
            float gain = 6.0f;
            float maxTiltDeg = 30.0f;
            double dt = 0.05;
            double gravity = 9.806650161743164;
            double toRadians = Math.toRadians(this.m_146908_());
            double sinNeg = -Math.sin(toRadians);
            double cosYaw = Math.cos(toRadians);
            double cosYawAlt = Math.cos(toRadians);
            double sinYaw = Math.sin(toRadians);
            double velFwd = (vec.f_82479_ * sinNeg + vec.f_82481_ * cosYaw) * 20.0;
            double velSide = (vec.f_82479_ * cosYawAlt + vec.f_82481_ * sinYaw) * 20.0;
            float pitchTarget = DroneEntity.clampMagnitude(-gain * (float)velFwd, 30.0f);
            float rollTarget = DroneEntity.clampMagnitude(-gain * (float)velSide, 30.0f);
            double accelFwd = velFwd + 9.806650161743164 * Math.tan(Math.toRadians(pitchTarget)) * 0.05;
            double accelSide = velSide + 9.806650161743164 * Math.tan(Math.toRadians(rollTarget)) * 0.05;
            if (accelFwd * velFwd < 0.0) {
                accelFwd = 0.0;
            }
            if (accelSide * velSide < 0.0) {
                accelSide = 0.0;
            }
            double outX = (accelFwd * sinNeg + accelSide * cosYawAlt) / 20.0;
            double outZ = (accelFwd * cosYaw + accelSide * sinYaw) / 20.0;
            if (Math.abs(outX) < 0.0008) {
                outX = 0.0;
            }
            if (Math.abs(outZ) < 0.0008) {
                outZ = 0.0;
            }
            double outY = vec.f_82480_ * 0.6;
            if (Math.abs(outY) < 0.0015) {
                outY = 0.0;
            }
            this.m_20334_(outX, outY, outZ);
            this.m_6478_(MoverType.SELF, this.m_20184_());
            this.m_146926_(pitchTarget);
            this.setYaw(rollTarget);
            this.setSignalStrength(0.6f);
            this.refreshChunkTicket();
            return;
        }
        if (this.isFlying() && !this.isActive() && this.isHoldPosition()) {
            this.m_20256_(Vec3.f_82478_);
            return;
        }
        // Unpowered physics: drag, gravity and ground friction
        Vector3f vector3f = VectorConverter.toVector3f(this.m_20184_());
        float velX = vector3f.x;
        float velY = vector3f.y;
        float velZ = vector3f.z;
        float length = (float)vector3f.length();
        float dt = 0.05f;
        DroneConfig.AirframeStats stats = this.currentProfile().airframeStats();
        float dragForce = length * length * (1.225f * stats.dragCoefficient() * stats.frontalArea() / 2.0f);
        float dragAccel = length > 0.0001f ? dragForce / stats.mass() : 0.0f;
        if (length > 0.0001f) {
            velX += -velX / length * dragAccel * dt;
            velY += -velY / length * dragAccel * dt;
            velZ += -velZ / length * dragAccel * dt;
        }
        float netY = velY - 9.80665f * dt;
        if (this.m_20096_()) {
            float min;
            netY = Math.max(0.0f, netY);
            float horizontalFriction = 0.4f;
            velX *= horizontalFriction;
            velZ *= horizontalFriction;
            if (Math.abs(velX) < 0.05f) {
                velX = 0.0f;
            }
            if (Math.abs(velZ) < 0.05f) {
                velZ = 0.0f;
            }
            min = Math.min(1.0f, 12.0f * dt);
            this.m_146926_(this.m_146909_() * (1.0f - min));
            this.setYaw(this.getYaw() * (1.0f - min));
        }
        vector3f.set(velX, netY, velZ);
        this.m_20256_(VectorConverter.toVec3(vector3f));
        this.m_6478_(MoverType.SELF, this.m_20184_());
    }

    private void refreshChunkTicket() {
        this.lastChunk = tickChunkTicket(this, this.lastChunk);
    }

    public void releaseChunkTicket() {
        this.lastChunk = dropChunkTicket(this, this.lastChunk);
        if (this.m_9236_() instanceof ServerLevel) {
            ServerLevel level = (ServerLevel)this.m_9236_();
            releaseOwnedTickets(level, this.m_20148_());
        }
    }

    public boolean m_6785_(double distance) {
        return false;
    }

    protected void m_8099_() {
    }

    public boolean m_142535_(float amount, float modifier, DamageSource source) {
        return false;
    }

    protected SoundEvent m_7975_(DamageSource source) {
        return null;
    }

    protected SoundEvent m_5592_() {
        return null;
    }

    protected void m_7840_(double distance, boolean onGround, BlockState state, BlockPos pos) {
    }

    public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        registrar.add(new AnimationController<DroneEntity>(this, InvokeDispatch.decodeString("4LW8IzPUjEcBNg==", -6612798512206335148L), 0, state -> {
            if (this.isHovering()) {
                return state.setAndContinue(flyAnimation);
            }
            return state.setAndContinue(idleAnimation);
        }));
    }

    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animationCache;
    }

    public boolean m_6094_() {
        return false;
    }

    @Override
    public void m_147240_(double x, double y, double z) {
    }

    protected void m_6138_() {
    }

    public boolean m_5830_() {
        return false;
    }

    @Override
    public AABB m_6921_() {
        return super.m_6921_().m_82400_(1.0);
    }

    public boolean m_5801_() {
        return false;
    }

    public boolean m_6573_(Player player) {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return true;
    }

    @Override
    public boolean m_6087_() {
        return true;
    }

    public void setOwnerUuid(@Nullable UUID uuid) {
        this.f_19804_.m_135381_(ownerUuid, Optional.ofNullable(uuid));
    }

    public Optional<UUID> getOwnerUuid() {
        return (Optional)this.f_19804_.m_135370_(ownerUuid);
    }

    public void setHoldPosition(boolean hold) {
        this.f_19804_.m_135381_(DATA_HOLD_POSITION, hold);
    }

    public boolean isHoldPosition() {
        return this.f_19804_.m_135370_(DATA_HOLD_POSITION);
    }

    public boolean isActive() {
        return this.f_19804_.m_135370_(ARMED_DATA);
    }

    public void setActive(boolean active) {
        this.f_19804_.m_135381_(ARMED_DATA, active);
    }

    public boolean isArmed() {
        return this.f_19804_.m_135370_(DATA_DISABLED);
    }
}
