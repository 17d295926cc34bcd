package com.meltanor.drone;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.joml.Vector3f;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The FPV drone entity.
 */
public class DroneEntity extends Mob implements RangeChecker, ValueSource, FlightController2, IEntityAdditionalSpawnData, GeoEntity
{
	
	
	private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
	private static final RawAnimation idleAnimation = RawAnimation.begin().thenLoop("animation.drone.idle");
	private static final RawAnimation flyAnimation = RawAnimation.begin().thenLoop("animation.drone.fly");
	
	// NBT key for persisting owner UUID
	private static final String OWNER_UUID_KEY = "OwnerUUID";
	private static final String DRONE_ROLL_KEY = "DroneRoll";
	private static final String ADDED_WEIGHT_KEY = "AddedWeight";
	private static final String DRONE_TYPE_KEY = "DroneType";

	public static final float MAX_RANGE = 580.0F;

	// Synced entity data.
	private static final EntityDataAccessor<CompoundTag> CHARGER_DATA = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135042_);
	private static final EntityDataAccessor<Boolean> hasPayload = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135035_);
	private static final EntityDataAccessor<Boolean> isLinked = SynchedEntityData.m_135353_(DroneEntity.class, EntityDataSerializers.f_135035_);

	public static final int MIN_CHANNEL = 1;

	public static final int MAX_CHANNEL = 8;

	private float launchX, crashTime;
	private boolean cameraEnabled;
	private static final float DETONATION_THRESHOLD = 30.0F;



	public double homeX, motionY, driftYaw;

	/** Unlinks this drone from the remote the player carries. */
	public boolean unlinkRemote(ServerPlayer player)
	{
		ItemStack stack = findLinkedRemote(player);
		if (stack == null) return false;
		if (stack.m_41720_() instanceof DroneRemoteItem) clearLinkedDrone(stack);
		else unlink(stack);
		if (!hasOtherLinkedRemote(player)) addOwnerEntry(this.m_20148_());
		this.m_9236_().m_5594_(null, this.m_20183_(), (SoundEvent) ModSounds.BEEP.get(), SoundSource.PLAYERS, ConstantUnmasker.decodeFloat(-803153479, 1420976825268746364L), 1.0F);
		player.m_5661_(Component.m_237115_(ConstantUnmasker.decodeString("cu0UIFHZ6cjyxuVDymUgeBPvYtchLvoVyEL4XJ0s2+LvLntEFQ==", 4707856794550133113L)).m_130948_(Style.f_131099_.m_178520_(ConstantUnmasker.mixInt(1525514824, 7398453763099249630L))), true);
		return true;
	}

	/** Removes this drone's channel from the goggles the player carries and reselects the first remaining one. */
	public boolean unlinkGoggles(ServerPlayer player)
	{
		ItemStack stack = findLinkedGoggles(player);
		if (stack == null) return false;
		int channel = getChannel();
		setVideoChannel(stack, channel);
		Map linked = getLinkedDrones(stack);
		if (linked.isEmpty())
		{
			clearLinkedChannels(stack);
		}
		else if (getSelectedChannel(stack) == channel)
		{
			Map.Entry first = new TreeMap<>(linked).firstEntry();
			selectChannel(stack, (Integer) first.getKey());
			selectDrone(stack, (UUID) first.getValue());
		}
		if (!hasOtherLinkedGoggles(player)) clearOwnerEntry(this.m_20148_());
		this.m_9236_().m_5594_(null, this.m_20183_(), (SoundEvent) ModSounds.BEEP.get(), SoundSource.PLAYERS, ConstantUnmasker.decodeFloat(-2026180171, 2572149690920415178L), 1.0F);
		player.m_5661_(Component.m_237115_(ConstantUnmasker.decodeString("o44VHtquTcWw9Wm9ZxHzPsVJlSU8qVgOmJuoWhW15pODfKZU+O0=", 1124683206192533781L)).m_130948_(Style.f_131099_.m_178520_(ConstantUnmasker.mixInt(1237059632, -7835209081303490062L))), true);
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
				clientRemoveBattery();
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
		if (stack.m_41720_() instanceof TooltipItem7) {
			if (!this.m_9236_().f_46443_) {
				insertCard((ServerPlayer) player, stack);
			}
			return InteractionResult.m_19078_(this.m_9236_().f_46443_);
		}
		if (stack.m_41720_() instanceof BatteryItem) {
			if (this.m_9236_().f_46443_) {
				clientInsertBattery();
				return InteractionResult.m_19078_(this.m_9236_().f_46443_);
			}
			insertBattery((ServerPlayer) player, stack);
			return InteractionResult.m_19078_(this.m_9236_().f_46443_);
		}
		if (stack.m_150930_((Item)ModItems.DEBUG_INFINITE_BOMB.get())) {
			if (!hasBattery()) {
				if (!this.m_9236_().f_46443_) {
					player.m_5661_(Component.m_237115_(ConstantUnmasker.decodeString("cGN53s47U5s9ZQ8C7Z0oERZJfKJLCfGtoZ06XVHwvPkL", 8634676398769937761L)).m_130948_(Style.f_131099_.m_178520_(ConstantUnmasker.mixInt(-1617229223, 1766212532987180289L))), true);
				}
				return InteractionResult.m_19078_(this.m_9236_().f_46443_);
			}
			 setLocked(true);
			if (!this.m_9236_().f_46443_) {
				fillPropellers();
				player.m_5661_(Component.m_237115_(ConstantUnmasker.decodeString("Cg1cipfjj68JBXt8/xnCv1AkhJcvkZrI3sRHh3m1WmHQVbykTckVt5m+ag==", -7733310267452773741L)).m_130948_(Style.f_131099_.m_178520_(ConstantUnmasker.mixInt(-15382167, 7057827348783384587L))), true);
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
		boolean z3 = !isHovering() && !this.isActive2() && !this.isHoldPosition() && !this.isActive();
		if (!z3) {
			if (!this.m_9236_().f_46443_) {
				player.m_5661_(Component.m_237115_(ConstantUnmasker.decodeString("i+I+eVyM2rJxGICaEDIavZnEYujMr95sY78xPHZ7QREwcxrfkqI07bgZ", -4423333989780870902L)).m_130948_(Style.f_131099_.m_178520_(ConstantUnmasker.mixInt(1960845767, 6750153009138095086L))), true);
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
		double x = m_20185_(), y_center = m_20186_() + (double)this.m_20206_() * ConstantUnmasker.decodeDouble(-3323177223345394614L, 8350989614590048052L), z = m_20189_();
		return new AABB(x - radiusX, y_center - radiusY, z - radiusX, x + radiusX, y_center + radiusY, z + radiusX);
	}

	/** True when the attack's path does not cross the hitbox. */
	private boolean isHitFromInside(DamageSource damageSource)
	{
		AABB aabb = getHitbox();
		Entity directAttacker = damageSource.m_7640_();
		Entity originalAttacker = damageSource.m_7639_();
		if (damageSource.m_269533_(DamageTypeTags.f_268415_)) return false;
		if (isBlockedSource(damageSource))
		{
			return false;
		}
		if (directAttacker != null && directAttacker != originalAttacker) // Projectile: check if segment enters hitbox.
		{
			Vec3 pos = directAttacker.m_20182_();
			return aabb.m_82371_(pos, pos.m_82549_(directAttacker.m_20184_())).isEmpty() && (aabb.m_82400_(ConstantUnmasker.decodeDouble(-9075067786804009068L, 7818073928572927638L)).m_82390_(directAttacker.m_20182_())) == false;
		}
		else if (originalAttacker != null) // Attacker's line of sight.
		{
			Vec3 pos = originalAttacker.m_146892_();
			double distance = pos.m_82554_(this.m_20182_()) + ConstantUnmasker.decodeDouble(-378836138003996276L, -1489535973011488680L);
			return aabb.m_82371_(pos, pos.m_82549_(originalAttacker.m_20154_().m_82490_(distance))).isEmpty();
		}
		return false;
	}

	private boolean isEnvironmentalDamage(DamageSource damageSource)
	{
		if (damageSource.m_269533_(DamageTypeTags.f_268415_)) return false;
		return isSpecialDamage(damageSource) || damageSource.m_7640_() != null || damageSource.m_7639_() != null;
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
			absorbHit();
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
				float strength = Math.min(damage * ConstantUnmasker.decodeFloat(-2002138579, 5857232274614056079L), 2.0F);
				Vec3 push = away.m_82490_(strength / ConstantUnmasker.decodeDouble(2508538868170361128L, 838528864289885738L));
				m_20256_(m_20184_().m_82549_(push));
				float yawRad = (float) Math.toRadians(m_146908_());
				float yawKick = (float) (away.f_82479_ * Math.cos(yawRad) + away.f_82481_ * Math.sin(yawRad)) * damage * ConstantUnmasker.decodeFloat(1009840514, 9168396716423680209L);
				float pitchKick = (float) away.f_82480_ * damage * ConstantUnmasker.decodeFloat(359530262, -5491648790693759742L);
				float rollKick = (float) (-away.f_82479_ * Math.sin(yawRad) + away.f_82481_ * Math.cos(yawRad)) * damage * ConstantUnmasker.decodeFloat(-523376503, -1936081010009663918L);
				m_146922_(m_146908_() + yawKick * ConstantUnmasker.decodeFloat(-107782168, -6417998751805401871L));
				m_146926_(m_146909_() + pitchKick * ConstantUnmasker.decodeFloat(1452910409, -9078173071577529200L));
				setRoll(getRoll() + rollKick * ConstantUnmasker.decodeFloat(-1613451311, -1255006417463022257L));
				UUID droneUuid = m_20148_();
				UUID pilotUuid = resolveOwnerUuid(droneUuid);
				if (pilotUuid != null)
				{
					MinecraftServer currentServer = ServerLifecycleHooks.getCurrentServer();
					if (currentServer != null)
					{
						ServerPlayer pilot = currentServer.m_6846_().m_11259_(pilotUuid);
						if (pilot != null)
						{
							Vector3f impulse = new Vector3f((float) (away.f_82479_ * strength), (float) (away.f_82480_ * strength), (float) (away.f_82481_ * strength));
							DroneNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> pilot), new DroneKnockbackPacket(droneUuid, impulse, yawKick, pitchKick, rollKick));
						}
					}
				}
			}
		}
		if (hurt && !this.m_9236_().f_46443_ && crashing)
		{
			if (exploding)
			{
				explode();
				return hurt;
			}
			m_21153_(1.0F);
			f_20919_ = 0;
			f_20890_ = false;
			if (source.m_269533_(DamageTypeTags.f_268524_) || source.m_276093_(DamageTypes.f_268464_) || source.m_276093_(DamageTypes.f_268566_))
			{
				crashedFlag = true;
			}
			float speed = vectorOf(m_20184_()).length();
			Vec3 sourcePos = source.m_7270_();
			boolean hitFromAbove = false;
			if (sourcePos != null)
			{
				hitFromAbove = sourcePos.f_82480_ > m_20186_() + m_20206_();
			}
			CrashEffect effect = createCrashEffect(source, damage, speed, hitFromAbove);
			float[] spin = effect.rollSpin(new Random(m_217043_().m_188505_()));
			Vector3f velocity = mutableVectorOf(m_20184_());
			if (!usesDurability)
			{
				if (sourcePos != null)
				{
					Vec3 away = m_20182_().m_82546_(sourcePos).m_82541_();
					velocity.add((float) away.f_82479_ * ConstantUnmasker.decodeFloat(2120125098, 8647293450953768902L),
						(float) away.f_82480_ * ConstantUnmasker.decodeFloat(341376123, -5220860403791163461L),
						(float) away.f_82481_ * ConstantUnmasker.decodeFloat(526315896, 6866248693994852483L));
				}
				else
				{
					velocity.add(0.0F, ConstantUnmasker.decodeFloat(1352143379, 2932915847526151629L), 0.0F);
				}
			}
			applyCrash(effect, spin);
			setActive(false);
			startCrash(effect, velocity, spin);
		}
		return hurt;
	}

	private enum DamageOutcome { NONE, FALL, EXPLODE }

	private float launchRoll = 0;
	private boolean crashedFlag = false, fireImmune = false;
	private int cooldownTicks = 0, maxArmor = -1, cachedThrottle = -1;

	/** Subtracts the damage from armor or throttle durability and decides whether the drone falls or explodes. */
	private DamageOutcome resolveDamage(DroneConfig.ThrottleCurve throttle, boolean shouldTrigger, float amount, DamageSource source)
	{
		if (this.maxArmor < 0) this.maxArmor = throttle.getArmor().getMax();
		if (cachedThrottle < 0) cachedThrottle = throttle.getThrottle().getMax();
		
		
		float damage = amount;
		FlightControlLinks.PilotLookupKey pilot = findPilotKey(m_19879_());
		if (pilot != null)
		{
			if (pilot.getAnchor() != null)
			{
				Vec3 anchor = pilot.getAnchor();
				shouldTrigger = !getHitbox().m_82393_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_);
			}
			Optional<DamageModifier> recipe = findDamageHandler(pilot);
			if (recipe.isPresent()) damage = recipe.get().apply(pilot);
		}
		if (shouldTrigger)
		{
			this.cachedThrottle -= Math.round(damage);
			logDamage(source, ConstantUnmasker.decodeString("qGeaJiIl84m8qg==", -4058596680661588365L), damage, this.cachedThrottle, throttle.getThrottle().getMax());
			return this.cachedThrottle <= 0 ? DamageOutcome.FALL : DamageOutcome.NONE;
		}
		else
		{
			this.maxArmor -= Math.round(damage);
			logDamage(source, ConstantUnmasker.decodeString("RXZXmA==", 2135102536960876205L), damage, this.maxArmor, throttle.getArmor().getMax());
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

}
