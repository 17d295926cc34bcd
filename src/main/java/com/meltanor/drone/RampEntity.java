package com.meltanor.drone;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The launch ramp (`ramp`), placed by the ramp item on top of a block, of the ramp type its profile names
 * (OsdProfiles, data "ramps"). A fixed-wing drone taken from the player's inventory can be installed on it; the
 * installed drone keeps its fuel, its pod mounts and its rockets on the ramp, is serviced there like a parked
 * munition, and is launched as a LoiteringMunitionEntity with the route the laptop gives it, its pilot taking the
 * controls. Removing the ramp gives back the ramp and the installed drone.
 */
public class RampEntity extends Entity implements GeoEntity {
    private static final EntityDataAccessor<String> INSTALLED_DRONE = SynchedEntityData.m_135353_(RampEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Float> DRONE_FUEL = SynchedEntityData.m_135353_(RampEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Byte> POD_MASK = SynchedEntityData.m_135353_(RampEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Byte> LOADED_MASK = SynchedEntityData.m_135353_(RampEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<String> PROFILE = SynchedEntityData.m_135353_(RampEntity.class, EntityDataSerializers.f_135030_);

    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    private FlightPlan flightPlan = FlightPlan.empty();

    public RampEntity(EntityType<? extends RampEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(INSTALLED_DRONE, "");
        this.f_19804_.m_135372_(DRONE_FUEL, 0.0f);
        this.f_19804_.m_135372_(POD_MASK, (byte) 0);
        this.f_19804_.m_135372_(LOADED_MASK, (byte) 0);
        this.f_19804_.m_135372_(PROFILE, OsdProfiles.DEFAULT_NAME);
    }

    // ---- ramp type ------------------------------------------------------------------------------------------------

    /** This ramp's type: model, where the drone sits, how it launches, the drones it takes, its interaction points. */
    public DroneStats getDroneStats() {
        return OsdProfiles.getProfile(this.f_19804_.m_135370_(PROFILE));
    }

    public DroneStats getProfile() {
        return getDroneStats();
    }

    // ---- the installed drone ------------------------------------------------------------------------------------

    public boolean hasInstalledDrone() {
        return !getInstalledDrone().isEmpty();
    }

    /** The id of the installed drone type, or "". */
    public String getInstalledDrone() {
        return this.f_19804_.m_135370_(INSTALLED_DRONE);
    }

    public boolean hasDrone() { return hasInstalledDrone(); }

    /** A drone on the ramp stands parked. */
    public boolean isDroneParked() { return hasInstalledDrone(); }

    public String getDroneConfigId() { return getInstalledDrone(); }

    /** Litres in the installed drone's tank. */
    public double getDroneBattery() { return this.f_19804_.m_135370_(DRONE_FUEL); }

    /** Litres the installed drone's tank still takes. */
    public double getDroneFuel() { return LoiteringMunitionEntity.MAX_FUEL - getDroneBattery(); }

    public boolean isDroneLinked() { return hasInstalledDrone() && droneConfig().getPowerSource() == PowerSource.FUEL; }

    public boolean droneHasPod() { return getPodMask() != 0; }

    private DroneConfig droneConfig() {
        return DroneProfiles.get(getInstalledDrone());
    }

    /** Installs a drone of this type, taking its item (with its fuel and pods) from the player (not in creative). */
    public boolean install(String droneId, Player player) {
        if (hasInstalledDrone()) return false;
        Item item = ModItems.getDroneByName(droneId);
        ItemStack stack = ModItems.findInventoryStack(player, item);
        if (stack == null && !player.m_150110_().f_35937_) return false;
        double fuel = stack != null && FuelUtil.hasFuel(stack) ? FuelUtil.getFuel(stack) : LoiteringMunitionEntity.MAX_FUEL;
        byte pods = stack != null ? RocketPodNbt.getPodMask(stack) : 0;
        byte rockets = stack != null ? RocketPodNbt.getLoadedMask(stack) : 0;
        if (stack != null && !player.m_150110_().f_35937_) stack.m_41774_(1);
        this.f_19804_.m_135381_(INSTALLED_DRONE, droneId);
        this.f_19804_.m_135381_(DRONE_FUEL, (float) fuel);
        this.f_19804_.m_135381_(POD_MASK, pods);
        this.f_19804_.m_135381_(LOADED_MASK, rockets);
        return true;
    }

    /** Takes the installed drone off the ramp, as its item with its fuel and pods. */
    public boolean removeDrone(ServerPlayer player) {
        if (!hasInstalledDrone()) return false;
        LoiteringMunitionEntity.giveItem(player, droneItem());
        clearDrone();
        return true;
    }

    /** Takes the ramp down: the ramp item and the installed drone go back to the player. */
    public boolean removeRamp(Player player) {
        if (!player.m_150110_().f_35937_) {
            LoiteringMunitionEntity.giveItem(player, new ItemStack(ModItems.RAMP.get()));
            if (hasInstalledDrone()) LoiteringMunitionEntity.giveItem(player, droneItem());
        }
        m_146870_();
        return true;
    }

    private ItemStack droneItem() {
        ItemStack stack = new ItemStack(ModItems.getDroneByName(getInstalledDrone()));
        FuelUtil.setFuel(stack, getDroneBattery());
        RocketPodNbt.setMasks(stack, getPodMask(), getLoadedMask());
        return stack;
    }

    private void clearDrone() {
        this.f_19804_.m_135381_(INSTALLED_DRONE, "");
        this.f_19804_.m_135381_(DRONE_FUEL, 0.0f);
        this.f_19804_.m_135381_(POD_MASK, (byte) 0);
        this.f_19804_.m_135381_(LOADED_MASK, (byte) 0);
        flightPlan = FlightPlan.empty();
    }

    // ---- station actions on the installed drone --------------------------------------------------------------

    public boolean refuelDrone(Player player) {
        if (!hasInstalledDrone()) return false;
        double filled = LoiteringMunitionEntity.pourFrom(player, getDroneBattery());
        if (filled == getDroneBattery()) return false;
        this.f_19804_.m_135381_(DRONE_FUEL, (float) filled);
        return true;
    }

    public boolean drainDroneFuel(Player player) {
        if (!hasInstalledDrone()) return false;
        double left = LoiteringMunitionEntity.drainInto(player, getDroneBattery());
        if (left == getDroneBattery()) return false;
        this.f_19804_.m_135381_(DRONE_FUEL, (float) left);
        return true;
    }

    /** The laptop plans the installed drone's route (the screen itself opens on the client). */
    public boolean connectLaptop(Player player) {
        return hasInstalledDrone();
    }

    // ---- pods: mounts (one bit per mount point) and rockets (one bit per slot) ----------------------------------

    private byte getPodMask() { return this.f_19804_.m_135370_(POD_MASK); }

    private byte getLoadedMask() { return this.f_19804_.m_135370_(LOADED_MASK); }

    public boolean isInstalled(int mount) { return (getPodMask() & (1 << mount)) != 0; }

    /** AttachmentRenderer's name for {@link #isInstalled}: the bones of a mount point show when its pod is on. */
    public boolean getHitboxes(int mount) { return isInstalled(mount); }

    public boolean hasRocketPods() { return droneHasPod(); }

    public boolean hasRocketLoaded(int slot) { return isSlotLoaded(slot); }

    public boolean isSlotLoaded(int slot) { return (getLoadedMask() & (1 << slot)) != 0; }

    public boolean tryInstall(int mount, Player player) {
        if (!hasInstalledDrone() || isInstalled(mount) || !LoiteringMunitionEntity.takeItem(player, ModItems.ROCKET_POD_MOUNT.get())) return false;
        this.f_19804_.m_135381_(POD_MASK, (byte) (getPodMask() | (1 << mount)));
        return true;
    }

    public boolean tryUninstall(int mount, Player player) {
        if (!isInstalled(mount)) return false;
        this.f_19804_.m_135381_(POD_MASK, (byte) (getPodMask() & ~(1 << mount)));
        if (!droneHasPod()) {
            for (int slot = 0; slot < 8; slot++) {
                if (isSlotLoaded(slot)) LoiteringMunitionEntity.giveRocket(player, droneConfig(), slot);
            }
            this.f_19804_.m_135381_(LOADED_MASK, (byte) 0);
        }
        LoiteringMunitionEntity.giveItem(player, new ItemStack(ModItems.ROCKET_POD_MOUNT.get()));
        return true;
    }

    public boolean installPod(Player player) { return tryInstall(0, player); }

    public boolean uninstallPod(Player player) {
        boolean removed = false;
        for (int mount = 0; mount < 8; mount++) {
            if (isInstalled(mount)) removed |= tryUninstall(mount, player);
        }
        return removed;
    }

    public boolean loadSlot(int slot, ServerPlayer player) {
        if (!droneHasPod() || isSlotLoaded(slot)) return false;
        if (!LoiteringMunitionEntity.takeItem(player, ModItems.getBombByName(LoiteringMunitionEntity.slotName(droneConfig(), slot)))) return false;
        this.f_19804_.m_135381_(LOADED_MASK, (byte) (getLoadedMask() | (1 << slot)));
        return true;
    }

    /** Takes the slot's rocket out and gives it back. */
    public void unloadSlot(int slot, ServerPlayer player) {
        if (!isSlotLoaded(slot)) return;
        this.f_19804_.m_135381_(LOADED_MASK, (byte) (getLoadedMask() & ~(1 << slot)));
        LoiteringMunitionEntity.giveRocket(player, droneConfig(), slot);
    }

    // ---- launching ------------------------------------------------------------------------------------------

    /** The route the installed drone will fly once launched. */
    public void setFlightPlan(FlightPlan plan) {
        this.flightPlan = plan;
    }

    /** Launches the installed drone along the ramp with its route, the player at its controls. */
    public void startControl(ServerPlayer player) {
        if (!hasInstalledDrone() || m_9236_().f_46443_) return;
        DroneStats stats = getDroneStats();
        LoiteringMunitionEntity munition = ModEntities.LOITERING_MUNITION.get().m_20615_(m_9236_());
        if (munition == null) return;
        float yaw = m_146908_();
        Vec3 forward = Vec3.m_82498_(0.0f, yaw);
        munition.m_7678_(m_20185_() + forward.f_82479_ * stats.launchForward(), m_20186_() + stats.launchHeight(),
                m_20189_() + forward.f_82481_ * stats.launchForward(), yaw, 0.0f);
        munition.setOwner(getInstalledDrone(), yaw, player.m_20148_());
        munition.setFuelLiters(getDroneBattery());
        munition.setMasks(getPodMask(), getLoadedMask());
        munition.m_20256_(forward.m_82490_(stats.launchSpeed()));
        FlightPlan plan = flightPlan;
        m_9236_().m_7967_(munition);
        clearDrone();
        munition.setFlightPlan(plan);
        munition.startControl(player);
    }

    // ---- entity ---------------------------------------------------------------------------------------------

    /** World boxes of the ramp model's collision bones, for the debug hitbox view. */
    public List<CollisionBox> getPartPoses(float partialTick) {
        return place(CollisionShapes.getBodyShapes(getDroneStats().getModelPath()), partialTick);
    }

    /** Model boxes placed at the ramp's pose at {@code partialTick}. */
    public List<CollisionBox> place(List<BoxData> shapes, float partialTick) {
        return SweepCollision.placeParts(shapes, Mth.m_14139_(partialTick, f_19790_, m_20185_()), Mth.m_14139_(partialTick, f_19791_, m_20186_()),
                Mth.m_14139_(partialTick, f_19792_, m_20189_()), Mth.m_14189_(partialTick, f_19859_, m_146908_()), 0.0f, 0.0f);
    }

    @Override
    public boolean m_6087_() {
        return m_6084_();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animationCache;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.f_19804_.m_135381_(INSTALLED_DRONE, tag.m_128461_("InstalledDrone"));
        this.f_19804_.m_135381_(DRONE_FUEL, tag.m_128457_("DroneFuel"));
        this.f_19804_.m_135381_(POD_MASK, tag.m_128445_("PodMask"));
        this.f_19804_.m_135381_(LOADED_MASK, tag.m_128445_("LoadedMask"));
        if (tag.m_128441_("Profile")) this.f_19804_.m_135381_(PROFILE, tag.m_128461_("Profile"));
        if (tag.m_128441_("FlightPlan")) flightPlan = FlightPlan.fromTag(tag.m_128469_("FlightPlan"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128359_("InstalledDrone", getInstalledDrone());
        tag.m_128350_("DroneFuel", this.f_19804_.m_135370_(DRONE_FUEL));
        tag.m_128344_("PodMask", getPodMask());
        tag.m_128344_("LoadedMask", getLoadedMask());
        tag.m_128359_("Profile", this.f_19804_.m_135370_(PROFILE));
        tag.m_128365_("FlightPlan", flightPlan.toTag());
    }
}
