package com.meltanor.drone;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;

import org.joml.Quaternionf;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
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
    private BatteryProfile battery2 = createDefaultBattery();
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
    private long seed = ConstantDecoder.mixLong(-2288679693371205398L, 6401077589071426129L);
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
        this.f_19804_.m_135372_(OWNER_NAME_DATA, ConstantDecoder.decodeString("7HNrLKefGQ==", 981737897120964015L));
        this.f_19804_.m_135372_(DATA_ACTIVE_PROPELLERS, (byte) 0);
        this.f_19804_.m_135372_(hasPayload, false);
        this.f_19804_.m_135372_(DATA_THROTTLE, 0f);
        this.f_19804_.m_135372_(ITEM_ID_DATA, ConstantDecoder.decodeString("eFCcH77sOw==", 7379196178379655928L));
        this.f_19804_.m_135372_(isLinked, false);
        this.f_19804_.m_135372_(DATA_PROPELLER_SPIN, 0f);
        this.f_19804_.m_135372_(DATA_LOCK_MASK, (byte) 0);
    }

    public void m_6043_() {
        // The drone never despawns on its own.
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, ConstantDecoder.decodeDouble(2729424791971754103L, -5718460089773041385L))
                .m_22268_(Attributes.f_22279_, 0.0);
    }

}
