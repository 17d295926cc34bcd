package com.meltanor.drone;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.world.ForgeChunkManager;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.joml.Quaternionf;

/**
 * The mod's start, and the table of who pilots which drone: player to drone links, the pilot body's entity id,
 * manual (hand-held) control, return positions, drones waiting to stop, chunk positions of flown drones and the
 * client's physics sessions. Its static methods keep the names the call sites look up.
 */
@Mod("fpvdrone")
public final class MeltaNorMod {
    private static final Map<UUID, UUID> LINKS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> REMOTE_ENTITY_IDS = new ConcurrentHashMap<>();
    private static final Set<UUID> MANUAL_CONTROL = ConcurrentHashMap.newKeySet();
    private static final Map<UUID, double[]> RETURN_POSITIONS = new ConcurrentHashMap<>();
    private static final Set<UUID> PENDING_REMOVAL = ConcurrentHashMap.newKeySet();
    private static final Set<UUID> SCHEDULED_UNLINKS = ConcurrentHashMap.newKeySet();
    private static final Map<UUID, long[]> CHUNK_POSITIONS = new ConcurrentHashMap<>();
    private static final Map<UUID, PhysicsBody> SESSIONS = new ConcurrentHashMap<>();
    private static volatile boolean clearExplosionEntities;
    private static volatile boolean cancelExplosions;

    public MeltaNorMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModItems.ITEMS.register(modBus);
        ModItems.TABS.register(modBus);
        ModBlocks.BLOCKS.register(modBus);
        ModBlocks.BLOCK_ENTITY_TYPES.register(modBus);
        ModEntities.ENTITIES.register(modBus);
        SoundRegistry.SOUNDS.register(modBus);
        modBus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(NetworkHandler::registerMessages));
        modBus.addListener((EntityAttributeCreationEvent event) -> {
            event.put(ModEntities.DRONE.get(), DroneEntity.createAttributes().m_22265_());
            event.put(ModEntities.PILOT_BODY.get(), PlayerMirrorEntity.createAttributes().m_22265_());
        });
        MinecraftForge.EVENT_BUS.register(MeltaNorMod.class);
        MinecraftForge.EVENT_BUS.register(VillagerBellHandler.class);
        if (FMLEnvironment.dist.isClient()) {
            EventRegistrar.registerAll(MinecraftForge.EVENT_BUS, modBus);
            modBus.addListener((RegisterShadersEvent event) -> DroneViewEffect.registerShaders(event));
            modBus.addListener((RegisterShadersEvent event) -> ThermalPaletteRenderer.registerShaders(event));
            modBus.addListener((RegisterShadersEvent event) -> AutoExposure.registerShaders(event));
            modBus.addListener(OsdShaders::registerShaders);
            modBus.addListener(BlitShaderPass::registerShaders);
            modBus.addListener(BlendShaderPass::registerShaders);
            modBus.addListener(BloomEffect::registerShaders);
            modBus.addListener(PostShaderHandler::registerShaders);
            modBus.addListener(PostEffectRenderer::registerShaders);
            modBus.addListener(ShaderPass::registerShaders);
            modBus.addListener(BlurEffect::registerShader);
            modBus.addListener(PostShader::registerShader);
        }
    }

    /** Loads the data files (data/fpvdrone/...) over the built-in presets when a world starts. */
    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        BatteryPresets.reloadPresets();
        PresetRegistry.reload();
        WeaponRegistry.reload();
        AmmoRegistry.reload();
        DroneProfiles.reload();
        OsdProfiles.reload();
        TileNameRegistry.reload();
    }

    /** Unlinks scheduled with {@link #wEJx3Itb} happen at the end of the next server tick. */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            for (UUID player : SCHEDULED_UNLINKS) {
                SCHEDULED_UNLINKS.remove(player);
                unlink(player);
            }
        }
    }

    /**
     * While the local player flies a drone: steps their physics session one tick (it moves the player, who stands in
     * for the drone) and sends the flight state to the server (DroneSyncPacket): position, yaw, pitch and roll,
     * motion in blocks per tick, motors on, throttle and the orientation quaternion.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (event.phase != TickEvent.Phase.END || minecraft == null || minecraft.f_91074_ == null || minecraft.m_91104_()) return;
        Player player = minecraft.f_91074_;
        UUID drone = linkedDrone(player.m_20148_());
        PhysicsBody session = getDroneState(player.m_20148_());
        if (drone == null || session == null) return;
        session.tick(0.05F);
        float[] rotation = RotationMath.frameToYawPitch(session.getForward(), session.getLeft());
        Vec3 motion = VectorConverter.toVec3(session.getVelocity());
        float throttle = session.isEnabled() ? Mth.m_14036_((ClientInputHandler.getThrottle() + 1.0F) / 2.0F, 0.0F, 1.0F) : 0.0F;
        Quaternionf orientation = new Quaternionf().rotationYXZ((float) Math.toRadians(180.0 - rotation[0]),
                (float) Math.toRadians(rotation[1]), (float) Math.toRadians(rotation[2]));
        // The drone's client copy takes no server positions while flown here (LOCAL_PILOT): it follows the session.
        Optional<DroneEntity> copy = findDroneEntity(player.m_20148_());
        BatteryPack state = new BatteryPack();
        state.setPosition(player.m_20185_(), player.m_20186_(), player.m_20189_());
        state.setVelocity(motion.f_82479_, motion.f_82480_, motion.f_82481_);
        state.setRotation(rotation[0], rotation[1], rotation[2]);
        state.setQuaternion(orientation.x, orientation.y, orientation.z, orientation.w);
        copy.ifPresent(flown -> flown.setTarget(state, false));
        NetworkHandler.CHANNEL.sendToServer(new DroneSyncPacket(drone, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                rotation[0], rotation[1], rotation[2], motion.f_82479_, motion.f_82480_, motion.f_82481_, true, session.isEnabled(),
                Optional.of(player.m_20148_()), throttle, orientation.x, orientation.y, orientation.z, orientation.w));
        // The video signal, from the pilot's body to the flown drone: a blocked signal loses the drone's picture.
        ObstructionTracker tracker = ObstructionTracker.getInstance();
        tracker.setOrigin(ClientDroneLookup.bodyPosition(player.m_20148_()));
        copy.ifPresent(tracker::trackEntity);
        if (tracker.isBlocked()) DroneLinkRegistry.markSignalLost(drone);
        else DroneLinkRegistry.clearSignalLost(drone);
    }

    // ── Links between pilots and drones ────────────────────────────────────────

    /** The drone the player is linked to. */
    public static Optional<UUID> getControlledDrone(UUID player) {
        return Optional.ofNullable(LINKS.get(player));
    }

    public static Optional<UUID> findLinkedController(UUID player) {
        return getControlledDrone(player);
    }

    /** The drone the player is linked to, or null. */
    public static UUID linkedDrone(UUID player) {
        return LINKS.get(player);
    }

    /** The player linked to a drone, or null. */
    public static UUID pilotOf(UUID drone) {
        for (Map.Entry<UUID, UUID> link : LINKS.entrySet()) {
            if (link.getValue().equals(drone)) return link.getKey();
        }
        return null;
    }

    public static boolean hasLinkedDrone(UUID player) {
        return LINKS.containsKey(player);
    }

    /** Whether someone flies this drone. */
    public static boolean isFlown(UUID drone) {
        return LINKS.containsValue(drone);
    }

    /** The ids of the drones that are flown now. */
    public static Set<UUID> flownDrones() {
        return Set.copyOf(LINKS.values());
    }

    public static void link(UUID player, UUID drone) {
        LINKS.put(player, drone);
    }

    public static void unlink(UUID player) {
        UUID drone = LINKS.remove(player);
        PhysicsBody session = SESSIONS.get(player);
        if (session == null) return;
        if (FMLEnvironment.dist.isClient() && !Minecraft.m_91087_().m_18695_()) {
            // The session and render resources belong to the client thread: end them there.
            Minecraft.m_91087_().execute(() -> endSession(player, drone, session));
            return;
        }
        endSession(player, drone, session);
    }

    private static void endSession(UUID player, UUID drone, PhysicsBody session) {
        // The client's flight ends (only its start makes a session): the counterpart of that start.
        if (SESSIONS.remove(player, session)) {
            if (drone != null) DroneLinkRegistry.clearSignalLost(drone);
            RenderScaler.getInstance().setEnabled(false);
            RenderScaler.getInstance().release();
            ObstructionTracker.getInstance().reset();
        }
    }

    public static void scheduleUnlink(UUID player) {
        SCHEDULED_UNLINKS.add(player);
    }

    /** Unlinks whoever flies this drone. */
    public static void unlinkDrone(UUID drone) {
        UUID player = pilotOf(drone);
        if (player != null) unlink(player);
    }

    /**
     * Links the player to the drone and starts the player's physics session at the drone: hard knocks against blocks
     * go to the server as crash reports (DroneStatePacket), hits on entities as ramming (KnockbackPacket).
     */
    public static void startFlight(Player player, DroneEntity drone) {
        UUID droneId = drone.m_20148_();
        link(player.m_20148_(), droneId);
        PhysicsBody session = SESSIONS.computeIfAbsent(player.m_20148_(), id -> new PhysicsBody(player));
        session.attachToEntity(drone);
        // The drone's rates (rcRate, superRate, expo per axis), overridden by the pilot's rates.json where it sets them.
        RateProfile config = drone.getLinkTarget();
        AxisInput rates = new AxisInput();
        for (int i = 0; i < 4; i++) {
            rates.setRate(i, config.getRate(i));
            rates.setRateBoost(i, config.getExpo(i));
            rates.setRateCurve(i, config.getDeadband(i));
        }
        SettingsStore.loadRates(rates);
        for (int i = 0; i < 4; i++) {
            session.setBodyParam(i, rates.getRate(i));
            session.setJointLimit(i, rates.getRateBoost(i));
            session.setAxisDamping(i, rates.getRateCurve(i));
        }
        // The drone's physics: motorKv, propDiameter and propPitch (inches, the session takes metres),
        // dragCoefficient, thrustMultiplier.
        session.setDrag(config.getRcRate());
        session.setRestitution(config.getSuperRate() * 0.0254F);
        session.setFriction(config.getMaxRate() * 0.0254F);
        session.setRollingResistance(config.getThrottleLimit());
        session.setTurnSpeed(config.getThrottleScale());
        session.setCollisionListener((speed, nx, ny, nz) ->
                NetworkHandler.CHANNEL.sendToServer(new DroneStatePacket(droneId, speed, nx, ny, nz)));
        session.setHitListener((target, speed, vx, vy, vz, x, y, z) ->
                NetworkHandler.CHANNEL.sendToServer(new KnockbackPacket(droneId, target, speed, vx, vy, vz, x, y, z)));
        // The motor sound plays for as long as the pilot stays engaged (it stops itself when not).
        if (player instanceof LocalPlayer localPlayer) {
            Minecraft.m_91087_().m_91106_().m_120367_(new DroneSoundInstance(localPlayer));
            RenderScaler.getInstance().initialize();
            RenderScaler.getInstance().setEnabled(true);
            ClientInputHandler.resetKeyboardThrottle(false);
        }
    }

    public static void stopFlight(Player player) {
        unlink(player.m_20148_());
    }

    /** Stops the player's remote control, leaving hand-held control as given. */
    public static void stopRemoteControl(ServerPlayer player, boolean manual) {
        unlink(player.m_20148_());
        setManualControl(player.m_20148_(), manual);
    }

    /** Stops remote control for the player whose pilot body has this entity id. */
    public static void stopRemoteControlOfBody(int entityId) {
        UUID player = playerOfPilotBody(entityId);
        if (player != null) {
            unlink(player);
            unbindPilotBody(player);
        }
    }

    /** Piloting: linked and not in hand-held control. */
    public static boolean isDroneEngaged(UUID player) {
        return LINKS.containsKey(player) && !MANUAL_CONTROL.contains(player);
    }

    // ── The client's physics session ───────────────────────────────────────────

    public static PhysicsBody getDroneState(UUID player) {
        return SESSIONS.get(player);
    }

    public static PhysicsBody getSession(UUID player) {
        return getDroneState(player);
    }

    public static PhysicsBody getFpvSession(UUID player) {
        return getDroneState(player);
    }

    /** The drone entity the player flies, as the client sees it. */
    public static Optional<DroneEntity> findDroneEntity(UUID player) {
        UUID drone = LINKS.get(player);
        Minecraft minecraft = Minecraft.m_91087_();
        return drone == null || minecraft == null ? Optional.empty() : findDrone(minecraft.f_91073_, drone);
    }

    /** Yaw and pitch of the drone the player flies, or null. */
    public static float[] getDroneData(UUID player) {
        return findDroneEntity(player).map(drone -> new float[] {drone.m_146908_(), drone.m_146909_()}).orElse(null);
    }

    public static Optional<DroneEntity> findDrone(Player player, UUID drone) {
        return findDrone(player.m_9236_(), drone);
    }

    private static Optional<DroneEntity> findDrone(Level level, UUID drone) {
        if (level instanceof ServerLevel serverLevel) {
            return serverLevel.m_8791_(drone) instanceof DroneEntity found ? Optional.of(found) : Optional.empty();
        }
        if (level != null && level.f_46443_ && Minecraft.m_91087_().f_91073_ == level) {
            for (Entity entity : Minecraft.m_91087_().f_91073_.m_104735_()) {
                if (entity instanceof DroneEntity found && drone.equals(found.m_20148_())) return Optional.of(found);
            }
        }
        return Optional.empty();
    }

    /** Moves a loaded drone. */
    public static void moveDrone(UUID drone, double x, double y, double z) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        for (ServerLevel level : server.m_129785_()) {
            if (level.m_8791_(drone) instanceof DroneEntity found) found.m_6034_(x, y, z);
        }
    }

    // ── Hand-held control ──────────────────────────────────────────────────────

    public static boolean isManualControl(UUID player) {
        return MANUAL_CONTROL.contains(player);
    }

    public static void setManualControl(UUID player, boolean manual) {
        if (manual) MANUAL_CONTROL.add(player);
        else MANUAL_CONTROL.remove(player);
    }

    // ── The pilot body left behind ─────────────────────────────────────────────

    public static Integer pilotBodyId(UUID player) {
        return REMOTE_ENTITY_IDS.get(player);
    }

    public static boolean hasPilotBody(UUID player) {
        return REMOTE_ENTITY_IDS.containsKey(player);
    }

    /** Bound to a pilot body: others see the player there. */
    public static boolean isBound(UUID player) {
        return REMOTE_ENTITY_IDS.containsKey(player);
    }

    public static void bindPilotBody(UUID player, int entityId) {
        REMOTE_ENTITY_IDS.put(player, entityId);
    }

    public static void unbindPilotBody(UUID player) {
        REMOTE_ENTITY_IDS.remove(player);
    }

    /** Lets go of the pilot body and of the drone it flies. */
    public static void releasePilotBody(UUID player) {
        unbindPilotBody(player);
        unlink(player);
    }

    /** The player whose pilot body has this entity id, or null. */
    public static UUID playerOfPilotBody(int entityId) {
        for (Map.Entry<UUID, Integer> entry : REMOTE_ENTITY_IDS.entrySet()) {
            if (entry.getValue() == entityId) return entry.getKey();
        }
        return null;
    }

    // ── Return positions ───────────────────────────────────────────────────────

    public static void setReturnPosition(Player player, double x, double y, double z) {
        RETURN_POSITIONS.put(player.m_20148_(), new double[] {x, y, z});
    }

    public static void clearReturnPosition(Player player) {
        RETURN_POSITIONS.remove(player.m_20148_());
    }

    // ── Drones that stop when they next tick ───────────────────────────────────

    public static void markPendingRemoval(UUID drone) {
        PENDING_REMOVAL.add(drone);
    }

    public static boolean removePendingRemoval(UUID drone) {
        return PENDING_REMOVAL.remove(drone);
    }

    // ── Chunks held loaded for flown drones ────────────────────────────────────

    /** Remembers the chunk a flown drone is in, forced under the drone's id. */
    public static void rememberChunk(UUID drone, double x, double z) {
        CHUNK_POSITIONS.put(drone, new long[] {(long) Math.floor(x) >> 4, (long) Math.floor(z) >> 4});
    }

    public static void releaseChunk(UUID drone, ServerLevel level) {
        long[] chunk = CHUNK_POSITIONS.remove(drone);
        if (chunk != null) {
            ForgeChunkManager.forceChunk(level, "fpvdrone", drone, (int) chunk[0], (int) chunk[1], false, true);
        }
    }

    // ── Explosion flags ────────────────────────────────────────────────────────

    public static void setClearExplosionEntities(boolean clear) {
        clearExplosionEntities = clear;
    }

    public static void setCancelExplosions(boolean cancel) {
        cancelExplosions = cancel;
    }
}
