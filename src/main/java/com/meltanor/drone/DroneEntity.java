package com.meltanor.drone;

import com.google.gson.JsonObject;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class DroneEntity extends Mob
        implements RangeChecker, ValueSource, FlightController2, IEntityAdditionalSpawnData, GeoEntity {


    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    private static final RawAnimation idleAnimation = RawAnimation.begin().thenLoop("animation.drone.idle");
    private static final RawAnimation flyAnimation = RawAnimation.begin().thenLoop("animation.drone.fly");

    // NBT keys.
    private static final String OWNER_UUID_KEY = "OwnerUUID";
    private static final String DRONE_ROLL_KEY = "DroneRoll";
    private static final String DRONE_CONFIG_KEY = "DroneConfig";
    private static final String ADDED_WEIGHT_KEY = "AddedWeight";
    private static final String BATTERY_DATA_KEY = "BatteryData";
    private static final String HAS_BATTERY_KEY = "HasBattery";
    private static final String OSD_LAYOUT_KEY = "OsdLayout";
    private static final String HAS_RPG_KEY = "HasRpg";
    private static final String PROJECTILE_ID_KEY = "ProjectileId";
    private static final String DRONE_TYPE_KEY = "DroneType";
    private static final String KIRPICHIKI_SHOWN_KEY = "KirpichikiShown";
    private static final String IS_THERMAL_KEY = "IsThermal";

    public static final float MAX_RANGE = 580f;

    private static final EntityDataAccessor<Boolean> DATA_ACTIVE = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> DATA_YAW = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> DATA_HOVERING = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> ACTIVE = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> battery = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Optional<UUID>> ownerUuid = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Boolean> DATA_ENABLED = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> ARMED_DATA = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_LAUNCHED = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_DISABLED = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Byte> DATA_DROP_TYPE = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<CompoundTag> CHARGER_DATA = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135042_);
    private static final EntityDataAccessor<Byte> DATA_SLOT_MASK = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<String> DATA_SIGNAL_NAME = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<String> OWNER_NAME_DATA = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Byte> DATA_ACTIVE_PROPELLERS = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Boolean> hasPayload = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> DATA_THROTTLE = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<String> ITEM_ID_DATA = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Boolean> isLinked = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> DATA_PROPELLER_SPIN = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Byte> DATA_LOCK_MASK = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135027_);
    public static final int FIRST_FLAG = 1;
    public static final int LAST_FLAG = 8;

    private float launchX;
    private float launchY;
    private float launchZ;
    private float crashTime;
    private float climbRate;
    private boolean cameraEnabled;
    private float dropTimer;
    private int dropTicks;
    private static final int DISARM_DELAY = 5;
    private static final float DAMPING_FACTOR = 1.2f;
    private boolean ownerTargeted = false;
    private boolean fireImmune = false;
    private int cooldownTicks = 0;
    private int maxArmor = -1;
    private int cachedThrottle = -1;
    private boolean detonated = false;
    private int approachPhase = 0;
    private double targetX, targetY, targetZ;
    private float batteryCharge;
    private float chargeProgress = 0f;
    private float launchRoll = 0f;
    private float groundOffset = 0f;
    private boolean crashedFlag = false;
    private double landingDistance2;
    private double lastY;
    private double landingDistance;
    private boolean hasSavedPosition = false;

    private static final float CLIMB_RATE = 4.0f;
    private static final float TILT_LIMIT = 4.0f;
    private static final float MAX_PITCH_SPEED = 10.0f;
    private static final float PITCH_GAIN = 8.0f;
    private static final float DESCENT_FACTOR = 0.6f;
    private static final float ROTOR_SPIN_RATE = 1.5f;
    private static final float MAX_RANGE_KM = 1.2f;
    private static final float PROFILE_HOLD_TIME = 4.0f;
    private static final float MIN_RANGE_KM = 1.5f;
    private static final float DETONATION_THRESHOLD = 30.0f;
    private static final float MAX_ANGLE = 120.0f;
    private static final double NEAR_DISTANCE = 8.0;
    private static final double FAR_DISTANCE = 4.0;

    private ChunkPos lastChunk = null;
    private RateProfile settings = createDefaultSettings();
    private VideoSettings battery2 = createDefaultBattery();
    private float distanceTravelled = 0f;
    private int initDelay = 0;
    private int airTicks = 0;
    private double launchX2;
    private double homeX2;
    private double homeZ;
    private boolean launched = false;
    private int landingTick = -1;
    private float prevRotorSpin = 0f;
    private Quaternionf renderOrientation = new Quaternionf();
    private Quaternionf prevOrientation = new Quaternionf();
    private final Quaternionf syncOrientation = new Quaternionf();
    private boolean hasSyncOrientation = false;
    private final PositionInterpolator dataStore = new PositionInterpolator();
    public double homeX;
    public double motionY;
    public double driftZ;
    public double driftYaw;
    public double prevY;
    public double driftPitch;
    public int hoverTicks = 0;
    private float rotorSpin = 0f;
    private float prevRotorPhase = 0f;
    private float tiltX;
    private float tiltY;
    private float prevTiltX;
    private float prevTiltY;
    private float tiltVelX;
    private float tiltVelY;
    private double lastVecX;
    private double lastVecZ;
    private boolean hasLastVec = false;
    private final PositionHistory history = new PositionHistory();
    private String customName;
    private byte propellerMask = 0;
    private byte pendingMask = 0;
    private boolean pendingSync = false;
    private String profileLabel = "";
    private long seed = InvokeDispatch.mixLong(-2288679693371205398L, 6401077589071426129L);
    private static final int MAX_HISTORY_TICKS = 40;
    private boolean pendingReset = false;

    public DroneEntity(EntityType<? extends Mob> type, Level world) {
        super(type, world);
        this.m_20242_(true);
        this.m_21557_(true);
        this.m_21530_();
        this.f_19811_ = true;
        this.customName = history.getStatus();
    }

    public boolean m_6783_(double distance) {
        return isWithinRange(distance);
    }

    public boolean m_142389_() {
        return true;
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_ACTIVE, false);
        this.f_19804_.m_135372_(DATA_YAW, 0f);
        this.f_19804_.m_135372_(DATA_HOVERING, false);
        this.f_19804_.m_135372_(ACTIVE, false);
        this.f_19804_.m_135372_(battery, 0f);
        this.f_19804_.m_135372_(ownerUuid, Optional.empty());
        this.f_19804_.m_135372_(DATA_ENABLED, false);
        this.f_19804_.m_135372_(ARMED_DATA, false);
        this.f_19804_.m_135372_(DATA_LAUNCHED, false);
        this.f_19804_.m_135372_(DATA_DISABLED, false);
        this.f_19804_.m_135372_(DATA_DROP_TYPE, (byte) 0);
        this.f_19804_.m_135372_(CHARGER_DATA, new CompoundTag());
        this.f_19804_.m_135372_(DATA_SLOT_MASK, (byte) 0b1);
        this.f_19804_.m_135372_(DATA_SIGNAL_NAME, "");
        this.f_19804_.m_135372_(OWNER_NAME_DATA, InvokeDispatch.decodeString("7HNrLKefGQ==", 981737897120964015L));
        this.f_19804_.m_135372_(DATA_ACTIVE_PROPELLERS, (byte) 0);
        this.f_19804_.m_135372_(hasPayload, false);
        this.f_19804_.m_135372_(DATA_THROTTLE, 0f);
        this.f_19804_.m_135372_(ITEM_ID_DATA, InvokeDispatch.decodeString("eFCcH77sOw==", 7379196178379655928L));
        this.f_19804_.m_135372_(isLinked, false);
        this.f_19804_.m_135372_(DATA_PROPELLER_SPIN, 0f);
        this.f_19804_.m_135372_(DATA_LOCK_MASK, (byte) 0);
    }

    public void m_6043_() {
        // The drone never despawns on its own.
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, InvokeDispatch.decodeDouble(2729424791971754103L, -5718460089773041385L))
                .m_22268_(Attributes.f_22279_, 0.0);
    }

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
            float speedKmh = this.getCurrentDraw();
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
        this.lastChunk = applyChunkPos(this, this.lastChunk);
    }

    public void releaseChunkTicket() {
        this.lastChunk = linkReleaseForcedChunk(this, this.lastChunk);
        if (this.m_9236_() instanceof ServerLevel) {
            ServerLevel level = (ServerLevel)this.m_9236_();
            linkReleaseChunkTickets(level, this.m_20148_());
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
        this.f_19804_.m_135381_(DATA_ENABLED, hold);
    }

    public boolean isHoldPosition() {
        return this.f_19804_.m_135370_(DATA_ENABLED);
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

   public void setDisabled(boolean disabled) {
      this.f_19804_.m_135381_(DATA_DISABLED, disabled);
      if (disabled) {
         this.setActive(false);
         this.setHovering(false);
         this.setSignalStrength(0.0F);
         this.m_20256_(Vec3.f_82478_);
      }
   }

   public boolean isLaunched() {
      return (Boolean) this.f_19804_.m_135370_(DATA_LAUNCHED);
   }

   public boolean isAboveGround(double threshold) {
      if (this.m_9236_().f_46443_) {
         return !this.m_20096_();
      } else {
         double x = this.m_20185_();
         double y = this.m_20186_();
         double z = this.m_20189_();
         int bx = Mth.m_14107_(x);
         int bz = Mth.m_14107_(z);
         int topBlock = Mth.m_14107_(y);
         BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

         for (int checkY = topBlock; checkY >= topBlock - 8; checkY--) {
            pos.m_122178_(bx, checkY, bz);
            BlockState state = this.m_9236_().m_8055_(pos);
            VoxelShape shape = state.m_60812_(this.m_9236_(), pos);
            if (!shape.m_83281_()) {
               double groundY = checkY + shape.m_83297_(Direction.Axis.Y);
               return y - groundY > threshold;
            }
         }

         return true;
      }
   }

   public void clearLaunched() {
      this.f_19804_.m_135381_(DATA_LAUNCHED, false);
   }

   private void resetLaunchState() {
      linkBroadcastUpdate(this, this);
   }

   public void launchTo(double x, double y, double z) {
      // A position saved on take-off from the ground wins over the given target
      if (this.hasSavedPosition) {
         this.targetX = this.landingDistance2;
         this.targetY = this.lastY;
         this.targetZ = this.landingDistance;
      } else {
         this.targetX = x;
         this.targetY = y;
         this.targetZ = z;
      }
      this.batteryCharge = (float) (this.targetY + InvokeDispatch.decodeDouble(8590776804095097908L, -5892953993003987682L));
      this.approachPhase = this.m_20186_() < this.batteryCharge - InvokeDispatch.decodeDouble(-6521769609206695529L, 959326605711503334L) ? 0 : 1;
      this.f_19804_.m_135381_(DATA_LAUNCHED, true);
      this.f_19804_.m_135381_(DATA_DISABLED, false);
      this.setActive(false);
      this.beginLaunch();
   }

   private void beginLaunch() {
      this.groundOffset = this.m_146908_();
      this.crashedFlag = true;
      this.chargeProgress = this.m_146909_();
      this.launchRoll = this.getYaw();
      this.setHoldPosition(false);
      this.setActive2(true);
      this.f_19804_.m_135381_(DATA_HOVERING, true);
   }

   public FlightMode2 getDropType() {
      byte index = (Byte) this.f_19804_.m_135370_(DATA_DROP_TYPE);
      FlightMode2[] modes = linkValues();
      return index >= 0 && index < modes.length ? modes[index] : FlightMode2.DEAD_DROP;
   }

   public void setDropType(FlightMode2 mode) {
      this.f_19804_.m_135381_(DATA_DROP_TYPE, (byte) mode.ordinal());
   }

   public void setPending(boolean ownerTargeted) {
      this.ownerTargeted = ownerTargeted;
   }

   public void startDrop(FlightMode2 mode, float[] values) {
      this.setActive(true);
      this.setDropType(mode);
      this.launchX = values[0];
      this.launchY = values[1];
      this.launchZ = values[2];
      this.crashTime = mode.getAcceleration();
      this.climbRate = mode.getDamping();
      this.cameraEnabled = false;
      this.dropTimer = 0.0F;
      this.dropTicks = 5;
   }

   public void resolveBlockCollision() {
      if (this.m_9236_().f_46443_) {
         return;
      }
      BlockPos pos = this.m_20183_();
      // Inside a solid block: move up to the first free block, at most 10 blocks
      if (this.m_9236_().m_8055_(pos).m_60828_(this.m_9236_(), pos)) {
         for (int i = 1; i <= 10; i++) {
            BlockPos above = pos.m_6630_(i);
            if (!this.m_9236_().m_8055_(above).m_60828_(this.m_9236_(), above)) {
               this.m_6034_(this.m_20185_(), above.m_123342_(), this.m_20189_());
               this.m_20256_(Vec3.f_82478_);
               return;
            }
         }
         return;
      }
      BlockPos below = pos.m_7495_();
      BlockState state = this.m_9236_().m_8055_(below);
      if (!state.m_60795_()) {
         VoxelShape shape = state.m_60812_(this.m_9236_(), below);
         if (!shape.m_83281_()) {
            double topY = below.m_123342_() + shape.m_83297_(Direction.Axis.Y);
            if (this.m_20186_() < topY) {
               this.m_6034_(this.m_20185_(), topY, this.m_20189_());
               this.m_20256_(Vec3.f_82478_);
            }
         }
      }
   }

   public void setActive2(boolean active) {
      boolean wasActive = this.isActive2();
      this.f_19804_.m_135381_(DATA_ACTIVE, active);
      if (wasActive && !active && !this.isActive()) {
         releaseChunkTicket();
      }

   }

   public boolean isActive2() {
      return (Boolean) this.f_19804_.m_135370_(DATA_ACTIVE);
   }

   public void setYaw(float yaw) {
      this.f_19804_.m_135381_(DATA_YAW, yaw);
   }

   public float getYaw() {
      return (Float) this.f_19804_.m_135370_(DATA_YAW);
   }

   public float getInterpolatedYaw(float partialTick) {
      float prev = this.prevRotorSpin;
      return prev + Mth.m_14177_(this.getYaw() - prev) * partialTick;
   }

   // Spring-damped visual tilt driven by the horizontal motion and its change
   private void updateTilt() {
      AmmoType.ControllerState controller = this.findController();
      if (controller != null && controller.isEnabled()) {
         Vec3 motion = this.getMotionVector();
         float deltaX = 0.0F;
         float deltaZ = 0.0F;
         if (this.hasLastVec) {
            deltaX = (float) (motion.f_82479_ - this.lastVecX);
            deltaZ = (float) (motion.f_82481_ - this.lastVecZ);
         }
         this.prevTiltX = this.tiltX;
         this.prevTiltY = this.tiltY;
         float forceX = controller.getAccelerationGain() * deltaX + controller.getVelocityGain() * (float) motion.f_82479_;
         float forceZ = controller.getAccelerationGain() * deltaZ + controller.getVelocityGain() * (float) motion.f_82481_;
         float targetTiltY = linkClampAbsValue(-forceX, controller.getMaxTilt());
         float targetTiltX = linkClampDispatch(forceZ, controller.getMaxTilt());
         this.tiltVelX += (targetTiltX - this.tiltX) * controller.getStiffness() - this.tiltVelX * controller.getDamping();
         this.tiltX += this.tiltVelX;
         this.tiltVelY += (targetTiltY - this.tiltY) * controller.getStiffness() - this.tiltVelY * controller.getDamping();
         this.tiltY += this.tiltVelY;
         this.lastVecX = motion.f_82479_;
         this.lastVecZ = motion.f_82481_;
         this.hasLastVec = true;
         return;
      }
      this.hasLastVec = false;
   }

   private AmmoType.ControllerState findController() {
      String name = getSignalName();
      if (name != null && !name.isEmpty()) {
         return linkFindAmmo(name).map(AmmoType::getController).orElse(null);
      } else {
         return null;
      }
   }

   private Vec3 getMotionVector() {
      if (!this.m_9236_().f_46443_) {
         return this.m_20184_();
      } else {
         Vec3 clientMotion = linkLocalPlayerPosition(this.m_20148_());
         return clientMotion != null ? clientMotion : this.m_20184_();
      }
   }

   private static float clampAbsValue(float value, float limit) {
      return value < -limit ? -limit : (value > limit ? limit : value);
   }

   public float[] getInterpolatedTilt(float partialTick) {
      float alpha = Math.max(0.0F, Math.min(1.0F, partialTick));
      return new float[]{this.prevTiltX + (this.tiltX - this.prevTiltX) * alpha,
            this.prevTiltY + (this.tiltY - this.prevTiltY) * alpha};
   }

   public float[] getTilt() {
      return new float[]{tiltX, tiltY};
   }

   public Quaternionf getPrevOrientation(float partialTick) {
      return (new Quaternionf(prevOrientation)).slerp(renderOrientation, partialTick);
   }

   public Quaternionf getRenderOrientation(float partialTick) {
      if (this.m_9236_().f_46443_ && isActive2()) {
         return getPrevOrientation(partialTick);
      } else {
         float yaw = Mth.m_14189_(partialTick, this.f_20884_, this.f_20883_);
         float pitch = Mth.m_14179_(partialTick, this.f_19860_, this.m_146909_());
         float roll = getInterpolatedYaw(partialTick);
         return new Quaternionf().rotationYXZ((float) Math
               .toRadians(InvokeDispatch.decodeFloat(607252844, 3889104391504913378L) - yaw),
               (float) Math.toRadians(pitch), (float) Math.toRadians(roll));
      }
   }

   public List<ShapeEntry> getHudElements(float partialTick) {
      List<ActionContext> slots = this.currentProfile().getSlotContexts();
      if (slots.isEmpty()) {
         return List.of();
      } else {
         Map<String, ActionContext> byKey = new HashMap<>();
         for (ActionContext entry : slots) {
            byKey.put(entry.getKey(), entry);
         }

         return linkCollectEntries(this, partialTick, byKey);
      }
   }

   public void installPayload(int slot, ServerPlayer player) {
      if (!this.m_9236_().f_46443_ && this.hasBattery() && slot >= 0 && slot < this.getPropellerCount()) {
         if (!this.isPropellerOn(slot) && !this.allPropellersOn() && !this.isLocked()) {
            Item expectedItem = resolveItem(currentProfile().getPayloadConfig().getItemId());
            if (expectedItem == null) {
               return;
            }
            ItemStack stack = performFind(player, expectedItem);
            if (stack == null) {
               return;
            }
            this.setPropellerMask((byte) (this.getPropellerMask() | (1 << slot)));
            if (!player.m_150110_().f_35937_) {
               stack.m_41774_(1);
            }
         }
      }
   }

   @Override
   public SyncMode getState() {
      if (!this.m_9236_().f_46443_) {
         return SyncMode.SERVER_AUTHORITATIVE;
      } else {
         return dispatchLocal(this.m_20148_()) ? SyncMode.LOCAL_PILOT : SyncMode.SERVER_AUTHORITATIVE;
      }
   }

   @Override
   public PositionInterpolator getInput() {
      return this.dataStore;
   }

   @Override
   public BatteryCheck getIntegrator() {
      return PositionIntegrator.INSTANCE;
   }

   public DroneConfig getConfig() {
      return this.currentProfile();
   }

   /** Flown: collisions use the body boxes; parked: the interaction boxes. */
   public boolean isInteractive() {
      return this.isActive2();
   }

   /** The drone type, for the configuration screen. */
   public String getDroneItem() {
      return this.getProfileName();
   }

   @Override
   public double getYawRate() {
      return this.currentProfile().getRates().getYawRate();
   }

   @Override
   public double getPitchRate() {
      return this.currentProfile().getRates().getPitchRate();
   }

   @Override
   public double getRollRate() {
      return this.currentProfile().getRates().getRollRate();
   }

   @Override
   public boolean isEnabled() {
      return this.isActive2();
   }

   private boolean isRemoteActive() {
      return this.isActive2() && !this.isLaunched();
   }

   @Override
   public void setTarget(BatteryPack state) {
      Vec3 motion = this.m_20184_();
      state.setPosition(this.m_20185_(), this.m_20186_(), this.m_20189_());
      state.setVelocity(motion.f_82479_, motion.f_82480_, motion.f_82481_);
      state.setRotation(this.m_146908_(), this.m_146909_(), this.getYaw());
      if (this.hasSyncOrientation && isRemoteActive()) {
         state.setQuaternion(this.syncOrientation.x, this.syncOrientation.y, this.syncOrientation.z,
               this.syncOrientation.w);
      } else {
         Quaternionf orientation = new Quaternionf().rotationYXZ(
               (float) Math.toRadians(InvokeDispatch.decodeDouble(128987068455159697L, -4718394173261852811L) - this.m_146908_()),
               (float) Math.toRadians(this.m_146909_()),
               (float) Math.toRadians(this.getYaw()));
         state.setQuaternion(orientation.x, orientation.y, orientation.z, orientation.w);
      }

   }

   public void setOrientation(float x, float y, float z, float w) {
      this.syncOrientation.set(x, y, z, w);
      this.hasSyncOrientation = true;
   }

   @Override
   public void setTarget(BatteryPack input, boolean snapRotation) {
      this.m_6034_(input.x, input.y, input.z);
      if (input.hasAttitude) {
         this.m_146922_(input.yaw);
         this.m_146926_(input.pitch);
         this.f_20883_ = input.yaw;
         this.m_5616_(input.yaw);
         this.setYaw(input.roll);
      }

      if (input.hasOrientation) {
         this.prevOrientation.set(input.orientation);
         this.renderOrientation.set(input.orientation);
      }

      this.m_20334_(input.vx, input.vy, input.vz);
      if (snapRotation) {
         this.m_146867_();
         this.f_20884_ = this.f_20883_;
         this.f_20886_ = this.f_20885_;
         this.prevRotorSpin = this.getYaw();
      }

   }

   @Override
   public UUID getOwnerId() {
      if (!isRemoteActive()) {
         return null;
      } else {
         return (UUID) this.getOwnerUuid().orElse(null);
      }
   }

   @Override
   public Vec3 getAimPoint() {
      if (!this.isActive2()) {
         return null;
      } else {
         UUID ownerId = (UUID) this.getOwnerUuid().orElse(null);
         if (ownerId == null) {
            return null;
         } else {
            PlayerMirrorEntity ghost = dispatchGhost(ownerId);
            return ghost != null && ghost.m_6084_() ? ghost.m_20182_() : null;
         }
      }
   }

   public float getInterpolatedThrottle(float partialTick) {
      return this.prevRotorPhase + (this.rotorSpin - this.prevRotorPhase) * partialTick;
   }

   private float computeThrottleInput() {
      float throttle;
      if (this.isHovering() && this.isActive2()) {
         Minecraft minecraft = Minecraft.m_91087_();
         if (minecraft.f_91074_ != null && (Boolean) resolveController(minecraft.f_91074_.m_20148_())
               .map(u -> u.equals(this.m_20148_())).orElse(false)) {
            PhysicsBody ship = runBody(minecraft.f_91074_.m_20148_());
            if (ship != null && ship.isEnabled()) {
               if (ship.isInContact()) {
                  throttle = 0.0F;
               } else {
                  float input = Mth.m_14036_((readClientInput() + 1.0F) / 2.0F, 0.0F, 1.0F);
                  throttle = Math.max(InvokeDispatch.decodeFloat(-425135738, 6412580499102652385L), input);
               }
            } else {
               throttle = InvokeDispatch.decodeFloat(-1018923290, -6478490473809239437L);
            }
         } else {
            throttle = Math.max(InvokeDispatch.decodeFloat(-1669020007, -4782865881974879553L), this.getSignalStrength());
         }
      } else if (this.isHovering()) {
         throttle = Math.max(InvokeDispatch.decodeFloat(2072525172, 3150406983765107916L), this.getSignalStrength());
      } else {
         throttle = 0.0F;
      }

      return throttle * InvokeDispatch.decodeFloat(-2103713559, 9072569154009094907L);
   }

   private static float clampMagnitude(float value, float limit) {
      return value < -limit ? -limit : (value > limit ? limit : value);
   }

   private static float approachAngle(float current, float target, float maxDelta) {
      float diff = Mth.m_14177_(target - current);
      if (Math.abs(diff) <= maxDelta) {
         return target;
      } else {
         float sign = Math.signum(diff);
         return current + sign * maxDelta;
      }
   }

   private double computeObstacleDistance(double x, double z, double dx, double dz, double maxDist) {
      double nearest = InvokeDispatch.decodeDouble(5629319257398166086L, 5150750793441441933L);
      for (double t = 1.0D; t <= maxDist; t += 1.0D) {
         int gx = Mth.m_14107_(x + dx * t);
         int gz = Mth.m_14107_(z + dz * t);
         int topY = dispatchHeight(this.m_9236_(), gx, gz);
         if (topY != InvokeDispatch.mixInt(62164359, -2096697345056664360L) && topY > nearest) {
            nearest = topY;
         }
      }
      return nearest;
   }

   public void setHovering(boolean hovering) {
      boolean wasHovering = (Boolean) this.f_19804_.m_135370_(DATA_HOVERING);
      this.f_19804_.m_135381_(DATA_HOVERING, hovering);
      // Remember where a take-off from the ground started
      if (hovering && !wasHovering && !this.m_9236_().f_46443_ && this.m_20096_()) {
         this.landingDistance2 = this.m_20185_();
         this.lastY = this.m_20186_();
         this.landingDistance = this.m_20189_();
         this.hasSavedPosition = true;
      }

   }

   public boolean isHovering() {
      return (Boolean) this.f_19804_.m_135370_(DATA_HOVERING);
   }

   public int getKirpichikiShown() {
      return this.airTicks;
   }

   public double getThermalLevel() {
      return this.launchX2;
   }

   public double getHomeX() {
      return this.homeX2;
   }

   public double getHomeZ() {
      return this.homeZ;
   }

   public boolean isLinked() {
      return this.launched;
   }

   public boolean isSignalAvailable() {
      return !(Boolean) this.f_19804_.m_135370_(hasPayload);
   }

   public int getSelectedSlot() {
      return this.landingTick;
   }

   public RateProfile getLinkTarget() {
      return this.settings;
   }

   public void setLinkTarget(RateProfile config) {
      this.settings = (config != null) ? config : invokeSharedState();
   }
    public float getBattery() {
        return f_19804_.m_135370_(battery);
    }

    public void setBattery(float value) {
        f_19804_.m_135381_(battery, Math.max(0.0f, value));
    }

    public void addBattery(float amount) {
        setBattery(getBattery() + amount);
    }    public VideoSettings getProfile() {
        return battery2;
    }

    public void setProfile(VideoSettings settings) {
        this.battery2 = settings != null ? settings : performNamedHandle();
        f_19804_.m_135381_(ITEM_ID_DATA, battery2.getLabel());
        this.distanceTravelled = 0.0f;
        f_19804_.m_135381_(DATA_THROTTLE, 0.0f);
    }

    public float getSpeed() {
        return f_19804_.m_135370_(DATA_THROTTLE);
    }

    /** The current the motors draw, in A (25 with the motors on, 1.5 idle), from which the tick counts the mAh used. */
    public float getCurrentDraw() {
        return this.isHovering() ? 25.0f : 1.5f;
    }
    
    public float getTurnRate() { return f_19804_.m_135370_(DATA_PROPELLER_SPIN); }
    public void setTurnRate(float v) { f_19804_.m_135381_(DATA_PROPELLER_SPIN, v); }
    
    public byte getPropellerMask() { return f_19804_.m_135370_(DATA_LOCK_MASK); }
    public void setPropellerMask(byte mask) { f_19804_.m_135381_(DATA_LOCK_MASK, mask); }
    public boolean hasBattery() {
        return currentProfile().isPresent();
    }
    
    public int getPropellerCount() {
        DroneConfig def = currentProfile();
        return def.isPresent() ? def.getPropellers().getSlots().size() : 0;
    }
    
    public void pressPropeller(int index) {
        if (!m_9236_().f_46443_) return;
        if (index < 0 || index >= getPropellerCount()) return;
        if (pendingReset) return; 
        // Remember the press locally until the synced mask catches up.
        propellerMask |= (byte) (1 << index);
        pendingMask = getPropellerMask();
        seed = m_9236_().m_46467_() + InvokeDispatch.mixLong(-1022426448383193459L, 262580838130905243L);
    }

    public void onDataSync() {
        if (!m_9236_().f_46443_) return;
        pendingSync = true;
        profileLabel = f_19804_.m_135370_(DATA_SIGNAL_NAME);
        seed = m_9236_().m_46467_() + InvokeDispatch.mixLong(-3301003294674128427L, 5430638774175768537L);
    }

    /** Returns the locally pressed propeller bits; clears them once the mask syncs or the press expires. */
    private byte pollPropellerState() {
        if (propellerMask == 0) return 0;
        byte actual = getPropellerMask();
        if (actual != pendingMask) {
            propellerMask &= actual;        // sync arrived — drop confirmed bits
            pendingMask = actual;
        }
        if (propellerMask != 0 && m_9236_().m_46467_() > seed) {
            propellerMask = 0;              // safety timeout
        }
        return propellerMask;
    }
    
    public boolean isPropellerOn(int index) {
        if (index < 0 || index >= getPropellerCount()) return false;
        byte getTransientMask = getPropellerMask();
        if (m_9236_().f_46443_) {
            getTransientMask &= (byte) ~pollPropellerState();
        }
        return (getTransientMask & (1 << index)) != 0;
    }
    
    public boolean hasPropellers() {
        return getPropellerCount() > 0 && getPropellerMask() != 0;
    }
    
    public int countActivePropellers() {
        return Integer.bitCount(getPropellerMask() & 0xFF);
    }

    public void fillPropellers() {
        int count = getPropellerCount();
        if (count <= 0) return;
        setPropellerMask((byte) ((1 << count) - 1));
    }
    
    public boolean allPropellersOn() {
        int count = getPropellerCount();
        return count > 0 && (getPropellerMask() == (byte) ((1 << count) - 1));
    }
    
    public int startNextPropeller() {
        int count = getPropellerCount();
        for (int i = 0; i < count; i++) {
            if (!isPropellerOn(i)) {
                setPropellerMask((byte)(getPropellerMask() | (1 << i)));
                return i;
            }
        }
        return -1;
    }
    
    public int findActivePropeller() {
        int count = getPropellerCount();
        for (int i = 0; i < count; i++) {
            if (isPropellerOn(i)) return i;
        }
        return -1;
    }
    
    public boolean isPropellerRunning() { return hasPropellers(); }
    public void setLocked(boolean pendingReset) { this.pendingReset = pendingReset; }
    public boolean isLocked() { return pendingReset; }
    
    public void stopPropeller(int index) {
        if (index < 0 || index >= getPropellerCount()) return;
        if (pendingReset) return;
        setPropellerMask((byte)(getPropellerMask() & ~(1 << index)));
    }

    public void setSpinRate(float rate) {
        this.distanceTravelled = Math.max(0.0f, rate);
        f_19804_.m_135381_(DATA_THROTTLE, this.distanceTravelled);
    }

    public boolean isFlying() {
        return f_19804_.m_135370_(ACTIVE);
    }

    public void setFlying(boolean flying) {
        f_19804_.m_135381_(ACTIVE, flying);
    }
    
    public String getSignalName() {
        String val = f_19804_.m_135370_(DATA_SIGNAL_NAME);
        if (m_9236_().f_46443_ && pendingSync) {
            if (val.equals(profileLabel) && m_9236_().m_46467_() <= seed) return "";
            pendingSync = false;
        }
        return val;
    }

    public void setSignalName(String name) {
        f_19804_.m_135381_(DATA_SIGNAL_NAME, name == null ? "" : name);
    }

    public Optional<AmmoType> findSignal() {
        return resolveRegistryLookup(getSignalName());
    }
    
    public boolean hasSignal() {
        return !getSignalName().isEmpty();
    }
    
    private Component signalDisplayName() {
        return Component.m_237115_(applyRegistryLookup(getSignalName()).map(AmmoType::getTranslationKey).orElse(InvokeDispatch.decodeString("FBhg3UGmh4sTS9quDK2nThHu", -6062838071607654561L)));
    }
    
    public void setDisplayFlag(boolean show) {
        setSignalName(show ? InvokeDispatch.decodeString("6GmGYg==", 8774312761843660048L) : "");
    }
    
    private static ItemStack stackForItem(String itemRegistryName) {
        Item item = invokeItemLookup(itemRegistryName);
        return new ItemStack(item != null ? item : (ItemLike) ModItems.RPG7.get());
    }
    
    private static String getDetachedMessageKey(String itemId) {
        if (InvokeDispatch.decodeString("UN9l+g==", -5317728723849714901L).equals(itemId)) {
            return InvokeDispatch.decodeString("mCDDWdVwjiqHw5/5o2MCXaXmubf93ww94krpu0+GxFInCQ==", -4907049155235538410L);
        }
        return InvokeDispatch.decodeString("Mjby/i3oFY9V7eVefZKiU2fk+0qM0dzKHDVfBrwXVag0vA==", 148994081678617052L);
    }
    
    public String getProfileName() {
        return f_19804_.m_135370_(OWNER_NAME_DATA);
    }
    
    public void setProfileName(String name) {
        f_19804_.m_135381_(OWNER_NAME_DATA, name == null || name.isEmpty() ? InvokeDispatch.decodeString("FdhAAL1zZg==", 2280469218455509986L) : name);
        refreshProfile();
        m_6210_();
    }

    public DroneConfig currentProfile() {
        return resolveTagEntry(getProfileName());
    }

    @Override
    public float getValue() {
        return currentProfile().getMaxThrottle();
    }
    
    public boolean canArm() {
        return currentProfile().getControls().isArmable();
    }
    
    public boolean canDisarm() {
        return currentProfile().getControls().isDisarmable();
    }

    public boolean isSupported() {
        return currentProfile().isSupported();
    }

    public ResourceLocation getModelLocation() {
        return new ResourceLocation(InvokeDispatch.decodeString("SCQFrH/vEHo=", -7205323640519043421L), currentProfile().getModelName());
    }

    public ResourceLocation getTextureLocation() {
        return new ResourceLocation(InvokeDispatch.decodeString("a0ExDCyS2Ic=", -3822921115420158670L), currentProfile().getTextureName());
    }

    public float getWeight() {
        return currentProfile().getWeight();
    }
    public boolean hasPart(String part) {
        return currentProfile().hasPart(part);
    }

    public boolean hasFeature(String feature) {
        return currentProfile().hasFeature(feature);
    }
    
    private void refreshProfile() {
        // Apply the config only while the settings are still the defaults
        if (!settings.equals(performSharedState())) return;
        
        DroneConfig def = currentProfile();
        
        // Update airframe parameters
        var af = def.getAirframe();
        settings.setRcRate(af.getRcRate());
        settings.setSuperRate(af.getSuperRate());
        settings.setMaxRate(af.getMaxRate());
        settings.setThrottleLimit(af.getThrottleLimit());
        settings.setThrottleScale(af.getThrottleScale());
        
        // Update flight mode parameters
        var mode = def.getFlightMode();
        for (int i = 0; i < 4; i++) {
            settings.setRate(i, mode.getRates()[i]);
            settings.setExpo(i, mode.getExpos()[i]);
            settings.setDeadband(i, mode.getDeadbands()[i]);
        }
        
        // Globals
        settings.setProfileName(def.getName());
        settings.setEnabled(def.isRateEnabled());
    }
    
    @Override
    public void m_7350_(net.minecraft.network.syncher.EntityDataAccessor<?> key) {
        super.m_7350_(key);
        if (m_9236_().f_46443_) {
            if (OWNER_NAME_DATA.equals(key)) {
                refreshProfile();
                m_6210_(); // Update bounding box
            }
            if (ITEM_ID_DATA.equals(key)) {
                String val = f_19804_.m_135370_(ITEM_ID_DATA);
                if (!val.equals(battery2.getLabel())) {
                    battery2 = resolveNamedHandle(val);
                }
            }
        }
    }

    public boolean isCharging() {
        return f_19804_.m_135370_(isLinked);
    }

    public void setCharging(boolean linked) {
        f_19804_.m_135381_(isLinked, linked);
    }

    public float getSignalStrength() {
        return (f_19804_.m_135370_(DATA_ACTIVE_PROPELLERS) & 0xFF) / InvokeDispatch.decodeFloat(1806327436, -2885036210733741159L);
    }

    public void setSignalStrength(float value) {
        f_19804_.m_135381_(DATA_ACTIVE_PROPELLERS, (byte) (Mth.m_14036_(value, 0, 1) * InvokeDispatch.decodeFloat(-1856100478, 1013996747777372017L)));
    }
    
    public PageCache getBatteryData() {
        CompoundTag data = f_19804_.m_135370_(CHARGER_DATA);
        return data != null && !data.m_128456_() ? performStoredSettingsRead(data) : runStoredSettingsDefault();
    }

    public void setBatteryData(PageCache data) {
        f_19804_.m_135381_(CHARGER_DATA, data != null ? data.toTag() : new CompoundTag());
    }
    
    public int getChannel() {
        return f_19804_.m_135370_(DATA_SLOT_MASK);
    }
    
    public void setChannel(int channel) {
        f_19804_.m_135381_(DATA_SLOT_MASK, (byte) Math.max(FIRST_FLAG, Math.min(LAST_FLAG, channel)));
    }
    
    public String getChannelLabel() {
        return "R" + getChannel();
    }
    
    public void avoidChannelCollision(UUID ownerUuid) {
        if (m_9236_().f_46443_) return;
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;
        
        Set<UUID> playerUuids = new HashSet<>();
        ServerPlayer ownerPlayer = serverLevel.m_7654_().m_6846_().m_11259_(ownerUuid);
        if (ownerPlayer != null) {
            for (int i = 0; i < ownerPlayer.m_150109_().m_6643_(); i++) {
                net.minecraft.world.item.ItemStack stack = ownerPlayer.m_150109_().m_8020_(i);
                if (stack.m_41720_() instanceof DroneLinkItem) {
                    var linked = applyStackHelper(stack);
                    if (linked.isPresent() && !linked.get().equals(m_20148_())) {
                        playerUuids.add(linked.get());
                    }
                }
                else if (stack.m_41720_() instanceof DroneRemoteItem) {
                    var linked = performStackCounter(stack);
                    if (linked.isPresent() && !linked.get().equals(m_20148_())) {
                        playerUuids.add(linked.get());
                    }
                }
                else if (stack.m_41720_() instanceof FpvHelmetItem) {
                    for (UUID uuid : applyStackData(stack).values()) {
                        if (!uuid.equals(m_20148_())) {
                            playerUuids.add(uuid);
                        }
                    }
                }
            }
            net.minecraft.world.item.ItemStack helmet = ownerPlayer.m_6844_(net.minecraft.world.entity.EquipmentSlot.HEAD);
            if (helmet.m_41720_() instanceof FpvHelmetItem) {
                for (UUID uuid : linkedDronesOf(helmet).values()) {
                    if (!uuid.equals(m_20148_())) {
                        playerUuids.add(uuid);
                    }
                }
            }
        }
        
        Set<Integer> usedChannels = new HashSet<>();
        for (net.minecraft.world.entity.Entity entity : serverLevel.m_8583_()) {
            if (entity instanceof DroneEntity drone) {
                if (playerUuids.contains(drone.m_20148_()) && !drone.m_213877_() && drone.m_6084_()) {
                    usedChannels.add(drone.getChannel());
                }
            }
        }
        
        if (!usedChannels.contains(getChannel())) {
            return;
        }
        
        for (int ch = FIRST_FLAG; ch <= LAST_FLAG; ch++) {
            if (!usedChannels.contains(ch)) {
                setChannel(ch);
                break;
            }
        }
    }
    
    public float getTotalSpeed() {
        float signalBonus = findSignal().map(AmmoType::getSpeedBonus).orElse(0f);
        float totalBase = currentProfile().getBaseSpeed() + signalBonus;
        float propBonus = getPropellerBoost();
        float batterySpeedMod = battery2.getFrameInterval();
        return totalBase + propBonus + batterySpeedMod;
    }

    public float getPropellerBoost() {
        if (!hasBattery()) return 0f;
        float perProp = lookupOptional(currentProfile().getPropellers().getItemId())
            .map(AmmoType::getSpeedBonus).orElse(0f);
        if (perProp <= 0f) return 0f;

        // Only count active (spinning) propellers, not total available
        int activeCount = 0;
        int capacity = getPropellerCount();
        for (int i = 0; i < capacity; i++) {
            if (isPropellerOn(i)) activeCount++;
        }
        return perProp * activeCount;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        this.getOwnerUuid().ifPresent((uuid) -> {
            tag.m_128362_(InvokeDispatch.decodeString("K8IJgbtWHi3z", -8105837089005795484L), uuid);
        });
        tag.m_128350_(InvokeDispatch.decodeString("3MTGgirJxgsQ", 6863742536095895802L), this.getYaw());
        if (this.isSupported() && this.isFlying() && this.isHovering() && !this.isActive() && !this.isLaunched() && this.isAboveGround(InvokeDispatch.decodeDouble(-7763858327280746542L, 2955821236187916034L))) {
            tag.m_128379_(InvokeDispatch.decodeString("HOHbEHdNS/k69tWyVg==", -3156972749543940229L), true);
        }

        tag.m_128365_(InvokeDispatch.decodeString("pKPvUZoe4KSatyA=", -1195052551524070987L), this.settings.toTag());
        tag.m_128350_(InvokeDispatch.decodeString("LgDVYfX5WepZBVM=", -623958461835673327L), this.getBattery());
        tag.m_128365_(InvokeDispatch.decodeString("EZ4aX2kNeQQCr/o=", -6520010530596594038L), this.battery2.toTag());
        tag.m_128379_(InvokeDispatch.decodeString("wCLPcZtuloJ8PQ==", 2100304523840944236L), this.isFlying());
        tag.m_128350_(InvokeDispatch.decodeString("huu8wfJL5yjYMpNMSA==", 8304909124072426816L), this.distanceTravelled);
        tag.m_128379_(InvokeDispatch.decodeString("ds2H2kXA", 184812222030144434L), this.hasSignal());
        tag.m_128359_(InvokeDispatch.decodeString("h1nQ8ymgMgmJcjQy", -7115659423381863450L), this.getSignalName());
        tag.m_128359_(InvokeDispatch.decodeString("Op+18Sly9FO4", 3055880870711820359L), this.getProfileName());
        tag.m_128379_(InvokeDispatch.decodeString("QtxfH/VY/siG", 7413024392745326323L), this.isCharging());
        tag.m_128344_(InvokeDispatch.decodeString("qBPBxlL2DFm5gVI=", -6952176641433980121L), this.getPropellerMask());
        tag.m_128379_(InvokeDispatch.decodeString("5GRUcClzWpKwqtA3DDmf", -8265537285450302389L), (Boolean)this.f_19804_.m_135370_(hasPayload));
        CompoundTag tag3 = (CompoundTag)this.f_19804_.m_135370_(CHARGER_DATA);
        if (tag3 != null && !tag3.m_128456_()) {
            tag.m_128365_(InvokeDispatch.decodeString("RDCMvQ//WWPx", -8808879503165259536L), tag3);
        }

        tag.m_128344_(InvokeDispatch.decodeString("fFuPaMhfTEZQ0nNx", -4242688650832005335L), (byte)this.getChannel());
        tag.m_128405_(InvokeDispatch.decodeString("Nlm0xvQP59aGpQ==", -1314193798922112821L), this.cooldownTicks);
        tag.m_128405_(InvokeDispatch.decodeString("jMwCLbZAA6ny+w==", -6335944626283828543L), this.maxArmor);
        tag.m_128405_(InvokeDispatch.decodeString("5fcWee8b1GH6Ed0Vv/hiug==", -5399202152236653975L), this.cachedThrottle);
        tag.m_128379_(InvokeDispatch.decodeString("q1WoVDjr", 4419612596494262115L), this.isArmed());
        tag.m_128359_(InvokeDispatch.decodeString("h9siysyfwB5pXksBudAbwGIKAw==", 307190689927177816L), this.customName);
        if (this.hasSavedPosition) {
            tag.m_128379_(InvokeDispatch.decodeString("lbWpV14diDtvFA==", -7108693686835500259L), true);
            tag.m_128347_(InvokeDispatch.decodeString("7JJMP4qwi1Q=", -7704643044524220313L), this.landingDistance2);
            tag.m_128347_(InvokeDispatch.decodeString("iZaj8M3+BCI=", 5172985236956904005L), this.lastY);
            tag.m_128347_(InvokeDispatch.decodeString("vxoADJaOKBQ=", 1688460384039057754L), this.landingDistance);
        }

        if (this.isLaunched()) {
            tag.m_128379_(InvokeDispatch.decodeString("M+Yd7h4GSofD", -3098335612059374714L), true);
            tag.m_128405_(InvokeDispatch.decodeString("hi8BhibMPYU=", -2801733040899855302L), this.approachPhase);
            tag.m_128347_(InvokeDispatch.decodeString("1dKbm3HWJhk=", -8638872155831789306L), this.targetX);
            tag.m_128347_(InvokeDispatch.decodeString("vi3P67DBSj4=", 5482763643100743003L), this.targetY);
            tag.m_128347_(InvokeDispatch.decodeString("SkpmeJ+2yDg=", 3957780900965258918L), this.targetZ);
            tag.m_128350_(InvokeDispatch.decodeString("9HeI6y3zQ0T8LA==", -5324878986907343466L), this.batteryCharge);
        }

        if (this.isActive()) {
            tag.m_128379_(InvokeDispatch.decodeString("PVwHfLWumdX3", -8194832584668149671L), true);
            tag.m_128344_(InvokeDispatch.decodeString("h3VzzT+DkecP8Q==", -2625705421417597388L), (byte)this.getDropType().ordinal());
            tag.m_128350_(InvokeDispatch.decodeString("saO1UEUZKtrm4qY=", 4246240261371017784L), this.launchX);
            tag.m_128350_(InvokeDispatch.decodeString("zOOAK0fqmpw0foVJsQ==", 462073924307433158L), this.launchY);
            tag.m_128350_(InvokeDispatch.decodeString("4dw4JD0v0zwJQide", -3045448504974732235L), this.launchZ);
            tag.m_128350_(InvokeDispatch.decodeString("qW+6UYNflJtSBV5bjSDQPA==", -7176422644847607197L), this.crashTime);
            tag.m_128350_(InvokeDispatch.decodeString("ZUeWonOcBBi2G5Xrlmdc5e/y", 1607941878962154838L), this.climbRate);
            tag.m_128379_(InvokeDispatch.decodeString("qtr7ubCa5LiObgkftcRAtCw=", -3211690860872911431L), this.cameraEnabled);
            tag.m_128350_(InvokeDispatch.decodeString("vzW12zJcknPR+l7hO0fR", -743342984703418117L), this.dropTimer);
            tag.m_128379_(InvokeDispatch.decodeString("G3RUGFTOh+MO8UPJSjM=", 501617452998978561L), this.fireImmune);
        }

    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_(InvokeDispatch.decodeString("qGv9gS7vDcBH", 2907905427643989518L))) {
            this.setOwnerUuid(tag.m_128342_(InvokeDispatch.decodeString("ugHRiiHb2bxn", -5718340031543446448L)));
        }

        if (tag.m_128441_(InvokeDispatch.decodeString("eqpvITBPKOUS", 1490634386676066022L))) {
            this.setYaw(tag.m_128457_(InvokeDispatch.decodeString("dqqMR3TcbjZg", -8068643913664887209L)));
        }

        if (tag.m_128441_(InvokeDispatch.decodeString("+EgJrpGi", 1076632953794083272L))) {
            this.f_19804_.m_135381_(DATA_DISABLED, tag.m_128471_(InvokeDispatch.decodeString("1SH4nWrq", 1691655072790695264L)));
        }

        if (tag.m_128441_(InvokeDispatch.decodeString("W9cs8AHSbaSmkg==", -6446915483287256799L))) {
            this.cooldownTicks = tag.m_128451_(InvokeDispatch.decodeString("J54BP80qkkCP3Q==", 1161445277785196291L));
        }

        if (tag.m_128441_(InvokeDispatch.decodeString("tM4eaUo3Xjm8DA==", -3854953137627458165L))) {
            this.maxArmor = tag.m_128451_(InvokeDispatch.decodeString("dIgIFdG9cDsPZw==", -3804113327623247199L));
        }

        if (tag.m_128441_(InvokeDispatch.decodeString("Xq/2k5i/2ezs05q5NWBNJA==", 1122660295885468062L))) {
            this.cachedThrottle = tag.m_128451_(InvokeDispatch.decodeString("r/Ga5aHeWxb5j0uvH6jPwA==", -8768389397518243215L));
        }

        if (tag.m_128441_(InvokeDispatch.decodeString("5cuR8xDQjIC318jcSaIh78kxkg==", 9188886119980879419L))) {
            this.customName = tag.m_128461_(InvokeDispatch.decodeString("6497py2VE4dyagV4HXmm1QItvw==", -3433364168287930867L));
        }

        if (tag.m_128471_(InvokeDispatch.decodeString("aUChFu4Zw6jyQw==", -8815625872816378316L))) {
            this.hasSavedPosition = true;
            this.landingDistance2 = tag.m_128459_(InvokeDispatch.decodeString("lZ1uO+bnVkQ=", 4056876438827950384L));
            this.lastY = tag.m_128459_(InvokeDispatch.decodeString("AW+6Jp9JmZA=", 3130440011285926965L));
            this.landingDistance = tag.m_128459_(InvokeDispatch.decodeString("uyp2gfPq2co=", -6039023628892720947L));
        }

        if (tag.m_128471_(InvokeDispatch.decodeString("dOs1J3Jnp4l4", 1037681721535115176L))) {
            this.f_19804_.m_135381_(DATA_LAUNCHED, true);
            this.approachPhase = tag.m_128451_(InvokeDispatch.decodeString("BDKJUWJ3/Ls=", 1680889848461864153L));
            this.targetX = tag.m_128459_(InvokeDispatch.decodeString("DIwUoh/N5Pg=", -7918983792485214810L));
            this.targetY = tag.m_128459_(InvokeDispatch.decodeString("umPxYrd2SS8=", -4519637558217404527L));
            this.targetZ = tag.m_128459_(InvokeDispatch.decodeString("ZjqRYQaYlow=", 3571791644682920447L));
            this.batteryCharge = tag.m_128457_(InvokeDispatch.decodeString("Ioc3Ojvht5+XjQ==", 8681591727107608640L));
        }

        if (tag.m_128441_(InvokeDispatch.decodeString("+Ya/FAQUXaNyg0g=", -27914123882064782L))) {
            this.settings = rateProfileFromTag(tag.m_128469_(InvokeDispatch.decodeString("+vyi3xBprN9V5jQ=", -7922974784527859005L)));
        }

        if (tag.m_128441_(InvokeDispatch.decodeString("63ndXPQCf7SePn4=", 6147158305979267536L))) {
            this.setBattery(tag.m_128457_(InvokeDispatch.decodeString("29G6Lvy5BJ+9JJA=", 504981862525100534L)));
        }

        if (tag.m_128441_(InvokeDispatch.decodeString("se+dkXjeFhb4zo4=", -4272076391712229873L))) {
            this.battery2 = videoFromTag(tag.m_128469_(InvokeDispatch.decodeString("t38UhBZPhVtqYK8=", 541071565278119792L)));
        }

        this.f_19804_.m_135381_(ITEM_ID_DATA, this.battery2.getLabel());
        if (tag.m_128441_(InvokeDispatch.decodeString("1TdN60gsyML2Dg==", 5179769877562194858L))) {
            this.setFlying(tag.m_128471_(InvokeDispatch.decodeString("UmlucnB+5vjTlA==", 3585447464681685330L)));
        }

        if (tag.m_128441_(InvokeDispatch.decodeString("3Uf8C+kMeZYAlZRD2g==", 5064704681752420739L))) {
            this.distanceTravelled = tag.m_128457_(InvokeDispatch.decodeString("lRXXDqFolqFVcumWzg==", -7880318514636570934L));
            this.f_19804_.m_135381_(DATA_THROTTLE, this.distanceTravelled);
        }

        if (tag.m_128441_(InvokeDispatch.decodeString("hh/XDuuBgE/4Wrc=", 5659000029011678019L))) {
            this.setPropellerMask(tag.m_128445_(InvokeDispatch.decodeString("Vtx+XAGg7MSTTy8=", -2058936578185687144L)));
        }

        if (tag.m_128441_(InvokeDispatch.decodeString("sZ65RIUG6OnUh/e9", -5342231310751697829L))) {
            this.setSignalName(tag.m_128461_(InvokeDispatch.decodeString("QHNeiaUV2rlCcSsK", 7991803215901600472L)));
        } else if (tag.m_128441_(InvokeDispatch.decodeString("9SkbrX7S", 6790068363706012244L))) {
            this.setDisplayFlag(tag.m_128471_(InvokeDispatch.decodeString("O+ilxilO", -249157200256942924L)));
        }

        if (this.hasSignal() && this.hasPropellers()) {
            this.setPropellerMask((byte)0);
        }

        if (tag.m_128441_(InvokeDispatch.decodeString("ZHEd9cCabRC5", -2155845605877761845L))) {
            this.setProfileName(tag.m_128461_(InvokeDispatch.decodeString("xjWmanEgkbMv", 4732125483423590927L)));
        }

        if (tag.m_128441_(InvokeDispatch.decodeString("cjR5aP3Djlj5", 286796819208275800L))) {
            this.setCharging(tag.m_128471_(InvokeDispatch.decodeString("OVzo/Lk/NLNE", -5386415681978396999L)));
        }

        // The payload flag defaults to true when the tag does not hold it.
        if (tag.m_128441_(InvokeDispatch.decodeString("/GHImHM1aBf8N+QR6DSM", 7549956726547307713L))) {
            this.f_19804_.m_135381_(hasPayload, tag.m_128471_(InvokeDispatch.decodeString("EZETo9OCcNJk7pgQMSRf", 7882862656441241596L)));
        } else {
            this.f_19804_.m_135381_(hasPayload, true);
        }

        if (tag.m_128441_(InvokeDispatch.decodeString("ta/JTPFd80uW", -5708366933117718955L))) {
            this.setBatteryData(tagRecordOf(tag.m_128469_(InvokeDispatch.decodeString("+LcjYkbjUUUg", -4366747810404402318L))));
        }

        if (tag.m_128441_(InvokeDispatch.decodeString("t3wvQ8wQDF6ed21c", -452272508402046695L))) {
            this.setChannel(tag.m_128445_(InvokeDispatch.decodeString("O3Bl8pqFreM5ngqa", 5470202509681690912L)));
        }

        if (tag.m_128441_(InvokeDispatch.decodeString("8X2RXW2Kb2J1", 5074181210483695381L)) && tag.m_128471_(InvokeDispatch.decodeString("g8cKZQ16Zycq", -2724371125800792133L))) {
            this.setActive(true);
            if (tag.m_128441_(InvokeDispatch.decodeString("4mFOJm/cspxQaQ==", 8158309657185680504L))) {
                byte modeIndex = tag.m_128445_(InvokeDispatch.decodeString("woKWbHC6wvf07Q==", -6828514725235739920L));
                FlightMode2[] modes = allVariants();
                if (modeIndex >= 0 && modeIndex < modes.length) {
                    this.setDropType(modes[modeIndex]);
                }
            }

            this.launchX = tag.m_128457_(InvokeDispatch.decodeString("O5qnYluTDxlQm38=", 8085531482168854234L));
            this.launchY = tag.m_128457_(InvokeDispatch.decodeString("L53WmPdFuH8Mrf+OMw==", 7426448763040050831L));
            this.launchZ = tag.m_128457_(InvokeDispatch.decodeString("JMPkbf/BKS/k/Lqc", -1299546902781011810L));
            this.crashTime = tag.m_128457_(InvokeDispatch.decodeString("8mTQK4WcK1jFDywCakJ/LA==", 1897051948871469247L));
            this.climbRate = tag.m_128457_(InvokeDispatch.decodeString("Cm5R3AnAA/VZBF0CofdUwVzk", 6188099673663323485L));
            this.cameraEnabled = tag.m_128471_(InvokeDispatch.decodeString("/1c4+aVq0YFSgrPpE1Y6Clo=", -1301391057666341625L));
            this.dropTimer = tag.m_128457_(InvokeDispatch.decodeString("UeRPJNbRRBy2vjoIg3Yj", 1651174540411109793L));
            this.fireImmune = tag.m_128471_(InvokeDispatch.decodeString("aTnYcrl/GhOuv8DP1J4=", -320916602448682307L));
            this.dropTicks = 5;
        }

        this.setActive2(false);
        this.setHoldPosition(false);
        this.setHovering(false);
        if (this.isLaunched() && !this.isActive()) {
            this.beginLaunch();
        }

        if (tag.m_128471_(InvokeDispatch.decodeString("sZcYpNWE5Cxq3GQOww==", 7825499199163446146L)) && this.isSupported() && this.isFlying() && !this.isActive() && !this.isLaunched()) {
            this.f_19804_.m_135381_(DATA_HOVERING, true);
        }

        this.initDelay = 10;
        linkIds(this.m_20148_(), (UUID)this.getOwnerUuid().orElse(this.m_20148_()));
    }

    public void writeSpawnData(FriendlyByteBuf buf) {
        buf.m_130079_(this.settings.toTag());
        buf.m_130079_(this.battery2.toTag());
    }

    public void readSpawnData(FriendlyByteBuf buf) {
        CompoundTag tag = buf.m_130260_();
        if (tag != null) {
            this.settings = rateProfileFromTagAlt(tag);
        }

        CompoundTag tag1 = buf.m_130260_();
        if (tag1 != null) {
            this.battery2 = videoFromTagAlt(tag1);
        }

    }

    public ItemStack createDroneItem() {
        Item variant;
        if (this.isCharging()) {
            variant = ModItems.THERMAL_DRONE.get();
        } else if (InvokeDispatch.decodeString("OrG+H5w=", -1904305965281440793L).equals(this.getProfileName())) {
            variant = ModItems.MAVIC_DRONE.get();
        } else {
            variant = ModItems.DRONE.get();
        }
        ItemStack stack = new ItemStack(variant);
        CompoundTag tag = stack.m_41784_();
        if (this.isFlying()) {
            tag.m_128379_(InvokeDispatch.decodeString("DKHXAfzA6imzoA==", -4989019773770631629L), true);
            VideoSettings profile = this.getProfile();
            // deduct what has been used up since the battery went in
            int i = profile.getCapacity() - (int)this.distanceTravelled;
            if (i < 0) {
                i = 0;
            }
            profile.setLimit(i);
            tag.m_128365_(InvokeDispatch.decodeString("N3CXAkUeGllhE44=", 3197885220753432883L), profile.toTag());
        }
        if (this.hasSignal()) {
            tag.m_128379_(InvokeDispatch.decodeString("CRyM0P/r", -6082214937225447112L), true);
            tag.m_128359_(InvokeDispatch.decodeString("gwdaDoReZ9ktfG7E", -5836673703785805926L), this.getSignalName());
        }
        if (this.hasPropellers()) {
            tag.m_128344_(InvokeDispatch.decodeString("so2bqCkWt3jfAYY=", -1391889246286917206L), this.getPropellerMask());
        }
        tag.m_128359_(InvokeDispatch.decodeString("e/R3/Qa1BRYM", 8208890253423153353L), this.getProfileName());
        return stack;
    }

    @Nullable
    public ItemStack findBattery(Player player) {
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); ++i) {
            ItemStack stack = inv.m_8020_(i);
            if (!(stack.m_41720_() instanceof BatteryItem) || !this.hasFeature(this.batteryDataOf(stack).getLabel())) continue;
            return stack;
        }
        return null;
    }

    public boolean canInsertBattery(Player player) {
        return !this.isFlying() && this.findBattery(player) != null;
    }

    public boolean insertBattery(ServerPlayer player, ItemStack stack) {
        if (this.isFlying()) {
            player.m_5661_((Component)Component.m_237115_(InvokeDispatch.decodeString("09m/cmh3C02+8Xd8JXIMc6xM2BCBxwQZu+1meV1pPeRuYkwMqQ8HQGhJX8QE8g==", -7965277791329644598L)).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(1384750169, 2426637847751403246L))), true);
            return false;
        }
        VideoSettings profile = this.batteryDataOfAlt(stack);
        if (!this.hasFeature(profile.getLabel())) {
            player.m_5661_((Component)Component.m_237115_(InvokeDispatch.decodeString("s7wDTidYfit6WAfJSEezJWIL42PIKvHuUh/BcGCI1NZBEQ+yoeWHbFW4Hw==", 5140140427275021807L)).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(1883886853, 5904891317082722196L))), true);
            return false;
        }
        this.setProfile(profile);
        if (!profile.isUnlimited()) {
            this.distanceTravelled = profile.getCapacity() - profile.getEffectiveLimit();
            this.f_19804_.m_135381_(DATA_THROTTLE, Float.valueOf(this.distanceTravelled));
        }
        this.setFlying(true);
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundRegistry.FPV_CONNECT.get(), SoundSource.PLAYERS, InvokeDispatch.decodeFloat(-523446738, 1285612771360793278L), 1.0f);
        player.m_5661_((Component)Component.m_237115_(InvokeDispatch.decodeString("/dcchmR8G2rWaPCNnRNerdsaO3AKmA8JfJ5Z609FPNIuo47++cw=", 1365482798669090677L)).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(887740384, -4577902409402934861L))), true);
        return true;
    }

    public boolean removeBattery(ServerPlayer player) {
        if (!this.isFlying()) {
            return false;
        }
        VideoSettings profile = this.getProfile();
        int i = profile.getCapacity() - (int)this.distanceTravelled;
        if (i < 0) {
            i = 0;
        }
        profile.setLimit(i);
        ItemStack bat = new ItemStack(this.itemByName(profile.getLabel()));
        this.storeBatteryData(bat, profile);
        this.setFlying(false);
        this.setProfile(this.defaultVideoSettings());
        this.resetState();
        this.releaseChunkTicket();
        if (!player.m_150109_().m_36054_(bat)) {
            player.m_36176_(bat, false);
        }
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundRegistry.FPV_CONNECT.get(), SoundSource.PLAYERS, InvokeDispatch.decodeFloat(-1456993496, 3077786417495556269L), 1.0f);
        player.m_5661_((Component)Component.m_237115_(InvokeDispatch.decodeString("26+g0ZkdHCYda7UFnmtTGsaOELw3VsjdYqqUedHgsrj66w5OtBk=", -5126364863130467765L)).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(-613171410, -3927425417055889353L))), true);
        return true;
    }

    private void resetState() {
        if (this.m_9236_().f_46443_) {
            return;
        }
        this.clearLaunched();
        this.setHovering(false);
        this.setSignalStrength(0.0f);
        this.setActive2(false);
    }

    @Nullable
    private String findCardId(ItemStack stack) {
        for (BoneRef pair : this.currentProfile().getCardOptions()) {
            Item item = this.itemByNameAlt(pair.getItemId());
            if (item == null || !stack.m_150930_(item)) continue;
            return pair.getItemId();
        }
        return null;
    }

    @Nullable
    public BoneRef findInstalledCard(Player player) {
        for (BoneRef pair : this.currentProfile().getCardOptions()) {
            Item item = this.itemByNameAlt2(pair.getItemId());
            if (item == null || this.stackForPlayer(player, item) == null) continue;
            return pair;
        }
        return null;
    }

    @Nullable
    public ItemStack extractCard(Player player) {
        BoneRef pair = this.findInstalledCard(player);
        if (pair == null) {
            return null;
        }
        return this.stackForPlayerAlt(player, this.itemByNameAlt3(pair.getItemId()));
    }

    public boolean canExtractCard(Player player) {
        return !this.hasSignal() && this.extractCard(player) != null;
    }

    public boolean insertCard(ServerPlayer player, ItemStack stack) {
        if (this.hasSignal()) {
            player.m_5661_((Component)Component.m_237110_(InvokeDispatch.decodeString("QPO9asZV6T6+hDVASeK+/UyijjzI38mIakA73vMc8liZj2303tskZLPYzcb8fJ7kbA==", -2549279418236464183L), new Object[]{this.signalDisplayName()}).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(-899031709, -5023819913680987488L))), true);
            return false;
        }
        String slot = this.findCardId(stack);
        if (slot == null || !this.hasPart(slot)) {
            player.m_5661_((Component)Component.m_237115_(InvokeDispatch.decodeString("s1w0s9fvUPlwHb82ALzoqAMBLyCNgOlFe3n/vedSgs3SZoIij7xcFP2jV/+5YQ==", 3970200783455300607L)).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(1937570688, -2818699012994457899L))), true);
            return false;
        }
        if (this.hasPropellers()) {
            player.m_5661_((Component)Component.m_237115_(InvokeDispatch.decodeString("zV23PXD7GKufy7ZvM+6mLM1BEmoDvVPxUGC+HFcM4/vIrggc7MjYqaVw378=", 4404278088977795009L)).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(1433151642, -1203208604398197379L))), true);
            return false;
        }
        this.setSignalName(slot);
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        player.m_5661_((Component)Component.m_237115_(this.toCardLabelOf(slot)).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(1982835726, -7402773371582789010L))), true);
        return true;
    }

    private static String toCardLabel(String featureName) {
        if (InvokeDispatch.decodeString("bGNQPg==", 4187879333407939608L).equals(featureName)) {
            return InvokeDispatch.decodeString("0P7RWWcdsiZ0xnGGk/Q40S/rxeg0RjhLz0bFV40VOWap6A==", -7459180230496156316L);
        }
        return InvokeDispatch.decodeString("5sy8GN+w3IFdm87Gb1KQaOuaKRbK1y0yNWTu6zmSuJg/8w==", 2954755140470264402L);
    }

    public boolean ejectCard(ServerPlayer player) {
        if (!this.hasSignal()) {
            return false;
        }
        String name = this.getSignalName();
        this.setDisplayFlag(false);
        ItemStack card = this.stackForNameOf(name);
        if (!player.m_150109_().m_36054_(card)) {
            player.m_36176_(card, false);
        }
        player.m_5661_((Component)Component.m_237115_(this.resolveName(name)).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(-1810499551, -5351262501420693221L))), true);
        return true;
    }

    public Component getChargeLabel() {
        return Component.m_237115_((String)this.site$55(this.hasBattery() ? this.currentProfile().getChargerOption().getItemId() : "").map(AmmoType::getTranslationKey).orElse(InvokeDispatch.decodeString("hghRFzie2gyOPG2VsD/BAos4KhOkOVbq3rf3gg==", 483978245445133682L)));
    }

    @Nullable
    public ItemStack findChargerStack(Player player) {
        if (!this.hasBattery()) {
            return null;
        }
        Item item = this.site$56(this.currentProfile().getChargerOption().getItemId());
        return item == null ? null : this.site$57(player, item);
    }

    public boolean canStartCharging(Player player) {
        return this.hasBattery() && !this.allPropellersOn() && !this.hasSignal() && this.findChargerStack(player) != null;
    }

    public boolean startCharging(ServerPlayer player, ItemStack stack) {
        if (!this.hasBattery()) {
            player.m_5661_((Component)Component.m_237115_(InvokeDispatch.decodeString("iPMjfQvzbBoZYDjiy6b4u4e5c/3vLd2mBdtqQ0xUv8NJ", -5578941279919313310L)).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(1812339351, -1742994140896782881L))), true);
            return false;
        }
        if (this.allPropellersOn()) {
            player.m_5661_((Component)Component.m_237115_(InvokeDispatch.decodeString("lguk47j1Q+25gDqPBKnzzF2C7lGtEcDvEoC+TYF6WeX4N0c=", -6093730592518028922L)).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(1215896164, -1233835635742943832L))), true);
            return false;
        }
        if (this.hasSignal()) {
            player.m_5661_((Component)Component.m_237115_(InvokeDispatch.decodeString("E0hyEpNQhoKdjZLBMUirrcOx+gVEGsyS9v5MqA9Ff9Bkdn4f8W2SPaXZ6vk=", -5879011037720006144L)).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(1095827406, -823144421289219477L))), true);
            return false;
        }
        this.startNextPropeller();
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        player.m_5661_((Component)Component.m_237115_(InvokeDispatch.decodeString("HV63W3y/r8GWkkSolcyHrhD+f01R6Vslmj06xvNHFYNI", -5370545951163144938L)).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(-7571858, 4010512697041323104L))), true);
        return true;
    }

    public boolean retrieveCharger(ServerPlayer player) {
        int slot = this.findActivePropeller();
        if (slot < 0) {
            return false;
        }
        this.stopPropeller(slot);
        ItemStack charger = this.site$58(this.currentProfile().getChargerOption().getItemId());
        if (!player.m_150109_().m_36054_(charger)) {
            player.m_36176_(charger, false);
        }
        player.m_5661_((Component)Component.m_237115_(InvokeDispatch.decodeString("0wcYldkF738SDp2O+Z20VZalRIwOSC0iVl12pySOxeWPVuw=", 8938278229084653365L)).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(-1144266952, 7150514475774070267L))), true);
        return true;
    }

    @Nullable
    public ItemStack findLinkedItem(Player player) {
        return this.site$59(player, this.isSupported() ? DroneRemoteItem.class : DroneLinkItem.class);
    }

    public boolean hasLinkedItem(Player player) {
        return this.findLinkedItem(player) != null;
    }

    public boolean linkItem(ServerPlayer player, ItemStack stack) {
        Optional<UUID> oldLinked;
        UUID entityId;
        if (stack.m_41720_() instanceof DroneLinkItem) {
            if (this.isSupported()) {
                player.m_5661_((Component)Component.m_237115_(InvokeDispatch.decodeString("2MmWUHxmu7KM3RgFB8iQkd5vzxj3MJrKan/3lmdefu+Afoq65l5qGw==", -7346221528921394467L)).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(2107741656, 377230115567744982L))), true);
                return false;
            }
            // drop the link to whichever drone this item pointed at before
            oldLinked = this.site$60(stack);
            if (oldLinked.isPresent()) {
                this.site$61(oldLinked.get());
            }
            entityId = this.m_20148_();
            this.setOwnerUuid(player.m_20148_());
            this.setChannel(1);
            this.avoidChannelCollision(player.m_20148_());
            this.site$62(stack, entityId);
            this.site$63(stack, this.getChannel());
            this.site$64(entityId, player.m_20148_());
            player.m_5661_((Component)Component.m_237110_(InvokeDispatch.decodeString("OulufovSVsPCUaBql04vUySJYdLfX6RCgAa6Vs28E/SkMHWOyELJwxo=", -2754680798266132405L), new Object[]{this.getChannelLabel()}).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(1178306271, 4878342415321735427L))), true);
            return true;
        }
        if (stack.m_41720_() instanceof DroneRemoteItem) {
            if (!this.isSupported()) {
                player.m_5661_((Component)Component.m_237115_(InvokeDispatch.decodeString("F6hg4tHVzixt3zsjzGrIL9cWVNWVvKMd+OQqxmDWwsUGOTRxu9T33A==", 6424220483707848521L)).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(1632462738, 1627831988816359118L))), true);
                return false;
            }
            oldLinked = this.site$65(stack);
            if (oldLinked.isPresent()) {
                this.site$66(oldLinked.get());
            }
            entityId = this.m_20148_();
            this.setOwnerUuid(player.m_20148_());
            this.setChannel(1);
            this.avoidChannelCollision(player.m_20148_());
            this.site$67(stack, entityId);
            this.site$68(stack, this.getChannel());
            this.site$69(entityId, player.m_20148_());
            player.m_5661_((Component)Component.m_237110_(InvokeDispatch.decodeString("adPTnCZ6Yu9puRcrr8gIqUtJMH8w0PQXtsDDG8PjP5R0+v+UD/3rdyU=", -6538506678789100030L), new Object[]{this.getChannelLabel()}).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(37588193, -3360865795253401496L))), true);
            return true;
        }
        return false;
    }

    @Nullable
    public ItemStack findSensorStack(Player player) {
        if (this.isSupported()) {
            return null;
        }
        return this.site$70(player, FpvHelmetItem.class);
    }

    public boolean hasSensor(Player player) {
        return this.findSensorStack(player) != null;
    }

    public boolean bindToOwner(ServerPlayer player, ItemStack helmet) {
        if (this.isSupported()) {
            player.m_5661_((Component)Component.m_237115_(InvokeDispatch.decodeString("gbjYEAqWGl9BrBdsMGXqL39ZQCdiJWf9bh4GHs/7WhAfPXH+kjspSA==", 3002508179024728018L)).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(-1385350389, -8564458358569270940L))), true);
            return false;
        }
        UUID entityId = this.m_20148_();
        this.setOwnerUuid(player.m_20148_());
        this.setChannel(1);
        this.avoidChannelCollision(player.m_20148_());
        this.site$71(helmet, this.getChannel(), entityId);
        this.site$72(entityId, player.m_20148_());
        player.m_5661_((Component)Component.m_237110_(InvokeDispatch.decodeString("+M9TK0Pvmf4KRtF/hLEfdRkGhrNsyOMKedmb5Zi6Ac9Fgb1Sp10=", 5203471170567838141L), new Object[]{this.getChannelLabel()}).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(1842871304, 2222044342923529910L))), true);
        return true;
    }

    @Nullable
    public ItemStack findOwnedItem(Player player) {
        Class<?> cls = this.isSupported() ? DroneRemoteItem.class : DroneLinkItem.class;
        UUID mine = this.m_20148_();
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); ++i) {
            ItemStack stack = inv.m_8020_(i);
            if (stack.m_41619_() || !cls.isInstance(stack.m_41720_())) continue;
            Optional<UUID> linked = stack.m_41720_() instanceof DroneRemoteItem ? this.site$73(stack) : this.site$74(stack);
            if (!linked.isPresent() || !linked.get().equals(mine)) continue;
            return stack;
        }
        return null;
    }

    public boolean hasOwnedItem(Player player) {
        return this.findOwnedItem(player) != null;
    }

    @Nullable
    public ItemStack findOwnedSensor(Player player) {
        if (this.isSupported()) {
            return null;
        }
        UUID mine = this.m_20148_();
        int slot = this.getChannel();
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); ++i) {
            ItemStack stack = inv.m_8020_(i);
            if (stack.m_41619_() || !(stack.m_41720_() instanceof FpvHelmetItem)) continue;
            Optional<UUID> linked = this.site$75(stack, slot);
            if (!linked.isPresent() || !linked.get().equals(mine)) continue;
            return stack;
        }
        return null;
    }

    public boolean hasOwnedSensor(Player player) {
        return this.findOwnedSensor(player) != null;
    }

	/** Unlinks this drone from the remote the player carries. */
	public boolean unlinkRemote(ServerPlayer player)
	{
		ItemStack stack = findOwnedItem(player);
		if (stack == null) return false;
		if (stack.m_41720_() instanceof DroneRemoteItem) site$76(stack);
		else site$77(stack);
		if (!hasOwnedItem(player)) resolveUuid(this.m_20148_());
		this.m_9236_().m_5594_(null, this.m_20183_(), (SoundEvent) SoundRegistry.BEEP.get(), SoundSource.PLAYERS, InvokeDispatch.decodeFloat(-803153479, 1420976825268746364L), 1.0F);
		player.m_5661_(Component.m_237115_(InvokeDispatch.decodeString("cu0UIFHZ6cjyxuVDymUgeBPvYtchLvoVyEL4XJ0s2+LvLntEFQ==", 4707856794550133113L)).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(1525514824, 7398453763099249630L))), true);
		return true;
	}

	/** Removes this drone's channel from the goggles the player carries and reselects the first remaining one. */
	public boolean unlinkGoggles(ServerPlayer player)
	{
		ItemStack stack = findOwnedSensor(player);
		if (stack == null) return false;
		int channel = getChannel();
		runStackInt(stack, channel);
		Map linked = invokeStackMap(stack);
		if (linked.isEmpty())
		{
			runStack(stack);
		}
		else if (runStackToInt(stack) == channel)
		{
			Map.Entry first = new TreeMap<>(linked).firstEntry();
			applyStackInt(stack, (Integer) first.getKey());
			invokeStackUuid(stack, (UUID) first.getValue());
		}
		if (!hasOwnedSensor(player)) dispatchUuid(this.m_20148_());
		this.m_9236_().m_5594_(null, this.m_20183_(), (SoundEvent) SoundRegistry.BEEP.get(), SoundSource.PLAYERS, InvokeDispatch.decodeFloat(-2026180171, 2572149690920415178L), 1.0F);
		player.m_5661_(Component.m_237115_(InvokeDispatch.decodeString("o44VHtquTcWw9Wm9ZxHzPsVJlSU8qVgOmJuoWhW15pODfKZU+O0=", 1124683206192533781L)).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(1237059632, -7835209081303490062L))), true);
		return true;
	}
	
	@Override
	protected InteractionResult m_6071_(Player player, InteractionHand hand)
	{
		ItemStack stack = player.m_21120_(hand);

		 boolean z = !isHovering() && !this.isActive2() && !this.isHoldPosition() && !this.isActive();
		if (player.m_6144_() && stack.m_41619_() && z) {
			if (!this.m_9236_().f_46443_) {
				giveDroneToPlayer(player);
			}
			return InteractionResult.m_19078_(this.m_9236_().f_46443_);
		}
		if (player.m_6144_() && this.hasSignal()) {
			if (!this.m_9236_().f_46443_) {
				ejectCard((ServerPlayer) player);
			}
			return InteractionResult.m_19078_(this.m_9236_().f_46443_);
		}
		if (player.m_6144_() && hasBattery() && findActivePropeller() >= 0) {
			if (!this.m_9236_().f_46443_) {
				retrieveCharger((ServerPlayer) player);
			}
			return InteractionResult.m_19078_(this.m_9236_().f_46443_);
		}
		if (player.m_6144_() && isFlying()) {
			if (this.m_9236_().f_46443_) {
				performAction();
				return InteractionResult.m_19078_(this.m_9236_().f_46443_);
			}
			removeBattery((ServerPlayer) player);
			return InteractionResult.m_19078_(this.m_9236_().f_46443_);
		}
		if (stack.m_41720_() instanceof DroneLinkItem) {
			if (!this.m_9236_().f_46443_) {
				linkItem((ServerPlayer) player, stack);
			}
			return InteractionResult.m_19078_(this.m_9236_().f_46443_);
		}
		if (stack.m_41720_() instanceof FpvHelmetItem) {
			if (!this.m_9236_().f_46443_) {
				bindToOwner((ServerPlayer) player, stack);
			}
			return InteractionResult.m_19078_(this.m_9236_().f_46443_);
		}
		if (stack.m_41720_() instanceof DroneRemoteItem) {
			if (!this.m_9236_().f_46443_) {
				linkItem((ServerPlayer) player, stack);
			}
			return InteractionResult.m_19078_(this.m_9236_().f_46443_);
		}
		if (stack.m_41720_() instanceof DroneItem2) {
			if (!this.m_9236_().f_46443_) {
				insertCard((ServerPlayer) player, stack);
			}
			return InteractionResult.m_19078_(this.m_9236_().f_46443_);
		}
		if (stack.m_41720_() instanceof ShiftTooltipItem) {
			if (!this.m_9236_().f_46443_) {
				insertCard((ServerPlayer) player, stack);
			}
			return InteractionResult.m_19078_(this.m_9236_().f_46443_);
		}
		if (stack.m_41720_() instanceof BatteryItem) {
			if (this.m_9236_().f_46443_) {
				resolveAction();
				return InteractionResult.m_19078_(this.m_9236_().f_46443_);
			}
			insertBattery((ServerPlayer) player, stack);
			return InteractionResult.m_19078_(this.m_9236_().f_46443_);
		}
		if (stack.m_150930_((Item)ModItems.DEBUG_INFINITE_BOMB.get())) {
			if (!hasBattery()) {
				if (!this.m_9236_().f_46443_) {
					player.m_5661_(Component.m_237115_(InvokeDispatch.decodeString("cGN53s47U5s9ZQ8C7Z0oERZJfKJLCfGtoZ06XVHwvPkL", 8634676398769937761L)).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(-1617229223, 1766212532987180289L))), true);
				}
				return InteractionResult.m_19078_(this.m_9236_().f_46443_);
			}
			 setLocked(true);
			if (!this.m_9236_().f_46443_) {
				fillPropellers();
				player.m_5661_(Component.m_237115_(InvokeDispatch.decodeString("Cg1cipfjj68JBXt8/xnCv1AkhJcvkZrI3sRHh3m1WmHQVbykTckVt5m+ag==", -7733310267452773741L)).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(-15382167, 7057827348783384587L))), true);
			}
			return InteractionResult.m_19078_(this.m_9236_().f_46443_);
		}
		Item propellerItem = hasBattery() ? resolveCardItem(currentProfile().getPropellerSlots().getItemId()) : null;
		if (stack.m_150930_(propellerItem != null ? propellerItem : (Item)ModItems.EXPLOSIVE_40MM.get())) {
			if (!this.m_9236_().f_46443_) {
				startCharging((ServerPlayer) player, stack);
			}
			return InteractionResult.m_19078_(this.m_9236_().f_46443_);
		}
		if (stack.m_41720_() instanceof DroneLinkItem2) return InteractionResult.PASS; // the weight applies itself (interactLivingEntity)
		boolean z3 = !isHovering() && !this.isActive2() && !this.isHoldPosition() && !this.isActive();
		if (!z3) {
			if (!this.m_9236_().f_46443_) {
				player.m_5661_(Component.m_237115_(InvokeDispatch.decodeString("i+I+eVyM2rJxGICaEDIavZnEYujMr95sY78xPHZ7QREwcxrfkqI07bgZ", -4423333989780870902L)).m_130948_(Style.f_131099_.m_178520_(InvokeDispatch.mixInt(1960845767, 6750153009138095086L))), true);
			}
			return InteractionResult.m_19078_(this.m_9236_().f_46443_);
		}
		if (!this.m_9236_().f_46443_) {
			giveDroneToPlayer(player);
		}
		return InteractionResult.m_19078_(this.m_9236_().f_46443_);
	}

	public EntityDimensions m_6972_(Pose pose)
	{
		DroneConfig.GpsSettings settings3 = currentProfile().getGpsSettings();
		return EntityDimensions.m_20395_(settings3.getWidth(), settings3.getHeight());
	}

	/** Box around the drone's body used for hit checks. */
	public AABB getHitbox()
	{
		DroneConfig.RadioSettings settings4 = currentProfile().getRadioSettings();
		double radiusX = settings4.getRadiusX();
		double radiusY = settings4.getRadiusY();
		double x = m_20185_(), y_center = m_20186_() + (double)this.m_20206_() * InvokeDispatch.decodeDouble(-3323177223345394614L, 8350989614590048052L), z = m_20189_();
		return new AABB(x - radiusX, y_center - radiusY, z - radiusX, x + radiusX, y_center + radiusY, z + radiusX);
	}

	/** True when the attack's path does not cross the hitbox. */
	private boolean isHitFromInside(DamageSource damageSource)
	{
		AABB aabb = getHitbox();
		Entity directAttacker = damageSource.m_7640_();
		Entity originalAttacker = damageSource.m_7639_();
		if (damageSource.m_269533_(DamageTypeTags.f_268415_)) return false;
		if (applyDamageFlag(damageSource))
		{
			return false;
		}
		if (directAttacker != null && directAttacker != originalAttacker) // Projectile: check if segment enters hitbox.
		{
			Vec3 pos = directAttacker.m_20182_();
			return aabb.m_82371_(pos, pos.m_82549_(directAttacker.m_20184_())).isEmpty() && (aabb.m_82400_(InvokeDispatch.decodeDouble(-9075067786804009068L, 7818073928572927638L)).m_82390_(directAttacker.m_20182_())) == false;
		}
		else if (originalAttacker != null) // Attacker's line of sight.
		{
			Vec3 pos = originalAttacker.m_146892_();
			double distance = pos.m_82554_(this.m_20182_()) + InvokeDispatch.decodeDouble(-378836138003996276L, -1489535973011488680L);
			return aabb.m_82371_(pos, pos.m_82549_(originalAttacker.m_20154_().m_82490_(distance))).isEmpty();
		}
		return false;
	}

	private boolean isEnvironmentalDamage(DamageSource damageSource)
	{
		if (damageSource.m_269533_(DamageTypeTags.f_268415_)) return false;
		return applyDamageRule(damageSource) || damageSource.m_7640_() != null || damageSource.m_7639_() != null;
	}

	/** Applies damage and knockback, and starts the crash or explosion once the drone breaks. */
	@Override
	public boolean m_6469_(DamageSource source, float amount)
	{
		float damage = currentProfile().adjustDamage(source, amount);
		boolean usesDurability = !this.m_9236_().f_46443_ && currentProfile().hasDurability();
		boolean missed = !this.m_9236_().f_46443_ && isHitFromInside(source);
		if (missed && !usesDurability) return false;
		if (m_20147_()) m_20331_(false);
		if (isActive()) return false;
		f_19802_ = 0;
		f_20898_ = 0.0F;
		if (!this.m_9236_().f_46443_ && hasSignal())
		{
			detonatePayload();
			return false;
		}
		boolean lethal = !this.m_9236_().f_46443_ && m_21223_() - damage <= 0.0F;
		if (lethal) m_21153_(damage + 1.0F);
		boolean countsHit = !this.m_9236_().f_46443_ && isEnvironmentalDamage(source) && currentProfile().breaksAfterHits();
		boolean exploding = false;
		boolean crashing;
		if (this.m_9236_().f_46443_)
		{
			crashing = false;
		}
		else if (usesDurability)
		{
			DamageOutcome outcome = resolveDamage(currentProfile().getThrottleCurve(), missed, damage, source);
			crashing = outcome != DamageOutcome.NONE;
			exploding = outcome == DamageOutcome.EXPLODE;
		}
		else if (countsHit)
		{
			cooldownTicks++;
			crashing = cooldownTicks >= currentProfile().getHitsToBreak();
		}
		else
		{
			crashing = lethal;
		}
		boolean hurt = super.m_6469_(source, damage);
		if (hurt && !this.m_9236_().f_46443_ && !crashing && !usesDurability)
		{
			Vec3 sourcePos = source.m_7270_();
			if (sourcePos != null)
			{
				Vec3 away = m_20182_().m_82546_(sourcePos).m_82541_();
				float strength = Math.min(damage * InvokeDispatch.decodeFloat(-2002138579, 5857232274614056079L), 2.0F);
				Vec3 push = away.m_82490_(strength / InvokeDispatch.decodeDouble(2508538868170361128L, 838528864289885738L));
				m_20256_(m_20184_().m_82549_(push));
				float yawRad = (float) Math.toRadians(m_146908_());
				float yawKick = (float) (away.f_82479_ * Math.cos(yawRad) + away.f_82481_ * Math.sin(yawRad)) * damage * InvokeDispatch.decodeFloat(1009840514, 9168396716423680209L);
				float pitchKick = (float) away.f_82480_ * damage * InvokeDispatch.decodeFloat(359530262, -5491648790693759742L);
				float rollKick = (float) (-away.f_82479_ * Math.sin(yawRad) + away.f_82481_ * Math.cos(yawRad)) * damage * InvokeDispatch.decodeFloat(-523376503, -1936081010009663918L);
				m_146922_(m_146908_() + yawKick * InvokeDispatch.decodeFloat(-107782168, -6417998751805401871L));
				m_146926_(m_146909_() + pitchKick * InvokeDispatch.decodeFloat(1452910409, -9078173071577529200L));
				setRoll(getRoll() + rollKick * InvokeDispatch.decodeFloat(-1613451311, -1255006417463022257L));
				UUID droneUuid = m_20148_();
				UUID pilotUuid = runUuidMapping(droneUuid);
				if (pilotUuid != null)
				{
					MinecraftServer currentServer = ServerLifecycleHooks.getCurrentServer();
					if (currentServer != null)
					{
						ServerPlayer pilot = currentServer.m_6846_().m_11259_(pilotUuid);
						if (pilot != null)
						{
							Vector3f impulse = new Vector3f((float) (away.f_82479_ * strength), (float) (away.f_82480_ * strength), (float) (away.f_82481_ * strength));
							NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> pilot), new ControlPacket(droneUuid, impulse, yawKick, pitchKick, rollKick));
						}
					}
				}
			}
		}
		if (hurt && !this.m_9236_().f_46443_ && crashing)
		{
			if (exploding)
			{
				detonateOnCrash();
				return hurt;
			}
			m_21153_(1.0F);
			f_20919_ = 0;
			f_20890_ = false;
			if (source.m_269533_(DamageTypeTags.f_268524_) || source.m_276093_(DamageTypes.f_268464_) || source.m_276093_(DamageTypes.f_268566_))
			{
				ownerTargeted = true;
			}
			float speed = resolveVector3f(m_20184_()).length();
			Vec3 sourcePos = source.m_7270_();
			boolean hitFromAbove = false;
			if (sourcePos != null)
			{
				hitFromAbove = sourcePos.f_82480_ > m_20186_() + m_20206_();
			}
			FlightMode2 effect = invokeDamageResult(source, damage, speed, hitFromAbove);
			float[] spin = effect.rollSpin(new Random(m_217043_().m_188505_()));
			Vector3f velocity = invokeVector3f(m_20184_());
			if (!usesDurability)
			{
				if (sourcePos != null)
				{
					Vec3 away = m_20182_().m_82546_(sourcePos).m_82541_();
					velocity.add((float) away.f_82479_ * InvokeDispatch.decodeFloat(2120125098, 8647293450953768902L),
						(float) away.f_82480_ * InvokeDispatch.decodeFloat(341376123, -5220860403791163461L),
						(float) away.f_82481_ * InvokeDispatch.decodeFloat(526315896, 6866248693994852483L));
				}
				else
				{
					velocity.add(0.0F, InvokeDispatch.decodeFloat(1352143379, 2932915847526151629L), 0.0F);
				}
			}
			startDrop(effect, spin);
			setActive2(false);
			sendSpinStateToOwner(effect, velocity, spin);
		}
		return hurt;
	}

	private enum DamageOutcome { NONE, FALL, EXPLODE }

	/** Subtracts the damage from armor or throttle durability and decides whether the drone falls or explodes. */
	private DamageOutcome resolveDamage(DroneConfig.ThrottleCurve throttle, boolean shouldTrigger, float amount, DamageSource source)
	{
		if (this.maxArmor < 0) this.maxArmor = throttle.getArmor().getMax();
		if (cachedThrottle < 0) cachedThrottle = throttle.getThrottle().getMax();
		
		
		float damage = amount;
		FlightControlLinks.PilotLookupKey pilot = runPositionEntry(m_19879_());
		if (pilot != null)
		{
			if (pilot.getAnchor() != null)
			{
				Vec3 anchor = pilot.getAnchor();
				shouldTrigger = !getHitbox().m_82393_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_);
			}
			Optional<DamageModifier> recipe = performPilotLookup(pilot);
			if (recipe.isPresent()) damage = recipe.get().apply(pilot);
		}
		if (shouldTrigger)
		{
			this.cachedThrottle -= Math.round(damage);
			logDamage(source, InvokeDispatch.decodeString("qGeaJiIl84m8qg==", -4058596680661588365L), damage, this.cachedThrottle, throttle.getThrottle().getMax());
			return this.cachedThrottle <= 0 ? DamageOutcome.FALL : DamageOutcome.NONE;
		}
		else
		{
			this.maxArmor -= Math.round(damage);
			logDamage(source, InvokeDispatch.decodeString("RXZXmA==", 2135102536960876205L), damage, this.maxArmor, throttle.getArmor().getMax());
			if (this.maxArmor > 0) return DamageOutcome.NONE;
			return f_19796_.m_188501_() < throttle.getArmor().getChance() ?
				DamageOutcome.EXPLODE : DamageOutcome.FALL;
		}
	}

	private void logDamage(DamageSource source, String label, float value, int current, int max) {}

	/** The player behind the damage, as causing or direct entity. */
	@org.jetbrains.annotations.Nullable
	private static ServerPlayer getPlayerSource(DamageSource source)
	{
		if (source.m_7639_() instanceof ServerPlayer player) return player;
		if (source.m_7640_() instanceof ServerPlayer player) return player;
		return null;
	}

    private void detonateOnCrash() {
        if (m_9236_().f_46443_ || detonated) return;
        detonated = true;
        ServerLevel level = (ServerLevel) m_9236_();
        Vec3 vec = m_20182_();
        String detonationProfile = currentProfile().getDetonation().getProfileName();

        UUID droneUuid = m_20148_();
        UUID ownerUuid = lookupOwnerUuid(droneUuid);
        UUID attribUuid = ownerTargeted ? ownerUuid : null;

        if (detonationProfile != null && !detonationProfile.isEmpty()) {
            AmmoType profile = invokeStringAmmo(
                    detonationProfile);
            float radius = profile.getRadius();
            int damage = profile.getDamage();
            profile.getExplosion().detonate(level, vec, radius, damage, this, true, attribUuid, profile.breaksBlocks(), profile.getLabel(), false);

            int maxDist = performNoArgInt();
            LabelPacket labelPacket = new LabelPacket(profile.getLabel(), vec, getGroundTarget());
            dispatchLevelPos(level, vec.f_82479_, vec.f_82480_, vec.f_82481_, maxDist, labelPacket);
        } else {
            level.m_255278_(this, null, null,
                    vec.f_82479_, vec.f_82480_, vec.f_82481_,
                    InvokeDispatch.decodeFloat(569919512, 3513242127924336036L),
                    false, Level.ExplosionInteraction.MOB, false);
        }

        if (ownerUuid != null) {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                ServerPlayer owner = server.m_6846_().m_11259_(ownerUuid);
                if (owner != null) {
                    NetworkHandler.CHANNEL.send(
                            PacketDistributor.PLAYER.with(() -> owner),
                            new UuidPacket(droneUuid));
                }
            }
        }

        setActive(false);
        setHovering(false);
        applyUuid(droneUuid);

        releaseChunkTicket();
        m_146870_();
    }

    private void sendSpinStateToOwner(FlightMode2 spinMode, Vector3f angularVelocity, float[] spinAngles) {
        UUID droneUuid = m_20148_();
        UUID ownerUuid = performUuid(droneUuid);
        if (ownerUuid == null) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        ServerPlayer owner = server.m_6846_().m_11259_(ownerUuid);
        if (owner == null) return;
        NetworkHandler.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> owner),
                new ControlPacket2(droneUuid, spinMode, angularVelocity, spinAngles));
    }

    public void tumbleOnImpact(float impactSpeed, float pitchMomentum, float yawMomentum, float rollMomentum) {
        if (m_9236_().f_46443_) return;
        if (isActive() || detonated || hasSignal()) return;

        if (Float.isNaN(impactSpeed) || impactSpeed < InvokeDispatch.decodeFloat(1267473381, 8364700631852264368L)) return;
        m_21153_(1);
        f_20919_ = 0;
        f_20890_ = false;
        fireImmune = true;
        FlightMode2 spinMode = impactSpeed >= InvokeDispatch.decodeFloat(1365421459, 4526252257325750541L)
                ? FlightMode2.TUMBLE : FlightMode2.SPIN_OUT;
        float[] spinAngles = spinMode.createSpinAngles(new Random(m_217043_().m_188505_()));
        Vector3f angularVel = invokeVec(m_20184_());
        angularVel.add(pitchMomentum * 2f, yawMomentum * 2f - 2f, rollMomentum * 2f);
        startDrop(spinMode, spinAngles);
        setActive2(false);
        sendSpinStateToOwner(spinMode, angularVel, spinAngles);
    }

    @Override
    public void m_6453_(double x, double y, double z, float yaw, float pitch, int interpolation, boolean jump) {
        if (isActive2() && m_9236_().f_46443_) {
            if (getState() == SyncMode.LOCAL_PILOT) return;
            if (dataStore.isInitialized()) return;
        }
        if (isActive2()) {
            super.m_6453_(x, y, z, yaw, pitch, interpolation, jump);
            return;
        }
        Vec3 currentPos = m_20182_();
        double distance = currentPos.m_82531_(x, y, z);
        if (distance > 1) {
            super.m_6453_(x, y, z, yaw, pitch, interpolation, jump);
        }
    }

    @Override
    public void m_7023_(Vec3 vec3) {

    }

    @Override
    protected float m_5632_(float distance, float damageMultiplier) {
        return damageMultiplier;
    }

    public Vec3 getGroundTarget() {
        Vec3 direction = m_20184_();
        if (direction.m_82556_() < InvokeDispatch.decodeDouble(9060060520447376688L, -5598030166418303179L)) direction = m_20154_();
        if (direction.m_82556_() < InvokeDispatch.decodeDouble(3529913927595886323L, 8617173525801209778L)) return new Vec3(0, 1, 0);

        Vec3 normalized = direction.m_82541_();
        Vec3 start = m_20182_().m_82520_(0,
                m_20206_() * InvokeDispatch.decodeDouble(1630383663793141021L, -693785917297135456L), 0);
        Vec3 end = start.m_82549_(normalized
                .m_82490_(InvokeDispatch.decodeDouble(-9092307380311050911L, -4386082211139843051L)));

        BlockHitResult result = m_9236_().m_45547_(
                new ClipContext(start, end,
                        ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (result.m_6662_() == HitResult.Type.BLOCK) {
            Vec3i pos = result.m_82434_().m_122436_();
            return new Vec3(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        }
        return normalized.m_82490_(InvokeDispatch.decodeDouble(-3232194650021435074L, -968988155354373558L));
    }

    public void detonatePayload() {
        if (m_9236_().f_46443_) return;
        if (detonated) return;
        detonated = true;
        ServerLevel level = (ServerLevel) m_9236_();
        Vec3 vec = m_20182_();
        AmmoType profile = dispatchString(getSignalName());
        float radius = profile.getRadius();
        int damage = profile.getDamage();
        UUID droneUuid = m_20148_();
        UUID ownerUuid = performUuidAlt(droneUuid);
        UUID attribUuid = ownerTargeted ? ownerUuid : null;
        profile.getExplosion().detonate(level, vec, radius, damage, this, true, attribUuid, profile.breaksBlocks(), profile.getLabel(), false);

        int maxDist = callIntSite();
        LabelPacket labelPacket = new LabelPacket(getSignalName(), vec, getGroundTarget());
        runLevelPos(level, vec.f_82479_, vec.f_82480_, vec.f_82481_, maxDist, labelPacket);

        if (ownerUuid != null) {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                ServerPlayer owner = server.m_6846_().m_11259_(ownerUuid);
                if (owner != null) {
                    NetworkHandler.CHANNEL.send(
                            PacketDistributor.PLAYER.with(() -> owner),
                            new UuidPacket(droneUuid));
                }
            }
        }

        setActive(false);
        setHovering(false);
        acceptUuidSite(droneUuid);

        releaseChunkTicket();
        m_146870_();
    }

    private void spawnImpactParticles(float fallDistance) {
        if (m_9236_().f_46443_) return;

        if (hasSignal()) {
            detonatePayload();
            return;
        }

        if (detonated) return;
        detonated = true;

        if (fireImmune) {
            dropItemAndDiscard();
            return;
        }

        ServerLevel level = (ServerLevel) m_9236_();
        Vec3 vec = m_20182_();
        UUID droneUuid = m_20148_();
        UUID ownerUuid = mapUuidSite(droneUuid);
        UUID attribUuid = ownerTargeted ? ownerUuid : null;

        if (fallDistance >= InvokeDispatch.decodeFloat(-165949972, 808901917623309120L)) {
            explodeSiteA(level, vec, InvokeDispatch.decodeFloat(1959486837, -2281209854111849965L), 40, this, true, attribUuid);
            level.m_8767_(ParticleTypes.f_123756_,
                    m_20185_(), m_20186_(), m_20189_(),
                    20,
                    InvokeDispatch.decodeDouble(-3084671601514271990L, -7601393215623358194L),
                    InvokeDispatch.decodeDouble(1192218413518583833L, -2918051574973068894L),
                    InvokeDispatch.decodeDouble(-8785849921571049575L, 1251547832153958766L),
                    InvokeDispatch.decodeDouble(8792771678740565802L, 1333362920555733386L));
        } else if (fallDistance > InvokeDispatch.decodeFloat(-1958496540, -4321740560513511380L)) {
            explodeSiteB(level, vec, InvokeDispatch.decodeFloat(-1458016075, 2213064121778276292L), 20, this, true, attribUuid);
        } else if (fallDistance >= InvokeDispatch.decodeFloat(76047960, 954638345152058944L)) {
            level.m_8767_(ParticleTypes.f_123762_,
                    m_20185_(), m_20186_(), m_20189_(),
                    10,
                    InvokeDispatch.decodeDouble(977700100713731540L, -8406134414075760461L),
                    InvokeDispatch.decodeDouble(7112304069300842485L, 5134228199208768329L),
                    InvokeDispatch.decodeDouble(-2459086371935552691L, -6385064495219244386L),
                    InvokeDispatch.decodeDouble(4487853590929924625L, -3247162443464648434L));
            level.m_8767_(ParticleTypes.f_123755_,
                    m_20185_(), m_20186_(), m_20189_(),
                    5,
                    InvokeDispatch.decodeDouble(-7610219370996844952L, 1617634448216561450L),
                    InvokeDispatch.decodeDouble(-7249736848407112753L, -7894744143891971973L),
                    InvokeDispatch.decodeDouble(7109133132082735L, -7644732921956221020L),
                    InvokeDispatch.decodeDouble(4277889321465552176L, -5612674790596532951L));
        }

        if (ownerUuid != null) {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                ServerPlayer owner = server.m_6846_().m_11259_(ownerUuid);
                if (owner != null) {
                    NetworkHandler.CHANNEL.send(
                            PacketDistributor.PLAYER.with(() -> owner),
                            new UuidPacket(droneUuid));
                }
            }
        }

        performUuidSite(droneUuid);
        releaseChunkTicket();
        m_146870_();
    }

    public void dropItemAndDiscard() {
        if (m_9236_().f_46443_) return;
        UUID droneUuid = m_20148_();
        UUID ownerUuid = dispatchUuidSite(droneUuid);
        if (ownerUuid != null) {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                ServerPlayer owner = server.m_6846_().m_11259_(ownerUuid);
                if (owner != null) {
                    NetworkHandler.CHANNEL.send(
                            PacketDistributor.PLAYER.with(() -> owner),
                            new UuidPacket(droneUuid));
                }
            }
        }
        resolveUuidVoidSite(droneUuid);

        ItemEntity dropped = m_19983_(createDroneItem());
        if (dropped != null) {
            if (currentProfile().isPersistent()) {
                dropped.lifespan = InvokeDispatch.mixInt(-970618361, -6901188889154720325L);
            } else {
                dropped.lifespan = currentProfile().getLifespan();
            }
        }
        releaseChunkTicket();
        m_146870_();
    }

    public boolean tryPickUp(Player player) {
        if (isHovering() || isActive2() || isHoldPosition() || isActive()) return false;
        giveDroneToPlayer(player);
        return true;
    }

    private void giveDroneToPlayer(Player player) {
        UUID droneUuid = m_20148_();
        UUID ownerUuid = resolveUuidSiteB(droneUuid);
        if (ownerUuid != null) {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                ServerPlayer ownerPlayer = server.m_6846_().m_11259_(ownerUuid);
                if (ownerPlayer != null) {
                    NetworkHandler.CHANNEL.send(
                            PacketDistributor.PLAYER.with(() -> ownerPlayer),
                            new UuidPacket(droneUuid));
                }
            }
        }

        runUuidSite(droneUuid);
        ItemStack itemStack = createDroneItem();
        if (!player.m_150109_().m_36054_(itemStack)) {
            player.m_36176_(itemStack, false);
        }
        removeOwnedItems(player);

        releaseChunkTicket();
        m_146870_();
    }

    private void removeOwnedItems(Player player) {
        UUID droneUuid = m_20148_();
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_41720_() instanceof DroneLinkItem) {
                Optional<UUID> controllerUuid = stackOptionalSite(stack);
                if (controllerUuid.isPresent() && controllerUuid.get().equals(droneUuid)) {
                    stackVoidSiteA(stack);
                }
            }
            if (stack.m_41720_() instanceof FpvHelmetItem) {
                Optional<UUID> helmetUuid = stackOptionalSiteB(stack);
                if (helmetUuid.isPresent() && helmetUuid.get().equals(droneUuid)) {
                    stackVoidSiteB(stack);
                }
            }
            if (stack.m_41720_() instanceof DroneRemoteItem) {
                Optional<UUID> remoteItemUuid = stackOptionalSiteC(stack);
                if (remoteItemUuid.isPresent() && remoteItemUuid.get().equals(droneUuid)) {
                    stackVoidSiteC(stack);
                }
            }
        }
        runUuidSiteB(droneUuid);
    }

    @Override
    protected void m_6668_(DamageSource source) {
        // Vanilla death handling is skipped
    }



    // Links the call site on first use and caches it in its Linkage$ cell
    private static RateProfile createDefaultSettings() {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", tagDataFactoryType(), 604499046759960856L,
                        tagDataFromTagHandle(), tagDataDefaultHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (RateProfile) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class,
                MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType tagDataFactoryType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(RateProfile.class, parameters);
    }

    private static MethodHandle tagDataFromTagHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(RateProfile.class, "fromTag", tagDataFromTagType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(2, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType tagDataFromTagType() {
        Class<?>[] parameters = {CompoundTag.class};
        return MethodType.methodType(RateProfile.class, parameters);
    }

    private static MethodHandle tagDataDefaultHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, MethodHandles.lookup().findStatic(RateProfile.class, "create", tagDataFactoryType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(3, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static VideoSettings createDefaultBattery() {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", parsedTagDataFactoryType(), -2852562770134404603L,
                        parsedTagDataFromTagHandle(), parsedTagDataDefaultHandle(), parsedTagDataFromStringHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (VideoSettings) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType parsedTagDataFactoryType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(VideoSettings.class, parameters);
    }

    private static MethodHandle parsedTagDataFromTagHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, MethodHandles.lookup().findStatic(VideoSettings.class, "fromTag", parsedTagDataFromTagType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(5, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType parsedTagDataFromTagType() {
        Class<?>[] parameters = {CompoundTag.class};
        return MethodType.methodType(VideoSettings.class, parameters);
    }

    private static MethodHandle parsedTagDataDefaultHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, MethodHandles.lookup().findStatic(VideoSettings.class, "create", parsedTagDataFactoryType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(6, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle parsedTagDataFromStringHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, MethodHandles.lookup().findStatic(VideoSettings.class, "parse", parsedTagDataFromStringType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(7, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType parsedTagDataFromStringType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(VideoSettings.class, parameters);
    }

    private static ChunkPos applyChunkPos(Entity p0, ChunkPos p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply", chunkPosApplyType(), 8537949131092172851L,
                        chunkPosApplyHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (ChunkPos) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType chunkPosApplyType() {
        Class<?>[] parameters = {Entity.class, ChunkPos.class};
        return MethodType.methodType(ChunkPos.class, parameters);
    }

    private static MethodHandle chunkPosApplyHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, MethodHandles.lookup().findStatic(ChunkLoader.class, "updateForcedChunk", chunkPosApplyType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(9, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    // Each call below goes through a call site that is linked on first use and cached in its
    // CallSiteLinkage cell; a failed link is cached as well and rethrown on every later call.
    private static ChunkPos linkReleaseForcedChunk(Entity entity, ChunkPos pos) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve",
                        chunkPosApplyType(), -6356429196595532299L,
                        releaseForcedChunkHandle()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (ChunkPos) ((CallSite) linked.get()).getTarget().invokeExact(entity, pos);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle releaseForcedChunkHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11,
                        MethodHandles.lookup().findStatic(ChunkLoader.class, "releaseForcedChunk",
                        chunkPosApplyType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(11, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void linkReleaseChunkTickets(ServerLevel level, UUID owner) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve",
                        releaseChunkTicketsType(), -5299451775913649245L,
                        computeChunkTargetsHandle(), releaseForcedChunksHandle(),
                        applyChunkTicketsHandle(), updateForcedChunksHandle()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(level, owner);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType releaseChunkTicketsType() {
        Class<?>[] parameters = {ServerLevel.class, UUID.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle computeChunkTargetsHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13,
                        MethodHandles.lookup().findStatic(ChunkTicketManager.class, "computeChunkTargets",
                        computeChunkTargetsType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(13, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType computeChunkTargetsType() {
        Class<?>[] parameters = {Vec3.class, Vec3.class, FpvServerConfig.class};
        return MethodType.methodType(Map.class, parameters);
    }

    private static MethodHandle releaseForcedChunksHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14,
                        MethodHandles.lookup().findStatic(ChunkTicketManager.class, "release",
                        releaseChunkTicketsType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(14, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle applyChunkTicketsHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15,
                        MethodHandles.lookup().findStatic(ChunkTicketManager.class, "update",
                        applyChunkTicketsType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(15, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType applyChunkTicketsType() {
        Class<?>[] parameters = {ServerLevel.class, UUID.class, Vec3.class, Vec3.class, FpvServerConfig.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle updateForcedChunksHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16,
                        MethodHandles.lookup().findStatic(ChunkTicketManager.class, "update",
                        updateForcedChunksType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(16, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType updateForcedChunksType() {
        Class<?>[] parameters = {ServerLevel.class, UUID.class, Vec3.class, Vec3.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static void linkBroadcastUpdate(Entity entity, FlightController2 controller) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform",
                        broadcastUpdateType(), 9028807600771522688L,
                        broadcastUpdateWithFlagHandle(), isWithinRangeHandle(),
                        broadcastEntityHandle(), broadcastUpdateHandle()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(entity, controller);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType broadcastUpdateType() {
        Class<?>[] parameters = {Entity.class, FlightController2.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle broadcastUpdateWithFlagHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18,
                        MethodHandles.lookup().findStatic(EntityBroadcaster.class, "broadcastUpdate",
                        broadcastUpdateWithFlagType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(18, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType broadcastUpdateWithFlagType() {
        Class<?>[] parameters = {Entity.class, FlightController2.class, boolean.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle isWithinRangeHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19,
                        MethodHandles.lookup().findStatic(EntityBroadcaster.class, "isWithinRange",
                        isWithinRangeType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(19, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType isWithinRangeType() {
        Class<?>[] parameters = {Vec3.class, Vec3.class, Vec3.class, double.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodHandle broadcastEntityHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20,
                        MethodHandles.lookup().findStatic(EntityBroadcaster.class, "broadcastEntity",
                        broadcastEntityType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(20, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType broadcastEntityType() {
        Class<?>[] parameters = {Entity.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle broadcastUpdateHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21,
                        MethodHandles.lookup().findStatic(EntityBroadcaster.class, "broadcastUpdate",
                        broadcastUpdateType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(21, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static FlightMode2[] linkValues() {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run",
                        valuesType(), -1738814671624652583L,
                        valuesHandle(), fromDamageHandle(), valueOfHandle()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (FlightMode2[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType valuesType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(FlightMode2[].class, parameters);
    }

    private static MethodHandle valuesHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(23,
                        MethodHandles.lookup().findStatic(FlightMode2.class, "values", valuesType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(23, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(23, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle fromDamageHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(24,
                        MethodHandles.lookup().findStatic(FlightMode2.class, "fromDamage", fromDamageType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(24, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(24, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType fromDamageType() {
        Class<?>[] parameters = {DamageSource.class, float.class, float.class, boolean.class};
        return MethodType.methodType(FlightMode2.class, parameters);
    }

    private static MethodHandle valueOfHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(25,
                        MethodHandles.lookup().findStatic(FlightMode2.class, "valueOf", valueOfType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(25, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(25, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType valueOfType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(FlightMode2.class, parameters);
    }

    private static float linkClampAbsValue(float value, float limit) {
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(26,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run",
                        floatPairType(), -5128477817243208516L,
                        clampAbsValueHandle(), createAttributesHandle()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(26, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(value, limit);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType floatPairType() {
        Class<?>[] parameters = {float.class, float.class};
        return MethodType.methodType(float.class, parameters);
    }

    private static MethodHandle clampAbsValueHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(27,
                        MethodHandles.lookup().findStatic(DroneEntity.class, "clampAbsValue", floatPairType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(27, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(27, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle createAttributesHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(28,
                        MethodHandles.lookup().findStatic(DroneEntity.class, "createAttributes", createAttributesType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(28, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(28, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType createAttributesType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(AttributeSupplier.Builder.class, parameters);
    }

    private static float linkClampDispatch(float value, float limit) {
        CallSiteLinker linked = CallSiteLinker.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(29,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch",
                        floatPairType(), 627886546434998651L,
                        createAttributesHandle(), clampAbsValueHandle()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(29, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(value, limit);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static Optional<AmmoType> linkFindAmmo(String name) {
        CallSiteLinker linked = CallSiteLinker.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(30,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform",
                        findAmmoType(), -4083420677286231187L,
                        toNbtHandle(), defaultBallisticsHandle(), findAmmoHandle(), loadAmmoHandle()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(30, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(name);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType findAmmoType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(Optional.class, parameters);
    }

    private static MethodHandle toNbtHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(31,
                        MethodHandles.lookup().findStatic(WeaponRegistry.class, "saveAmmo", toNbtType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(31, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(31, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType toNbtType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(ListTag.class, parameters);
    }

    private static MethodHandle defaultBallisticsHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(32,
                        MethodHandles.lookup().findStatic(WeaponRegistry.class, "defaultAnimationProperties",
                        defaultBallisticsType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(32, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(32, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType defaultBallisticsType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(AnimationProperties.class, parameters);
    }

    private static MethodHandle findAmmoHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(33,
                        MethodHandles.lookup().findStatic(WeaponRegistry.class, "findAmmo", findAmmoType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(33, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(33, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle loadAmmoHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(34,
                        MethodHandles.lookup().findStatic(WeaponRegistry.class, "loadAmmoJson", loadAmmoType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(34, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(34, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType loadAmmoType() {
        Class<?>[] parameters = {String.class, JsonObject.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static Vec3 linkLocalPlayerPosition(UUID id) {
        CallSiteLinker linked = CallSiteLinker.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(35,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke",
                        localPlayerPositionType(), -3859685967520035963L,
                        localPlayerPositionHandle(), playUiSoundHandle(),
                        sendTrackedPlayerStateHandle(), isLocalPlayerHandle()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(35, null, error);
            }
        }
        try {
            return (Vec3) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType localPlayerPositionType() {
        Class<?>[] parameters = {UUID.class};
        return MethodType.methodType(Vec3.class, parameters);
    }

    private static MethodHandle localPlayerPositionHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(36,
                        MethodHandles.lookup().findStatic(PlayerTracker.class, "localPlayerPosition",
                        localPlayerPositionType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(36, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(36, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle playUiSoundHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(37,
                        MethodHandles.lookup().findStatic(PlayerTracker.class, "playUiSound",
                        playUiSoundType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(37, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(37, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType playUiSoundType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle sendTrackedPlayerStateHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(38,
                        MethodHandles.lookup().findStatic(PlayerTracker.class, "sendTrackedEntityState",
                        sendTrackedPlayerStateType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(38, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(38, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType sendTrackedPlayerStateType() {
        Class<?>[] parameters = {DroneEntity.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle isLocalPlayerHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(39,
                        MethodHandles.lookup().findStatic(PlayerTracker.class, "isLocalPlayer",
                        isLocalPlayerType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(39, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(39, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType isLocalPlayerType() {
        Class<?>[] parameters = {UUID.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static List linkCollectEntries(DroneEntity entity, float partialTick, Map entries) {
        CallSiteLinker linked = CallSiteLinker.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(40,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply",
                        collectEntriesType(), 939399429172707113L,
                        collectEntriesHandle()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(40, null, error);
            }
        }
        try {
            return (List) ((CallSite) linked.get()).getTarget().invokeExact(entity, partialTick, entries);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType collectEntriesType() {
        Class<?>[] parameters = {DroneEntity.class, float.class, Map.class};
        return MethodType.methodType(List.class, parameters);
    }

    private static MethodHandle collectEntriesHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(41,
                        MethodHandles.lookup().findStatic(EntityRenderCollector.class, "collectEntries",
                        collectEntriesType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(41, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(41, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static final long CS_SEED_23 = 4281573639321357767L;
    private static final long CS_SEED_24 = 7341861388807464433L;
    private static final long CS_SEED_25 = 5162380825306692514L;
    private static final long CS_SEED_26 = 6111303862217888293L;
    private static final long CS_SEED_27 = -2558718756422171295L;
    private static final long CS_SEED_28 = -8455262975543086514L;

    // Call sites and method handles are linked lazily and cached in Linkage cells by index;
    // a linkage failure is cached as well and rethrown on each use.
    private static Item resolveItem(String itemName) {
        CallSiteLinker linked = CallSiteLinker.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(42,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", stringToItemType(),
                        7216171198963814232L,
                        findInventoryStackByClassHandle(), getBombByNameHandle(), getDroneByNameHandle(),
                        findInventoryStackHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(42, null, error);
            }
        }
        try {
            return (Item) ((CallSite) linked.get()).getTarget().invokeExact(itemName);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType stringToItemType() {
        Class<?>[] p = {String.class}; return MethodType.methodType(Item.class, p);
    }

    private static MethodHandle findInventoryStackByClassHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(43, MethodHandles.lookup().findStatic(ModItems.class, "findInventoryStackByClass", playerClassToStackType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(43, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(43, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType playerClassToStackType() {
        Class<?>[] p = {Player.class, Class.class};
        return MethodType.methodType(ItemStack.class, p);
    }

    private static MethodHandle getBombByNameHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(44, MethodHandles.lookup().findStatic(ModItems.class, "getBombByName", stringToItemType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(44, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(44, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle getDroneByNameHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(45, MethodHandles.lookup().findStatic(ModItems.class, "bombOrItem", stringToItemType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(45, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(45, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle findInventoryStackHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(46, MethodHandles.lookup().findStatic(ModItems.class, "findInventoryStack", playerItemToStackType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(46, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(46, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType playerItemToStackType() {
        Class<?>[] p = {Player.class, Item.class};
        return MethodType.methodType(ItemStack.class, p);
    }

    private static ItemStack performFind(Player player, Item item) {
        CallSiteLinker linked = CallSiteLinker.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(47,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", playerItemToStackType(),
                        9040520684627957165L,
                        getDroneByNameHandle(), findInventoryStackHandle(), lookupItemByNameHandle(),
                        findInventoryStackByClassHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(47, null, error);
            }
        }
        try {
            return (ItemStack) ((CallSite) linked.get()).getTarget().invokeExact(player, item);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle lookupItemByNameHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(48, MethodHandles.lookup().findStatic(ModItems.class, "bombOrDrone", stringToItemType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(48, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(48, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static boolean dispatchLocal(UUID playerUuid) {
        CallSiteLinker linked = CallSiteLinker.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(49,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", isLocalPlayerType(), CS_SEED_23,
                        entityTrackedHandle(), localPlayerPositionHandle(), isLocalPlayerHandle(), sendTrackedEntityStateHandle()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(49, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(playerUuid);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle entityTrackedHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(50, MethodHandles.lookup().findStatic(PlayerTracker.class, "sendEntityState", entityToBooleanType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(50, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(50, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType entityToBooleanType() {
        Class<?>[] p = {Entity.class}; return MethodType.methodType(boolean.class, p);
    }

    private static MethodHandle sendTrackedEntityStateHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(51, MethodHandles.lookup().findStatic(PlayerTracker.class, "sendTrackedPlayerState", trackedEntityType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(51, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(51, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType trackedEntityType() {
        Class<?>[] p = {RampEntity.class}; return MethodType.methodType(void.class, p);
    }

    private static PlayerMirrorEntity dispatchGhost(UUID ownerUuid) {
        CallSiteLinker linked = CallSiteLinker.cells.get(52);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(52,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", uuidToGhostType(), CS_SEED_24,
                        discardGhostHandle(), getGhostHandle(), returnPlayerHandle(), sendPositionHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(52, null, error);
            }
        }
        try {
            return (PlayerMirrorEntity) ((CallSite) linked.get()).getTarget().invokeExact(ownerUuid);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType uuidToGhostType() {
        Class<?>[] p = {UUID.class}; return MethodType.methodType(PlayerMirrorEntity.class, p);
    }

    private static MethodHandle discardGhostHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(53);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(53, MethodHandles.lookup().findStatic(PlayerGhostManager.class, "discardGhost", uuidVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(53, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(53, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidVoidType() {
        Class<?>[] p = {UUID.class}; return MethodType.methodType(void.class, p);
    }

    private static MethodHandle getGhostHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(54);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(54, MethodHandles.lookup().findStatic(PlayerGhostManager.class, "getGhost", uuidToGhostType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(54, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(54, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle returnPlayerHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(55);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(55, MethodHandles.lookup().findStatic(PlayerGhostManager.class, "returnPlayer", playerVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(55, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(55, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType playerVoidType() {
        Class<?>[] p = {Player.class}; return MethodType.methodType(void.class, p);
    }

    private static MethodHandle sendPositionHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(56);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(56, MethodHandles.lookup().findStatic(PlayerGhostManager.class, "sendPosition", ghostVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(56, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(56, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType ghostVoidType() {
        Class<?>[] p = {PlayerMirrorEntity.class}; return MethodType.methodType(void.class, p);
    }

    private static Optional resolveController(UUID ownerUuid) {
        CallSiteLinker linked = CallSiteLinker.cells.get(57);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(57,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", uuidToOptionalType(), CS_SEED_25,
                        clearSavedReturnPositionHandle(), checkOwnerHandle(), bindDroneToPlayerHandle(),
                        findLinkedControllerHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(57, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(ownerUuid);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType uuidToOptionalType() {
        Class<?>[] p = {UUID.class}; return MethodType.methodType(Optional.class, p);
    }

    private static MethodHandle clearSavedReturnPositionHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(58);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(58, MethodHandles.lookup().findStatic(MeltaNorMod.class, "clearReturnPosition", playerVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(58, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(58, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle checkOwnerHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(59);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(59, MethodHandles.lookup().findStatic(MeltaNorMod.class, "isManualControl", isLocalPlayerType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(59, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(59, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle bindDroneToPlayerHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(60);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(60, MethodHandles.lookup().findStatic(MeltaNorMod.class, "startFlight", playerDroneVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(60, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(60, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType playerDroneVoidType() {
        Class<?>[] p = {Player.class, DroneEntity.class}; return MethodType.methodType(void.class, p);
    }

    private static MethodHandle findLinkedControllerHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(61);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(61, MethodHandles.lookup().findStatic(MeltaNorMod.class, "getControlledDrone", uuidToOptionalType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(61, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(61, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static PhysicsBody runBody(UUID ownerUuid) {
        CallSiteLinker linked = CallSiteLinker.cells.get(62);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(62,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", uuidToBodyType(), CS_SEED_26,
                        getRemoteEntityIdHandle(), checkOwnerHandle(), findLinkedControllerHandle(), getDroneStateHandle()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(62, null, error);
            }
        }
        try {
            return (PhysicsBody) ((CallSite) linked.get()).getTarget().invokeExact(ownerUuid);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType uuidToBodyType() {
        Class<?>[] p = {UUID.class}; return MethodType.methodType(PhysicsBody.class, p);
    }

    private static MethodHandle getRemoteEntityIdHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(63);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(63, MethodHandles.lookup().findStatic(MeltaNorMod.class, "pilotBodyId", uuidToIntegerType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(63, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(63, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidToIntegerType() {
        Class<?>[] p = {UUID.class}; return MethodType.methodType(Integer.class, p);
    }

    private static MethodHandle getDroneStateHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(64);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(64, MethodHandles.lookup().findStatic(MeltaNorMod.class, "getDroneState", uuidToBodyType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(64, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(64, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static float readClientInput() {
        CallSiteLinker linked = CallSiteLinker.cells.get(65);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(65,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", floatSupplierType(), CS_SEED_27,
                        axisInputHandle(), clientInputValueHandle(), clientInputConsumerHandle(), clientInputFloatHandle()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(65, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType floatSupplierType() {
        Class<?>[] p = {}; return MethodType.methodType(float.class, p);
    }

    private static MethodHandle axisInputHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(66);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(66, MethodHandles.lookup().findStatic(ClientInputHandler.class, "setConfig", axisInputVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(66, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(66, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType axisInputVoidType() {
        Class<?>[] p = {AxisInput.class}; return MethodType.methodType(void.class, p);
    }

    private static MethodHandle clientInputValueHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(67);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(67, MethodHandles.lookup().findStatic(ClientInputHandler.class, "cancelCapture", playUiSoundType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(67, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(67, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle clientInputConsumerHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(68);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(68, MethodHandles.lookup().findStatic(ClientInputHandler.class, "captureNextChannel", consumerVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(68, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(68, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType consumerVoidType() {
        Class<?>[] p = {Consumer.class}; return MethodType.methodType(void.class, p);
    }

    private static MethodHandle clientInputFloatHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(69);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(69, MethodHandles.lookup().findStatic(ClientInputHandler.class, "getThrottle", floatSupplierType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(69, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(69, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static int dispatchHeight(Level level, int x, int z) {
        CallSiteLinker linked = CallSiteLinker.cells.get(70);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(70,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", levelIntIntType(), CS_SEED_28,
                        getBlockStateHandle(), hasFullChunkHandle(), getHeightAtHandle(), getSurfaceHeightHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(70, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(level, x, z);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType levelIntIntType() {
        Class<?>[] p = {Level.class, int.class, int.class}; return MethodType.methodType(int.class, p);
    }

    private static MethodHandle getBlockStateHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(71);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(71, MethodHandles.lookup().findStatic(ChunkLookup.class, "getBlockState", levelBlockPosType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(71, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(71, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType levelBlockPosType() {
        Class<?>[] p = {Level.class, BlockPos.class}; return MethodType.methodType(BlockState.class, p);
    }

    private static MethodHandle hasFullChunkHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(72);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(72, MethodHandles.lookup().findStatic(ChunkLookup.class, "hasFullChunk", levelIntIntBoolType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(72, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(72, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType levelIntIntBoolType() {
        Class<?>[] p = {Level.class, int.class, int.class}; return MethodType.methodType(boolean.class, p);
    }

    private static MethodHandle getHeightAtHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(73);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(73, MethodHandles.lookup().findStatic(ChunkLookup.class, "getHeightAt", levelHeightmapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(73, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(73, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType levelHeightmapType() {
        Class<?>[] p = {Level.class, Heightmap.Types.class, int.class, int.class}; return MethodType.methodType(int.class, p);
    }

    private static MethodHandle getSurfaceHeightHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(74);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(74, MethodHandles.lookup().findStatic(ChunkLookup.class, "getSurfaceHeight", levelIntIntType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(74, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(74, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    // Each call site is linked lazily on first use and cached in its Linkage$ cell; a linkage failure is cached too.
    private static RateProfile invokeSharedState() {
        CallSiteLinker linked = CallSiteLinker.cells.get(75);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(75,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", tagDataFactoryType(), -7816462124246084478L,
                        tagDataFromTagHandle(), tagDataDefaultHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(75, null, error);
            }
        }
        try {
            return (RateProfile) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static VideoSettings performNamedHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(76);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(76,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", parsedTagDataFactoryType(), -7166461073227129810L,
                        parsedTagDataFromTagHandle(), parsedTagDataFromStringHandle(), parsedTagDataDefaultHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(76, null, error);
            }
        }
        try {
            return (VideoSettings) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static Optional resolveRegistryLookup(String name) {
        CallSiteLinker linked = CallSiteLinker.cells.get(77);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(77,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", findAmmoType(), -6391803962454033998L,
                        registryEntryByNameHandle(), registryEntriesHandle(), toNbtHandle(), findAmmoHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(77, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(name);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle registryEntryByNameHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(78);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(78, MethodHandles.lookup().findStatic(WeaponRegistry.class, "getProjectile", registryEntryByNameType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(78, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(78, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType registryEntryByNameType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(Detonator.class, parameters);
    }

    private static MethodHandle registryEntriesHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(79);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(79, MethodHandles.lookup().findStatic(WeaponRegistry.class, "getAllAmmo", noArgsToMapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(79, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(79, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType noArgsToMapType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Map.class, parameters);
    }

    private static Optional<AmmoType> applyRegistryLookup(String name) {
        CallSiteLinker linked = CallSiteLinker.cells.get(80);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(80,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply", findAmmoType(), 5656456583962213514L,
                        findAmmoHandle(), loadAmmoHandle(), registryEntryByNameHandle(), registryListByNameHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(80, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(name);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle registryListByNameHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(81);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(81, MethodHandles.lookup().findStatic(WeaponRegistry.class, "getAttachments", stringToListType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(81, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(81, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stringToListType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(List.class, parameters);
    }

    private static Item invokeItemLookup(String name) {
        CallSiteLinker linked = CallSiteLinker.cells.get(82);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(82,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", stringToItemType(), -2576419010544282777L,
                        lookupItemByNameHandle(), getBombByNameHandle(), getDroneByNameHandle(), findInventoryStackHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(82, null, error);
            }
        }
        try {
            return (Item) ((CallSite) linked.get()).getTarget().invokeExact(name);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static DroneConfig resolveTagEntry(String name) {
        CallSiteLinker linked = CallSiteLinker.cells.get(83);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(83,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", stringToTagEntryType(), -4649614461003447766L,
                        tagEntryFromNameHandle(), tagReaderLookupHandle(), tagListApplyHandle(), tagReaderAltLookupHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(83, null, error);
            }
        }
        try {
            return (DroneConfig) ((CallSite) linked.get()).getTarget().invokeExact(name);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType stringToTagEntryType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(DroneConfig.class, parameters);
    }

    private static MethodHandle tagEntryFromNameHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(84);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(84, MethodHandles.lookup().findStatic(DroneProfiles.class, "get", stringToTagEntryType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(84, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(84, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle tagReaderLookupHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(85);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(85, MethodHandles.lookup().findStatic(DroneProfiles.class, "reload", playUiSoundType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(85, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(85, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle tagListApplyHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(86);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(86, MethodHandles.lookup().findStatic(DroneProfiles.class, "load", listTagConsumerType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(86, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(86, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType listTagConsumerType() {
        Class<?>[] parameters = {ListTag.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle tagReaderAltLookupHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(87);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(87, MethodHandles.lookup().findStatic(DroneProfiles.class, "save", toNbtType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(87, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(87, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static RateProfile performSharedState() {
        CallSiteLinker linked = CallSiteLinker.cells.get(88);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(88,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", tagDataFactoryType(), 8702441184283562554L,
                        tagDataFromTagHandle(), tagDataDefaultHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(88, null, error);
            }
        }
        try {
            return (RateProfile) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static VideoSettings resolveNamedHandle(String name) {
        CallSiteLinker linked = CallSiteLinker.cells.get(89);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(89,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", parsedTagDataFromStringType(), -8448097539019568638L,
                        parsedTagDataDefaultHandle(), parsedTagDataFromTagHandle(), parsedTagDataFromStringHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(89, null, error);
            }
        }
        try {
            return (VideoSettings) ((CallSite) linked.get()).getTarget().invokeExact(name);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static PageCache performStoredSettingsRead(CompoundTag tag) {
        CallSiteLinker linked = CallSiteLinker.cells.get(90);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(90,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", compoundToSettingsType(), -8052839395940878620L,
                        settingsFloatHandle(), settingsFromCompoundHandle(), settingsDefaultHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(90, null, error);
            }
        }
        try {
            return (PageCache) ((CallSite) linked.get()).getTarget().invokeExact(tag);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType compoundToSettingsType() {
        Class<?>[] parameters = {CompoundTag.class};
        return MethodType.methodType(PageCache.class, parameters);
    }

    private static MethodHandle settingsFloatHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(91);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(91, MethodHandles.lookup().findStatic(PageCache.class, "roundToHalf", floatToFloatType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(91, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(91, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType floatToFloatType() {
        Class<?>[] parameters = {float.class};
        return MethodType.methodType(float.class, parameters);
    }

    private static MethodHandle settingsFromCompoundHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(92);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(92, MethodHandles.lookup().findStatic(PageCache.class, "fromNbt", compoundToSettingsType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(92, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(92, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle settingsDefaultHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(93);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(93, MethodHandles.lookup().findStatic(PageCache.class, "createDefault", noArgsToSettingsType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(93, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(93, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType noArgsToSettingsType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(PageCache.class, parameters);
    }

    private static PageCache runStoredSettingsDefault() {
        CallSiteLinker linked = CallSiteLinker.cells.get(94);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(94,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", noArgsToSettingsType(), 6447769275424032764L,
                        settingsFloatHandle(), settingsFromCompoundHandle(), settingsDefaultHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(94, null, error);
            }
        }
        try {
            return (PageCache) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static Optional<UUID> applyStackHelper(ItemStack stack) {
        CallSiteLinker linked = CallSiteLinker.cells.get(95);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(95,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply", stackToOptionalType(), -3741601232571366427L,
                        stackHelperConsumeHandle(), stackHelperTestHandle(), stackHelperOptionalHandle(), stackHelperSetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(95, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType stackToOptionalType() {
        Class<?>[] parameters = {ItemStack.class};
        return MethodType.methodType(Optional.class, parameters);
    }

    private static MethodHandle stackHelperConsumeHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(96);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(96, MethodHandles.lookup().findStatic(DroneLinkItem.class, "clearLink", stackConsumerType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(96, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(96, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stackConsumerType() {
        Class<?>[] parameters = {ItemStack.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle stackHelperTestHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(97);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(97, MethodHandles.lookup().findStatic(DroneLinkItem.class, "hasLink", stackPredicateType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(97, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(97, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stackPredicateType() {
        Class<?>[] parameters = {ItemStack.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodHandle stackHelperOptionalHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(98);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(98, MethodHandles.lookup().findStatic(DroneLinkItem.class, "getLinkedDrone", stackToOptionalType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(98, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(98, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle stackHelperSetHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(99);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(99, MethodHandles.lookup().findStatic(DroneLinkItem.class, "setChannel", stackIntConsumerType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(99, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(99, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stackIntConsumerType() {
        Class<?>[] parameters = {ItemStack.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static Optional<UUID> performStackCounter(ItemStack stack) {
        CallSiteLinker linked = CallSiteLinker.cells.get(100);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(100,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", stackToOptionalType(), 6724530823319375680L,
                        stackCounterTestHandle(), stackCounterSetHandle(), stackCounterCountHandle(), stackCounterOptionalHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(100, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle stackCounterTestHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(101);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(101, MethodHandles.lookup().findStatic(DroneRemoteItem.class, "hasLink", stackPredicateType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(101, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(101, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle stackCounterSetHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(102);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(102, MethodHandles.lookup().findStatic(DroneRemoteItem.class, "setChannel", stackIntConsumerType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(102, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(102, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle stackCounterCountHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(103);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(103, MethodHandles.lookup().findStatic(DroneRemoteItem.class, "getChannel", stackToIntType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(103, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(103, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stackToIntType() {
        Class<?>[] parameters = {ItemStack.class};
        return MethodType.methodType(int.class, parameters);
    }

    private static MethodHandle stackCounterOptionalHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(104);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(104, MethodHandles.lookup().findStatic(DroneRemoteItem.class, "getLinkedDrone", stackToOptionalType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(104, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(104, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static Map<Integer, UUID> applyStackData(ItemStack stack) {
        CallSiteLinker linked = CallSiteLinker.cells.get(105);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(105,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply", stackToMapType(), 3844101550817797687L,
                        stackDataCountHandle(), stackDataSetHandle(), stackDataMapHandle(), setDronePositionHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(105, null, error);
            }
        }
        try {
            return (Map) ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType stackToMapType() {
        Class<?>[] parameters = {ItemStack.class};
        return MethodType.methodType(Map.class, parameters);
    }

    private static MethodHandle stackDataCountHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(106);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(106, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "getChannel", stackToIntType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(106, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(106, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle stackDataSetHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(107);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(107, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "unlinkChannel", stackIntConsumerType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(107, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(107, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle stackDataMapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(108);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(108, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "getLinkedDrones", stackToMapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(108, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(108, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /** Resolves the handle for FpvHelmetItem.setLastDronePos(ItemStack, double, double, double). */
    private static MethodHandle setDronePositionHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(109);
        if (link == null) {
            try {
                MethodHandle target = MethodHandles.lookup().findStatic(FpvHelmetItem.class, "setLastDronePos",
                        stackPositionType());
                link = CallSiteLinker.keep(109, target, null);
            } catch (ReflectiveOperationException e) { link = CallSiteLinker.keep(109, null, CallSiteLinker.failure(e)); }
            catch (LinkageError error) { link = CallSiteLinker.keep(109, null, error); }
        }
        return (MethodHandle) link.get();
    }
    /** (ItemStack, double, double, double) -> void. */
    private static MethodType stackPositionType() {
        return MethodType.methodType(void.class, ItemStack.class, double.class, double.class, double.class);
    }
    /** Looks up the map held by the given stack. */
    private static Map<Integer, UUID> linkedDronesOf(ItemStack stack) {
        CallSiteLinker link = CallSiteLinker.cells.get(110);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(110, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "apply", stackToMapType(),
                        -3475029224273456617L, videoChannelHandle(), setDronePositionHandle(), hasLinkedDroneHandle(), stackDataMapHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(110, null, error); }
        }
        try {
            return (Map) ((CallSite) link.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }
    /** Resolves the handle for FpvHelmetItem.getChannel. */
    private static MethodHandle videoChannelHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(111);
        if (link == null) {
            try {
                MethodHandle target = MethodHandles.lookup().findStatic(FpvHelmetItem.class, "getChannel",
                        stackToIntType());
                link = CallSiteLinker.keep(111, target, null);
            } catch (ReflectiveOperationException e) { link = CallSiteLinker.keep(111, null, CallSiteLinker.failure(e)); }
            catch (LinkageError error) { link = CallSiteLinker.keep(111, null, error); }
        }
        return (MethodHandle) link.get();
    }
    /** Resolves the handle for FpvHelmetItem.hasLink. */
    private static MethodHandle hasLinkedDroneHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(112);
        if (link == null) {
            try {
                MethodHandle target = MethodHandles.lookup().findStatic(FpvHelmetItem.class, "hasLink",
                        stackPredicateType());
                link = CallSiteLinker.keep(112, target, null);
            } catch (ReflectiveOperationException e) { link = CallSiteLinker.keep(112, null, CallSiteLinker.failure(e)); }
            catch (LinkageError error) { link = CallSiteLinker.keep(112, null, error); }
        }
        return (MethodHandle) link.get();
    }
    /** Looks up an optional entry for the given string. */
    private static Optional<AmmoType> lookupOptional(String id) {
        CallSiteLinker link = CallSiteLinker.cells.get(113);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(113, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "perform", findAmmoType(),
                        2463876003740350227L, loadAmmoHandle(), toNbtHandle(), findAmmoHandle(), registryEntriesHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(113, null, error); }
        }
        try {
            return (Optional) ((CallSite) link.get()).getTarget().invokeExact(id);
        } catch (Throwable t) { throw CallSiteLinker.pass(t); }
    }
    /** Reads a rate profile from a tag. */
    private static RateProfile rateProfileFromTag(CompoundTag t) {
        CallSiteLinker link = CallSiteLinker.cells.get(114);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(114, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "apply", tagDataFromTagType(),
                        7681816326088159934L, tagDataFromTagHandle(), tagDataDefaultHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(114, null, error); }
        }
        try {
            return (RateProfile) ((CallSite) link.get()).getTarget().invokeExact(t);
        } catch (Throwable x) { throw CallSiteLinker.pass(x); }
    }
    /** Reads a rate profile from a tag through a second call site. */
    private static RateProfile rateProfileFromTagAlt(CompoundTag t) {
        CallSiteLinker link = CallSiteLinker.cells.get(123);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(123, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "invoke", tagDataFromTagType(),
                        3265593631282079269L, tagDataDefaultHandle(), tagDataFromTagHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(123, null, error); }
        }
        try {
            return (RateProfile) ((CallSite) link.get()).getTarget().invokeExact(t);
        } catch (Throwable x) { throw CallSiteLinker.pass(x); }
    }
    /** Reads video settings from a tag. */
    private static VideoSettings videoFromTag(CompoundTag t) {
        CallSiteLinker link = CallSiteLinker.cells.get(115);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(115, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "perform", parsedTagDataFromTagType(),
                        -2370492634522613568L, parsedTagDataFromTagHandle(), parsedTagDataDefaultHandle(), parsedTagDataFromStringHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(115, null, error); }
        }
        try {
            return (VideoSettings) ((CallSite) link.get()).getTarget().invokeExact(t);
        } catch (Throwable x) { throw CallSiteLinker.pass(x); }
    }
    /** Reads a tag record from a tag. */
    private static PageCache tagRecordOf(CompoundTag t) {
        CallSiteLinker link = CallSiteLinker.cells.get(116);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(116, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "apply", compoundToSettingsType(),
                        -4718153348794572375L, settingsFloatHandle(), settingsDefaultHandle(), settingsFromCompoundHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(116, null, error); }
        }
        try {
            return (PageCache) ((CallSite) link.get()).getTarget().invokeExact(t);
        } catch (Throwable x) { throw CallSiteLinker.pass(x); }
    }
    /** Returns the array of variants. */
    private static FlightMode2[] allVariants() {
        CallSiteLinker link = CallSiteLinker.cells.get(117);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(117, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "apply", valuesType(),
                        -8171016833304104724L, fromDamageHandle(), valuesHandle(), valueOfHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(117, null, error); }
        }
        try {
            return (FlightMode2[]) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable x) { throw CallSiteLinker.pass(x); }
    }
    /** Passes two UUIDs to DroneLinks. */
    private static void linkIds(UUID first, UUID second) {
        CallSiteLinker link = CallSiteLinker.cells.get(118);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(118, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "run", uuidPairType(),
                        5201684919769674767L, linkLookupHandle(), linkCheckHandle(), levelStackLinkHandle(), uuidPairLinkHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(118, null, error); }
        }
        try {
            ((CallSite) link.get()).getTarget().invokeExact(first, second);
        } catch (Throwable x) { throw CallSiteLinker.pass(x); }
    }
    /** (UUID, UUID) -> void. */
    private static MethodType uuidPairType() {
        return MethodType.methodType(void.class, UUID.class, UUID.class);
    }
    /** Resolves the handle for ItemLinks.unlink. */
    private static MethodHandle linkLookupHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(119);
        if (link == null) {
            try {
                MethodHandle target = MethodHandles.lookup().findStatic(ItemLinks.class, "unlink",
                        uuidVoidType());
                link = CallSiteLinker.keep(119, target, null);
            } catch (ReflectiveOperationException e) { link = CallSiteLinker.keep(119, null, CallSiteLinker.failure(e)); }
            catch (LinkageError error) { link = CallSiteLinker.keep(119, null, error); }
        }
        return (MethodHandle) link.get();
    }
    /** Resolves the handle for ItemLinks.isLinked. */
    private static MethodHandle linkCheckHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(120);
        if (link == null) {
            try {
                MethodHandle target = MethodHandles.lookup().findStatic(ItemLinks.class, "isLinked",
                        isLocalPlayerType());
                link = CallSiteLinker.keep(120, target, null);
            } catch (ReflectiveOperationException e) { link = CallSiteLinker.keep(120, null, CallSiteLinker.failure(e)); }
            catch (LinkageError error) { link = CallSiteLinker.keep(120, null, error); }
        }
        return (MethodHandle) link.get();
    }
    /** Resolves the handle for ItemLinks.findLinkedEntity(Level, ItemStack). */
    private static MethodHandle levelStackLinkHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(121);
        if (link == null) {
            try {
                MethodHandle target = MethodHandles.lookup().findStatic(ItemLinks.class, "findLinkedEntity",
                        levelStackType());
                link = CallSiteLinker.keep(121, target, null);
            } catch (ReflectiveOperationException e) { link = CallSiteLinker.keep(121, null, CallSiteLinker.failure(e)); }
            catch (LinkageError error) { link = CallSiteLinker.keep(121, null, error); }
        }
        return (MethodHandle) link.get();
    }
    /** (Level, ItemStack) -> Optional. */
    private static MethodType levelStackType() {
        return MethodType.methodType(Optional.class, Level.class, ItemStack.class);
    }
    /** Resolves the handle for ItemLinks.link(UUID, UUID). */
    private static MethodHandle uuidPairLinkHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(122);
        if (link == null) {
            try {
                MethodHandle target = MethodHandles.lookup().findStatic(ItemLinks.class, "link",
                        uuidPairType());
                link = CallSiteLinker.keep(122, target, null);
            } catch (ReflectiveOperationException e) { link = CallSiteLinker.keep(122, null, CallSiteLinker.failure(e)); }
            catch (LinkageError error) { link = CallSiteLinker.keep(122, null, error); }
        }
        return (MethodHandle) link.get();
    }
    /** Reads video settings from a tag through a second call site. */
    private static VideoSettings videoFromTagAlt(CompoundTag t) {
        CallSiteLinker link = CallSiteLinker.cells.get(124);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(124, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "perform", parsedTagDataFromTagType(),
                        -375446872099355750L, parsedTagDataFromStringHandle(), parsedTagDataFromTagHandle(), parsedTagDataDefaultHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(124, null, error); }
        }
        try {
            return (VideoSettings) ((CallSite) link.get()).getTarget().invokeExact(t);
        } catch (Throwable x) { throw CallSiteLinker.pass(x); }
    }
    /** Reads the settings held by the given stack. */
    private static VideoSettings batteryDataOf(ItemStack stack) {
        CallSiteLinker link = CallSiteLinker.cells.get(125);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(125, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "dispatch", stackToSettingsType(),
                        5677873671982050550L, batteryDataHandle(), barColorHandle(), setBatteryDataHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(125, null, error); }
        }
        try {
            return (VideoSettings) ((CallSite) link.get()).getTarget().invokeExact(stack);
        } catch (Throwable x) { throw CallSiteLinker.pass(x); }
    }
    /** (ItemStack) -> VideoSettings. */
    private static MethodType stackToSettingsType() {
        return MethodType.methodType(VideoSettings.class, ItemStack.class);
    }
    /** Reads the settings held by the given stack through a second call site. */
    private static VideoSettings batteryDataOfAlt(ItemStack stack) {
        CallSiteLinker link = CallSiteLinker.cells.get(129);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(129, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "apply", stackToSettingsType(),
                        -6487657156745660865L, barColorHandle(), batteryDataHandle(), setBatteryDataHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(129, null, error); }
        }
        try {
            return (VideoSettings) ((CallSite) link.get()).getTarget().invokeExact(stack);
        } catch (Throwable x) { throw CallSiteLinker.pass(x); }
    }
    /** Stores the settings on the given stack. */
    private static void storeBatteryData(ItemStack stack, VideoSettings mAh) {
        CallSiteLinker link = CallSiteLinker.cells.get(131);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(131, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "invoke", stackSettingsType(),
                        3109417710712916351L, batteryDataHandle(), setBatteryDataHandle(), barColorHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(131, null, error); }
        }
        try {
            ((CallSite) link.get()).getTarget().invokeExact(stack, mAh);
        } catch (Throwable x) { throw CallSiteLinker.pass(x); }
    }
    /** Resolves the handle for BatteryItem.setBatteryData(ItemStack, VideoSettings). */
    private static MethodHandle setBatteryDataHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(128);
        if (link == null) {
            try {
                MethodHandle target = MethodHandles.lookup().findStatic(BatteryItem.class, "setBatteryData",
                        stackSettingsType());
                link = CallSiteLinker.keep(128, target, null);
            } catch (ReflectiveOperationException e) { link = CallSiteLinker.keep(128, null, CallSiteLinker.failure(e)); }
            catch (LinkageError error) { link = CallSiteLinker.keep(128, null, error); }
        }
        return (MethodHandle) link.get();
    }
    /** (ItemStack, VideoSettings) -> void. */
    private static MethodType stackSettingsType() {
        return MethodType.methodType(void.class, ItemStack.class, VideoSettings.class);
    }
    /** Resolves the handle for BatteryItem.getBatteryData(ItemStack). */
    private static MethodHandle batteryDataHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(126);
        if (link == null) {
            try {
                MethodHandle target = MethodHandles.lookup().findStatic(BatteryItem.class, "getBatteryData",
                        stackToSettingsType());
                link = CallSiteLinker.keep(126, target, null);
            } catch (ReflectiveOperationException e) { link = CallSiteLinker.keep(126, null, CallSiteLinker.failure(e)); }
            catch (LinkageError error) { link = CallSiteLinker.keep(126, null, error); }
        }
        return (MethodHandle) link.get();
    }
    /** Resolves the handle for BatteryItem.getBarColor(VideoSettings). */
    private static MethodHandle barColorHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(127);
        if (link == null) {
            try {
                MethodHandle target = MethodHandles.lookup().findStatic(BatteryItem.class, "getBarColor",
                        settingsToIntType());
                link = CallSiteLinker.keep(127, target, null);
            } catch (ReflectiveOperationException e) { link = CallSiteLinker.keep(127, null, CallSiteLinker.failure(e)); }
            catch (LinkageError error) { link = CallSiteLinker.keep(127, null, error); }
        }
        return (MethodHandle) link.get();
    }
    /** (VideoSettings) -> int. */
    private static MethodType settingsToIntType() {
        return MethodType.methodType(int.class, VideoSettings.class);
    }
    /** Returns video settings without a tag. */
    private static VideoSettings defaultVideoSettings() {
        CallSiteLinker link = CallSiteLinker.cells.get(132);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(132, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "dispatch", parsedTagDataFactoryType(),
                        2545006528235805386L, parsedTagDataFromTagHandle(), parsedTagDataFromStringHandle(), parsedTagDataDefaultHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(132, null, error); }
        }
        try {
            return (VideoSettings) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable x) { throw CallSiteLinker.pass(x); }
    }
    /** Looks up an item by name. */
    private static Item itemByName(String str) {
        CallSiteLinker link = CallSiteLinker.cells.get(130);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(130, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "dispatch", stringToItemType(),
                        -3116012720930493595L, getDroneByNameHandle(), getBombByNameHandle(), findInventoryStackHandle(), findInventoryStackByClassHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(130, null, error); }
        }
        try {
            return (Item) ((CallSite) link.get()).getTarget().invokeExact(str);
        } catch (Throwable ex) { throw CallSiteLinker.pass(ex); }
    }
    /** Looks up a stack for a player and item. */
    private static ItemStack stackForPlayer(Player player, Item item) {
        CallSiteLinker link = CallSiteLinker.cells.get(135);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(135, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "perform", playerItemToStackType(),
                        -3779996271081281012L, findInventoryStackByClassHandle(), getBombByNameHandle(), getDroneByNameHandle(), findInventoryStackHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(135, null, error); }
        }
        try {
            return (ItemStack) ((CallSite) link.get()).getTarget().invokeExact(player, item);
        } catch (Throwable ex) { throw CallSiteLinker.pass(ex); }
    }
    /** Looks up a stack for a player and item through a second call site. */
    private static ItemStack stackForPlayerAlt(Player player, Item item) {
        CallSiteLinker link = CallSiteLinker.cells.get(136);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(136, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "apply", playerItemToStackType(),
                        -4199418531545982973L, getBombByNameHandle(), findInventoryStackByClassHandle(), getDroneByNameHandle(), findInventoryStackHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(136, null, error); }
        }
        try {
            return (ItemStack) ((CallSite) link.get()).getTarget().invokeExact(player, item);
        } catch (Throwable ex) { throw CallSiteLinker.pass(ex); }
    }
    /** Looks up an item by name through a second call site. */
    private static Item itemByNameAlt(String str) {
        CallSiteLinker link = CallSiteLinker.cells.get(133);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(133, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "invoke", stringToItemType(),
                        3208531908890500108L, getDroneByNameHandle(), getBombByNameHandle(), findInventoryStackByClassHandle(), findInventoryStackHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(133, null, error); }
        }
        try {
            return (Item) ((CallSite) link.get()).getTarget().invokeExact(str);
        } catch (Throwable ex) { throw CallSiteLinker.pass(ex); }
    }
    /** Looks up an item by name through a third call site. */
    private static Item itemByNameAlt2(String str) {
        CallSiteLinker link = CallSiteLinker.cells.get(134);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(134, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "perform", stringToItemType(),
                        -8073847948827160569L, getBombByNameHandle(), lookupItemByNameHandle(), findInventoryStackByClassHandle(), findInventoryStackHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(134, null, error); }
        }
        try {
            return (Item) ((CallSite) link.get()).getTarget().invokeExact(str);
        } catch (Throwable ex) { throw CallSiteLinker.pass(ex); }
    }
    /** Builds a stack for the given string. */
    private static ItemStack stackForNameOf(String str) {
        CallSiteLinker link = CallSiteLinker.cells.get(140);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(140, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "apply", stringToStackType(),
                        -1934781092505089561L, stackForItemHandle(), createAttributesHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(140, null, error); }
        }
        try {
            return (ItemStack) ((CallSite) link.get()).getTarget().invokeExact(str);
        } catch (Throwable ex) { throw CallSiteLinker.pass(ex); }
    }
    /** (String) -> ItemStack. */
    private static MethodType stringToStackType() {
        return MethodType.methodType(ItemStack.class, String.class);
    }
    /** Resolves the handle for this class's stackForItem. */
    private static MethodHandle stackForItemHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(141);
        if (link == null) {
            try {
                MethodHandle target = MethodHandles.lookup().findStatic(DroneEntity.class, "stackForItem",
                        stringToStackType());
                link = CallSiteLinker.keep(141, target, null);
            } catch (ReflectiveOperationException e) { link = CallSiteLinker.keep(141, null, CallSiteLinker.failure(e)); }
            catch (LinkageError error) { link = CallSiteLinker.keep(141, null, error); }
        }
        return (MethodHandle) link.get();
    }
    /** Derives a label string from the given string. */
    private static String toCardLabelOf(String str) {
        CallSiteLinker link = CallSiteLinker.cells.get(138);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(138, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "run", stringToStringType(),
                        -5720987435134890135L, toCardLabelHandle(), createAttributesHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(138, null, error); }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(str);
        } catch (Throwable ex) { throw CallSiteLinker.pass(ex); }
    }
    /** (String) -> String. */
    private static MethodType stringToStringType() {
        return MethodType.methodType(String.class, String.class);
    }
    /** Resolves the handle for this class's jGhI2. */
    private static MethodHandle toCardLabelHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(139);
        if (link == null) {
            try {
                MethodHandle target = MethodHandles.lookup().findStatic(DroneEntity.class, "toCardLabel",
                        stringToStringType());
                link = CallSiteLinker.keep(139, target, null);
            } catch (ReflectiveOperationException e) { link = CallSiteLinker.keep(139, null, CallSiteLinker.failure(e)); }
            catch (LinkageError error) { link = CallSiteLinker.keep(139, null, error); }
        }
        return (MethodHandle) link.get();
    }
    /** Looks up an item by name through a fourth call site. */
    private static Item itemByNameAlt3(String str) {
        CallSiteLinker link = CallSiteLinker.cells.get(137);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(137, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "run", stringToItemType(),
                        2704738838371655174L, lookupItemByNameHandle(), findInventoryStackByClassHandle(), getDroneByNameHandle(), getBombByNameHandle()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(137, null, error); }
        }
        try {
            return (Item) ((CallSite) link.get()).getTarget().invokeExact(str);
        } catch (Throwable ex) { throw CallSiteLinker.pass(ex); }
    }
    /** Resolves the given string to another string. */
    private static String resolveName(String str) {
        CallSiteLinker link = CallSiteLinker.cells.get(142);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(142, CallSiteLinker.site(
                        bootstrapHandle(), MethodHandles.lookup(), "resolve", stringToStringType(),
                        3099200414795847895L, createAttributesHandle(), handle$88()), null);
            } catch (LinkageError error) { link = CallSiteLinker.keep(142, null, error); }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(str);
        } catch (Throwable ex) { throw CallSiteLinker.pass(ex); }
    }

    private static MethodHandle handle$88() {
        CallSiteLinker linked = CallSiteLinker.cells.get(143);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(143, MethodHandles.lookup().findStatic(DroneEntity.class, "getDetachedMessageKey", stringToStringType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(143, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(143, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static Optional<AmmoType> site$55(String p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(144);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(144,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", findAmmoType(), 4907990490495059323L,
                        loadAmmoHandle(), handle$89(), findAmmoHandle(), registryEntriesHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(144, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle handle$89() {
        CallSiteLinker linked = CallSiteLinker.cells.get(145);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(145, MethodHandles.lookup().findStatic(WeaponRegistry.class, "getExtraAttachments", stringToListType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(145, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(145, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static Item site$56(String p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(146);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(146,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", stringToItemType(), 3628396332587256282L,
                        getBombByNameHandle(), findInventoryStackHandle(), getDroneByNameHandle(), findInventoryStackByClassHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(146, null, error);
            }
        }
        try {
            return (Item) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static ItemStack site$57(Player p0, Item p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(147);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(147,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", playerItemToStackType(), -2756532582074008752L,
                        lookupItemByNameHandle(), getDroneByNameHandle(), findInventoryStackHandle(), getBombByNameHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(147, null, error);
            }
        }
        try {
            return (ItemStack) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static ItemStack site$58(String p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(148);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(148,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", stringToStackType(), 158469118080956678L,
                        stackForItemHandle(), createAttributesHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(148, null, error);
            }
        }
        try {
            return (ItemStack) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static ItemStack site$59(Player p0, Class p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(149);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(149,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", playerClassToStackType(), -609942726411850039L,
                        findInventoryStackByClassHandle(), getBombByNameHandle(), lookupItemByNameHandle(), findInventoryStackHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(149, null, error);
            }
        }
        try {
            return (ItemStack) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static Optional site$60(ItemStack p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(150);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(150,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply", stackToOptionalType(), 5314278049810064143L,
                        handle$90(), stackHelperOptionalHandle(), stackHelperConsumeHandle(), stackHelperTestHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(150, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle handle$90() {
        CallSiteLinker linked = CallSiteLinker.cells.get(151);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(151, MethodHandles.lookup().findStatic(DroneLinkItem.class, "getChannel", stackToIntType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(151, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(151, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void site$61(UUID p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(152);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(152,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", uuidVoidType(), -3111889222549511852L,
                        uuidPairLinkHandle(), linkLookupHandle(), linkCheckHandle(), levelStackLinkHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(152, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static void site$62(ItemStack p0, UUID p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(153);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(153,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", type$71(), 4576069304229486503L,
                        stackHelperOptionalHandle(), handle$91(), stackHelperTestHandle(), handle$90()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(153, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType type$71() {
        Class<?>[] parameters = {ItemStack.class, UUID.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle handle$91() {
        CallSiteLinker linked = CallSiteLinker.cells.get(154);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(154, MethodHandles.lookup().findStatic(DroneLinkItem.class, "setLinkedDrone", type$71()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(154, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(154, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void site$63(ItemStack p0, int p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(155);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(155,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", stackIntConsumerType(), -8309113980514124359L,
                        stackHelperSetHandle(), stackHelperOptionalHandle(), stackHelperConsumeHandle(), handle$90()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(155, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static void site$64(UUID p0, UUID p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(156);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(156,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", uuidPairType(), 4308575277490658688L,
                        levelStackLinkHandle(), linkLookupHandle(), uuidPairLinkHandle(), linkCheckHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(156, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static Optional site$65(ItemStack p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(157);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(157,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply", stackToOptionalType(), 3680059284466847936L,
                        stackCounterOptionalHandle(), handle$92(), stackCounterTestHandle(), stackCounterCountHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(157, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle handle$92() {
        CallSiteLinker linked = CallSiteLinker.cells.get(158);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(158, MethodHandles.lookup().findStatic(DroneRemoteItem.class, "clearLink", stackConsumerType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(158, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(158, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void site$66(UUID p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(159);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(159,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", uuidVoidType(), 1687444800001255114L,
                        linkCheckHandle(), uuidPairLinkHandle(), linkLookupHandle(), levelStackLinkHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(159, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static void site$67(ItemStack p0, UUID p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(160);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(160,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", type$71(), 4198620946284168568L,
                        handle$92(), handle$93(), stackCounterTestHandle(), stackCounterOptionalHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(160, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle handle$93() {
        CallSiteLinker linked = CallSiteLinker.cells.get(161);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(161, MethodHandles.lookup().findStatic(DroneRemoteItem.class, "setLinkedDrone", type$71()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(161, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(161, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void site$68(ItemStack p0, int p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(162);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(162,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply", stackIntConsumerType(), 2993310870131528461L,
                        stackCounterCountHandle(), handle$92(), stackCounterSetHandle(), stackCounterTestHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(162, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static void site$69(UUID p0, UUID p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(163);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(163,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", uuidPairType(), -4932786022841983363L,
                        linkLookupHandle(), uuidPairLinkHandle(), linkCheckHandle(), levelStackLinkHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(163, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static ItemStack site$70(Player p0, Class p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(164);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(164,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", playerClassToStackType(), 6490284861706613727L,
                        lookupItemByNameHandle(), findInventoryStackByClassHandle(), getBombByNameHandle(), findInventoryStackHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(164, null, error);
            }
        }
        try {
            return (ItemStack) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static void site$71(ItemStack p0, int p1, UUID p2) {
        CallSiteLinker linked = CallSiteLinker.cells.get(165);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(165,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", type$72(), -2503172704008276300L,
                        handle$94(), handle$95(), handle$96(), handle$97()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(165, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType type$72() {
        Class<?>[] parameters = {ItemStack.class, int.class, UUID.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle handle$94() {
        CallSiteLinker linked = CallSiteLinker.cells.get(166);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(166, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "clearLink", stackConsumerType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(166, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(166, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle handle$95() {
        CallSiteLinker linked = CallSiteLinker.cells.get(167);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(167, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "setLinkedDrones", type$73()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(167, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(167, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType type$73() {
        Class<?>[] parameters = {ItemStack.class, Map.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle handle$96() {
        CallSiteLinker linked = CallSiteLinker.cells.get(168);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(168, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "linkChannel", type$72()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(168, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(168, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle handle$97() {
        CallSiteLinker linked = CallSiteLinker.cells.get(169);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(169, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "setChannel", stackIntConsumerType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(169, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(169, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void site$72(UUID p0, UUID p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(170);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(170,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", uuidPairType(), 7458543293847752516L,
                        linkLookupHandle(), levelStackLinkHandle(), uuidPairLinkHandle(), linkCheckHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(170, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static Optional site$73(ItemStack p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(171);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(171,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", stackToOptionalType(), 2599320215170971521L,
                        stackCounterCountHandle(), handle$93(), stackCounterOptionalHandle(), stackCounterSetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(171, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static Optional site$74(ItemStack p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(172);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(172,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply", stackToOptionalType(), 87839106385997850L,
                        handle$90(), stackHelperOptionalHandle(), handle$91(), stackHelperSetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(172, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static Optional site$75(ItemStack p0, int p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(173);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(173,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", type$74(), -3635293399473376124L,
                        handle$95(), handle$98(), handle$96(), handle$99()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(173, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType type$74() {
        Class<?>[] parameters = {ItemStack.class, int.class};
        return MethodType.methodType(Optional.class, parameters);
    }

    private static MethodHandle handle$98() {
        CallSiteLinker linked = CallSiteLinker.cells.get(174);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(174, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "getChannelDrone", type$74()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(174, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(174, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle handle$99() {
        CallSiteLinker linked = CallSiteLinker.cells.get(175);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(175, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "setLinkedDrone", type$71()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(175, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(175, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void site$76(ItemStack p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(176);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(176,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", stackConsumerType(), -805950347020069682L,
                        stackCounterOptionalHandle(), handle$92(), stackCounterTestHandle(), stackCounterCountHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(176, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static void site$77(ItemStack p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(177);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(177,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply", stackConsumerType(), 3056497512507540902L,
                        stackHelperSetHandle(), handle$91(), handle$90(), stackHelperConsumeHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(177, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Each call site is linked once through the bootstrap handle and cached by its slot number;
    // a linkage failure is cached as well and rethrown on every later call.
    private static void resolveUuid(UUID p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(178);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(178,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", uuidVoidType(), 8762164406865536271L,
                        linkLookupHandle(), getGhostHandle(), returnPlayerHandle(), sendPositionHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(178, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static void runStackInt(ItemStack p0, int p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(179);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(179,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", stackIntConsumerType(), 4223938273379227982L,
                        handle$95(), stackDataSetHandle(), hasLinkedDroneHandle(), handle$96()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(179, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static Map invokeStackMap(ItemStack p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(180);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(180,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", stackToMapType(), -144775064050732824L,
                        stackDataSetHandle(), handle$95(), stackDataMapHandle(), setDronePositionHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(180, null, error);
            }
        }
        try {
            return (Map) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static void runStack(ItemStack p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(181);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(181,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", stackConsumerType(), 7972077238024019296L,
                        handle$96(), stackTagsHandle(), setDronePositionHandle(), handle$94()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(181, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle stackTagsHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(182);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(182, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "getLinkedDrone", stackToOptionalType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(182, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(182, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static int runStackToInt(ItemStack p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(183);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(183,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", stackToIntType(), -543190286660742783L,
                        handle$98(), hasLinkedDroneHandle(), stackDataSetHandle(), videoChannelHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(183, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static void applyStackInt(ItemStack p0, int p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(184);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(184,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply", stackIntConsumerType(), -2855001306800596014L,
                        handle$98(), handle$97(), stackTagsHandle(), hasLinkedDroneHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(184, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static void invokeStackUuid(ItemStack p0, UUID p1) {
        CallSiteLinker linked = CallSiteLinker.cells.get(185);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(185,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", type$71(), 3672955424227811498L,
                        handle$96(), stackDataSetHandle(), handle$99(), stackTagsActionHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(185, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle stackTagsActionHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(186);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(186, MethodHandles.lookup().findStatic(FpvHelmetItem.class, "clearChannels", stackConsumerType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(186, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(186, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void dispatchUuid(UUID p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(187);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(187,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", uuidVoidType(), 2814298523081736764L,
                        returnPlayerHandle(), sendPositionHandle(), linkLookupHandle(), getGhostHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(187, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static void performAction() {
        CallSiteLinker linked = CallSiteLinker.cells.get(188);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(188,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", playUiSoundType(), -1653774290191805272L,
                        sendTrackedPlayerStateHandle(), playUiSoundHandle(), entityTrackedHandle(), sendTrackedEntityStateHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(188, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static void resolveAction() {
        CallSiteLinker linked = CallSiteLinker.cells.get(189);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(189,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", playUiSoundType(), -138719376755199923L,
                        localPlayerPositionHandle(), playUiSoundHandle(), sendTrackedPlayerStateHandle(), entityTrackedHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(189, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static Item resolveCardItem(String p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(190);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(190,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", stringToItemType(), 4133656416349262506L,
                        getDroneByNameHandle(), createAttributesHandle(), lookupItemByNameHandle(), findInventoryStackHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(190, null, error);
            }
        }
        try {
            return (Item) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static boolean applyDamageFlag(DamageSource p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(191);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(191,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply", damageCheckType(), 5025394760261997621L,
                        damageFlagHandle(), damageAreaHandle(), damageEntityHandle(), damageSourceCheckHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(191, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType damageCheckType() {
        Class<?>[] parameters = {DamageSource.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodHandle damageFlagHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(192);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(192, MethodHandles.lookup().findStatic(EntityDamageBridge.class, "isEnabled", flagType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(192, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(192, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType flagType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodHandle damageAreaHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(193);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(193, MethodHandles.lookup().findStatic(EntityDamageBridge.class, "findTargetEntities", areaQueryType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(193, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(193, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType areaQueryType() {
        Class<?>[] parameters = {Level.class, AABB.class};
        return MethodType.methodType(List.class, parameters);
    }

    private static MethodHandle damageEntityHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(194);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(194, MethodHandles.lookup().findStatic(EntityDamageBridge.class, "accumulateAmount", entityCheckType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(194, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(194, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType entityCheckType() {
        Class<?>[] parameters = {Entity.class, float.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static MethodHandle damageSourceCheckHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(195);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(195, MethodHandles.lookup().findStatic(EntityDamageBridge.class, "isHookedSource", damageCheckType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(195, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(195, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static boolean applyDamageRule(DamageSource p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(196);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(196,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply", damageCheckType(), -1397917002382326353L,
                        damageRuleHandle(), damageAreaHandle(), damageEntityHandle(), damageSourceCheckHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(196, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle damageRuleHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(197);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(197, MethodHandles.lookup().findStatic(EntityDamageBridge.class, "isTargetEntity", entityToBooleanType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(197, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(197, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static UUID runUuidMapping(UUID p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(198);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(198,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", uuidMappingType(), -1685653863219779062L,
                        pilotLevelHandle(), pilotUuidHandle(), pilotPlayerHandle(), pilotMappingHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(198, null, error);
            }
        }
        try {
            return (UUID) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType uuidMappingType() {
        Class<?>[] parameters = {UUID.class};
        return MethodType.methodType(UUID.class, parameters);
    }

    private static MethodHandle pilotLevelHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(199);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(199, MethodHandles.lookup().findStatic(MeltaNorMod.class, "releaseChunk", uuidLevelActionType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(199, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(199, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidLevelActionType() {
        Class<?>[] parameters = {UUID.class, ServerLevel.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle pilotUuidHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(200);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(200, MethodHandles.lookup().findStatic(MeltaNorMod.class, "markPendingRemoval", uuidVoidType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(200, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(200, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle pilotPlayerHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(201);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(201, MethodHandles.lookup().findStatic(MeltaNorMod.class, "stopRemoteControl", playerFlagActionType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(201, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(201, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType playerFlagActionType() {
        Class<?>[] parameters = {ServerPlayer.class, boolean.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle pilotMappingHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(202);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(202, MethodHandles.lookup().findStatic(MeltaNorMod.class, "pilotOf", uuidMappingType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(202, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(202, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static Vector3f resolveVector3f(Vec3 p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(203);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(203,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", toVector3fType(), -1747793740884795245L,
                        toVecHandle(), toVector3fHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(203, null, error);
            }
        }
        try {
            return (Vector3f) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType toVector3fType() {
        Class<?>[] parameters = {Vec3.class};
        return MethodType.methodType(Vector3f.class, parameters);
    }

    private static MethodHandle toVecHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(204);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(204, MethodHandles.lookup().findStatic(VectorConverter.class, "toVec3", toVecType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(204, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(204, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType toVecType() {
        Class<?>[] parameters = {Vector3f.class};
        return MethodType.methodType(Vec3.class, parameters);
    }

    private static MethodHandle toVector3fHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(205);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(205, MethodHandles.lookup().findStatic(VectorConverter.class, "toVector3f", toVector3fType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(205, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(205, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static FlightMode2 invokeDamageResult(DamageSource p0, float p1, float p2, boolean p3) {
        CallSiteLinker linked = CallSiteLinker.cells.get(206);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(206,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", fromDamageType(), 5391145597376540594L,
                        valuesHandle(), fromDamageHandle(), valueOfHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(206, null, error);
            }
        }
        try {
            return (FlightMode2) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static Vector3f invokeVector3f(Vec3 p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(207);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(207,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", toVector3fType(), -7583743847925747665L,
                        toVector3fHandle(), toVecHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(207, null, error);
            }
        }
        try {
            return (Vector3f) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static FlightControlLinks.PilotLookupKey runPositionEntry(int p0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(208);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(208,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", positionEntryType(), -7860166075175093019L,
                        positionStoreHandle(), positionLookupHandle(), flightLinksHandle(), flightLinksAltHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(208, null, error);
            }
        }
        try {
            return (FlightControlLinks.PilotLookupKey) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType positionEntryType() {
        Class<?>[] parameters = {int.class};
        return MethodType.methodType(FlightControlLinks.PilotLookupKey.class, parameters);
    }

    private static MethodHandle positionStoreHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(209);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(209, MethodHandles.lookup().findStatic(PendingPositions.class, "store", positionStoreType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(209, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(209, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType positionStoreType() {
        Class<?>[] parameters = {int.class, Vec3.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle positionLookupHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(210);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(210, MethodHandles.lookup().findStatic(PendingPositions.class, "take", positionLookupType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(210, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(210, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType positionLookupType() {
        Class<?>[] parameters = {int.class};
        return MethodType.methodType(Vec3.class, parameters);
    }

    private static MethodHandle flightLinksHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(211);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(FlightControlLinks.class, "takeHit", positionEntryType());
                entry = CallSiteLinker.keep(211, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(211, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(211, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodHandle flightLinksAltHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(212);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(FlightControlLinks.class, "recordHit", typeLaunchArgs());
                entry = CallSiteLinker.keep(212, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(212, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(212, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodType typeLaunchArgs() {
        Class<?>[] params = {
            int.class,
            float.class,
            boolean.class,
            double.class,
            Vec3.class
        };
        return MethodType.methodType(void.class, params);
    }

    private static Optional performPilotLookup(FlightControlLinks.PilotLookupKey key) {
        CallSiteLinker slot = CallSiteLinker.cells.get(213);
        if (slot == null) {
            try {
                slot = CallSiteLinker.keep(213, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", typePilotLookupToOptional(), 8613440041115881080L, ammoReloadHandle(), ammoGetAllHandle(), ammoFindHandle()), null);
            } catch (LinkageError err) {
                slot = CallSiteLinker.keep(213, null, err);
            }
        }
        Optional result;
        try {
            result = (Optional) ((CallSite) slot.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
        return result;
    }

    private static MethodType typePilotLookupToOptional() {
        Class<?>[] params = {
            FlightControlLinks.PilotLookupKey.class
        };
        return MethodType.methodType(Optional.class, params);
    }

    private static MethodHandle ammoReloadHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(214);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(AmmoRegistry.class, "reload", playUiSoundType());
                entry = CallSiteLinker.keep(214, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(214, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(214, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodHandle ammoGetAllHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(215);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(AmmoRegistry.class, "getAllAmmo", noArgsToMapType());
                entry = CallSiteLinker.keep(215, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(215, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(215, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodHandle ammoFindHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(216);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(AmmoRegistry.class, "findAmmo", typePilotLookupToOptional());
                entry = CallSiteLinker.keep(216, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(216, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(216, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static UUID lookupOwnerUuid(UUID id) {
        CallSiteLinker slot = CallSiteLinker.cells.get(217);
        if (slot == null) {
            try {
                slot = CallSiteLinker.keep(217, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", uuidMappingType(), -6818498065135912074L, moveDroneHandle(), applyFlightStateHandle(), pilotMappingHandle(), isRemoteControlledHandle()), null);
            } catch (LinkageError err) {
                slot = CallSiteLinker.keep(217, null, err);
            }
        }
        UUID result;
        try {
            result = (UUID) ((CallSite) slot.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
        return result;
    }

    private static MethodHandle moveDroneHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(218);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(MeltaNorMod.class, "moveDrone", typeUuidMove());
                entry = CallSiteLinker.keep(218, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(218, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(218, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodType typeUuidMove() {
        Class<?>[] params = {
            UUID.class,
            double.class,
            double.class,
            double.class
        };
        return MethodType.methodType(void.class, params);
    }

    private static MethodHandle applyFlightStateHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(219);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(MeltaNorMod.class, "setCancelExplosions", typeBooleanVoid());
                entry = CallSiteLinker.keep(219, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(219, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(219, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodType typeBooleanVoid() {
        Class<?>[] params = {
            boolean.class
        };
        return MethodType.methodType(void.class, params);
    }

    private static MethodHandle isRemoteControlledHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(220);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(MeltaNorMod.class, "isFlown", isLocalPlayerType());
                entry = CallSiteLinker.keep(220, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(220, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(220, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static AmmoType invokeStringAmmo(String name) {
        CallSiteLinker slot = CallSiteLinker.cells.get(221);
        if (slot == null) {
            try {
                slot = CallSiteLinker.keep(221, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", typeStringToAmmo(), 4848375507684194715L, findAmmoHandle(), handle$89(), weaponAmmoHandle(), weaponAttachmentsHandle()), null);
            } catch (LinkageError err) {
                slot = CallSiteLinker.keep(221, null, err);
            }
        }
        AmmoType result;
        try {
            result = (AmmoType) ((CallSite) slot.get()).getTarget().invokeExact(name);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
        return result;
    }

    private static MethodType typeStringToAmmo() {
        Class<?>[] params = {
            String.class
        };
        return MethodType.methodType(AmmoType.class, params);
    }

    private static MethodHandle weaponAmmoHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(222);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(WeaponRegistry.class, "getAmmo", typeStringToAmmo());
                entry = CallSiteLinker.keep(222, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(222, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(222, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodHandle weaponAttachmentsHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(223);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(WeaponRegistry.class, "reload", playUiSoundType());
                entry = CallSiteLinker.keep(223, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(223, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(223, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static void dispatchLevelPos(ServerLevel level, double x, double y, double z, double radius, Object payload) {
        CallSiteLinker slot = CallSiteLinker.cells.get(224);
        if (slot == null) {
            try {
                slot = CallSiteLinker.keep(224, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", typeDispatchArgs(), -516400800115448048L, networkSendHandle(), networkSendRadiusHandle(), networkSendPlayerHandle(), networkSendLevelHandle()), null);
            } catch (LinkageError err) {
                slot = CallSiteLinker.keep(224, null, err);
            }
        }
        try {
            ((CallSite) slot.get()).getTarget().invokeExact(level, x, y, z, radius, payload);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType typeDispatchArgs() {
        Class<?>[] params = {
            ServerLevel.class,
            double.class,
            double.class,
            double.class,
            double.class,
            Object.class
        };
        return MethodType.methodType(void.class, params);
    }

    private static MethodHandle networkSendHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(225);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(NetworkHandler.class, "registerMessages", playUiSoundType());
                entry = CallSiteLinker.keep(225, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(225, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(225, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodHandle networkSendRadiusHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(226);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(NetworkHandler.class, "sendToNearbyWithRadius", typeDispatchArgs());
                entry = CallSiteLinker.keep(226, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(226, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(226, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodHandle networkSendPlayerHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(227);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(NetworkHandler.class, "sendToPlayer", typePlayerObjectVoid());
                entry = CallSiteLinker.keep(227, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(227, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(227, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodType typePlayerObjectVoid() {
        Class<?>[] params = {
            ServerPlayer.class,
            Object.class
        };
        return MethodType.methodType(void.class, params);
    }

    private static MethodHandle networkSendLevelHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(228);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(NetworkHandler.class, "sendToNearby", typeLevelPosObjectVoid());
                entry = CallSiteLinker.keep(228, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(228, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(228, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodType typeLevelPosObjectVoid() {
        Class<?>[] params = {
            ServerLevel.class,
            double.class,
            double.class,
            double.class,
            Object.class
        };
        return MethodType.methodType(void.class, params);
    }

    private static int performNoArgInt() {
        CallSiteLinker slot = CallSiteLinker.cells.get(229);
        if (slot == null) {
            try {
                slot = CallSiteLinker.keep(229, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", typeNoArgInt(), -3225896912437773417L, radiusHandle(), radiusClampHandle(), radiusEnabledHandle(), radiusRecommendedHandle()), null);
            } catch (LinkageError err) {
                slot = CallSiteLinker.keep(229, null, err);
            }
        }
        int result;
        try {
            result = (int) ((CallSite) slot.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
        return result;
    }

    private static MethodType typeNoArgInt() {
        Class<?>[] params = new Class<?>[0];
        return MethodType.methodType(int.class, params);
    }

    private static MethodHandle radiusHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(230);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(DhRenderSettings.class, "clampRadius", typeIntToInt());
                entry = CallSiteLinker.keep(230, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(230, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(230, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodType typeIntToInt() {
        Class<?>[] params = {
            int.class
        };
        return MethodType.methodType(int.class, params);
    }

    private static MethodHandle radiusClampHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(231);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(DhRenderSettings.class, "isDhLoaded", flagType());
                entry = CallSiteLinker.keep(231, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(231, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(231, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodHandle radiusEnabledHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(232);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(DhRenderSettings.class, "getRenderDistance", typeNoArgInt());
                entry = CallSiteLinker.keep(232, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(232, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(232, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodHandle radiusRecommendedHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(233);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(DhRenderSettings.class, "getRecommendedRadius", typeNoArgInt());
                entry = CallSiteLinker.keep(233, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(233, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(233, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static void applyUuid(UUID droneId) {
        CallSiteLinker slot = CallSiteLinker.cells.get(234);
        if (slot == null) {
            try {
                slot = CallSiteLinker.keep(234, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply", uuidVoidType(), -1312728803869477596L, removePendingHandle(), linkedTargetHandle(), releaseControlHandle(), manualControlHandle()), null);
            } catch (LinkageError err) {
                slot = CallSiteLinker.keep(234, null, err);
            }
        }
        try {
            ((CallSite) slot.get()).getTarget().invokeExact(droneId);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle removePendingHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(235);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(MeltaNorMod.class, "removePendingRemoval", isLocalPlayerType());
                entry = CallSiteLinker.keep(235, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(235, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(235, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodHandle linkedTargetHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(236);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(MeltaNorMod.class, "linkedDrone", uuidMappingType());
                entry = CallSiteLinker.keep(236, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(236, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(236, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodHandle releaseControlHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(237);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(MeltaNorMod.class, "unlinkDrone", uuidVoidType());
                entry = CallSiteLinker.keep(237, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(237, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(237, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodHandle manualControlHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(238);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(MeltaNorMod.class, "flownDrones", typeNoArgSet());
                entry = CallSiteLinker.keep(238, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(238, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(238, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodType typeNoArgSet() {
        Class<?>[] params = new Class<?>[0];
        return MethodType.methodType(Set.class, params);
    }

    private static UUID performUuid(UUID id) {
        CallSiteLinker slot = CallSiteLinker.cells.get(239);
        if (slot == null) {
            try {
                slot = CallSiteLinker.keep(239, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", uuidMappingType(), 5266370367466072322L, moveDroneHandle(), linkedTargetHandle(), removePendingHandle(), pilotMappingHandle()), null);
            } catch (LinkageError err) {
                slot = CallSiteLinker.keep(239, null, err);
            }
        }
        UUID result;
        try {
            result = (UUID) ((CallSite) slot.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
        return result;
    }

    private static Vector3f invokeVec(Vec3 vec) {
        CallSiteLinker slot = CallSiteLinker.cells.get(240);
        if (slot == null) {
            try {
                slot = CallSiteLinker.keep(240, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", toVector3fType(), 4215025473547166856L, toVector3fHandle(), toVecHandle()), null);
            } catch (LinkageError err) {
                slot = CallSiteLinker.keep(240, null, err);
            }
        }
        Vector3f result;
        try {
            result = (Vector3f) ((CallSite) slot.get()).getTarget().invokeExact(vec);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
        return result;
    }

    private static AmmoType dispatchString(String name) {
        CallSiteLinker slot = CallSiteLinker.cells.get(241);
        if (slot == null) {
            try {
                slot = CallSiteLinker.keep(241, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", typeStringToAmmo(), 2171817623730983586L, findAmmoHandle(), weaponAttachmentsHandle(), weaponAmmoHandle(), loadAmmoHandle()), null);
            } catch (LinkageError err) {
                slot = CallSiteLinker.keep(241, null, err);
            }
        }
        AmmoType result;
        try {
            result = (AmmoType) ((CallSite) slot.get()).getTarget().invokeExact(name);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
        return result;
    }

    private static UUID performUuidAlt(UUID id) {
        CallSiteLinker slot = CallSiteLinker.cells.get(242);
        if (slot == null) {
            try {
                slot = CallSiteLinker.keep(242, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", uuidMappingType(), 5129510654935984382L, releaseRemoteHandle(), pilotMappingHandle(), linkedTargetHandle(), droneDataHandle()), null);
            } catch (LinkageError err) {
                slot = CallSiteLinker.keep(242, null, err);
            }
        }
        UUID result;
        try {
            result = (UUID) ((CallSite) slot.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
        return result;
    }

    private static MethodHandle releaseRemoteHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(243);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(MeltaNorMod.class, "releasePilotBody", uuidVoidType());
                entry = CallSiteLinker.keep(243, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(243, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(243, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodHandle droneDataHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(244);
        if (entry == null) {
            try {
                MethodHandle resolved = MethodHandles.lookup().findStatic(MeltaNorMod.class, "getDroneData", typeUuidToFloats());
                entry = CallSiteLinker.keep(244, resolved, null);
            } catch (ReflectiveOperationException ex) {
                entry = CallSiteLinker.keep(244, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                entry = CallSiteLinker.keep(244, null, err);
            }
        }
        MethodHandle handle = (MethodHandle) entry.get();
        return handle;
    }

    private static MethodType typeUuidToFloats() {
        Class<?>[] params = {
            UUID.class
        };
        return MethodType.methodType(float[].class, params);
    }

    private static void runLevelPos(ServerLevel level, double x, double y, double z, double radius, Object payload) {
        CallSiteLinker slot = CallSiteLinker.cells.get(245);
        if (slot == null) {
            try {
                slot = CallSiteLinker.keep(245, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", typeDispatchArgs(), 2999865900509442375L, networkSendRadiusHandle(), networkSendPlayerHandle(), networkSendLevelHandle(), networkSendHandle()), null);
            } catch (LinkageError err) {
                slot = CallSiteLinker.keep(245, null, err);
            }
        }
        try {
            ((CallSite) slot.get()).getTarget().invokeExact(level, x, y, z, radius, payload);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static int callIntSite() {
        CallSiteLinker linked = CallSiteLinker.cells.get(246);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(246,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", typeNoArgInt(), -3162612742079327733L,
                        radiusRecommendedHandle(), radiusEnabledHandle(), radiusHandle(), radiusClampHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(246, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static void acceptUuidSite(UUID id) {
        CallSiteLinker linked = CallSiteLinker.cells.get(247);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(247,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply", uuidVoidType(), -8185909815256906840L,
                        releaseRemoteHandle(), pilotMappingHandle(), uuidIntHandle(), releaseControlHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(247, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle uuidIntHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(248);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(248, MethodHandles.lookup().findStatic(MeltaNorMod.class, "bindPilotBody", uuidIntType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(248, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(248, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidIntType() {
        Class<?>[] parameters = {UUID.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static UUID mapUuidSite(UUID id) {
        CallSiteLinker linked = CallSiteLinker.cells.get(249);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(249,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", uuidMappingType(), -2473944654007360397L,
                        uuidConsumerHandle(), linkedTargetHandle(), droneDataHandle(), pilotMappingHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(249, null, error);
            }
        }
        try {
            return (UUID) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle uuidConsumerHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(250);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(250, MethodHandles.lookup().findStatic(MeltaNorMod.class, "unbindPilotBody", uuidVoidType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(250, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(250, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void explodeSiteA(ServerLevel level, Vec3 position, float power, int mode, Entity source, boolean flag, UUID ownerId) {
        CallSiteLinker linked = CallSiteLinker.cells.get(251);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(251,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply", explodeWithOwnerType(), -5814990925390968469L,
                        explodeHandle(), explodeWithOwnerHandle(), explodeWithPropertiesHandle(), explodeAtHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(251, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(level, position, power, mode, source, flag, ownerId);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodType explodeWithOwnerType() {
        Class<?>[] parameters = {ServerLevel.class, Vec3.class, float.class, int.class, Entity.class, boolean.class,
                UUID.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle explodeHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(252);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(252, MethodHandles.lookup().findStatic(ExplosionDispatch.class, "explode", explodeType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(252, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(252, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType explodeType() {
        Class<?>[] parameters = {ServerLevel.class, Vec3.class, float.class, int.class, Entity.class, boolean.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle explodeWithOwnerHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(253);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(253, MethodHandles.lookup().findStatic(ExplosionDispatch.class, "explode", explodeWithOwnerType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(253, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(253, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle explodeWithPropertiesHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(254);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(254, MethodHandles.lookup().findStatic(ExplosionDispatch.class, "explode", explodeWithPropertiesType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(254, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(254, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType explodeWithPropertiesType() {
        Class<?>[] parameters = {ServerLevel.class, Vec3.class, float.class, int.class, Entity.class, boolean.class,
                UUID.class, AnimationProperties.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static MethodHandle explodeAtHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(255);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(255, MethodHandles.lookup().findStatic(ExplosionDispatch.class, "explodeHarmless", explodeAtType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(255, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(255, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType explodeAtType() {
        Class<?>[] parameters = {ServerLevel.class, Vec3.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static void explodeSiteB(ServerLevel level, Vec3 position, float power, int mode, Entity source, boolean flag, UUID ownerId) {
        CallSiteLinker linked = CallSiteLinker.cells.get(256);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(256,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", explodeWithOwnerType(), 6342426401540914668L,
                        explodeHandle(), explodeWithOwnerHandle(), explodeAtHandle(), explodeNamedHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(256, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(level, position, power, mode, source, flag, ownerId);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle explodeNamedHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(257);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(257, MethodHandles.lookup().findStatic(ExplosionDispatch.class, "explode", explodeNamedType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(257, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(257, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType explodeNamedType() {
        Class<?>[] parameters = {ServerLevel.class, Vec3.class, float.class, int.class, Entity.class, boolean.class,
                UUID.class, AnimationProperties.class, String.class, boolean.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static void performUuidSite(UUID id) {
        CallSiteLinker linked = CallSiteLinker.cells.get(258);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(258,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "perform", uuidVoidType(), -6718521335051125995L,
                        releaseControlHandle(), uuidConsumerHandle(), removePendingHandle(), uuidLookupHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(258, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle uuidLookupHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(259);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(259, MethodHandles.lookup().findStatic(MeltaNorMod.class, "findDroneEntity", uuidToOptionalType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(259, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(259, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static UUID dispatchUuidSite(UUID id) {
        CallSiteLinker linked = CallSiteLinker.cells.get(260);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(260,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", uuidMappingType(), 5626203253971122644L,
                        pilotMappingHandle(), uuidNotifyHandle(), isRemoteControlledHandle(), uuidPredicateHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(260, null, error);
            }
        }
        try {
            return (UUID) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle uuidNotifyHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(261);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(261, MethodHandles.lookup().findStatic(MeltaNorMod.class, "unlink", uuidVoidType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(261, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(261, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle uuidPredicateHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(262);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(262, MethodHandles.lookup().findStatic(MeltaNorMod.class, "hasLinkedDrone", isLocalPlayerType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(262, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(262, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void resolveUuidVoidSite(UUID id) {
        CallSiteLinker linked = CallSiteLinker.cells.get(263);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(263,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", uuidVoidType(), 346136702390386172L,
                        uuidScheduleHandle(), uuidConsumerHandle(), releaseControlHandle(), uuidNotifyHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(263, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle uuidScheduleHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(264);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(264, MethodHandles.lookup().findStatic(MeltaNorMod.class, "scheduleUnlink", uuidVoidType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(264, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(264, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static UUID resolveUuidSiteB(UUID id) {
        CallSiteLinker linked = CallSiteLinker.cells.get(265);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(265,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", uuidMappingType(), -1843875280931217891L,
                        linkedTargetHandle(), pilotMappingHandle(), droneDataHandle(), moveDroneHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(265, null, error);
            }
        }
        try {
            return (UUID) ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static void runUuidSite(UUID id) {
        CallSiteLinker linked = CallSiteLinker.cells.get(266);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(266,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", uuidVoidType(), -5928701077398940712L,
                        uuidScheduleHandle(), uuidTestHandle(), uuidPositionHandle(), releaseControlHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(266, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle uuidTestHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(267);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(267, MethodHandles.lookup().findStatic(MeltaNorMod.class, "isBound", isLocalPlayerType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(267, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(267, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle uuidPositionHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(268);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(268, MethodHandles.lookup().findStatic(MeltaNorMod.class, "rememberChunk", uuidPositionType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(268, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(268, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType uuidPositionType() {
        Class<?>[] parameters = {UUID.class, double.class, double.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static Optional stackOptionalSite(ItemStack stack) {
        CallSiteLinker linked = CallSiteLinker.cells.get(269);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(269,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "apply", stackToOptionalType(), 790909825438621372L,
                        stackHelperTestHandle(), stackHelperSetHandle(), stackHelperOptionalHandle(), stackHelperConsumeHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(269, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static void stackVoidSiteA(ItemStack stack) {
        CallSiteLinker linked = CallSiteLinker.cells.get(270);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(270,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", stackConsumerType(), -9014309319075235927L,
                        stackHelperOptionalHandle(), handle$90(), stackHelperConsumeHandle(), stackHelperSetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(270, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Optional stackOptionalSiteB(ItemStack stack) {
        CallSiteLinker linked = CallSiteLinker.cells.get(271);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(271,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", stackToOptionalType(), -3116335619202478130L,
                        videoChannelHandle(), hasLinkedDroneHandle(), handle$98(), stackTagsHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(271, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static void stackVoidSiteB(ItemStack stack) {
        CallSiteLinker linked = CallSiteLinker.cells.get(272);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(272,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", stackConsumerType(), 4401174285335190357L,
                        handle$95(), handle$96(), videoChannelHandle(), handle$94()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(272, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static Optional stackOptionalSiteC(ItemStack stack) {
        CallSiteLinker linked = CallSiteLinker.cells.get(273);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(273,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", stackToOptionalType(), 7878968571241323693L,
                        stackCounterTestHandle(), handle$92(), stackCounterCountHandle(), stackCounterOptionalHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(273, null, error);
            }
        }
        try {
            return (Optional) ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static void stackVoidSiteC(ItemStack stack) {
        CallSiteLinker linked = CallSiteLinker.cells.get(274);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(274,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", stackConsumerType(), 421808846365570675L,
                        stackCounterOptionalHandle(), handle$92(), stackCounterTestHandle(), handle$93()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(274, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(stack);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static void runUuidSiteB(UUID id) {
        CallSiteLinker linked = CallSiteLinker.cells.get(275);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(275,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", uuidVoidType(), 2813591144596160744L,
                        uuidNotifyHandle(), uuidPredicateHandle(), uuidScheduleHandle(), linkLookupHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(275, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    // DroneEntity's own statics, under the names the call-site table looks them up by.
    // Members other classes call under other names.
    public float getRoll() { return getYaw(); }
    public void setRoll(float roll) { setYaw(roll); }
    public float getRoll(float partialTick) { return getInterpolatedYaw(partialTick); }
    public float getInterpolatedRoll(float partialTick) { return getInterpolatedYaw(partialTick); }
    public void snapOutOfBlock() { resolveBlockCollision(); }
    public boolean isSlotLoaded(int slot) { return isPropellerOn(slot); }
    public boolean loadSlot(int slot, ServerPlayer player) { installPayload(slot, player); return isPropellerOn(slot); }
    public void setPaused(boolean paused) { setDisabled(paused); }
    public void detonate3() { detonatePayload(); }
    public void launch(double x, double y, double z) { launchTo(x, y, z); }
    public boolean isOwnedBy(UUID player) { return getOwnerUuid().map(player::equals).orElse(false); }
    public float rollAt(float partialTick) { return getInterpolatedYaw(partialTick); }
    public float getSpinAngle(float partialTick) { return getInterpolatedThrottle(partialTick); }

    // The renderers' names (DroneRenderer, DroneBlurRenderer).
    /** Shot down and falling: drawn with the damaged texture. */
    public boolean isDamaged() { return isActive(); }
    /** Frozen in place: drawn as a still model. */
    public boolean isDisplayOnly() { return isArmed(); }
    /** The propeller-blur bones are left to DroneBlurRenderer for the types it draws them for. */
    public boolean isOverlayHidden() { return canDisarm(); }
    /** Piloted: its orientation is the pilot's synced quaternion (as in getRenderOrientation). */
    public boolean hasOrientation() { return isActive2(); }
    /** The drone's type, as the camera code reaches it. */
    public DroneConfig profile() { return currentProfile(); }

    /** Stick inputs for the control-surface bones: the local pilot's sticks on the drone they fly, centred otherwise. */
    public float getPitchInput() { return isFlownHere() ? ClientInputHandler.getPitch() : 0.0F; }
    public float getRollInput() { return isFlownHere() ? ClientInputHandler.getRoll() : 0.0F; }
    public float getYawInput() { return isFlownHere() ? ClientInputHandler.getYaw() : 0.0F; }

    private boolean isFlownHere() {
        if (!this.m_9236_().f_46443_ || !this.isActive2()) return false;
        Minecraft minecraft = Minecraft.m_91087_();
        return minecraft.f_91074_ != null && (Boolean) resolveController(minecraft.f_91074_.m_20148_())
                .map(u -> u.equals(this.m_20148_())).orElse(false);
    }

    // The click-designate aim (AngleSyncPacket): the drone is its own aim control and its type the aim settings.
    public DroneEntity getControl() { return this; }
    public DroneEntity getSettings() { return this; }
    /** Designations are taken while the drone's camera is active. */
    public boolean isReady() { return currentProfile().axes().isCameraActive(); }

    @Nullable private Vec3 designatedPoint;
    private int designatedEntityId = -1;

    /** Keeps the point (and entity, or -1) the pilot designated by clicking through the camera. */
    public void applyInput(double x, double y, double z, boolean onEntity, boolean flag, int entityId) {
        this.designatedPoint = new Vec3(x, y, z);
        this.designatedEntityId = onEntity ? entityId : -1;
    }

    /** Takes the bomb out of the slot and gives its item back. */
    public void unloadSlot(int slot, ServerPlayer player) {
        if (this.m_9236_().f_46443_ || !this.isPropellerOn(slot)) {
            return;
        }
        Item item = resolveItem(currentProfile().getPayloadConfig().getItemId());
        this.stopPropeller(slot);
        if (item != null && !player.m_150110_().f_35937_ && !player.m_150109_().m_36054_(new ItemStack(item))) {
            player.m_36176_(new ItemStack(item), false);
        }
    }



    // Caches linked call sites and method handles per slot; a linkage failure is stored and rethrown on every use.
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(276);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
