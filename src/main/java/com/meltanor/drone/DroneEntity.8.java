package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;
import net.minecraft.core.Vec3i;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.joml.Vector3f;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class DroneEntity extends Mob implements RangeChecker, ValueSource,FlightController2, IEntityAdditionalSpawnData, GeoEntity {
    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    private static final RawAnimation flyAnimation = RawAnimation.begin().thenLoop("animation.drone.fly");
    private static final String OWNER_UUID_KEY = "OwnerUUID";
    private static final String DRONE_CONFIG_KEY = "DroneConfig";
    private static final String ADDED_WEIGHT_KEY = "AddedWeight";
    private static final String BATTERY_DATA_KEY = "BatteryData";
    private static final String OSD_LAYOUT_KEY = "OsdLayout";
    private static final String HAS_RPG_KEY = "HasRpg";
    private static final String DRONE_TYPE_KEY = "DroneType";
    public static final float MAX_RANGE = 580.0F;
    public static final int DEFAULT_STATE = 1;

    private float launchY;
    private float crashTime;
    private boolean cameraEnabled;
    private boolean ownerTargeted = false;
    private boolean fireImmune = false;
    private boolean detonated = false;
    private float batteryCharge;
    private float groundOffset = 0.0f;

    private boolean crashedFlag = false;
    private double landingDistance2;

    private static final float DETONATION_THRESHOLD = 30.0F;

    private final PositionInterpolator dataStore = new PositionInterpolator();
    public double homeX;
    public double motionX;

    public double motionY;

    private void detonateOnCrash() {
        if (m_9236_().f_46443_ || detonated) return;
        detonated = true;
        ServerLevel level = (ServerLevel) m_9236_();
        Vec3 vec = m_20182_();
        String detonationProfile = getDroneConfig().getDetonation().getProfileName();

        UUID droneUuid = m_20148_();
        UUID ownerUuid = lookupOwnerUuid(droneUuid);
        UUID attribUuid = ownerTargeted ? ownerUuid : null;

        if (detonationProfile != null && !detonationProfile.isEmpty()) {
            DetonationProfile profile = profileForDetonation(
                    detonationProfile);
            float radius = profile.getRadius();
            int damage = profile.getDamage();
            profile.getExplosion().detonate(level, vec, radius, damage, this, true, attribUuid, profile.breaksBlocks(), profile.getLabel(), false);

            int maxDist = getBroadcastRange();
            LabelPacket labelPacket = new LabelPacket(profile.getLabel(), vec, getGroundTarget());
            sendNearbyWithRadius(level, vec.f_82479_, vec.f_82480_, vec.f_82481_, maxDist, labelPacket);
        } else {
            level.m_255278_(this, null, null,
                    vec.f_82479_, vec.f_82480_, vec.f_82481_,
                    ConstantDecoder.decodeFloat(569919512, 3513242127924336036L),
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
        clearDroneTracking(droneUuid);

        releaseChunkTicket();
        m_146870_();
    }

    private void sendSpinStateToOwner(FlightMode2 spinMode, Vector3f angularVelocity, float[] spinAngles) {
        UUID droneUuid = m_20148_();
        UUID ownerUuid = lookupLinkedUuid(droneUuid);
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

        if (impactSpeed < ConstantDecoder.decodeFloat(1267473381, 8364700631852264368L)) return;
        m_21153_(1);
        f_20919_ = 0;
        f_20890_ = false;
        fireImmune = true;
        FlightMode2 spinMode = impactSpeed >= ConstantDecoder.decodeFloat(1365421459, 4526252257325750541L)
                ? FlightMode2.TUMBLE : FlightMode2.SPIN_OUT;
        float[] spinAngles = spinMode.createSpinAngles(new Random(m_217043_().m_188505_()));
        Vector3f angularVel = toVector3f(m_20184_());
        angularVel.add(pitchMomentum * 2f, yawMomentum * 2f - 2f, rollMomentum * 2f);
        startSpin(spinMode, spinAngles);
        setActive(false);
        sendSpinStateToOwner(spinMode, angularVel, spinAngles);
    }

    @Override
    public void m_6453_(double x, double y, double z, float yaw, float pitch, int interpolation, boolean jump) {
        if (isPiloted() && m_9236_().f_46443_) {
            if (getState() == SyncMode.LOCAL_PILOT) return;
            if (dataStore.isInitialized()) return;
        }
        if (isPiloted()) {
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
        if (direction.m_82556_() < ConstantDecoder.decodeDouble(9060060520447376688L, -5598030166418303179L)) direction = m_20154_();
        if (direction.m_82556_() < ConstantDecoder.decodeDouble(3529913927595886323L, 8617173525801209778L)) return new Vec3(0, 1, 0);

        Vec3 normalized = direction.m_82541_();
        Vec3 start = m_20182_().m_82520_(0,
                m_20206_() * ConstantDecoder.decodeDouble(1630383663793141021L, -693785917297135456L), 0);
        Vec3 end = start.m_82549_(normalized
                .m_82490_(ConstantDecoder.decodeDouble(-9092307380311050911L, -4386082211139843051L)));

        BlockHitResult result = m_9236_().m_45547_(
                new ClipContext(start, end,
                        ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (result.m_6662_() == HitResult.Type.BLOCK) {
            Vec3i pos = result.m_82434_().m_122436_();
            return new Vec3(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        }
        return normalized.m_82490_(ConstantDecoder.decodeDouble(-3232194650021435074L, -968988155354373558L));
    }

    public void detonatePayload() {
        if (m_9236_().f_46443_) return;
        if (detonated) return;
        detonated = true;
        ServerLevel level = (ServerLevel) m_9236_();
        Vec3 vec = m_20182_();
        DetonationProfile profile = lookupDetonationProfile(getSignalName());
        float radius = profile.getRadius();
        int damage = profile.getDamage();
        UUID droneUuid = m_20148_();
        UUID ownerUuid = lookupAttackerUuid(droneUuid);
        UUID attribUuid = ownerTargeted ? ownerUuid : null;
        profile.getExplosion().detonate(level, vec, radius, damage, this, true, attribUuid, profile.breaksBlocks(), profile.getLabel(), false);

        int maxDist = getLabelBroadcastRange();
        LabelPacket labelPacket = new LabelPacket(getSignalName(), vec, getGroundTarget());
        sendLabelNearby(level, vec.f_82479_, vec.f_82480_, vec.f_82481_, maxDist, labelPacket);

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
        untrackDetonatedDrone(droneUuid);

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
        UUID ownerUuid = lookupImpactOwnerUuid(droneUuid);
        UUID attribUuid = ownerTargeted ? ownerUuid : null;

        if (fallDistance >= ConstantDecoder.decodeFloat(-165949972, 808901917623309120L)) {
            spawnLargeBurst(level, vec, ConstantDecoder.decodeFloat(1959486837, -2281209854111849965L), 40, this, true, attribUuid);
            level.m_8767_(ParticleTypes.f_123756_,
                    m_20185_(), m_20186_(), m_20189_(),
                    20,
                    ConstantDecoder.decodeDouble(-3084671601514271990L, -7601393215623358194L),
                    ConstantDecoder.decodeDouble(1192218413518583833L, -2918051574973068894L),
                    ConstantDecoder.decodeDouble(-8785849921571049575L, 1251547832153958766L),
                    ConstantDecoder.decodeDouble(8792771678740565802L, 1333362920555733386L));
        } else if (fallDistance > ConstantDecoder.decodeFloat(-1958496540, -4321740560513511380L)) {
            spawnSmallBurst(level, vec, ConstantDecoder.decodeFloat(-1458016075, 2213064121778276292L), 20, this, true, attribUuid);
        } else if (fallDistance >= ConstantDecoder.decodeFloat(76047960, 954638345152058944L)) {
            level.m_8767_(ParticleTypes.f_123762_,
                    m_20185_(), m_20186_(), m_20189_(),
                    10,
                    ConstantDecoder.decodeDouble(977700100713731540L, -8406134414075760461L),
                    ConstantDecoder.decodeDouble(7112304069300842485L, 5134228199208768329L),
                    ConstantDecoder.decodeDouble(-2459086371935552691L, -6385064495219244386L),
                    ConstantDecoder.decodeDouble(4487853590929924625L, -3247162443464648434L));
            level.m_8767_(ParticleTypes.f_123755_,
                    m_20185_(), m_20186_(), m_20189_(),
                    5,
                    ConstantDecoder.decodeDouble(-7610219370996844952L, 1617634448216561450L),
                    ConstantDecoder.decodeDouble(-7249736848407112753L, -7894744143891971973L),
                    ConstantDecoder.decodeDouble(7109133132082735L, -7644732921956221020L),
                    ConstantDecoder.decodeDouble(4277889321465552176L, -5612674790596532951L));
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

        untrackCrashedDrone(droneUuid);
        releaseChunkTicket();
        m_146870_();
    }

    public void dropItemAndDiscard() {
        if (m_9236_().f_46443_) return;
        UUID droneUuid = m_20148_();
        UUID ownerUuid = lookupDropOwnerUuid(droneUuid);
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
        untrackDroppedDrone(droneUuid);

        ItemEntity dropped = m_19983_(createDroneItem());
        if (dropped != null) {
            if (getDroneConfig().isPersistent()) {
                dropped.lifespan = ConstantDecoder.mixInt(-970618361, -6901188889154720325L);
            } else {
                dropped.lifespan = getDroneConfig().getLifespan();
            }
        }
        releaseChunkTicket();
        m_146870_();
    }

    public boolean tryPickUp(Player player) {
        if (isHovering() || isPiloted() || isHoldPosition() || isActive()) return false;
        giveDroneToPlayer(player);
        return true;
    }

    private void giveDroneToPlayer(Player player) {
        UUID droneUuid = m_20148_();
        UUID ownerUuid = lookupPickupOwnerUuid(droneUuid);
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

        untrackPickedUpDrone(droneUuid);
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
            if (stack.m_41720_() instanceof ControllerItem) {
                Optional<UUID> controllerUuid = findLinkedDrone(stack);
                if (controllerUuid.isPresent() && controllerUuid.get().equals(droneUuid)) {
                    unlinkItem(stack);
                }
            }
            if (stack.m_41720_() instanceof HelmetItem) {
                Optional<UUID> helmetUuid = findHelmetLinkedDrone(stack);
                if (helmetUuid.isPresent() && helmetUuid.get().equals(droneUuid)) {
                    clearHelmetLink(stack);
                }
            }
            if (stack.m_41720_() instanceof RemoteItem) {
                Optional<UUID> remoteItemUuid = findRemoteLinkedDrone(stack);
                if (remoteItemUuid.isPresent() && remoteItemUuid.get().equals(droneUuid)) {
                    clearRemoteLink(stack);
                }
            }
        }
        clearDroneLinks(droneUuid);
    }

    @Override
    protected void m_6668_(DamageSource source) {
        // Vanilla death handling is skipped
    }

    // Links the call site on first use and caches it in its Linkage$ cell
    private static TagData createTagData() {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", tagDataFactoryType(), 604499046759960856L,
                        tagDataFromTagHandle(), tagDataDefaultHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        try {
            return (TagData) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1, MethodHandles.lookup().findStatic(ConstantDecoder.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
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
        return MethodType.methodType(TagData.class, parameters);
    }

    private static MethodHandle tagDataFromTagHandle() {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2, MethodHandles.lookup().findStatic(TagData.class, "v5suI", tagDataFromTagType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(2, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType tagDataFromTagType() {
        Class<?>[] parameters = {CompoundTag.class};
        return MethodType.methodType(TagData.class, parameters);
    }

    private static MethodHandle tagDataDefaultHandle() {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3, MethodHandles.lookup().findStatic(TagData.class, "v5suI", tagDataFactoryType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(3, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static ParsedTagData resolveParsedTagData() {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", parsedTagDataFactoryType(), -2852562770134404603L,
                        parsedTagDataFromTagHandle(), parsedTagDataDefaultHandle(), parsedTagDataFromStringHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        try {
            return (ParsedTagData) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodType parsedTagDataFactoryType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(ParsedTagData.class, parameters);
    }

    private static MethodHandle parsedTagDataFromTagHandle() {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5, MethodHandles.lookup().findStatic(ParsedTagData.class, "v5suI", parsedTagDataFromTagType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(5, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType parsedTagDataFromTagType() {
        Class<?>[] parameters = {CompoundTag.class};
        return MethodType.methodType(ParsedTagData.class, parameters);
    }

    private static MethodHandle parsedTagDataDefaultHandle() {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6, MethodHandles.lookup().findStatic(ParsedTagData.class, "v5suI", parsedTagDataFactoryType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(6, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle parsedTagDataFromStringHandle() {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7, MethodHandles.lookup().findStatic(ParsedTagData.class, "v5suI", parsedTagDataFromStringType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(7, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType parsedTagDataFromStringType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(ParsedTagData.class, parameters);
    }

    private static ChunkPos applyChunkPos(Entity p0, ChunkPos p1) {
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "apply", chunkPosApplyType(), 8537949131092172851L,
                        chunkPosApplyHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        try {
            return (ChunkPos) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodType chunkPosApplyType() {
        Class<?>[] parameters = {Entity.class, ChunkPos.class};
        return MethodType.methodType(ChunkPos.class, parameters);
    }

    private static MethodHandle chunkPosApplyHandle() {
        Linkage$ linked = Linkage$.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage$.keep(9, MethodHandles.lookup().findStatic(ChunkTracker.class, "v5suI", chunkPosApplyType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(9, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(9, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

}
