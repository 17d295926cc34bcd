package com.meltanor.drone;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;

import org.joml.Quaternionf;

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
   public static final float MAX_RANGE = 580.0F;
   private static final EntityDataAccessor<Boolean> DATA_ACTIVE = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135035_);
   private static final EntityDataAccessor<Float> DATA_YAW = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135029_);
   private static final EntityDataAccessor<Boolean> DATA_HOVERING = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135035_);
   private static final EntityDataAccessor<Boolean> ACTIVE = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135035_);
   private static final EntityDataAccessor<Boolean> DATA_LAUNCHED = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135035_);
   private static final EntityDataAccessor<Boolean> DATA_DISABLED = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135035_);
   private static final EntityDataAccessor<Byte> DATA_DROP_MODE = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135027_);
   private static final EntityDataAccessor<CompoundTag> DATA_TAG = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135042_);
   private static final EntityDataAccessor<Byte> DATA_EXTRA_BYTE = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135027_);
   private static final EntityDataAccessor<Float> DATA_EXTRA_FLOAT = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135029_);
   public static final int MIN_PAYLOAD_SLOTS = 1;
   public static final int MAX_PAYLOAD_SLOTS = 8;
   private float dropX;
   private float dropY;
   private float dropZ;
   private float dropAcceleration;
   private float dropDamping;
   private boolean dropStarted;
   private float dropProgress;
   private int dropDelay;
   private boolean pending = false;
   private int trackedId = -1;
   private int climbPhase = 0;
   private double targetX;
   private double targetY;
   private double targetZ;
   private float cruiseAltitude;
   private float launchPitch = 0.0F;
   private float launchDataYaw = 0.0F;
   private float launchYaw = 0.0F;
   private boolean launchYawSet = false;
   private double landingDistance2;
   private double lastY;
   private double landingDistance;
   private boolean hasSavedPosition = false;
   private static final float MAX_CLIMB_SPEED = 4.0F;
   private static final float MAX_DESCENT_SPEED = 4.0F;
   private static final float MAX_HORIZONTAL_SPEED = 10.0F;
   private static final float ARRIVAL_RADIUS = 8.0F;
   private static final float SPEED_SMOOTHING = 0.6F;
   private int airTicks = 0;
   private double launchX2;
   private double homeX2;
   private double homeZ;
   private boolean launched = false;
   private int landingTick = -1;
   private float prevDataYaw = 0.0F;
   private Quaternionf renderOrientation = new Quaternionf();
   private Quaternionf prevOrientation = new Quaternionf();
   private final Quaternionf syncOrientation = new Quaternionf();
   private boolean hasSyncOrientation = false;
   private final PositionInterpolator dataStore = new PositionInterpolator();
   public double syncX;
   public double syncY;
   public double syncZ;
   public double syncVelocityX;
   public double syncVelocityY;
   public double syncVelocityZ;
   public int updateCounter = 0;
   private float rotorSpin = 0.0F;
   private float prevRotorSpin = 0.0F;
   private float tiltX;
   private float tiltY;
   private float prevTiltX;
   private float prevTiltY;
   private float tiltVelocityX;
   private float tiltVelocityY;
   private double lastMotionX;
   private double lastMotionZ;
   private boolean hasLastMotion = false;

   public void setDisabled(boolean disabled) {
      this.f_19804_.m_135381_(DATA_DISABLED, disabled);
      if (disabled) {
         this.setDropping(false);
         this.setHovering(false);
         this.setThrottle(0.0F);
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
      syncState(this, this);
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
      this.cruiseAltitude = (float) (this.targetY + ConstantDecoder.decode(8590776804095097908L, -5892953993003987682L));
      this.climbPhase = this.m_20186_() < this.cruiseAltitude - ConstantDecoder.decode(-6521769609206695529L, 959326605711503334L) ? 0 : 1;
      this.f_19804_.m_135381_(DATA_LAUNCHED, true);
      this.f_19804_.m_135381_(DATA_DISABLED, false);
      this.setDropping(false);
      this.beginLaunch();
   }

   private void beginLaunch() {
      this.launchYaw = this.m_146908_();
      this.launchYawSet = true;
      this.launchPitch = this.m_146909_();
      this.launchDataYaw = this.getYaw();
      this.setLanded(false);
      this.setActive2(true);
      this.f_19804_.m_135381_(DATA_HOVERING, true);
   }

   public DropMode getDropMode() {
      byte index = (Byte) this.f_19804_.m_135370_(DATA_DROP_MODE);
      DropMode[] modes = dropModeValues();
      return index >= 0 && index < modes.length ? modes[index] : DropMode.DEAD_DROP;
   }

   public void setDropMode(DropMode mode) {
      this.f_19804_.m_135381_(DATA_DROP_MODE, (byte) mode.ordinal());
   }

   public void setPending(boolean pending) {
      this.pending = pending;
   }

   public void startDrop(DropMode mode, float[] values) {
      this.setDropping(true);
      this.setDropMode(mode);
      this.dropX = values[0];
      this.dropY = values[1];
      this.dropZ = values[2];
      this.dropAcceleration = mode.getAcceleration();
      this.dropDamping = mode.getDamping();
      this.dropStarted = false;
      this.dropProgress = 0.0F;
      this.dropDelay = 5;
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
      float prev = this.prevDataYaw;
      return prev + Mth.m_14177_(this.getYaw() - prev) * partialTick;
   }

   // Spring-damped visual tilt driven by the horizontal motion and its change
   private void updateTilt() {
      ControllerRegistry.ControllerState controller = this.findController();
      if (controller != null && controller.isEnabled()) {
         Vec3 motion = this.getMotionVector();
         float deltaX = 0.0F;
         float deltaZ = 0.0F;
         if (this.hasLastMotion) {
            deltaX = (float) (motion.f_82479_ - this.lastMotionX);
            deltaZ = (float) (motion.f_82481_ - this.lastMotionZ);
         }
         this.prevTiltX = this.tiltX;
         this.prevTiltY = this.tiltY;
         float forceX = controller.getAccelerationGain() * deltaX + controller.getVelocityGain() * (float) motion.f_82479_;
         float forceZ = controller.getAccelerationGain() * deltaZ + controller.getVelocityGain() * (float) motion.f_82481_;
         float targetTiltY = limitTiltY(-forceX, controller.getMaxTilt());
         float targetTiltX = limitTiltX(forceZ, controller.getMaxTilt());
         this.tiltVelocityX += (targetTiltX - this.tiltX) * controller.getStiffness() - this.tiltVelocityX * controller.getDamping();
         this.tiltX += this.tiltVelocityX;
         this.tiltVelocityY += (targetTiltY - this.tiltY) * controller.getStiffness() - this.tiltVelocityY * controller.getDamping();
         this.tiltY += this.tiltVelocityY;
         this.lastMotionX = motion.f_82479_;
         this.lastMotionZ = motion.f_82481_;
         this.hasLastMotion = true;
         return;
      }
      this.hasLastMotion = false;
   }

   private ControllerRegistry.ControllerState findController() {
      String name = getSignalName();
      if (name != null && !name.isEmpty()) {
         return lookupRegistry(name).map(ControllerRegistry::getController).orElse(null);
      } else {
         return null;
      }
   }

   private Vec3 getMotionVector() {
      if (!this.m_9236_().f_46443_) {
         return this.m_20184_();
      } else {
         Vec3 clientMotion = getClientMotion(this.m_20148_());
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
               .toRadians(ConstantDecoder.decode(607252844, 3889104391504913378L) - yaw),
               (float) Math.toRadians(pitch), (float) Math.toRadians(roll));
      }
   }

   public List<HudElement> getHudElements(float partialTick) {
      List<SlotContext> slots = this.currentProfile().getSlotContexts();
      if (slots.isEmpty()) {
         return List.of();
      } else {
         Map<String, SlotContext> byKey = new HashMap<>();
         for (SlotContext entry : slots) {
            byKey.put(entry.getKey(), entry);
         }

         return buildHudElements(this, partialTick, byKey);
      }
   }

   public void installPayload(int slot, ServerPlayer player) {
      if (!this.m_9236_().f_46443_ && this.hasBattery() && slot >= 0 && slot < this.getPropellerCount()) {
         if (!this.isPropellerOn(slot) && !this.allPropellersOn() && !this.isPayloadLocked()) {
            Item expectedItem = resolveItem(currentProfile().getPayloadConfig().getItemId());
            if (expectedItem == null) {
               return;
            }
            ItemStack stack = findPayloadStack(player, expectedItem);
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
         return isLocalPilot(this.m_20148_()) ? SyncMode.LOCAL_PILOT : SyncMode.SERVER_AUTHORITATIVE;
      }
   }

   @Override
   public PositionInterpolator getInput() {
      return this.dataStore;
   }

   @Override
   public BatteryCheck getConfig() {
      return PositionIntegrator.INSTANCE;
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
               (float) Math.toRadians(ConstantDecoder.decode(128987068455159697L, -4718394173261852811L) - this.m_146908_()),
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
      if (input.hasRotation) {
         this.m_146922_(input.yaw);
         this.m_146926_(input.pitch);
         this.f_20883_ = input.yaw;
         this.m_5616_(input.yaw);
         this.setYaw(input.dataYaw);
      }

      if (input.hasQuat) {
         this.prevOrientation.set(input.quat);
         this.renderOrientation.set(input.quat);
      }

      this.m_20334_(input.vx, input.vy, input.vz);
      if (snapRotation) {
         this.m_146867_();
         this.f_20884_ = this.f_20883_;
         this.f_20886_ = this.f_20885_;
         this.prevDataYaw = this.getYaw();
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
            PlayerMirrorEntity ghost = findMirror(ownerId);
            return ghost != null && ghost.m_6084_() ? ghost.m_20182_() : null;
         }
      }
   }

   public float getInterpolatedThrottle(float partialTick) {
      return this.prevRotorSpin + (this.rotorSpin - this.prevRotorSpin) * partialTick;
   }

   private float computeThrottleInput() {
      float throttle;
      if (this.isHovering() && this.isActive2()) {
         Minecraft minecraft = Minecraft.m_91087_();
         if (minecraft.f_91074_ != null && findOwnerUuid(minecraft.f_91074_.m_20148_())
               .map(u -> u.equals(this.m_20148_())).orElse(false)) {
            ShipPhysics ship = findShip(minecraft.f_91074_.m_20148_());
            if (ship != null && ship.isEnabled()) {
               if (ship.isInContact()) {
                  throttle = 0.0F;
               } else {
                  float input = Mth.m_14036_((readPitchInput() + 1.0F) / 2.0F, 0.0F, 1.0F);
                  throttle = Math.max(ConstantDecoder.decode(-425135738, 6412580499102652385L), input);
               }
            } else {
               throttle = ConstantDecoder.decode(-1018923290, -6478490473809239437L);
            }
         } else {
            throttle = Math.max(ConstantDecoder.decode(-1669020007, -4782865881974879553L), this.getSignalStrength());
         }
      } else if (this.isHovering()) {
         throttle = Math.max(ConstantDecoder.decode(2072525172, 3150406983765107916L), this.getSignalStrength());
      } else {
         throttle = 0.0F;
      }

      return throttle * ConstantDecoder.decode(-2103713559, 9072569154009094907L);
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
      double nearest = ConstantDecoder.decode(5629319257398166086L, 5150750793441441933L);
      for (double t = 1.0D; t <= maxDist; t += 1.0D) {
         int gx = Mth.m_14107_(x + dx * t);
         int gz = Mth.m_14107_(z + dz * t);
         int topY = sampleBlockId(this.m_9236_(), gx, gz);
         if (topY != ConstantDecoder.decodeInt(62164359, -2096697345056664360L) && topY > nearest) {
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
      this.settings = (config != null) ? config : createDefaultRates();
   }
}
