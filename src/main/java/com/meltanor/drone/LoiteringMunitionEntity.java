package com.meltanor.drone;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/**
 * The loitering munition (`loitering_munition`): a fuel-powered fixed-wing drone of a DroneConfig type, placed by its
 * item with its owner, fuel (litres) and the rocket-pod masks (mounts installed, rockets loaded), or launched from a
 * ramp. Parked, it is serviced through its interaction points (refuel, drain, pods, rockets, laptop). Given a
 * FlightPlan it takes off and flies the waypoints, then does what the plan's terminal mode says: circles the last
 * waypoint (LOITER), dives onto it (DIVE) or blows itself up there (DESTROY). A player given control steers it
 * (SettingsPacket) and fires its rockets or sets it off (PlayerActionPacket). It burns fuel while its engine runs,
 * glides down when the tank is dry, goes off when it hits something while armed, and is left as a wreck otherwise.
 */
public class LoiteringMunitionEntity extends Entity {
    /** Tank size in litres (a full fuel can). */
    public static final double MAX_FUEL = 20.0;
    /** A full tank lasts 20 minutes at full thrust. */
    private static final double FUEL_PER_TICK = MAX_FUEL / (20 * 60 * 20);
    /** Height above the waypoints at which the route is flown. */
    private static final double CRUISE_HEIGHT = 24.0;
    /** Distance at which a waypoint counts as reached. */
    private static final double WAYPOINT_RADIUS = 4.0;
    /** Loiter circle radius when the last waypoint names none. */
    private static final double DEFAULT_LOITER_RADIUS = 16.0;
    /** Largest turn per tick, degrees. */
    private static final float TURN_RATE = 4.0f;
    private static final float MAX_PITCH = 45.0f;
    private static final float MAX_BANK = 45.0f;
    private static final double GRAVITY = 0.04;
    /** Propeller turn per tick at full thrust, degrees. */
    private static final float SPIN_PER_TICK = 70.0f;
    /** Speed of a rocket fired from a pod, blocks per tick. */
    private static final double ROCKET_SPEED = 3.0;

    private static final EntityDataAccessor<String> TYPE = SynchedEntityData.m_135353_(LoiteringMunitionEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Optional<UUID>> OWNER = SynchedEntityData.m_135353_(LoiteringMunitionEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Float> FUEL = SynchedEntityData.m_135353_(LoiteringMunitionEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Byte> POD_MASK = SynchedEntityData.m_135353_(LoiteringMunitionEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Byte> LOADED_MASK = SynchedEntityData.m_135353_(LoiteringMunitionEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Boolean> ARMED = SynchedEntityData.m_135353_(LoiteringMunitionEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Optional<UUID>> CONTROLLER = SynchedEntityData.m_135353_(LoiteringMunitionEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Byte> MODE = SynchedEntityData.m_135353_(LoiteringMunitionEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Boolean> FLYING = SynchedEntityData.m_135353_(LoiteringMunitionEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> CRASHED = SynchedEntityData.m_135353_(LoiteringMunitionEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DAMAGED = SynchedEntityData.m_135353_(LoiteringMunitionEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> THRUST = SynchedEntityData.m_135353_(LoiteringMunitionEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> ROLL = SynchedEntityData.m_135353_(LoiteringMunitionEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> YAW_INPUT = SynchedEntityData.m_135353_(LoiteringMunitionEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> PITCH_INPUT = SynchedEntityData.m_135353_(LoiteringMunitionEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> ROLL_INPUT = SynchedEntityData.m_135353_(LoiteringMunitionEntity.class, EntityDataSerializers.f_135029_);

    /** Tick of the last exhaust particle burst (DroneEntityRenderer emits at most once per tick). */
    public int lastEffectTick = -1;

    private FlightPlan flightPlan = FlightPlan.empty();
    private int waypointIndex;
    private float health = -1.0f;
    private float prevRoll;
    private float spin;
    private float prevSpin;
    private boolean detonated;

    /** What the pilot may do: steer when it is flown under a player's control. */
    public record ControlState(FlightMode4 mode, boolean isEnabled) {}

    public LoiteringMunitionEntity(EntityType<? extends LoiteringMunitionEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(TYPE, "");
        this.f_19804_.m_135372_(OWNER, Optional.empty());
        this.f_19804_.m_135372_(FUEL, 0.0f);
        this.f_19804_.m_135372_(POD_MASK, (byte) 0);
        this.f_19804_.m_135372_(LOADED_MASK, (byte) 0);
        this.f_19804_.m_135372_(ARMED, false);
        this.f_19804_.m_135372_(CONTROLLER, Optional.empty());
        this.f_19804_.m_135372_(MODE, (byte) FlightMode4.WAYPOINT.ordinal());
        this.f_19804_.m_135372_(FLYING, false);
        this.f_19804_.m_135372_(CRASHED, false);
        this.f_19804_.m_135372_(DAMAGED, false);
        this.f_19804_.m_135372_(THRUST, 0.0f);
        this.f_19804_.m_135372_(ROLL, 0.0f);
        this.f_19804_.m_135372_(YAW_INPUT, 0.0f);
        this.f_19804_.m_135372_(PITCH_INPUT, 0.0f);
        this.f_19804_.m_135372_(ROLL_INPUT, 0.0f);
    }

    // ---- placement, type and owner --------------------------------------------------------------------------------

    public void setOwner(String type, float yaw, UUID owner) {
        this.f_19804_.m_135381_(TYPE, type);
        this.f_19804_.m_135381_(OWNER, Optional.ofNullable(owner));
        m_146922_(yaw);
        this.f_19859_ = yaw;
    }

    public void setFuelLiters(double liters) {
        this.f_19804_.m_135381_(FUEL, (float) Mth.m_14008_(liters, 0.0, MAX_FUEL));
    }

    public void setMasks(byte podMask, byte loadedMask) {
        this.f_19804_.m_135381_(POD_MASK, podMask);
        this.f_19804_.m_135381_(LOADED_MASK, loadedMask);
    }

    public String getDroneType() {
        return this.f_19804_.m_135370_(TYPE);
    }

    /** The type, for the laptop's configuration screen. */
    public String getDroneItem() {
        return getDroneType();
    }

    public Optional<UUID> getOwnerUuid() {
        return this.f_19804_.m_135370_(OWNER);
    }

    /** The data of this munition's type. */
    public DroneConfig getConfig() {
        return DroneProfiles.get(getDroneType());
    }

    /** The camera code's name for {@link #getConfig}. */
    public DroneConfig getProfile() {
        return getConfig();
    }

    /** The interaction points of this munition's type. */
    public List<ActionContext> getSeatList() {
        return getConfig().getSeats();
    }

    public ResourceLocation getModelLocation() {
        return new ResourceLocation("meltanor", getConfig().getModelName());
    }

    public ResourceLocation getTexture() {
        return new ResourceLocation("meltanor", getConfig().getTextureName());
    }

    // ---- state -------------------------------------------------------------------------------------------------

    /** Litres in the tank. */
    public double getBattery() {
        return this.f_19804_.m_135370_(FUEL);
    }

    /** Litres the tank still takes. */
    public double getFuel() {
        return MAX_FUEL - getBattery();
    }

    /** It runs on fuel, so it is refuelled and drained at the station. */
    public boolean isLinked() {
        return getConfig().getPowerSource() == PowerSource.FUEL;
    }

    public boolean isArmed() {
        return this.f_19804_.m_135370_(ARMED);
    }

    public boolean isFlying() {
        return this.f_19804_.m_135370_(FLYING);
    }

    /** On the ground and whole: it can be serviced. */
    public boolean isParked() {
        return !isFlying() && !isCrashed();
    }

    public boolean isCrashed() {
        return this.f_19804_.m_135370_(CRASHED);
    }

    /** Brought down: left on the ground as a wreck that can be picked up. */
    public boolean isWrecked() {
        return isCrashed();
    }

    /** Hit hard enough to show its damaged texture. */
    public boolean isDamaged() {
        return this.f_19804_.m_135370_(DAMAGED);
    }

    /** The engine is off: the tank is dry. */
    public boolean isDisabled() {
        return getBattery() <= 0.0;
    }

    /** Engine thrust, 0..1. */
    public float getThrust() {
        return this.f_19804_.m_135370_(THRUST);
    }

    public float getYawInput() {
        return this.f_19804_.m_135370_(YAW_INPUT);
    }

    public float getPitchInput() {
        return this.f_19804_.m_135370_(PITCH_INPUT);
    }

    public float getRollInput() {
        return this.f_19804_.m_135370_(ROLL_INPUT);
    }

    public float getRoll() {
        return this.f_19804_.m_135370_(ROLL);
    }

    public float getRoll(float partialTick) {
        return Mth.m_14179_(partialTick, prevRoll, getRoll());
    }

    /** The camera code's name for {@link #getRoll(float)}. */
    public float getInterpolatedPitch(float partialTick) {
        return getRoll(partialTick);
    }

    /** Propeller angle in degrees. */
    public float getSpinAngle(float partialTick) {
        return Mth.m_14179_(partialTick, prevSpin, spin);
    }

    /** The bone that trails smoke once it is damaged. */
    public String getEffectBoneName() {
        return isDamaged() ? getConfig().getEffectConfig().getEmitterBone() : null;
    }

    // ---- rocket pods: mounts (one bit per mount point) and rockets (one bit per slot) ------------------------------

    public byte getPodMask() {
        return this.f_19804_.m_135370_(POD_MASK);
    }

    public byte getActiveSlotMask() {
        return this.f_19804_.m_135370_(LOADED_MASK);
    }

    public boolean hasPod() {
        return getPodMask() != 0;
    }

    public boolean hasAttachments() {
        return hasPod();
    }

    public boolean isInstalled(int mount) {
        return (getPodMask() & (1 << mount)) != 0;
    }

    public boolean isGroupVisible(int mount) {
        return isInstalled(mount);
    }

    public boolean isSlotLoaded(int slot) {
        return (getActiveSlotMask() & (1 << slot)) != 0;
    }

    /** Mounts a pod on the mount point, taking a pod mount from the player (not in creative). */
    public boolean tryInstall(int mount, Player player) {
        if (!isParked() || isInstalled(mount) || !takeItem(player, ModItems.ROCKET_POD_MOUNT.get())) return false;
        this.f_19804_.m_135381_(POD_MASK, (byte) (getPodMask() | (1 << mount)));
        return true;
    }

    /** Takes the pod off the mount point and gives the mount back. */
    public boolean tryUninstall(int mount, Player player) {
        if (!isParked() || !isInstalled(mount)) return false;
        this.f_19804_.m_135381_(POD_MASK, (byte) (getPodMask() & ~(1 << mount)));
        if (!hasPod()) {
            for (int slot = 0; slot < 8; slot++) {
                if (isSlotLoaded(slot)) giveRocket(player, getConfig(), slot);
            }
            this.f_19804_.m_135381_(LOADED_MASK, (byte) 0);
        }
        giveItem(player, new ItemStack(ModItems.ROCKET_POD_MOUNT.get()));
        return true;
    }

    /** The station's pod action for types without mount points: the single pod. */
    public boolean installPod(Player player) {
        return tryInstall(0, player);
    }

    public boolean uninstallPod(Player player) {
        boolean removed = false;
        for (int mount = 0; mount < 8; mount++) {
            if (isInstalled(mount)) removed |= tryUninstall(mount, player);
        }
        return removed;
    }

    /** Loads the slot's rocket, taking it from the player (not in creative). */
    public void loadSlot(int slot, ServerPlayer player) {
        if (!hasPod() || isSlotLoaded(slot)) return;
        Item rocket = ModItems.getBombByName(slotName(getConfig(), slot));
        if (!takeItem(player, rocket)) return;
        this.f_19804_.m_135381_(LOADED_MASK, (byte) (getActiveSlotMask() | (1 << slot)));
    }

    public void clearSlot(int slot) {
        this.f_19804_.m_135381_(LOADED_MASK, (byte) (getActiveSlotMask() & ~(1 << slot)));
    }

    /** What a rocket slot of a type carries in its loadout (as the renderer reads it): the rocket item and projectile it takes. */
    static String slotName(DroneConfig config, int slot) {
        DroneConfig.PartsConfig parts = config.getLoadout();
        return parts.getSlots().get(slot).getItemId(parts.getLoadout());
    }

    /** Gives the player the rocket a loaded slot holds. */
    static void giveRocket(Player player, DroneConfig config, int slot) {
        giveItem(player, new ItemStack(ModItems.getBombByName(slotName(config, slot))));
    }

    // ---- station actions ---------------------------------------------------------------------------------------

    /** Pours a fuel can into the tank. */
    public boolean refuel(Player player) {
        if (!isParked()) return false;
        double filled = pourFrom(player, getBattery());
        if (filled == getBattery()) return false;
        setFuelLiters(filled);
        return true;
    }

    /** Drains the tank into a fuel can that is not full. */
    public boolean drainFuel(Player player) {
        if (!isParked()) return false;
        double left = drainInto(player, getBattery());
        if (left == getBattery()) return false;
        setFuelLiters(left);
        return true;
    }

    /** Pairs the player's laptop: the player becomes the one the munition answers to. */
    public boolean connectLaptop(Player player) {
        this.f_19804_.m_135381_(OWNER, Optional.of(player.m_20148_()));
        return true;
    }

    /** Picks the wreck up as its item, with what is left in the tank and on the pods. */
    public boolean retrieveWreck(Player player) {
        if (!isWrecked()) return false;
        giveItem(player, toItem());
        m_146870_();
        return true;
    }

    ItemStack toItem() {
        ItemStack stack = new ItemStack(ModItems.getDroneByName(getDroneType()));
        FuelUtil.setFuel(stack, getBattery());
        RocketPodNbt.setMasks(stack, getPodMask(), getActiveSlotMask());
        return stack;
    }

    /** Fuel in a tank after pouring the player's fullest fuel can into it. */
    static double pourFrom(Player player, double fuel) {
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_41720_() instanceof FuelCanItem && FuelCanItem.getFuel(stack) > 0.0 && fuel < MAX_FUEL) {
                double moved = Math.min(FuelCanItem.getFuel(stack), MAX_FUEL - fuel);
                setOneCan(player, stack, FuelCanItem.getFuel(stack) - moved);
                fuel += moved;
            }
        }
        return fuel;
    }

    /** Fuel left in a tank after draining it into the player's fuel cans that are not full. */
    static double drainInto(Player player, double fuel) {
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_41720_() instanceof FuelCanItem && FuelCanItem.getFuel(stack) < FuelCanItem.MAX_FUEL && fuel > 0.0) {
                double moved = Math.min(fuel, FuelCanItem.MAX_FUEL - FuelCanItem.getFuel(stack));
                setOneCan(player, stack, FuelCanItem.getFuel(stack) + moved);
                fuel -= moved;
            }
        }
        return fuel;
    }

    /** Sets the fuel of one can of a stack: the can itself when alone, else one split off and given back, as FuelCanItem does. */
    static void setOneCan(Player player, ItemStack stack, double liters) {
        if (stack.m_41613_() <= 1) {
            FuelCanItem.setFuel(stack, liters);
            return;
        }
        ItemStack can = stack.m_41777_();
        can.m_41764_(1);
        FuelCanItem.setFuel(can, liters);
        stack.m_41774_(1);
        giveItem(player, can);
    }

    static boolean takeItem(Player player, Item item) {
        if (player.m_150110_().f_35937_) return true;
        ItemStack stack = ModItems.findInventoryStack(player, item);
        if (stack == null) return false;
        stack.m_41774_(1);
        return true;
    }

    static void giveItem(Player player, ItemStack stack) {
        if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
    }

    // ---- flight plan and piloting ---------------------------------------------------------------------------------

    /** Flies the plan from its first waypoint (an empty one gives a pilot the controls back); a parked munition takes off. */
    public void setFlightPlan(FlightPlan plan) {
        this.flightPlan = plan;
        this.waypointIndex = 0;
        setMode(isControlled() && plan.isEmpty() ? FlightMode4.PILOTABLE : FlightMode4.WAYPOINT);
        launch();
    }

    public FlightPlan getFlightPlan() {
        return flightPlan;
    }

    /** Gives the player the controls (and takes off when parked); a route it was given is flown first. */
    public void startControl(ServerPlayer player) {
        this.f_19804_.m_135381_(CONTROLLER, Optional.of(player.m_20148_()));
        setMode(flightPlan.isEmpty() ? FlightMode4.PILOTABLE : FlightMode4.WAYPOINT);
        launch();
    }

    public boolean canBeControlledBy(UUID player) {
        return this.f_19804_.m_135370_(CONTROLLER).map(player::equals).orElse(false);
    }

    public boolean isPilot(UUID player) {
        return canBeControlledBy(player);
    }

    public ControlState controlState() {
        FlightMode4 mode = getMode();
        return new ControlState(mode, mode.isPilotable() && isControlled() && isFlying() && m_6084_());
    }

    public FlightMode4 getMode() {
        FlightMode4[] modes = FlightMode4.values();
        int index = this.f_19804_.m_135370_(MODE);
        return index >= 0 && index < modes.length ? modes[index] : FlightMode4.WAYPOINT;
    }

    private void setMode(FlightMode4 mode) {
        this.f_19804_.m_135381_(MODE, (byte) mode.ordinal());
    }

    private boolean isControlled() {
        return this.f_19804_.m_135370_(CONTROLLER).isPresent();
    }

    /** The pilot's stick: yaw, pitch and roll (-1..1) and a throttle change (-1..1). */
    public void applySettings(float yaw, float pitch, float roll, float throttle) {
        this.f_19804_.m_135381_(YAW_INPUT, Mth.m_14036_(yaw, -1.0f, 1.0f));
        this.f_19804_.m_135381_(PITCH_INPUT, Mth.m_14036_(pitch, -1.0f, 1.0f));
        this.f_19804_.m_135381_(ROLL_INPUT, Mth.m_14036_(roll, -1.0f, 1.0f));
        if (!isDisabled()) this.f_19804_.m_135381_(THRUST, Mth.m_14036_(getThrust() + throttle * 0.05f, 0.2f, 1.0f));
    }

    /** The pilot's action key: fires the next loaded rocket, or sets the munition off when none is left. */
    public void handlePlayerAction(ServerPlayer player) {
        for (int slot = 0; slot < 8; slot++) {
            if (isSlotLoaded(slot)) {
                fireRocket(slot);
                return;
            }
        }
        detonate();
    }

    private void fireRocket(int slot) {
        clearSlot(slot);
        Quaternionf rotation = SweepCollision.lookRotation(m_146908_(), m_146909_(), getRoll());
        Vec3 velocity = m_20154_().m_82490_(ROCKET_SPEED).m_82549_(m_20184_());
        GuidedProjectile rocket = GuidedProjectile.create(m_9236_(), m_20182_().m_82549_(m_20154_().m_82490_(m_20205_())), velocity, Vec3.f_82478_,
                slotName(getConfig(), slot), getOwnerUuid().orElse(null), m_19879_(), rotation.x, rotation.y, rotation.z, rotation.w, slot,
                m_9236_().f_46441_.m_188505_());
        m_9236_().m_7967_(rocket);
    }

    private void launch() {
        if (isFlying() || isCrashed()) return;
        this.f_19804_.m_135381_(FLYING, true);
        this.f_19804_.m_135381_(ARMED, true);
        this.f_19804_.m_135381_(THRUST, isDisabled() ? 0.0f : 1.0f);
        m_146926_(-MAX_PITCH / 2);
    }

    // ---- ticking ----------------------------------------------------------------------------------------------

    @Override
    public void m_8119_() {
        super.m_8119_();
        prevRoll = getRoll();
        prevSpin = spin;
        spin = (spin + getThrust() * SPIN_PER_TICK) % 360.0f;
        if (m_9236_().f_46443_) return;

        if (!isFlying()) {
            m_20256_(new Vec3(0.0, m_20096_() ? 0.0 : m_20184_().f_82480_ - GRAVITY, 0.0));
            m_6478_(MoverType.SELF, m_20184_());
            return;
        }

        burnFuel();
        float yaw = m_146908_();
        float pitch = m_146909_();
        float targetYaw = yaw;
        float targetPitch = pitch;
        if (isDisabled()) {
            targetPitch = MAX_PITCH / 3;
        } else if (controlState().isEnabled()) {
            targetYaw = yaw + getYawInput() * TURN_RATE;
            targetPitch = pitch - getPitchInput() * TURN_RATE;
            decayInputs();
        } else {
            Vec3 target = steerTarget();
            if (target != null) {
                Vec3 to = target.m_82546_(m_20182_());
                targetYaw = (float) (Mth.m_14136_(to.f_82481_, to.f_82479_) * (180.0 / Math.PI)) - 90.0f;
                targetPitch = (float) -(Mth.m_14136_(to.f_82480_, Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_)) * (180.0 / Math.PI));
            }
        }
        float turn = Mth.m_14036_(Mth.m_14177_(targetYaw - yaw), -TURN_RATE, TURN_RATE);
        m_146922_(yaw + turn);
        m_146926_(Mth.m_14036_(pitch + Mth.m_14036_(targetPitch - pitch, -TURN_RATE, TURN_RATE), -MAX_PITCH, MAX_PITCH));
        this.f_19804_.m_135381_(ROLL, Mth.m_14036_(turn / TURN_RATE * MAX_BANK, -MAX_BANK, MAX_BANK));

        double speed = getConfig().getBaseSpeed() * currentSpeedFactor();
        Vec3 motion = isDisabled()
                ? m_20154_().m_82490_(speed * 0.5).m_82520_(0.0, -GRAVITY * 4, 0.0)
                : m_20154_().m_82490_(speed * Math.max(getThrust(), 0.2f));
        m_20256_(motion);
        m_6478_(MoverType.SELF, motion);

        if (f_19862_ || f_19863_ || hitsEntity()) {
            if (isArmed()) detonate();
            else crash();
        }
    }

    private void burnFuel() {
        if (isDisabled()) {
            this.f_19804_.m_135381_(THRUST, 0.0f);
            return;
        }
        setFuelLiters(getBattery() - FUEL_PER_TICK * getThrust());
    }

    private void decayInputs() {
        this.f_19804_.m_135381_(YAW_INPUT, getYawInput() * 0.5f);
        this.f_19804_.m_135381_(PITCH_INPUT, getPitchInput() * 0.5f);
        this.f_19804_.m_135381_(ROLL_INPUT, getRollInput() * 0.5f);
    }

    private double currentSpeedFactor() {
        if (flightPlan.isEmpty()) return DroneSpeed.CRUISE.multiplier;
        return flightPlan.getWaypoint(Math.min(waypointIndex, flightPlan.size() - 1)).expo;
    }

    /** Where the plan sends it now; null keeps the heading. Passes waypoints and runs the terminal mode. */
    private Vec3 steerTarget() {
        if (flightPlan.isEmpty()) return null;
        if (waypointIndex < flightPlan.size() - 1) {
            FlightRates waypoint = flightPlan.getWaypoint(waypointIndex);
            Vec3 target = new Vec3(waypoint.rollRate, waypoint.pitchRate + CRUISE_HEIGHT, waypoint.yawRate);
            if (horizontalDistance(target) < WAYPOINT_RADIUS) waypointIndex++;
            return target;
        }
        FlightRates last = flightPlan.getWaypoint(flightPlan.size() - 1);
        Vec3 point = new Vec3(last.rollRate, last.pitchRate, last.yawRate);
        switch (flightPlan.getMode()) {
            case DIVE:
                if (getMode() != FlightMode4.AUTONOMOUS && horizontalDistance(point) < CRUISE_HEIGHT) setMode(FlightMode4.AUTONOMOUS);
                return getMode() == FlightMode4.AUTONOMOUS ? point : point.m_82520_(0.0, CRUISE_HEIGHT, 0.0);
            case DESTROY:
                if (horizontalDistance(point) < WAYPOINT_RADIUS) detonate();
                return point.m_82520_(0.0, CRUISE_HEIGHT, 0.0);
            default: {
                double radius = last.throttleRate > 0.0 ? last.throttleRate : DEFAULT_LOITER_RADIUS;
                Vec3 centre = point.m_82520_(0.0, CRUISE_HEIGHT, 0.0);
                double distance = horizontalDistance(centre);
                if (distance > radius + WAYPOINT_RADIUS) return centre;
                // On the circle: aim a quarter turn ahead of the current bearing from the centre.
                double bearing = Math.atan2(m_20189_() - centre.f_82481_, m_20185_() - centre.f_82479_) + 0.5;
                return new Vec3(centre.f_82479_ + Math.cos(bearing) * radius, centre.f_82480_, centre.f_82481_ + Math.sin(bearing) * radius);
            }
        }
    }

    private double horizontalDistance(Vec3 point) {
        double dx = point.f_82479_ - m_20185_();
        double dz = point.f_82481_ - m_20189_();
        return Math.sqrt(dx * dx + dz * dz);
    }

    private boolean hitsEntity() {
        UUID owner = getOwnerUuid().orElse(null);
        for (Entity entity : m_9236_().m_45933_(this, m_20191_())) {
            if (entity.m_6084_() && !(entity instanceof GuidedProjectile) && (owner == null || !owner.equals(entity.m_20148_()))) return true;
        }
        return false;
    }

    /** Comes down as a wreck: no engine, no pilot. */
    private void crash() {
        this.f_19804_.m_135381_(FLYING, false);
        this.f_19804_.m_135381_(CRASHED, true);
        this.f_19804_.m_135381_(DAMAGED, true);
        this.f_19804_.m_135381_(THRUST, 0.0f);
        this.f_19804_.m_135381_(CONTROLLER, Optional.empty());
        this.f_19804_.m_135381_(ROLL, 0.0f);
    }

    /** Sets the warhead off: the type's detonation profile, or a plain explosion when it names none. */
    public void detonate() {
        if (detonated || m_9236_().f_46443_) return;
        detonated = true;
        ServerLevel level = (ServerLevel) m_9236_();
        String profileName = getConfig().getDetonation().getProfileName();
        UUID owner = getOwnerUuid().orElse(null);
        if (profileName != null && !profileName.isEmpty()) {
            AmmoType profile = WeaponRegistry.getAmmo(profileName);
            profile.getExplosion().detonate(level, m_20182_(), profile.getRadius(), profile.getDamage(), this, true, owner, profile.breaksBlocks(),
                    profile.getLabel(), false);
            NetworkHandler.sendToNearby(level, m_20185_(), m_20186_(), m_20189_(), new LabelPacket(profile.getLabel(), m_20182_()));
        } else {
            level.m_255391_(this, m_20185_(), m_20186_(), m_20189_(), 4.0f, Level.ExplosionInteraction.TNT);
        }
        m_146870_();
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || m_213877_() || isCrashed()) return false;
        float maxHealth = getConfig().getThrottleCurve().getArmor().getMax();
        if (health < 0.0f) health = maxHealth;
        health -= amount;
        if (health < maxHealth / 2) this.f_19804_.m_135381_(DAMAGED, true);
        if (health <= 0.0f) crash();
        return true;
    }

    @Override
    public boolean m_6087_() {
        return m_6084_();
    }

    public List<CollisionBox> getHitboxes(float partialTick) {
        return SweepCollision.buildBoxes(this, partialTick);
    }

    public List<String> getHitboxNames() {
        List<String> names = new ArrayList<>();
        for (BoxData box : SweepCollision.resolveParts(this)) names.add(box.getName());
        return names;
    }

    // ---- persistence -----------------------------------------------------------------------------------------

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.f_19804_.m_135381_(TYPE, tag.m_128461_("Type"));
        if (tag.m_128403_("Owner")) this.f_19804_.m_135381_(OWNER, Optional.of(tag.m_128342_("Owner")));
        this.f_19804_.m_135381_(FUEL, tag.m_128457_("Fuel"));
        this.f_19804_.m_135381_(POD_MASK, tag.m_128445_("PodMask"));
        this.f_19804_.m_135381_(LOADED_MASK, tag.m_128445_("LoadedMask"));
        this.f_19804_.m_135381_(ARMED, tag.m_128471_("Armed"));
        this.f_19804_.m_135381_(FLYING, tag.m_128471_("Flying"));
        this.f_19804_.m_135381_(CRASHED, tag.m_128471_("Crashed"));
        this.f_19804_.m_135381_(DAMAGED, tag.m_128471_("Damaged"));
        this.f_19804_.m_135381_(THRUST, tag.m_128457_("Thrust"));
        this.f_19804_.m_135381_(MODE, tag.m_128445_("Mode"));
        if (tag.m_128441_("Health")) health = tag.m_128457_("Health");
        if (tag.m_128441_("FlightPlan")) flightPlan = FlightPlan.fromTag(tag.m_128469_("FlightPlan"));
        waypointIndex = tag.m_128451_("Waypoint");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128359_("Type", getDroneType());
        getOwnerUuid().ifPresent(owner -> tag.m_128362_("Owner", owner));
        tag.m_128350_("Fuel", this.f_19804_.m_135370_(FUEL));
        tag.m_128344_("PodMask", getPodMask());
        tag.m_128344_("LoadedMask", getActiveSlotMask());
        tag.m_128379_("Armed", isArmed());
        tag.m_128379_("Flying", isFlying());
        tag.m_128379_("Crashed", isCrashed());
        tag.m_128379_("Damaged", isDamaged());
        tag.m_128350_("Thrust", getThrust());
        tag.m_128344_("Mode", this.f_19804_.m_135370_(MODE));
        tag.m_128350_("Health", health);
        tag.m_128365_("FlightPlan", flightPlan.toTag());
        tag.m_128405_("Waypoint", waypointIndex);
    }
}
