package com.meltanor.drone;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class DroneEntity extends Mob implements RangeChecker, ValueSource, FlightController2, IEntityAdditionalSpawnData, GeoEntity {
    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    private static final RawAnimation idleAnimation = RawAnimation.begin().thenLoop("animation.drone.idle");
    private static final String BATTERY_DATA_KEY = "BatteryData";
    
    public static final float MAX_RANGE = 580.0f;    private static final EntityDataAccessor<Boolean> ACTIVE = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> battery = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> AUX_FLAG_DATA = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> ARMED_DATA = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_LAUNCHED = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_DISABLED = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Byte> DATA_DROP_TYPE = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<CompoundTag> CHARGER_DATA = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135042_);
    private static final EntityDataAccessor<Byte> DATA_SLOT_MASK = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<String> SIGNAL_NAME_DATA = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<String> OWNER_NAME_DATA = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Byte> SIGNAL_STRENGTH_DATA = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Boolean> hasPayload = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> DATA_THROTTLE = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<String> ITEM_ID_DATA = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Boolean> isLinked = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> DATA_TURN_RATE = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Byte> PROPELLER_MASK_DATA =
        SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135027_);

    public static final int MIN_CHANNEL = 1;
    public static final int MAX_CHANNEL = 8;

    private float launchX;
    private float launchY;
    private float launchZ;
    private float crashTime;
    private float climbRate;
    private boolean cameraEnabled;
    private float dropTimer;
    private int dropTicks;
    private static final int DEFAULT_DROP_TICKS = 5;
    private static final float DAMPING_FACTOR = 1.2f;
    private boolean ownerTargeted = false;
    private boolean fireImmune = false;

    private int cooldownTicks = 0;
    private int maxArmor = -1;
    private int cachedThrottle = -1;
    private boolean detonated = false;

    private int approachPhase = 0;
    private double targetX;
    public float getBattery() {
        return f_19804_.m_135370_(battery);
    }

    public void setBattery(float value) {
        f_19804_.m_135381_(battery, Math.max(0.0f, value));
    }

    public void addBattery(float amount) {
        setBattery(getBattery() + amount);
    }    private VideoSettings battery2 = initialVideoSettings();    private float getSpeed5;    public VideoSettings getProfile() {
        return battery2;
    }

    public void setProfile(VideoSettings settings) {
        this.battery2 = settings != null ? settings : defaultVideoSettings();
        f_19804_.m_135381_(ITEM_ID_DATA, battery2.getLabel());
        this.getSpeed5 = 0.0f;
        f_19804_.m_135381_(DATA_THROTTLE, 0.0f);
    }

    public float getSpeed() {
        return f_19804_.m_135370_(DATA_THROTTLE);
    }
    
    public float getTurnRate() { return f_19804_.m_135370_(DATA_TURN_RATE); }
    public void setTurnRate(float v) { f_19804_.m_135381_(DATA_TURN_RATE, v); }
    
    public byte getPropellerMask() { return f_19804_.m_135370_(PROPELLER_MASK_DATA); }
    public void setPropellerMask(byte mask) { f_19804_.m_135381_(PROPELLER_MASK_DATA, mask); }

    private static final float SPIN_MULTIPLIER = 1.5f;
    public boolean hasBattery() {
        return currentProfile().isPresent();
    }
    
    public int getPropellerCount() {
        DroneConfig def = currentProfile();
        return def.isPresent() ? def.getPropellers().getSlots().size() : 0;
    }
    
    private byte pressedMask = 0;
    private byte lastMask = 0;
    
    private boolean signalPending = false;
    private String lastSignalName = "";
    private long pressExpireTick = Decoder.decodeLong(-2288679693371205398L, 6401077589071426129L);
    
    public void pressPropeller(int index) {
        if (!m_9236_().f_46443_) return;
        if (index < 0 || index >= getPropellerCount()) return;
        if (locked) return; 
        // Remember the press locally until the synced mask catches up.
        pressedMask |= (byte) (1 << index);
        lastMask = getPropellerMask();
        pressExpireTick = m_9236_().m_46467_() + Decoder.decodeLong(-1022426448383193459L, 262580838130905243L);
    }

    public void onDataSync() {
        if (!m_9236_().f_46443_) return;
        signalPending = true;
        lastSignalName = f_19804_.m_135370_(SIGNAL_NAME_DATA);
        pressExpireTick = m_9236_().m_46467_() + Decoder.decodeLong(-3301003294674128427L, 5430638774175768537L);
    }

    /** Returns the locally pressed propeller bits; clears them once the mask syncs or the press expires. */
    private byte pollPropellerState() {
        if (pressedMask == 0) return 0;
        byte actual = getPropellerMask();
        if (actual != lastMask) {
            pressedMask &= actual;        // sync arrived — drop confirmed bits
            lastMask = actual;
        }
        if (pressedMask != 0 && m_9236_().m_46467_() > pressExpireTick) {
            pressedMask = 0;              // safety timeout
        }
        return pressedMask;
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

    private boolean locked = false;
    public void setLocked(boolean locked) { this.locked = locked; }
    public boolean isLocked() { return locked; }
    
    public void stopPropeller(int index) {
        if (index < 0 || index >= getPropellerCount()) return;
        if (locked) return;
        setPropellerMask((byte)(getPropellerMask() & ~(1 << index)));
    }

    public void setSpinRate(float rate) {
        this.getSpeed5 = Math.max(0.0f, rate);
        f_19804_.m_135381_(DATA_THROTTLE, this.getSpeed5);
    }

    public boolean isFlying() {
        return f_19804_.m_135370_(ACTIVE);
    }

    public void setFlying(boolean flying) {
        f_19804_.m_135381_(ACTIVE, flying);
    }

    private static final float MAX_RANGE_KM = 1.2f;
    private static final float MAX_CLIMB = 4.0f;    public double homeX;    private RateProfile settings = initialRateProfile();    public double motionY;    public double driftZ;    public double driftYaw;    public double prevY;    public double driftPitch;    public int hoverTicks = 0;
    
    public String getSignalName() {
        String val = f_19804_.m_135370_(SIGNAL_NAME_DATA);
        if (m_9236_().f_46443_ && signalPending) {
            if (val.equals(lastSignalName) && m_9236_().m_46467_() <= pressExpireTick) return "";
            signalPending = false;
        }
        return val;
    }

    public void setSignalName(String name) {
        f_19804_.m_135381_(SIGNAL_NAME_DATA, name == null ? "" : name);
    }

    public Optional<DroneAttachment> findSignal() {
        return attachmentById(getSignalName());
    }
    
    public boolean hasSignal() {
        return !getSignalName().isEmpty();
    }
    
    private Component signalDisplayName() {
        return Component.m_237115_(findAttachment(getSignalName()).map(DroneAttachment::getTranslationKey).orElse(Decoder.decodeString("FBhg3UGmh4sTS9quDK2nThHu", -6062838071607654561L)));
    }
    
    public void setDisplayFlag(boolean show) {
        setSignalName(show ? Decoder.decodeString("6GmGYg==", 8774312761843660048L) : "");
    }
    
    private static ItemStack stackForItem(String itemRegistryName) {
        Item item = itemById(itemRegistryName);
        return new ItemStack(item != null ? item : (ItemLike) ModItems.RPG7.get());
    }
    
    private static String lookupTag(String itemId) {
        if (Decoder.decodeString("UN9l+g==", -5317728723849714901L).equals(itemId)) {
            return Decoder.decodeString("mCDDWdVwjiqHw5/5o2MCXaXmubf93ww94krpu0+GxFInCQ==", -4907049155235538410L);
        }
        return Decoder.decodeString("Mjby/i3oFY9V7eVefZKiU2fk+0qM0dzKHDVfBrwXVag0vA==", 148994081678617052L);
    }
    
    public String getProfileName() {
        return f_19804_.m_135370_(OWNER_NAME_DATA);
    }
    
    public void setProfileName(String name) {
        f_19804_.m_135381_(OWNER_NAME_DATA, name == null || name.isEmpty() ? Decoder.decodeString("FdhAAL1zZg==", 2280469218455509986L) : name);
        refreshProfile();
        m_6210_();
    }

    public DroneConfig currentProfile() {
        return configByName(getProfileName());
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
        return new ResourceLocation(Decoder.decodeString("SCQFrH/vEHo=", -7205323640519043421L), currentProfile().getModelName());
    }

    public ResourceLocation getTextureLocation() {
        return new ResourceLocation(Decoder.decodeString("a0ExDCyS2Ic=", -3822921115420158670L), currentProfile().getTextureName());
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
        if (!settings.equals(defaultRateProfile())) return;
        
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
                    battery2 = videoSettingsById(val);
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
        return (f_19804_.m_135370_(SIGNAL_STRENGTH_DATA) & 0xFF) / Decoder.decodeFloat(1806327436, -2885036210733741159L);
    }

    public void setSignalStrength(float value) {
        f_19804_.m_135381_(SIGNAL_STRENGTH_DATA, (byte) (Mth.m_14036_(value, 0, 1) * Decoder.decodeFloat(-1856100478, 1013996747777372017L)));
    }
    
    public PageCache getBatteryData() {
        CompoundTag data = f_19804_.m_135370_(CHARGER_DATA);
        return data != null && !data.m_128456_() ? pageCacheFromTag(data) : emptyPageCache();
    }

    public void setBatteryData(PageCache data) {
        f_19804_.m_135381_(CHARGER_DATA, data != null ? data.toTag() : new CompoundTag());
    }
    
    public int getChannel() {
        return f_19804_.m_135370_(DATA_SLOT_MASK);
    }
    
    public void setChannel(int channel) {
        f_19804_.m_135381_(DATA_SLOT_MASK, (byte) Math.max(MIN_CHANNEL, Math.min(MAX_CHANNEL, channel)));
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
                    var linked = linkedDroneOf(stack);
                    if (linked.isPresent() && !linked.get().equals(m_20148_())) {
                        playerUuids.add(linked.get());
                    }
                }
                else if (stack.m_41720_() instanceof DroneRemoteItem) {
                    var linked = remoteDroneOf(stack);
                    if (linked.isPresent() && !linked.get().equals(m_20148_())) {
                        playerUuids.add(linked.get());
                    }
                }
                else if (stack.m_41720_() instanceof FpvHelmetItem) {
                    for (UUID uuid : helmetDronesOf(stack).values()) {
                        if (!uuid.equals(m_20148_())) {
                            playerUuids.add(uuid);
                        }
                    }
                }
            }
            net.minecraft.world.item.ItemStack helmet = ownerPlayer.m_6844_(net.minecraft.world.entity.EquipmentSlot.HEAD);
            if (helmet.m_41720_() instanceof FpvHelmetItem) {
                for (UUID uuid : wornHelmetDronesOf(helmet).values()) {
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
        
        for (int ch = MIN_CHANNEL; ch <= MAX_CHANNEL; ch++) {
            if (!usedChannels.contains(ch)) {
                setChannel(ch);
                break;
            }
        }
    }
    
    public float getTotalSpeed() {
        float signalBonus = findSignal().map(DroneAttachment::getSpeedBonus).orElse(0f);
        float totalBase = currentProfile().getBaseSpeed() + signalBonus;
        float propBonus = getPropellerBoost();
        float batterySpeedMod = battery2.getFrameInterval();
        return totalBase + propBonus + batterySpeedMod;
    }

    public float getPropellerBoost() {
        if (!hasBattery()) return 0f;
        float perProp = attachmentForItem(currentProfile().getPropellers().getItemId())
            .map(DroneAttachment::getSpeedBonus).orElse(0f);
        if (perProp <= 0f) return 0f;

        // Only count active (spinning) propellers, not total available
        int activeCount = 0;
        int capacity = getPropellerCount();
        for (int i = 0; i < capacity; i++) {
            if (isPropellerOn(i)) activeCount++;
        }
        return perProp * activeCount;
    }

}
