/*
 * Keeps one bounded, static list of client-side particles. The spawn methods fill it, each client
 * tick advances and fades it, and level rendering draws it. Spawns go to spawn directly or through
 * linked call sites; decal attachments are built once per FlightPath and cached. onClientTick
 * drops removed particles and sets each one's intensity from its chunk and its camera distance.
 * onRenderLevel captures the pose at AFTER_TRANSLUCENT_BLOCKS and draws at AFTER_WEATHER in the
 * same frame, so the two stages must arrive in that order. Many helpers are reached through
 * MethodHandles and bootstrap-built CallSites, each resolved once into a CallSiteLinkage slot.
 */
package com.meltanor.drone;

import com.google.gson.JsonObject;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

import javax.annotation.Nullable;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientChunkCache;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 帧间粒子系统：生成、更新并渲染粒子。
 */
public final class ParticleManager {

    /**
     * Hard cap on live particles. spawn stops adding once the list holds this many, so a burst is
     * cut short; older particles are never evicted to make room.
     */
    private static final int MAX_PARTICLES = 4000;
    private static final double MAX_DISTANCE = 32.0;
    /**
     * The one live list shared by spawning, ticking and rendering. updateParticles may read it
     * from parallel stream workers, and onClientTick removes from it by index.
     */
    private static final List<ParticleInstance> particles = new ArrayList<>();
    /**
     * One shared generator, handed to every new ParticleInstance.
     */
    private static final Random random = new Random();

    /**
     * Adds getCount copies of one attachment at a point. All copies receive the same position,
     * velocity and normal, plus the shared random generator.
     */
    public static void spawn(Attachment attachment, double x, double y, double z, @Nullable Vec3 velocity, @Nullable Vec3 normal) {
        // With no client level there is no world to attach particles to, so a missing level or a
        // null attachment makes the call do nothing.
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null || attachment == null) return;
        Vec3 pos = new Vec3(x, y, z);
        // Counts of zero or below still spawn one particle: a count of 0 yields 1, and a count of
        // 5 yields 5.
        int count = Math.max(1, attachment.getCount());
        for (int i = 0; i < count; i++) {
            // The cap is checked on every iteration. With 3998 live particles and a count of 5,
            // only 2 are added and the rest are dropped.
            if (particles.size() >= MAX_PARTICLES) break;
            particles.add(new ParticleInstance(attachment, level, pos, velocity, normal, random));
        }
    }

    /**
     * A null list is ignored. Each attachment is split into x, y and z and handed to the
     * resolveSpawn call site, whose signature matches spawn.
     */
    public static void spawnAll(List<Attachment> list, Vec3 pos, @Nullable Vec3 velocity, @Nullable Vec3 normal) {
        if (list == null) return;
        for (Attachment a : list) resolveSpawn(a, pos.f_82479_, pos.f_82480_, pos.f_82481_, velocity, normal);
    }

    /**
     * Fetches the attachment list for name through the attachmentsFor call site. That list goes
     * unchanged to the spawnAllSite call site, together with the same position, velocity and
     * normal.
     */
    public static void spawnNamed(String name, Vec3 pos, @Nullable Vec3 velocity, @Nullable Vec3 normal) {
        spawnAllSite(attachmentsFor(name), pos, velocity, normal);
    }

    /**
     * Decal attachments cached per material. Each is created by createDecal on first use and kept
     * for the life of the class; clear empties only the particle list and leaves this cache alone.
     */
    private static final EnumMap<FlightPath, Attachment> decalsByMaterial = new EnumMap(FlightPath.class);

    /**
     * Decals are sent through the runSpawn call site with a null velocity and the caller's normal.
     */
    public static void spawnMaterial(Vec3 pos, Vec3 normal, FlightPath material) {
        // computeIfAbsent builds the attachment only the first time a material appears; every
        // later call reuses the cached one.
        Attachment a = decalsByMaterial.computeIfAbsent(material, ParticleManager::createDecal);
        runSpawn(a, pos.f_82479_, pos.f_82480_, pos.f_82481_, null, normal);
    }

    /**
     * Builds one attachment from a list of texture paths that share a common prefix. Because this
     * is a switch expression over FlightPath, every constant needs a case, so adding a constant to
     * the enum means adding a case here.
     */
    private static Attachment createDecal(FlightPath material) {
        // base is the prefix joined to every suffix in the lists below.
        String base = InvokeDispatch.decodeString("lxohgZR83i4/roQhD5JNWio/zan2jLp2Spt4EOhQPfru8hpQVEH/", 8475713639181830751L);
        List<String> paths = switch (material) {
            case STONE -> List.of(base + "stone0", base + "stone1", base + "stone2", base + "stone3");
            case METAL -> List.of(base + "metal0", base + "metal1", base + "metal2", base + "metal3");
            case WOOD -> List.of(base + "wood0", base + "wood1", base + "wood2", base + "wood3");
            case DIRT -> List.of(base + "dirt0", base + "dirt1", base + "dirt3", base + "dirt4");
            case CLAY -> List.of(base + "clay0", base + "clay1", base + "clay2", base + "clay3");
            case GLASS -> List.of(base + "glass0_translucent", base + "glass1_translucent");
            // BLANK contributes nine variants, GLASS two, and each other material four.
            case BLANK -> List.of(base + "blank0", base + "blank1", base + "blank2", base + "blank3", base + "blanksoft0", base + "blanksoft1", base + "blanksoft2", base + "blanksoft3", base + "basic");
        };
        return buildAttachment("decal_" + material.name().toLowerCase(Locale.ROOT), paths);
    }

    /**
     * Removes every live particle. The decal, light and position caches are left as they are.
     */
    public static void clear() {
        particles.clear();
    }

    public static int getParticleCount() {
        return particles.size();
    }

    // -------- tick ----------

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase does work, so particles are updated once per client tick rather than
        // twice.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // When the level goes away every particle is discarded, so none carry over into the next
        // world.
        if (mc.f_91073_ == null) {
            if (!particles.isEmpty()) particles.clear();
            return;
        }
        // Emptied every tick, before the pause check, so positions resolved through cachedPosition
        // live for at most one tick, even while paused.
        positionCache.clear();
        // While paused, nothing is ticked, removed or re-faded, so particles keep their state and
        // intensity.
        if (mc.m_91104_()) return;
        // The camera's world position; it is the origin for the distance fade below.
        Vec3 cam = mc.f_91063_.m_109153_().m_90583_();
        ClientChunkCache chunks = mc.f_91073_.m_7726_();
        boolean dh = useDistantHorizons();
        // maxRadius is the larger of a constant from InvokeDispatch.decodeDouble and the clamped
        // radius. The clamped radius is an options value scaled by 16, the same factor the >> 4
        // below divides by. The fade end therefore never falls below that constant.
        double maxRadius = Math.max(InvokeDispatch.decodeDouble(-1896752317992642492L, -9036583699564301242L),
                clampedRadius(mc.f_91066_.m_193772_() * 16));
        // The fade band begins a fixed distance inside maxRadius, clamped at zero. With a
        // hypothetical maxRadius of 128 and a band of 32, start is 96 and range is 32.
        double start = Math.max(0.0, maxRadius - InvokeDispatch.decodeDouble(-5811053601238205558L, 8886584784380336398L));
        double range = maxRadius - start;
        // The updateParticlesSite call site runs before the sweep, so any isRemoved state it sets
        // is picked up and dropped in this same tick.
        updateParticlesSite();
        // Walks backwards so that remove(i) only shifts elements already visited, and no particle
        // is skipped.
        for (int i = particles.size() - 1; i >= 0; i--) {
            ParticleInstance p = particles.get(i);
            if (p.isRemoved()) {
                particles.remove(i);
                continue;
            }
            // A particle whose chunk fails the check stays at 0; onRenderLevel filters out zero
            // intensity, so it is not drawn.
            float intensity = 0f;
            // Chunk coordinates come from floored coordinates shifted right by 4. x = -0.5 floors
            // to -1, and -1 >> 4 is -1, so the particle lands in chunk -1, not chunk 0.
            int cx = Mth.m_14107_(p.getX()) >> 4;
            int cz = Mth.m_14107_(p.getZ()) >> 4;
            // When dh from useDistantHorizons is true, the chunk-cache check is skipped and every
            // particle gets an intensity.
            if (dh || chunks.m_5563_(cx, cz)) {
                intensity = 1f;
                // A range of zero means there is no fade band, so every eligible particle stays at
                // full intensity.
                if (range > 0.0) {
                    double dx = p.getX() - cam.f_82479_;
                    double dy = p.getY() - cam.f_82480_;
                    double dz = p.getZ() - cam.f_82481_;
                    // Uses real distance rather than squared distance, because start and maxRadius
                    // are linear distances.
                    double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
                    if (dist > start) {
                        // Fades linearly from 1 at start to 0 at maxRadius and clamps at 0 beyond
                        // it. With maxRadius 128 and range 32, a particle at 112 gets (128 - 112)
                        // / 32 = 0.5, and one at 140 gets 0.
                        intensity = Math.max(0f, (float) ((maxRadius - dist) / range));
                    }
                }
            }
            p.setIntensity(intensity);
        }
    }

    // -------- render ----------

    private static final List<ParticleInstance> visibleParticles = new ArrayList<>();
    /**
     * Both lists are reused every frame instead of being allocated. visibleParticles holds the
     * positive-intensity particles, and deferredParticles holds those among them whose
     * shouldRender is false.
     */
    private static final List<ParticleInstance> deferredParticles = new ArrayList<>();
    /**
     * Keyed by object identity, so each particle's squared distance is computed once per sort
     * rather than on every comparison.
     */
    private static final IdentityHashMap<ParticleInstance, Double> distances = new IdentityHashMap<>();
    /**
     * Collects the render types used during one renderFiltered pass; they are ended together when
     * the pass finishes.
     */
    private static final Set<RenderType> renderTypes = new HashSet<>();
    /**
     * Light values cached per frame; the cache is cleared at the start of each AFTER_WEATHER
     * render. positionCache, below, is cleared per tick in onClientTick.
     */
    private static final Map<BlockPos, Integer> lightCache = new HashMap<>();
    private static final Map<BlockPos, BlockPos> positionCache = new HashMap<>();
    /**
     * Stays set once set: nothing in this class resets it, so after a parallel tick throws, every
     * later tick takes the sequential loop.
     */
    private static final AtomicBoolean parallelFailed = new AtomicBoolean(false);

    private static final Logger LOGGER = LoggerFactory.getLogger("MeltaNor/Particles");

    /**
     * Memoizes the supplier per block position until the next per-frame clear. BlockPos keys
     * compare with equals, so separate BlockPos objects for the same block share one entry.
     */
    static int cachedLight(BlockPos pos, ToIntFunction<BlockPos> supplier) {
        Integer v = lightCache.get(pos);
        if (v != null) return v;
        int value = supplier.applyAsInt(pos);
        lightCache.put(pos, value);
        return value;
    }

    /**
     * Same memoization for positions, but keyed by the per-tick cache. A supplier that returns
     * null is treated as a miss and is called again on every request.
     */
    static BlockPos cachedPosition(BlockPos pos, Function<BlockPos, BlockPos> supplier) {
        BlockPos v = positionCache.get(pos);
        if (v != null) return v;
        BlockPos value = supplier.apply(pos);
        positionCache.put(pos, value);
        return value;
    }

    private static void updateParticles() {
        // Takes the parallel path only when the parallelAllowed call site agrees, no parallel run
        // has failed before, and at least 32 particles exist. Below 32 the sequential loop is
        // used.
        if (parallelAllowed() && !parallelFailed.get() && particles.size() >= 32) {
            try {
                // parallelStream calls tick concurrently on common fork-join pool workers, with no
                // ordering between particles.
                particles.parallelStream().forEach(ParticleInstance::tick);
            } catch (Exception e) {
                // An exception stops the parallel run partway, so some particles may not be ticked
                // this time. The flag then routes every later call to the sequential branch.
                parallelFailed.compareAndSet(false, true);
            }
        } else {
            for (ParticleInstance particle : particles) particle.tick();
        }
    }

    /**
     * Holds the pose captured at AFTER_TRANSLUCENT_BLOCKS; its isActive state decides whether the
     * AFTER_WEATHER stage draws anything.
     */
    private static final RenderStateSnapshot renderer = new RenderStateSnapshot();

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The earlier stage only records state. The pose stack is captured when a level exists and
        // particles are live; otherwise the snapshot is ended so the later stage draws nothing.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            if (Minecraft.m_91087_().f_91073_ != null && !particles.isEmpty()) {
                renderer.capture(event.getPoseStack());
            } else {
                renderer.end();
            }
            return;
        }
        // Every stage other than these two is ignored.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER) return;
        if(!renderer.isActive() || particles.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        // Light lookups are shared only within this frame's passes.
        lightCache.clear();
        Camera camera = event.getCamera();
        Vec3 cam = camera.m_90583_();
        Quaternionf rotation = camera.m_253121_();
        float partial = event.getPartialTick();
        // Draws with the pose captured earlier in the frame, not with one taken from this event.
        Matrix4f pose = renderer.getPoseMatrix();
        List<ParticleInstance> currentParticles = visibleParticles;
        currentParticles.clear();
        // Particles faded to 0 by onClientTick are left out of every pass.
        for (ParticleInstance instance : particles) {
            if (instance.getIntensity() > 0f) {
                currentParticles.add(instance);
            }
        }
        // This return comes before renderer.apply, so there is no state to restore.
        if (currentParticles.isEmpty()) {
            return;
        }

        MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();
        Set<RenderType> types = renderTypes;
        // apply and restore bracket all three passes; anything added between them must also stay
        // inside the bracket.
        renderer.apply();
        // The first pass receives the shouldRender predicate and the whole unsorted visible list.
        renderFirstPass(ParticleInstance::shouldRender, currentParticles, pose, bufferSource, cam, rotation, partial, types);
        List<ParticleInstance> deferred = deferredParticles;
        deferred.clear();
        // Particles that fail shouldRender go on to the sorted passes. The predicate is evaluated
        // again here, so it has to give the same answer both times within a frame for every
        // particle to be handled exactly once.
        for (ParticleInstance p : currentParticles) {
            if (!p.shouldRender()) deferred.add(p);
        }
        // The deferred list is sorted in place before the last two passes.
        sortByDistanceSite(deferred, cam);
        // The second and third passes receive the same sorted list with complementary predicates,
        // so each deferred particle matches exactly one of them: non-full-bright particles in the
        // second, full-bright ones in the third.
        renderSecondPass(p -> !p.isFullBright(), deferred, pose, bufferSource, cam, rotation, partial, types);
        renderThirdPass(ParticleInstance::isFullBright, deferred, pose, bufferSource, cam, rotation, partial, types);
        renderer.restore();
    }

    /**
     * Sorts in place, farthest first, by comparing b against a. Squared distances 4, 25 and 9 come
     * out as 25, 9, 4. Each distance is computed once through distanceSqSite and then looked up in
     * the identity map.
     */
    private static void sortByDistance(List<ParticleInstance> list, Vec3 cam) {
        distances.clear();
        for (ParticleInstance p : list) {
            distances.put(p, distanceSqSite(p, cam));
        }
        list.sort((a, b) -> Double.compare(distances.get(b), distances.get(a)));
    }

    /**
     * Squared distance is enough for ordering, since squaring keeps the order of non-negative
     * values, and it avoids a square root per particle.
     */
    private static double distanceSq(ParticleInstance p, Vec3 cam) {
        double dx = p.getX() - cam.f_82479_;
        double dy = p.getY() - cam.f_82480_;
        double dz = p.getZ() - cam.f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Draws the particles that match the predicate, each at its own intensity, then ends the batch
     * for every collected render type.
     */
    private static void renderFiltered(Predicate<ParticleInstance> predicate, List<ParticleInstance> list, Matrix4f pose, MultiBufferSource.BufferSource bufferSource, Vec3 cam, Quaternionf rotation, float partial, Set<RenderType> types) {
        // Starts with an empty set, so only the types touched in this pass are ended below.
        types.clear();
        for (ParticleInstance p : list) {
            if (predicate.test(p)) {
                // The shared set goes into render; whatever types it holds afterwards are ended
                // after the loop.
                p.render(pose, bufferSource, cam, rotation, partial, p.getIntensity(), types);
            }
        }
        // Ends each batch once after the loop, so all geometry of a type buffered in this pass is
        // drawn before the next pass begins.
        for (RenderType type : types) bufferSource.m_109912_(type);
    }

    /**
     * Resolves slot 0 once into a call site of type ()boolean, built from its own key and four
     * handles. A LinkageError during linking is stored in the slot and rethrown on every later
     * call.
     */
    private static boolean parallelAllowed() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", MethodType.methodType(boolean.class), -9206412999346384788L
                        , armedHandle(), modeHandle(), resetHandle(), throttleHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the (boolean) cast so the call's type matches the site's ()boolean
            // exactly; any other return type throws WrongMethodTypeException.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            // pass rethrows the original throwable unwrapped, whether it is checked or not.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 1 holds the handle to the static InvokeDispatch.v5suI, typed (Lookup, String,
     * MethodType, long, MethodHandle[]) returning CallSite. Every call-site builder in this class
     * passes it to CallSiteLinkage.site.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", MethodType.methodType(CallSite.class, new Class[]{
                        MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE, MethodHandle[].class
                })), null);
            }
            catch (ReflectiveOperationException t) {
                // Reflective failures become a LinkageError, so each slot stores one kind of error
                // and get rethrows it uniformly.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(t));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // Throws the cached error if the lookup failed, on this call and on every later one.
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 2: handle to DroneControls.isReady, typed ()boolean.
     */
    private static MethodHandle armedHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, MethodHandles.lookup().findStatic(DroneControls.class, "isReady", MethodType.methodType(Boolean.TYPE, new Class[0])), null);
            }
            catch (ReflectiveOperationException t) {
                linked = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(t));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 3: handle to DroneControls.getResolution, which takes nothing and returns FlightMode3.
     */
    private static MethodHandle modeHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, MethodHandles.lookup().findStatic(DroneControls.class, "getResolution", MethodType.methodType(FlightMode3.class, new Class[0])), null);
            }
            catch (ReflectiveOperationException t) {
                linked = CallSiteLinkage.keep(3, null, CallSiteLinkage.failure(t));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 4: handle to the no-argument void DroneControls.reset.
     */
    private static MethodHandle resetHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, MethodHandles.lookup().findStatic(DroneControls.class, "reset", MethodType.methodType(void.class, new Class[0])), null);
            }
            catch (ReflectiveOperationException t) {
                linked = CallSiteLinkage.keep(4, null, CallSiteLinkage.failure(t));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 5: handle to DroneControls.getYaw, typed ()float.
     */
    private static MethodHandle throttleHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, MethodHandles.lookup().findStatic(DroneControls.class, "getYaw", MethodType.methodType(Float.TYPE, new Class[0])), null);
            }
            catch (ReflectiveOperationException t) {
                linked = CallSiteLinkage.keep(5, null, CallSiteLinkage.failure(t));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 6: a call site with exactly spawn's parameter types, reached by spawnAll.
     */
    private static void resolveSpawn(Attachment a, double x, double y, double z, Vec3 v, Vec3 n) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                // The four handle getters run before site is called. If any of them throws its
                // cached LinkageError, the catch below stores that error as this slot's result
                // too.
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", MethodType.methodType(void.class, new Class[]{
                        Attachment.class, Double.TYPE, Double.TYPE, Double.TYPE, Vec3.class, Vec3.class}), 1765022329232515276L
                        , spawnNamedHandle(), particleCountHandle(), spawnHandle(), clearHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(a, x, y, z, v, n);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 7: handle to the public spawnNamed, with parameters (String, Vec3, Vec3, Vec3).
     */
    private static MethodHandle spawnNamedHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, MethodHandles.lookup().findStatic(ParticleManager.class, "spawnNamed", MethodType.methodType(void.class, new Class[]{
                        String.class, Vec3.class, Vec3.class, Vec3.class
                })), null);
            }
            catch (ReflectiveOperationException t) {
                linked = CallSiteLinkage.keep(7, null, CallSiteLinkage.failure(t));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 8: handle to getParticleCount, typed ()int.
     */
    private static MethodHandle particleCountHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, MethodHandles.lookup().findStatic(ParticleManager.class, "getParticleCount", MethodType.methodType(Integer.TYPE, new Class[0])), null);
            }
            catch (ReflectiveOperationException t) {
                linked = CallSiteLinkage.keep(8, null, CallSiteLinkage.failure(t));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 9: handle to spawn, matching the six-argument signature declared above.
     */
    private static MethodHandle spawnHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, MethodHandles.lookup().findStatic(ParticleManager.class, "spawn", MethodType.methodType(void.class, new Class[]{
                        Attachment.class, Double.TYPE, Double.TYPE, Double.TYPE, Vec3.class, Vec3.class
                })), null);
            }
            catch (ReflectiveOperationException t) {
                linked = CallSiteLinkage.keep(9, null, CallSiteLinkage.failure(t));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 10: handle to clear, typed ()void.
     */
    private static MethodHandle clearHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, MethodHandles.lookup().findStatic(ParticleManager.class, "clear", MethodType.methodType(void.class, new Class[0])), null);
            }
            catch (ReflectiveOperationException t) {
                linked = CallSiteLinkage.keep(10, null, CallSiteLinkage.failure(t));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 11: a call site typed (List, Vec3, Vec3, Vec3)void, reached from spawnNamed with the
     * list from attachmentsFor.
     */
    private static void spawnAllSite(List list, Vec3 pos, Vec3 v, Vec3 n) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", MethodType.methodType(void.class, new Class[]{
                        List.class, Vec3.class, Vec3.class, Vec3.class
                }), -4759138041121578878L, spawnNamedHandle()
                        , onRenderLevelHandle(), spawnAllHandle(),
                        spawnMaterialHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(list, pos, v, n);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 12: handle to the render event handler, taking a RenderLevelStageEvent.
     */
    private static MethodHandle onRenderLevelHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, MethodHandles.lookup().findStatic(ParticleManager.class, "onRenderLevel", MethodType.methodType(void.class, new Class[]{
                        RenderLevelStageEvent.class
                })), null);
            }
            catch (ReflectiveOperationException t) {
                linked = CallSiteLinkage.keep(12, null, CallSiteLinkage.failure(t));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 13: handle to spawnAll, with the same parameter types as slot 11's call site.
     */
    private static MethodHandle spawnAllHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, MethodHandles.lookup().findStatic(ParticleManager.class, "spawnAll", MethodType.methodType(void.class, new Class[]{
                        List.class, Vec3.class, Vec3.class, Vec3.class
                })), null);
            }
            catch (ReflectiveOperationException t) {
                linked = CallSiteLinkage.keep(13, null, CallSiteLinkage.failure(t));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 14: handle to spawnMaterial, typed (Vec3, Vec3, FlightPath)void.
     */
    private static MethodHandle spawnMaterialHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, MethodHandles.lookup().findStatic(ParticleManager.class, "spawnMaterial", MethodType.methodType(void.class, new Class[]{
                        Vec3.class, Vec3.class, FlightPath.class
                })), null);
            }
            catch (ReflectiveOperationException t) {
                linked = CallSiteLinkage.keep(14, null, CallSiteLinkage.failure(t));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 15: a call site typed (String)List. The (List) cast on the result is what invokeExact
     * needs to match that type.
     */
    private static List attachmentsFor(String name) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", MethodType.methodType(List.class, new Class[]{
                        String.class
                }), 3049142468805848148L, weaponProjectileHandle(), attachmentsHandle(), ammoTypesHandle(), loadAmmoHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (List) ((CallSite) linked.get()).getTarget().invokeExact(name);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 16: handle to WeaponRegistry.getProjectile, which takes a String and returns Detonator.
     */
    private static MethodHandle weaponProjectileHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, MethodHandles.lookup().findStatic(WeaponRegistry.class, "getProjectile", MethodType.methodType(Detonator.class, new Class[]{
                        String.class
                })), null);
            }
            catch (ReflectiveOperationException t) {
                linked = CallSiteLinkage.keep(16, null, CallSiteLinkage.failure(t));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 17: handle to WeaponRegistry.getAttachments, typed (String)List.
     */
    private static MethodHandle attachmentsHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, MethodHandles.lookup().findStatic(WeaponRegistry.class, "getAttachments", MethodType.methodType(List.class, new Class[]{
                        String.class
                })), null);
            }
            catch (ReflectiveOperationException t) {
                linked = CallSiteLinkage.keep(17, null, CallSiteLinkage.failure(t));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 18: handle to the no-argument WeaponRegistry.getAllAmmo, which returns Map.
     */
    private static MethodHandle ammoTypesHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, MethodHandles.lookup().findStatic(WeaponRegistry.class, "getAllAmmo", MethodType.methodType(Map.class, new Class[0])), null);
            }
            catch (ReflectiveOperationException t) {
                linked = CallSiteLinkage.keep(18, null, CallSiteLinkage.failure(t));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 19: handle to WeaponRegistry.loadAmmoJson(String, JsonObject). Void.TYPE is the same
     * class object as void.class.
     */
    private static MethodHandle loadAmmoHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, MethodHandles.lookup().findStatic(WeaponRegistry.class, "loadAmmoJson", MethodType.methodType(Void.TYPE, new Class[]{
                        String.class, JsonObject.class
                })), null);
            }
            catch (ReflectiveOperationException t) {
                linked = CallSiteLinkage.keep(19, null, CallSiteLinkage.failure(t));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 20: a call site with spawn's parameter types, reached from spawnMaterial.
     */
    private static void runSpawn(Attachment a, double x, double y, double z, Vec3 v, Vec3 n) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", MethodType.methodType(void.class, new Class[]{
                        Attachment.class, Double.TYPE, Double.TYPE, Double.TYPE, Vec3.class, Vec3.class}), -8940177156782368717L
                        , spawnNamedHandle(), spawnAllHandle(),
                        onClientTickHandle(), spawnHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(a, x, y, z, v, n);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle onClientTickHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, MethodHandles.lookup().findStatic(ParticleManager.class, "onClientTick", MethodType.methodType(void.class, new Class[]{
                        TickEvent.ClientTickEvent.class
                })), null);
            }
            catch (ReflectiveOperationException t) {
                linked = CallSiteLinkage.keep(21, null, CallSiteLinkage.failure(t));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 22: a call site typed (String, List)Attachment. This one is linked with three handles
     * where the other sites pass four.
     */
    private static Attachment buildAttachment(String id, List paths) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", MethodType.methodType(Attachment.class, new Class[]{
                        String.class, List.class
                }), 9123747847848019778L, parseHandle(), parseListHandle(), createHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (Attachment) ((CallSite) linked.get()).getTarget().invokeExact(id, paths);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 23: handle to Attachment.parse(JsonObject, String), which returns Attachment.
     */
    private static MethodHandle parseHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, MethodHandles.lookup().findStatic(Attachment.class, "parse", MethodType.methodType(Attachment.class, new Class[]{
                        JsonObject.class, String.class
                })), null);
            }
            catch (ReflectiveOperationException t) {
                linked = CallSiteLinkage.keep(23, null, CallSiteLinkage.failure(t));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 24: handle to Attachment.parseList(JsonObject, String), which returns List.
     */
    private static MethodHandle parseListHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, MethodHandles.lookup().findStatic(Attachment.class, "parseList", MethodType.methodType(List.class, new Class[]{
                        JsonObject.class, String.class
                })), null);
            }
            catch (ReflectiveOperationException t) {
                linked = CallSiteLinkage.keep(24, null, CallSiteLinkage.failure(t));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 25: handle to Attachment.createDecal(String, List), which returns Attachment.
     */
    private static MethodHandle createHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, MethodHandles.lookup().findStatic(Attachment.class, "createDecal", MethodType.methodType(Attachment.class, new Class[]{
                        String.class, List.class
                })), null);
            }
            catch (ReflectiveOperationException t) {
                linked = CallSiteLinkage.keep(25, null, CallSiteLinkage.failure(t));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 26: a call site typed ()boolean; its result is the dh flag that onClientTick reads each
     * tick.
     */
    private static boolean useDistantHorizons() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", MethodType.methodType(Boolean.TYPE), -1540273345048871036L
                        , recommendedRadiusHandle(), renderDistanceHandle(), clampRadiusHandle(), isDhLoadedHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 27: handle to DhRenderSettings.getRecommendedRadius, typed ()int.
     */
    private static MethodHandle recommendedRadiusHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27, MethodHandles.lookup().findStatic(DhRenderSettings.class, "getRecommendedRadius", MethodType.methodType(Integer.TYPE, new Class[0])), null);
            }
            catch (ReflectiveOperationException t) {
                linked = CallSiteLinkage.keep(27, null, CallSiteLinkage.failure(t));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 28: handle to DhRenderSettings.getRenderDistance, typed ()int.
     */
    private static MethodHandle renderDistanceHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28, MethodHandles.lookup().findStatic(DhRenderSettings.class, "getRenderDistance", MethodType.methodType(Integer.TYPE, new Class[0])), null);
            }
            catch (ReflectiveOperationException t) {
                linked = CallSiteLinkage.keep(28, null, CallSiteLinkage.failure(t));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(28, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 29: handle to DhRenderSettings.clampRadius, typed (int)int.
     */
    private static MethodHandle clampRadiusHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29, MethodHandles.lookup().findStatic(DhRenderSettings.class, "clampRadius", MethodType.methodType(Integer.TYPE, new Class[]{
                        Integer.TYPE
                })), null);
            }
            catch (ReflectiveOperationException t) {
                linked = CallSiteLinkage.keep(29, null, CallSiteLinkage.failure(t));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(29, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 30: handle to DhRenderSettings.isDhLoaded, typed ()boolean.
     */
    private static MethodHandle isDhLoadedHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30, MethodHandles.lookup().findStatic(DhRenderSettings.class, "isDhLoaded", MethodType.methodType(Boolean.TYPE, new Class[0])), null);
            }
            catch (ReflectiveOperationException t) {
                linked = CallSiteLinkage.keep(30, null, CallSiteLinkage.failure(t));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(30, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 31: a call site typed (int)int. It is linked with the same four handles as slot 26 but
     * a different key.
     */
    private static int clampedRadius(int v) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", MethodType.methodType(Integer.TYPE, new Class[]{
                        Integer.TYPE
                }), -5595193117662644881L, recommendedRadiusHandle(), renderDistanceHandle(), clampRadiusHandle(), isDhLoadedHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(v);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 32: a call site typed ()void, called once per unpaused tick before the removal sweep.
     */
    private static void updateParticlesSite() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", MethodType.methodType(void.class, new Class[0]), 6398815170319700183L, particleCountHandle(), spawnHandle(), spawnAllHandle(), updateParticlesHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(32, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 33: handle to the private updateParticles. It is reachable because
     * MethodHandles.lookup() called inside this class has private access to its members.
     */
    private static MethodHandle updateParticlesHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(33, MethodHandles.lookup().findStatic(ParticleManager.class, "updateParticles", MethodType.methodType(void.class, new Class[0])), null);
            }
            catch (ReflectiveOperationException t) {
                linked = CallSiteLinkage.keep(33, null, CallSiteLinkage.failure(t));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(33, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 34: a call site with renderFiltered's parameter types. The float partial matches
     * Float.TYPE in the site type exactly.
     */
    private static void renderFirstPass(Predicate<ParticleInstance> p, List list, Matrix4f pose, MultiBufferSource.BufferSource buf, Vec3 cam, Quaternionf rot, float partial, Set types) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", MethodType.methodType(void.class, new Class[]{
                        Predicate.class, List.class, Matrix4f.class, MultiBufferSource.BufferSource.class, Vec3.class, Quaternionf.class, Float.TYPE, Set.class}), 2149018908988318772L
                        , renderFilteredHandle(), spawnMaterialHandle(),
                        spawnNamedHandle(), clearHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(34, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p, list, pose, buf, cam, rot, partial, types);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 35: handle to the private renderFiltered, found through this class's own full-access
     * lookup.
     */
    private static MethodHandle renderFilteredHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(35, MethodHandles.lookup().findStatic(ParticleManager.class, "renderFiltered", MethodType.methodType(void.class, new Class[]{
                        Predicate.class, List.class, Matrix4f.class, MultiBufferSource.BufferSource.class, Vec3.class, Quaternionf.class, Float.TYPE, Set.class
                })), null);
            }
            catch (ReflectiveOperationException t) {
                linked = CallSiteLinkage.keep(35, null, CallSiteLinkage.failure(t));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(35, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 36: a call site typed (List, Vec3)void, used to order the deferred particles.
     */
    private static void sortByDistanceSite(List list, Vec3 cam) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", MethodType.methodType(void.class, new Class[]{List.class, Vec3.class}), 978079403180212225L, onClientTickHandle(), spawnHandle(), clearHandle(), sortByDistanceHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(36, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(list, cam);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 37: handle to the private sortByDistance.
     */
    private static MethodHandle sortByDistanceHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(37, MethodHandles.lookup().findStatic(ParticleManager.class, "sortByDistance", MethodType.methodType(void.class, new Class[]{
                        List.class, Vec3.class
                })), null);
            }
            catch (ReflectiveOperationException t) {
                linked = CallSiteLinkage.keep(37, null, CallSiteLinkage.failure(t));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(37, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 38: a call site with renderFiltered's parameter types, used for the second render pass.
     */
    private static void renderSecondPass(Predicate<ParticleInstance> p, List list, Matrix4f pose, MultiBufferSource.BufferSource buf, Vec3 cam, Quaternionf rot, float partial, Set types) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", MethodType.methodType(void.class, new Class[]{
                        Predicate.class, List.class, Matrix4f.class, MultiBufferSource.BufferSource.class, Vec3.class, Quaternionf.class, Float.TYPE, Set.class}), -6824047370294649213L
                        , renderFilteredHandle(), spawnAllHandle(),
                        spawnNamedHandle(), onRenderLevelHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(38, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p, list, pose, buf, cam, rot, partial, types);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 39: another call site with renderFiltered's parameter types, used for the third render
     * pass.
     */
    private static void renderThirdPass(Predicate<ParticleInstance> p, List list, Matrix4f pose, MultiBufferSource.BufferSource buf, Vec3 cam, Quaternionf rot, float partial, Set types) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", MethodType.methodType(void.class, new Class[]{
                        Predicate.class, List.class, Matrix4f.class, MultiBufferSource.BufferSource.class, Vec3.class, Quaternionf.class, Float.TYPE, Set.class}), -1864709417718286794L
                        , clearHandle(), renderFilteredHandle(), onClientTickHandle(),
                        spawnHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(39, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p, list, pose, buf, cam, rot, partial, types);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 40: a call site typed (ParticleInstance, Vec3)double. The (double) cast on the result
     * is needed for invokeExact.
     */
    private static double distanceSqSite(ParticleInstance p, Vec3 cam) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", MethodType.methodType(Double.TYPE, new Class[]{
                        ParticleInstance.class, Vec3.class}), 2887281159468760513L, distanceSqHandle(), spawnHandle(), particleCountHandle(), clearHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(40, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(p, cam);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 41, the highest; cells has exactly 42 entries, covering slots 0 through 41.
     */
    private static MethodHandle distanceSqHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(41, MethodHandles.lookup().findStatic(ParticleManager.class, "distanceSq", MethodType.methodType(Double.TYPE, new Class[]{
                        ParticleInstance.class, Vec3.class
                })), null);
            }
            catch (ReflectiveOperationException t) {
                linked = CallSiteLinkage.keep(41, null, CallSiteLinkage.failure(t));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(41, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Every member is static, and the private constructor stops instances from being made.
     */
    private ParticleManager() {
    }

    // 每个调用点与方法句柄的链接结果按槽位缓存一次；链接失败也会缓存，并在每次使用时重新抛出。
    private static final class CallSiteLinkage {
        /**
         * One cell per slot. Using a slot number of 42 or more needs a larger length, or the cell
         * accessors throw IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(42);
        final Object value;
        /**
         * When non-null, get throws this instead of returning value, so a failed link fails the
         * same way every time.
         */
        final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        /**
         * compareAndSet only fills an empty cell. If two threads link the same slot at once, the
         * first stored result wins, both get it back, and the other freshly built result is
         * discarded.
         */
        static CallSiteLinkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
            return cells.get(i);
        }
        Object get() { if (error != null) throw error; return value; }
        /**
         * Spreads args into the bootstrap call, where args[2] is the requested MethodType. A
         * result that is not a CallSite, or whose target type differs from args[2], is rejected.
         * Errors pass through unchanged and anything else is wrapped in BootstrapMethodError, so
         * the callers' LinkageError catch covers these cases.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try { Object out = bootstrap.invokeWithArguments(args); if (!(out instanceof CallSite)) throw new ClassCastException(); if (!((CallSite) out).getTarget().type().equals(args[2])) throw new WrongMethodTypeException(); return out; }
            catch (Error error) { throw error; } catch (Throwable throwable) { throw new BootstrapMethodError(throwable); }
        }
        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup, otherwise it
         * throws BootstrapMethodError. The bootstrap's result is then passed through the identity
         * handle for the class in args[2].
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError(); return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args)); }
            catch (Error error) { throw error; } catch (Throwable throwable) { throw new BootstrapMethodError(throwable); }
        }
        /**
         * Turns a reflective lookup failure into the matching LinkageError so it can be stored in
         * a slot.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            // A cause that is already a LinkageError is returned as is, not wrapped.
            if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();
            // IncompatibleClassChangeError is the fallback, and the three checks below replace it
            // with the matching error. For example, a NoSuchMethodException becomes a
            // NoSuchMethodError with the same message.
            LinkageError out = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) out = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) out = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) out = new NoSuchFieldError(error.getMessage());
            // The cause points to the underlying cause when there is one, and otherwise to the
            // reflective exception itself.
            out.initCause(error.getCause() == null ? error : error.getCause()); return out;
        }
        /**
         * Casting to the erased T lets any throwable, checked ones included, be thrown unwrapped
         * without a throws clause at the call site. The RuntimeException return type lets callers
         * write throw pass(t), so the compiler sees the branch end; the method itself never
         * returns.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T { throw (T) throwable; }
    }
}
