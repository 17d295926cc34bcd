package com.meltanor.drone;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class DroneEntity extends Mob implements RangeChecker, ValueSource, FlightController2, IEntityAdditionalSpawnData, GeoEntity {
    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    private static final RawAnimation idleAnimation = RawAnimation.begin().thenLoop("animation.drone.idle");
    private static final RawAnimation flyAnimation = RawAnimation.begin().thenLoop("animation.drone.fly");
    private static final String OWNER_UUID_KEY = "OwnerUUID";
    private static final String DRONE_ROLL_KEY = "DroneRoll";
    private static final String BATTERY_DATA_KEY = "BatteryData";
    public static final float MAX_RANGE = 580.0f;
    private static final EntityDataAccessor<Boolean> ARMED_DATA = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Byte> DATA_DROP_TYPE = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<CompoundTag> CHARGER_DATA = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135042_);
    private static final EntityDataAccessor<String> OWNER_NAME_DATA = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Float> DATA_THROTTLE = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<String> ITEM_ID_DATA = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135030_);
    public static final int PROPELLER_FLAG_LOW = 1;
    public static final int PROPELLER_FLAG_HIGH = 8;
    private float launchX;
    private float launchY;
    private float crashTime;
    private float climbRate;
    private boolean cameraEnabled;
    private static final float DAMPING_FACTOR = 1.2f;
    private int maxArmor = -1;
    private int approachPhase = 0;
    private double targetX;
    private float batteryCharge;
    private float chargeProgress = 0.0f;
    private static final float MAX_RANGE_KM = 1.2f;
    private static final float MIN_RANGE_KM = 1.5f;
    private float distanceTravelled = 0.0f;
    public double homeX;
    public double motionY;
    public double driftZ;
    public double driftYaw;
    public double prevY;
    public double driftPitch;
    public int hoverTicks = 0;

    public ItemStack createDroneItem() {
        Item variant;
        if (this.isCharging()) {
            variant = ModItems.THERMAL_DRONE.get();
        } else if (ConstantUnmasker.decodeString("OrG+H5w=", -1904305965281440793L).equals(this.getProfileName())) {
            variant = ModItems.MAVIC_DRONE.get();
        } else {
            variant = ModItems.DRONE.get();
        }
        ItemStack stack = new ItemStack(variant);
        CompoundTag tag = stack.m_41784_();
        if (this.isFlying()) {
            tag.m_128379_(ConstantUnmasker.decodeString("DKHXAfzA6imzoA==", -4989019773770631629L), true);
            VideoSettings profile = this.getProfile();
            // deduct what has been used up since the battery went in
            int i = profile.getCapacity() - (int)this.distanceTravelled;
            if (i < 0) {
                i = 0;
            }
            profile.setLimit(i);
            tag.m_128365_(ConstantUnmasker.decodeString("N3CXAkUeGllhE44=", 3197885220753432883L), profile.toTag());
        }
        if (this.hasSignal()) {
            tag.m_128379_(ConstantUnmasker.decodeString("CRyM0P/r", -6082214937225447112L), true);
            tag.m_128359_(ConstantUnmasker.decodeString("gwdaDoReZ9ktfG7E", -5836673703785805926L), this.getSignalName());
        }
        if (this.hasPropellers()) {
            tag.m_128344_(ConstantUnmasker.decodeString("so2bqCkWt3jfAYY=", -1391889246286917206L), this.getPropellerMask());
        }
        tag.m_128359_(ConstantUnmasker.decodeString("e/R3/Qa1BRYM", 8208890253423153353L), this.getProfileName());
        return stack;
    }

    @Nullable
    public ItemStack findBattery(Player player) {
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); ++i) {
            ItemStack stack = inv.m_8020_(i);
            if (!(stack.m_41720_() instanceof BatteryItem) || !this.hasFeature(this.readBatteryData(stack).getLabel())) continue;
            return stack;
        }
        return null;
    }

    public boolean canInsertBattery(Player player) {
        return !this.isFlying() && this.findBattery(player) != null;
    }

    public boolean insertBattery(ServerPlayer player, ItemStack stack) {
        if (this.isFlying()) {
            player.m_5661_((Component)Component.m_237115_(ConstantUnmasker.decodeString("09m/cmh3C02+8Xd8JXIMc6xM2BCBxwQZu+1meV1pPeRuYkwMqQ8HQGhJX8QE8g==", -7965277791329644598L)).m_130948_(Style.f_131099_.m_178520_(ConstantUnmasker.mixInt(1384750169, 2426637847751403246L))), true);
            return false;
        }
        VideoSettings profile = this.loadBatteryData(stack);
        if (!this.hasFeature(profile.getLabel())) {
            player.m_5661_((Component)Component.m_237115_(ConstantUnmasker.decodeString("s7wDTidYfit6WAfJSEezJWIL42PIKvHuUh/BcGCI1NZBEQ+yoeWHbFW4Hw==", 5140140427275021807L)).m_130948_(Style.f_131099_.m_178520_(ConstantUnmasker.mixInt(1883886853, 5904891317082722196L))), true);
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
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundRegistry.FPV_CONNECT.get(), SoundSource.PLAYERS, ConstantUnmasker.decodeFloat(-523446738, 1285612771360793278L), 1.0f);
        player.m_5661_((Component)Component.m_237115_(ConstantUnmasker.decodeString("/dcchmR8G2rWaPCNnRNerdsaO3AKmA8JfJ5Z609FPNIuo47++cw=", 1365482798669090677L)).m_130948_(Style.f_131099_.m_178520_(ConstantUnmasker.mixInt(887740384, -4577902409402934861L))), true);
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
        ItemStack bat = new ItemStack(this.batteryItemFor(profile.getLabel()));
        this.writeBatteryData(bat, profile);
        this.setFlying(false);
        this.setTarget(this.noTarget());
        this.resetState();
        this.releaseChunkTicket();
        if (!player.m_150109_().m_36054_(bat)) {
            player.m_36176_(bat, false);
        }
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundRegistry.FPV_CONNECT.get(), SoundSource.PLAYERS, ConstantUnmasker.decodeFloat(-1456993496, 3077786417495556269L), 1.0f);
        player.m_5661_((Component)Component.m_237115_(ConstantUnmasker.decodeString("26+g0ZkdHCYda7UFnmtTGsaOELw3VsjdYqqUedHgsrj66w5OtBk=", -5126364863130467765L)).m_130948_(Style.f_131099_.m_178520_(ConstantUnmasker.mixInt(-613171410, -3927425417055889353L))), true);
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
            Item item = this.itemForCard(pair.getItemId());
            if (item == null || !stack.m_150930_(item)) continue;
            return pair.getItemId();
        }
        return null;
    }

    @Nullable
    public BoneRef findInstalledCard(Player player) {
        for (BoneRef pair : this.currentProfile().getCardOptions()) {
            Item item = this.itemForCardId(pair.getItemId());
            if (item == null || this.findItemInInventory(player, item) == null) continue;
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
        return this.findStackOf(player, this.lookupItem(pair.getItemId()));
    }

    public boolean canExtractCard(Player player) {
        return !this.hasSignal() && this.extractCard(player) != null;
    }

    public boolean insertCard(ServerPlayer player, ItemStack stack) {
        if (this.hasSignal()) {
            player.m_5661_((Component)Component.m_237110_(ConstantUnmasker.decodeString("QPO9asZV6T6+hDVASeK+/UyijjzI38mIakA73vMc8liZj2303tskZLPYzcb8fJ7kbA==", -2549279418236464183L), new Object[]{this.signalDisplayName()}).m_130948_(Style.f_131099_.m_178520_(ConstantUnmasker.mixInt(-899031709, -5023819913680987488L))), true);
            return false;
        }
        String slot = this.findCardId(stack);
        if (slot == null || !this.hasPart(slot)) {
            player.m_5661_((Component)Component.m_237115_(ConstantUnmasker.decodeString("s1w0s9fvUPlwHb82ALzoqAMBLyCNgOlFe3n/vedSgs3SZoIij7xcFP2jV/+5YQ==", 3970200783455300607L)).m_130948_(Style.f_131099_.m_178520_(ConstantUnmasker.mixInt(1937570688, -2818699012994457899L))), true);
            return false;
        }
        if (this.hasPropellers()) {
            player.m_5661_((Component)Component.m_237115_(ConstantUnmasker.decodeString("zV23PXD7GKufy7ZvM+6mLM1BEmoDvVPxUGC+HFcM4/vIrggc7MjYqaVw378=", 4404278088977795009L)).m_130948_(Style.f_131099_.m_178520_(ConstantUnmasker.mixInt(1433151642, -1203208604398197379L))), true);
            return false;
        }
        this.setSignalName(slot);
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        player.m_5661_((Component)Component.m_237115_(this.cardInsertedMessage(slot)).m_130948_(Style.f_131099_.m_178520_(ConstantUnmasker.mixInt(1982835726, -7402773371582789010L))), true);
        return true;
    }

    private static String toCardLabel(String featureName) {
        if (ConstantUnmasker.decodeString("bGNQPg==", 4187879333407939608L).equals(featureName)) {
            return ConstantUnmasker.decodeString("0P7RWWcdsiZ0xnGGk/Q40S/rxeg0RjhLz0bFV40VOWap6A==", -7459180230496156316L);
        }
        return ConstantUnmasker.decodeString("5sy8GN+w3IFdm87Gb1KQaOuaKRbK1y0yNWTu6zmSuJg/8w==", 2954755140470264402L);
    }

    public boolean ejectCard(ServerPlayer player) {
        if (!this.hasSignal()) {
            return false;
        }
        String name = this.getSignalName();
        this.setDisplayFlag(false);
        ItemStack card = this.createCardStack(name);
        if (!player.m_150109_().m_36054_(card)) {
            player.m_36176_(card, false);
        }
        player.m_5661_((Component)Component.m_237115_(this.cardRemovedMessage(name)).m_130948_(Style.f_131099_.m_178520_(ConstantUnmasker.mixInt(-1810499551, -5351262501420693221L))), true);
        return true;
    }

    public Component getChargeLabel() {
        return Component.m_237115_((String)this.findChargerSpec(this.hasBattery() ? this.currentProfile().getChargerOption().getItemId() : "").map(ChargerSpec::getNameKey).orElse(ConstantUnmasker.decodeString("hghRFzie2gyOPG2VsD/BAos4KhOkOVbq3rf3gg==", 483978245445133682L)));
    }

    @Nullable
    public ItemStack findChargerStack(Player player) {
        if (!this.hasBattery()) {
            return null;
        }
        Item item = this.chargerItemFor(this.currentProfile().getChargerOption().getItemId());
        return item == null ? null : this.findChargerInInventory(player, item);
    }

    public boolean canStartCharging(Player player) {
        return this.hasBattery() && !this.allPropellersOn() && !this.hasSignal() && this.findChargerStack(player) != null;
    }

    public boolean startCharging(ServerPlayer player, ItemStack stack) {
        if (!this.hasBattery()) {
            player.m_5661_((Component)Component.m_237115_(ConstantUnmasker.decodeString("iPMjfQvzbBoZYDjiy6b4u4e5c/3vLd2mBdtqQ0xUv8NJ", -5578941279919313310L)).m_130948_(Style.f_131099_.m_178520_(ConstantUnmasker.mixInt(1812339351, -1742994140896782881L))), true);
            return false;
        }
        if (this.allPropellersOn()) {
            player.m_5661_((Component)Component.m_237115_(ConstantUnmasker.decodeString("lguk47j1Q+25gDqPBKnzzF2C7lGtEcDvEoC+TYF6WeX4N0c=", -6093730592518028922L)).m_130948_(Style.f_131099_.m_178520_(ConstantUnmasker.mixInt(1215896164, -1233835635742943832L))), true);
            return false;
        }
        if (this.hasSignal()) {
            player.m_5661_((Component)Component.m_237115_(ConstantUnmasker.decodeString("E0hyEpNQhoKdjZLBMUirrcOx+gVEGsyS9v5MqA9Ff9Bkdn4f8W2SPaXZ6vk=", -5879011037720006144L)).m_130948_(Style.f_131099_.m_178520_(ConstantUnmasker.mixInt(1095827406, -823144421289219477L))), true);
            return false;
        }
        this.startNextPropeller();
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        player.m_5661_((Component)Component.m_237115_(ConstantUnmasker.decodeString("HV63W3y/r8GWkkSolcyHrhD+f01R6Vslmj06xvNHFYNI", -5370545951163144938L)).m_130948_(Style.f_131099_.m_178520_(ConstantUnmasker.mixInt(-7571858, 4010512697041323104L))), true);
        return true;
    }

    public boolean retrieveCharger(ServerPlayer player) {
        int slot = this.findActivePropeller();
        if (slot < 0) {
            return false;
        }
        this.stopPropeller(slot);
        ItemStack charger = this.createChargerStack(this.currentProfile().getChargerOption().getItemId());
        if (!player.m_150109_().m_36054_(charger)) {
            player.m_36176_(charger, false);
        }
        player.m_5661_((Component)Component.m_237115_(ConstantUnmasker.decodeString("0wcYldkF738SDp2O+Z20VZalRIwOSC0iVl12pySOxeWPVuw=", 8938278229084653365L)).m_130948_(Style.f_131099_.m_178520_(ConstantUnmasker.mixInt(-1144266952, 7150514475774070267L))), true);
        return true;
    }

    @Nullable
    public ItemStack findLinkedItem(Player player) {
        return this.findStackOfType(player, this.isSupported() ? DroneRemoteItem.class : DroneLinkItem.class);
    }

    public boolean hasLinkedItem(Player player) {
        return this.findLinkedItem(player) != null;
    }

    public boolean linkItem(ServerPlayer player, ItemStack stack) {
        Optional<UUID> oldLinked;
        UUID entityId;
        if (stack.m_41720_() instanceof DroneLinkItem) {
            if (this.isSupported()) {
                player.m_5661_((Component)Component.m_237115_(ConstantUnmasker.decodeString("2MmWUHxmu7KM3RgFB8iQkd5vzxj3MJrKan/3lmdefu+Afoq65l5qGw==", -7346221528921394467L)).m_130948_(Style.f_131099_.m_178520_(ConstantUnmasker.mixInt(2107741656, 377230115567744982L))), true);
                return false;
            }
            // drop the link to whichever drone this item pointed at before
            oldLinked = this.linkedDroneOf(stack);
            if (oldLinked.isPresent()) {
                this.unlinkDrone(oldLinked.get());
            }
            entityId = this.m_20148_();
            this.setOwnerUuid(player.m_20148_());
            this.setChannel(1);
            this.avoidChannelCollision(player.m_20148_());
            this.setLinkedDrone(stack, entityId);
            this.setLinkedChannel(stack, this.getChannel());
            this.registerLink(entityId, player.m_20148_());
            player.m_5661_((Component)Component.m_237110_(ConstantUnmasker.decodeString("OulufovSVsPCUaBql04vUySJYdLfX6RCgAa6Vs28E/SkMHWOyELJwxo=", -2754680798266132405L), new Object[]{this.getChannelLabel()}).m_130948_(Style.f_131099_.m_178520_(ConstantUnmasker.mixInt(1178306271, 4878342415321735427L))), true);
            return true;
        }
        if (stack.m_41720_() instanceof DroneRemoteItem) {
            if (!this.isSupported()) {
                player.m_5661_((Component)Component.m_237115_(ConstantUnmasker.decodeString("F6hg4tHVzixt3zsjzGrIL9cWVNWVvKMd+OQqxmDWwsUGOTRxu9T33A==", 6424220483707848521L)).m_130948_(Style.f_131099_.m_178520_(ConstantUnmasker.mixInt(1632462738, 1627831988816359118L))), true);
                return false;
            }
            oldLinked = this.remoteLinkedDroneOf(stack);
            if (oldLinked.isPresent()) {
                this.unlinkRemoteDrone(oldLinked.get());
            }
            entityId = this.m_20148_();
            this.setOwnerUuid(player.m_20148_());
            this.setChannel(1);
            this.avoidChannelCollision(player.m_20148_());
            this.setRemoteLinkedDrone(stack, entityId);
            this.setRemoteChannel(stack, this.getChannel());
            this.registerRemoteLink(entityId, player.m_20148_());
            player.m_5661_((Component)Component.m_237110_(ConstantUnmasker.decodeString("adPTnCZ6Yu9puRcrr8gIqUtJMH8w0PQXtsDDG8PjP5R0+v+UD/3rdyU=", -6538506678789100030L), new Object[]{this.getChannelLabel()}).m_130948_(Style.f_131099_.m_178520_(ConstantUnmasker.mixInt(37588193, -3360865795253401496L))), true);
            return true;
        }
        return false;
    }

    @Nullable
    public ItemStack findSensorStack(Player player) {
        if (this.isSupported()) {
            return null;
        }
        return this.findHelmetStack(player, FpvHelmetItem.class);
    }

    public boolean hasSensor(Player player) {
        return this.findSensorStack(player) != null;
    }

    public boolean bindToOwner(ServerPlayer player, ItemStack helmet) {
        if (this.isSupported()) {
            player.m_5661_((Component)Component.m_237115_(ConstantUnmasker.decodeString("gbjYEAqWGl9BrBdsMGXqL39ZQCdiJWf9bh4GHs/7WhAfPXH+kjspSA==", 3002508179024728018L)).m_130948_(Style.f_131099_.m_178520_(ConstantUnmasker.mixInt(-1385350389, -8564458358569270940L))), true);
            return false;
        }
        UUID entityId = this.m_20148_();
        this.setOwnerUuid(player.m_20148_());
        this.setChannel(1);
        this.avoidChannelCollision(player.m_20148_());
        this.bindHelmet(helmet, this.getChannel(), entityId);
        this.registerHelmetLink(entityId, player.m_20148_());
        player.m_5661_((Component)Component.m_237110_(ConstantUnmasker.decodeString("+M9TK0Pvmf4KRtF/hLEfdRkGhrNsyOMKedmb5Zi6Ac9Fgb1Sp10=", 5203471170567838141L), new Object[]{this.getChannelLabel()}).m_130948_(Style.f_131099_.m_178520_(ConstantUnmasker.mixInt(1842871304, 2222044342923529910L))), true);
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
            Optional<UUID> linked = stack.m_41720_() instanceof DroneRemoteItem ? this.remoteDroneOf(stack) : this.linkDroneOf(stack);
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
            Optional<UUID> linked = this.helmetDroneOf(stack, slot);
            if (!linked.isPresent() || !linked.get().equals(mine)) continue;
            return stack;
        }
        return null;
    }

    public boolean hasOwnedSensor(Player player) {
        return this.findOwnedSensor(player) != null;
    }
}
