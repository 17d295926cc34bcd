package com.meltanor.drone;

import com.mojang.logging.LogUtils;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Physics simulation for the drone. Handles velocity, collisions,
 * collision response (bouncing + friction), and delegates the integration
 * step to a ReconTransform (an CameraRigController by default).
 */
public class PhysicsBody {
    private static final Logger LOGGER = LoggerFactory.getLogger(PhysicsBody.class);

    private static final float HALF_RADIUS = 0.5f;

    private ReconTransform body;
    private Player player;
    private CollisionListener collisionListener;
    private HitListener hitListener;
    private float hitCooldown = 0;

    private static final float HALF_HEIGHT = 0.5f;

    private float elapsedTime = 0;
    private UUID excludedUuid;

    /** Gravity acceleration. */
    private float gravity = InvokeDispatch.constFloat(663279399, 4234288832870010228L);
    /** Drag coefficient. */
    private float drag = InvokeDispatch.constFloat(608420326, 832889191213678407L);
    /** Sub-step count. */
    private int subSteps = 6;

    private float restitution = InvokeDispatch.constFloat(2016957168, -7924698772189246520L);
    /** Ground friction. */
    private float friction = InvokeDispatch.constFloat(1252733, -257171232420103536L);
    /** Rolling resistance. */
    private float rollingResistance = InvokeDispatch.constFloat(-460854228, 8662768215844526054L);
    /** Mode flag forwarded to the body. */
    private boolean enabled = false;
    /** Lock flag forwarded to the body. */
    private boolean locked = false;
    /** Turn speed forwarded to the body. */
    private float turnSpeed = InvokeDispatch.constFloat(-1818480333, 4077267163265546355L);

    /** Ground state from the previous tick. */
    private boolean wasOnGround = false;
    /** True when a downward move was stopped by a surface during this tick. */
    private boolean onGround = false;
    /** Seconds remaining that the drone counts as in contact with a surface. */
    private float contactTimer = 0f;
    private static final float WALL_DAMPING = 0.8f;

    /** Stored rotation state: yaw, pitch, yaw rate and roll rate. */
    private float yaw = 0f;
    private float pitch = 0f;
    private float yawRate = 0f;
    private float rollRate = 0f;
    private final ResponseCurve smoother = new ResponseCurve(32, InvokeDispatch.constFloat(-681292884, 1811360843168116468L));
    private float baseline;

    /**
     * Collision listener fired when the drone's movement is blocked by a surface.
     * Reports the velocity magnitude and normalised surface normal at contact time.
     *
     * @param velocityMagnitude speed at the moment of collision
     * @param nx X component of the unit contact normal
     * @param ny Y component of the unit contact normal
     * @param nz Z component of the unit contact normal
     */
    @FunctionalInterface
    public interface CollisionListener {
        void onCollision(float velocityMagnitude,
                float nx, float ny, float nz);
    }

    /**
     * Hit listener fired when the drone collides with an entity.
     *
     * @param targetId UUID of the entity that was hit
     * @param speed    speed at collision
     * @param velX     drone velocity X at collision
     * @param velY     drone velocity Y at collision
     * @param velZ     drone velocity Z at collision
     * @param posX     drone position X at collision
     * @param posY     drone position Y at collision
     * @param posZ     drone position Z at collision
     */
    @FunctionalInterface
    public interface HitListener {
        void onHit(UUID targetId, float speed,
                float velX, float velY, float velZ,
                double posX, double posY, double posZ);
    }

    public PhysicsBody(Player player) {
        this.player = player;
        // Create default implementation (CameraRigController)
        this.body = createBody();
        // Initialize stored rotation from the player
        this.yaw = player.m_146908_();
        this.pitch = player.m_146909_();
        this.baseline = smoother.lookup(0f);
    }

    private ReconTransform createBody() {
        var body = new CameraRigController(gravity, drag, restitution, rollingResistance, subSteps);
        body.setAngularMode(enabled);
        body.setGrounded(locked);
        body.setSpeedScale(turnSpeed);
        body.setBody(this);
        return body;
    }

    /**
     * Advance one simulation step.
     *
     * @param dt time step in seconds
     */
    public void tick(float dt) {
        elapsedTime += dt;

        // Reset ground flag — set again during movement when the drone lands
        onGround = false;

        // Decrement hit cooldown
        if (hitCooldown > 0) hitCooldown = Math.max(0, hitCooldown - dt);

        // Decay contact timer
        if (contactTimer > 0) {
            contactTimer = Math.max(0, contactTimer - dt);
        }

        body.setOpacity(dt);

        // Remember ground state for the next query
        wasOnGround = onGround;
    }

    public void setCollisionListener(CollisionListener listener) {
        this.collisionListener = listener;
    }

    public void setHitListener(HitListener listener) {
        this.hitListener = listener;
    }

    public boolean isOnGroundPrevious() {
        return wasOnGround;
    }

    /**
     * Check if the drone is in physical contact with any surface.
     * Returns {@code true} for a short duration after a hard wall, floor
     * or entity collision.
     *
     * @return true if contact was registered recently
     */
    public boolean isInContact() {
        return contactTimer > 0;
    }

    /**
     * Check if a world-space position is inside a solid block's collision shape.
     *
     * @param wx World X position to check
     * @param wy World Y position to check
     * @param wz World Z position to check
     * @return true if the position is inside a block's collision shape
     */
    public boolean isSolidAt(double wx, double wy, double wz) {
        if (player == null || player.m_9236_() == null) return false;
        BlockPos pos = BlockPos.m_274561_(wx, wy, wz);
        VoxelShape shape = player.m_9236_().m_8055_(pos)
                .m_60812_(player.m_9236_(), pos);
        if (shape.m_83281_())
            return false;
        // Check if position is inside any AABB in the block's collision shape
        double lx = wx - pos.m_123341_();
        double ly = wy - pos.m_123342_();
        double lz = wz - pos.m_123343_();
        for (AABB aabb : shape.m_83299_()) {
            if (lx >= aabb.f_82288_ && lx <= aabb.f_82291_
                    && ly >= aabb.f_82289_ && ly <= aabb.f_82292_
                    && lz >= aabb.f_82290_ && lz <= aabb.f_82293_) {
                return true;
            }
        }
        return false;
    }

    // ═══════════════ Public Query Methods ═══════════════

    /** Get the drone's current world X position. */
    public double getX() {
        return player != null ? player.m_20185_() : 0;
    }

    /** Get the drone's current world Y position. */
    public double getY() {
        return player != null ? player.m_20186_() : 0;
    }

    /** Get the drone's current world Z position. */
    public double getZ() {
        return player != null ? player.m_20189_() : 0;
    }

    /**
     * Get the maximum terrain height along the given direction using the
     * world heightmap. Sweeps from 1 to {@code steps} blocks ahead.
     *
     * @param fwdX X component of the forward direction
     * @param fwdZ Z component of the forward direction
     * @param steps number of blocks to sweep (e.g. 3 = three blocks ahead)
     * @return maximum surface Y along the sweep, or a fallback height if no level is available
     */
    public double getMaxHeightAhead(double fwdX, double fwdZ, double steps) {
        if (player == null || player.m_9236_() == null)
            return InvokeDispatch.constDouble(-6875299989656986178L, 1996305565683210749L);
        double maxH = InvokeDispatch.constDouble(6657056519976957575L, 6123497963177107566L);
        for (double i = 1.0; i <= steps; i += 1.0) {
            double tx = player.m_20185_() + fwdX * i;
            double tz = player.m_20189_() + fwdZ * i;
            int blockX = Mth.m_14107_(tx);
            int blockZ = Mth.m_14107_(tz);
            int h = player.m_9236_().m_6924_(
                    Heightmap.Types.MOTION_BLOCKING,
                    blockX, blockZ);
            if (h > maxH) maxH = h;
        }
        return maxH;
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // Collision & Movement Helpers
    // ═══════════════════════════════════════════════════════════════════════════

    /**
     * Compute the contact normal from axis collision flags and velocity signs.
     * Falls back to the face of the last block hit, then to the velocity direction.
     * Looked up by name through {@link #contactNormalHandle()}.
     */
    private static Vec3 computeContactNormal(boolean xCol, boolean yCol, boolean zCol,
                              Vector3f velocity, BlockHitResult lastHit) {
        double nx = xCol ? (velocity.x > 0 ? InvokeDispatch.constDouble(-4737952432854360490L, 3503464980065538741L) : 1) : 0;
        double ny = yCol ? (velocity.y > 0 ? InvokeDispatch.constDouble(2384768584221081877L, -3368024444963885606L) : 1) : 0;
        double nz = zCol ? (velocity.z > 0 ? InvokeDispatch.constDouble(-1288436514110190104L, 2343576708410417862L) : 1) : 0;
        Vec3 n = new Vec3(nx, ny, nz);
        if (n.m_82556_() > InvokeDispatch.constDouble(-8256407941197487708L, -5102203170968531338L)) return n.m_82541_();
        if (lastHit != null && lastHit.m_6662_() == HitResult.Type.BLOCK) {
            Vec3i nm = lastHit.m_82434_().m_122436_();
            return new Vec3(nm.m_123341_(), nm.m_123342_(), nm.m_123343_());
        }
        Vec3 v = new Vec3(velocity.x, velocity.y, velocity.z);
        return v.m_82556_() > InvokeDispatch.constDouble(6563016119815144969L, -4224076029509327116L)
                ? v.m_82541_().m_82490_(InvokeDispatch.constDouble(-8499374023046334059L, 4495876508414087639L))
                : new Vec3(0, 1, 0);
    }

    /**
     * Apply velocity to the player with collision.
     *
     * <p>Clamps speed first, shortens the move at the first block hit by a ray,
     * then resolves the move against block and entity collision shapes. Fires
     * collision triggers, handles entity hits, applies bounce/restitution and
     * applies ground friction.
     *
     * @param velocity the drone's current velocity vector
     * @param dt       time step in seconds
     * @return dampened velocity, or the input unchanged if player/level is null
     */
    public Vector3f moveWithCollision(Vector3f velocity, float dt) {
        if (player == null || player.m_9236_() == null)
            return velocity;

        // Clamp speed first
        float MAX_SPEED = InvokeDispatch.constFloat(1249451771, -2060797209834444684L);
        if (velocity.length() > MAX_SPEED) {
            velocity.normalize().mul(MAX_SPEED);
        }

        // Scale velocity by time step to get desired displacement vector for this tick
        Vector3f desired = new Vector3f(velocity).mul(dt);

        Vec3 desiredMove = new Vec3(desired.x, desired.y, desired.z);

        // ═══ Raycast collision ═══
        // Cast a ray along the full displacement and stop just short of
        // the first block it hits.
        double rayLength = desiredMove.m_82553_();
        final float HIT_OFFSET = InvokeDispatch.constFloat(1182409843, 2289506047909410373L);
        BlockHitResult lastHit = null;
        double bestFraction = 1.0;
        if (rayLength > InvokeDispatch.constDouble(3580545711111946670L, 7740747886488580876L)) {
            Vec3 rayStart = new Vec3(player.m_20185_(),
                    player.m_20186_() + HIT_OFFSET * InvokeDispatch.constDouble(-1808199291318043990L, -5987203079672768484L),
                    player.m_20189_());
            Vec3 rayEnd = rayStart.m_82549_(desiredMove);
            var clipCtx = new ClipContext(
                    rayStart, rayEnd,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    player);
            var hit = player.m_9236_().m_45547_(clipCtx);
            if (hit.m_6662_() == HitResult.Type.BLOCK) {
                double dist = rayStart.m_82554_(hit.m_82450_());
                double frac = Math.max(0, dist - InvokeDispatch.constDouble(-9128081035244564226L, -660154502587701367L)) / rayLength;
                if (frac < bestFraction) {
                    bestFraction = frac;
                    lastHit = hit;
                }
            }
            // Scale movement to stop at the nearest collision.
            if (bestFraction < 1.0) {
                desiredMove = desiredMove.m_82490_(bestFraction);
            }
        }

        // ═══ Collision box ═══
        AABB aabb = new AABB(
                player.m_20185_() - InvokeDispatch.constDouble(2895600918959813929L, -1810855838471828659L),
                player.m_20186_(),
                player.m_20189_() - InvokeDispatch.constDouble(317342242494693971L, -1833376773779807093L),
                player.m_20185_() + InvokeDispatch.constDouble(3054779564500622079L, 8798796139820643567L),
                player.m_20186_() + InvokeDispatch.constDouble(-7735020228714467800L, 611505614107831389L),
                player.m_20189_() + InvokeDispatch.constDouble(1277250380496660444L, -1028335045346817860L));

        // Resolve the move against block and entity collision shapes.
        Vec3 actualMove = resolveCollisionSite(player, desiredMove, aabb);

        // Collision effects only start after a short time in flight
        boolean warmedUp = this.elapsedTime > InvokeDispatch.constFloat(-802248020, -9114600126367473743L);

        Vector3f damped = new Vector3f(velocity);

        // ── Axis collision detection ──
        // If the full requested displacement couldn't be made on an axis
        // (beyond tolerance), a collision occurred on that axis.
        float tolerance = InvokeDispatch.constFloat(-54288784, -8612793447904104053L);
        boolean xCollide = Math.abs((float) (desiredMove.f_82479_ - actualMove.f_82479_)) > tolerance;
        boolean yCollide = Math.abs((float) (desiredMove.f_82480_ - actualMove.f_82480_)) > tolerance;
        boolean zCollide = Math.abs((float) (desiredMove.f_82481_ - actualMove.f_82481_)) > tolerance;
        boolean collided = xCollide || yCollide || zCollide;

        float initialSpeed = velocity.length();

        // Notify the collision listener with the speed and contact normal.
        if (collided && collisionListener != null && warmedUp) {
            float speed = velocity.length();
            Vec3 normal = applyContactNormal(xCollide, yCollide, zCollide, velocity, lastHit);
            collisionListener.onCollision(speed,
                    (float) normal.f_82479_, (float) normal.f_82480_, (float) normal.f_82481_);
        }

        // ── Entity Impact Detection ──
        if (collisionListener != null && warmedUp
                && initialSpeed > InvokeDispatch.constFloat(168195329, -8202163259797874124L)) {
            handleEntityImpact(aabb, initialSpeed);
        }

        // ── Bounce on collision ──
        if (collided) {
            boolean horizontalCollision = xCollide || zCollide;

            // Compute normal from velocity signs only
            float nx = xCollide ? Math.signum(velocity.x) : 0f;
            float ny = yCollide ? Math.signum(velocity.y) : 0f;
            float nz = zCollide ? Math.signum(velocity.z) : 0f;

            // Magnitude of normal vector for safe normalization
            float maxAxis = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
            if (maxAxis > InvokeDispatch.constFloat(-741907194, -1801921008367715653L)) {
                nx /= maxAxis;
                ny /= maxAxis;
                nz /= maxAxis;
            }

            // bounce velocity off the collision surface
            float vDotN = damped.x * nx + damped.y * ny + damped.z * nz;
            if (vDotN > 0) { // only bounce if moving into the surface
                float effectiveRestitution = horizontalCollision
                        ? InvokeDispatch.constFloat(1487464979, -2087694835872192331L)
                        : InvokeDispatch.constFloat(473953163, -8297414090983827513L);
                damped.x -= (1 + effectiveRestitution) * vDotN * nx;
                damped.y -= (1 + effectiveRestitution) * vDotN * ny;
                damped.z -= (1 + effectiveRestitution) * vDotN * nz;
            }

            // scale the sliding and the normal parts of the velocity separately
            float bounceDamp = InvokeDispatch.constFloat(-423625907, 568126598364881739L);
            float vDotNAfter = damped.x * nx + damped.y * ny + damped.z * nz;
            Vector3f vParallel = new Vector3f(
                    damped.x - vDotNAfter * nx,
                    damped.y - vDotNAfter * ny,
                    damped.z - vDotNAfter * nz);
            float slideX = vParallel.x * bounceDamp;
            float slideY = vParallel.y * bounceDamp;
            float slideZ = vParallel.z * bounceDamp;
            float perpendicular = vDotNAfter * InvokeDispatch.constFloat(361644324, -8893631554142634229L);
            damped.x = slideX + perpendicular * nx;
            damped.y = slideY + perpendicular * ny;
            damped.z = slideZ + perpendicular * nz;

            // Set contact timer on a hard enough collision
            if (initialSpeed > (horizontalCollision
                    ? InvokeDispatch.constFloat(2053958983, 5969071423646882517L)
                    : InvokeDispatch.constFloat(-471011137, -6182571573158668648L)) && warmedUp && isEnabled()) {
                contactTimer = InvokeDispatch.constFloat(1061323926, 5335438107992265358L);
            }

            // random kick on hard impacts, biased along the sliding direction
            if (initialSpeed > InvokeDispatch.constFloat(1081766402, -3259189987455798144L) && warmedUp && isEnabled()
                    && body instanceof CameraRigController imb) {
                float force = Math.min((initialSpeed - InvokeDispatch.constFloat(-390955676, 7054383455684403906L))
                        / InvokeDispatch.constFloat(950604763, -4520744916420248456L), 1.0f);
                float forceScale = force * force; // 0..1
                float scatterPower = InvokeDispatch.constFloat(1715834392, 8723127219982410223L);
                float slideLength = (float) Math.sqrt(slideX * slideX + slideY * slideY + slideZ * slideZ);
                float bx = 0f, bz = 0f;
                if (slideLength > InvokeDispatch.constFloat(1949706703, -5283774040946446207L)) {
                    bz = (slideZ / slideLength) * InvokeDispatch.constFloat(1417373050, -3168161351440209483L);
                    bx = (slideX / slideLength) * InvokeDispatch.constFloat(413948102, -4303399906414369608L);
                }
                imb.addImpulse(
                        ((float) Math.random() - InvokeDispatch.constFloat(296660363, 2487569305344517617L) + bx) * scatterPower * forceScale,
                        ((float) Math.random() - InvokeDispatch.constFloat(1827576539, -2347255901129459122L) + bz) * scatterPower * forceScale,
                        ((float) Math.random() - InvokeDispatch.constFloat(-552124840, 7150093770072143103L)) * scatterPower * forceScale);
            }

            // ── Position update ──
            // On a horizontal hit, step slightly back from the wall.
            float positionAdjust = InvokeDispatch.constFloat(-1219638644, -5099568246348352666L);
            double posX, posY, posZ;

            if (xCollide) {
                posX = player.m_20185_() + actualMove.f_82479_ - Math.signum(velocity.x) * positionAdjust;
                posY = player.m_20186_() + actualMove.f_82480_;
                posZ = player.m_20189_() + actualMove.f_82481_;
            } else if (zCollide) {
                posX = player.m_20185_() + actualMove.f_82479_;
                posY = player.m_20186_() + actualMove.f_82480_;
                posZ = player.m_20189_() + actualMove.f_82481_ - Math.signum(velocity.z) * positionAdjust;
            } else {
                posX = player.m_20185_() + actualMove.f_82479_;
                posY = player.m_20186_() + actualMove.f_82480_;
                posZ = player.m_20189_() + actualMove.f_82481_;
            }

            player.m_6034_(posX, posY, posZ);
            player.m_146867_();
        } else {
            // no collision — move freely
            player.m_6034_(
                    player.m_20185_() + actualMove.f_82479_,
                    player.m_20186_() + actualMove.f_82480_,
                    player.m_20189_() + actualMove.f_82481_);
            player.m_146867_();
        }

        // ── Vertical dampening on slow horizontal collision ──
        if ((xCollide || zCollide) && initialSpeed < InvokeDispatch.constFloat(-389128507, -4765563713284163679L)) {
            float verticalDamp = InvokeDispatch.constFloat(-901693567, -3507229879106453333L);
            damped.y *= verticalDamp;
        }

        // ── Ground friction + ground state ──
        if (yCollide && desiredMove.f_82480_ <= 0) {
            onGround = true;
            // Ground friction (horizontal only).
            float groundFriction = InvokeDispatch.constFloat(238298817, -2666096784239990825L);
            damped.x *= groundFriction;
            damped.z *= groundFriction;
            // kill residual drift
            if (Math.abs(damped.x) < InvokeDispatch.constFloat(-1812343988, 4995645668306040890L)) damped.x = 0;
            if (Math.abs(damped.z) < InvokeDispatch.constFloat(818261123, 6277417005850280570L)) damped.z = 0;
        }

        return damped;
    }

    /**
     * Resolves a move against block and entity collision shapes, including the
     * extra shapes from {@link #resolveShapes}. Looked up by name through
     * {@link #resolveCollisionHandle()}.
     */
    private static Vec3 resolveCollision(Entity player, Vec3 delta, AABB aabb) {
        List<VoxelShape> entityList = player.m_9236_().m_183134_(player, aabb.m_82369_(delta));
        // Merge in extra collision shapes found through reflection
        List<VoxelShape> extraShapes = resolveShapes(player, aabb.m_82369_(delta));
        if (extraShapes != null && !extraShapes.isEmpty()) {
            entityList = new ArrayList<>(entityList);
            entityList.addAll(extraShapes);
        }
        return delta.m_82556_() == 0.0 ? delta
            : Entity.m_198894_(player, delta, aabb, player.m_9236_(), entityList);
    }

    // Reflection state for the optional extra collision shapes
    private static Class<?> colliderEntityClass;
    private static Field colliderBoundsField;
    private static Method cellsMethod;
    private static Method cellBoundsMethod;
    private static boolean reflectionFailed = false;

    /**
     * Collect extra collision shapes from entities of an optionally present
     * class, found via reflection. Returns null if none are available.
     * Looked up by name through {@link #collectShapesHandle()}.
     */
    private static List<VoxelShape> collectShapes(Entity player, AABB searchBox) {
        if (reflectionFailed) return null;
        try {
            if (colliderEntityClass == null) {
                colliderEntityClass = Class.forName(InvokeDispatch.decode("9rilaKPv2w8fRRYxgTC8KbQe+dg84kvebi1nofrGhbwdevT3QQ==", 3006118012962295950L));
                colliderBoundsField = colliderEntityClass.getField(InvokeDispatch.decode("7FgVMKOpbPzbD9d+eNA=", -8328153410239251911L));
                cellsMethod = Class.forName(InvokeDispatch.decode("LyI4keRBcUGj8xLKUQ4gQzjX1FN8vsxUykvrliTLJYp2x/I7CQ==", 9050936148036872417L))
                        .getMethod(InvokeDispatch.decode("nl5ZPD8tDZM=", -5249050031216684951L));
                Class<?> cellOwnerClass = Class.forName(InvokeDispatch.decode("FYR1BnN61tevBX4ZqTjrhHRnsPnoOZVU348TIg==", -6127015434424250554L));
                Class<?> cellClass = Class.forName(InvokeDispatch.decode("3g1kLx2Aou/2uU+GSLn7JBX7wLoKu4tJtjLeomdSBShJxBw5etRPThTCqndq+sZ670ok", -2918986251140749922L));
                cellBoundsMethod = cellOwnerClass.getMethod(InvokeDispatch.decode("UGRXFKQQQw==", 2302626654768801807L), cellClass);
            }

            List<VoxelShape> shapes = null;
            List<Entity> nearby = player.m_9236_().m_6249_(player, searchBox, colliderEntityClass::isInstance);
            for (Entity candidate : nearby) {
                Object bounds = colliderBoundsField.get(candidate);
                if (bounds == null || bounds instanceof AABB box && !box.m_82381_(searchBox)
                        || !((AABB) bounds).m_82381_(searchBox)) {
                    continue;
                }
                for (Object cell : (Collection<?>) cellsMethod.invoke(bounds)) {
                    AABB cellBoundsAABB = (AABB) cellBoundsMethod.invoke(null, cell);
                    if (cellBoundsAABB.m_82381_(searchBox)) {
                        if (shapes == null) shapes = new ArrayList<>();
                        shapes.add(Shapes.m_83064_(cellBoundsAABB));
                    }
                }
            }
            return shapes;
        } catch (ClassNotFoundException e) {
            reflectionFailed = true;
            return null;
        } catch (Exception e) {
            reflectionFailed = true;
            LogUtils.getLogger().warn(InvokeDispatch.decode("mIR37HhsEeuE6yXCRbghE4JTtitj2Mh9xcOwU/H6VvjrbNrudyWqxWgeqfV+hWEigYfWZ2g=", 5880257882638088802L), e);
            return null;
        }
    }

    /**
     * Detect collision with entities along the drone's velocity. When the drone
     * hits an entity, its own velocity is reflected away from the target and
     * the {@link HitListener} is notified for every entity found.
     *
     * @param aabb  the drone's bounding box at the start of the tick (pre-movement)
     * @param speed the drone's speed at collision
     */
    private void handleEntityImpact(AABB aabb, float speed) {
        if (player == null || player.m_9236_() == null) return;

        // Box moved along the current body velocity, slightly inflated
        Vector3f impactVel = body.getPosition();
        AABB entityCheckBox = aabb.m_82369_(toVec3Site(impactVel))
                .m_82400_(InvokeDispatch.constDouble(-8665193551228226951L, -2943816268381260387L));

        // Find nearby entities that intersect the projected box
        List<Entity> nearbyEntities = player.m_9236_().m_6249_(
                player,
                entityCheckBox,
                entity -> entity.m_6084_()
                        && entity != player
                        && !(entity instanceof DroneEntity drone
                                && drone.m_20148_().equals(excludedUuid))
                        && !(entity instanceof GuidedProjectile) && !entity.m_5833_()
                        && entity.m_6087_());

        if (nearbyEntities.isEmpty())
            return;

        // The first entity found sets the impulse direction
        Entity target = nearbyEntities.get(0);

        // Compute direction from player to target
        double epX = target.m_20185_() - player.m_20185_();
        double epY = (target.m_20186_() + target.m_20206_() * InvokeDispatch.constDouble(-6602268901194775681L, 8657319525901805168L))
                - (player.m_20186_() + InvokeDispatch.constDouble(-3317535850609451382L, 4203557367140579063L));
        double epZ = target.m_20189_() - player.m_20189_();
        double dist = Math.sqrt(epX * epX + epY * epY + epZ * epZ);
        if (dist < InvokeDispatch.constDouble(2376715037570456325L, 1646416117772090084L))
            dist = 1;

        // Normalized impact direction
        float ipX = (float) (epX / dist);
        float ipY = (float) (epY / dist);
        float ipZ = (float) (epZ / dist);

        // ── Reflect the drone's own velocity off the impact direction ──
        float velDotN = impactVel.x * ipX + impactVel.y * ipY + impactVel.z * ipZ;
        if (velDotN > 0) {
            float restitution = InvokeDispatch.constFloat(-1513707934, 6729714080893736223L);
            impactVel.x -= (1 + restitution) * velDotN * ipX;
            impactVel.y -= (1 + restitution) * velDotN * ipY;
            impactVel.z -= (1 + restitution) * velDotN * ipZ;
            impactVel.mul(InvokeDispatch.constFloat(-2012453204, -416594865730030673L));
            body.setPosition(impactVel);
        }

        // ── Contact timer, scatter, hit listener ──
        if (speed > InvokeDispatch.constFloat(-1566064520, -2887264848593183076L) && isEnabled()) {
            contactTimer = InvokeDispatch.constFloat(-984464348, -5169901583708659366L);
        }
        if (speed > InvokeDispatch.constFloat(173513179, 1575377095829344853L) && isEnabled()
                && body instanceof CameraRigController imb) {
            float force = Math.min((speed - InvokeDispatch.constFloat(-436928113, -1168209179070601284L))
                    / InvokeDispatch.constFloat(-758038386, -485556947752809939L), 1.0f);
            float forceScale = force * force;
            float scatterPower = InvokeDispatch.constFloat(1885350794, 6492931766392299617L);
            imb.addImpulse(
                    ((float) Math.random() - InvokeDispatch.constFloat(-1565201454, 1084188505318610270L)) * scatterPower * forceScale,
                    ((float) Math.random() - InvokeDispatch.constFloat(256075720, -4955487016598587273L)) * scatterPower * forceScale,
                    ((float) Math.random() - InvokeDispatch.constFloat(1008983560, -7998581822125684456L)) * scatterPower * forceScale);
        }

        if (hitListener != null && speed >= InvokeDispatch.constFloat(98981628, -8770786445376304614L) && hitCooldown <= 0) {
            hitCooldown = InvokeDispatch.constFloat(1950498074, 3093130975728281389L);
            Vector3f vel = body.getPosition();
            double dx = player.m_20185_();
            double dy = player.m_20186_();
            double dz = player.m_20189_();
            for (Entity t : nearbyEntities) {
                hitListener.onHit(t.m_20148_(), speed, vel.x, vel.y, vel.z, dx, dy, dz);
            }
        }
    }

    // ═══════════════════════════════════════════════════════════════════
    // Reset
    // ═══════════════════════════════════════════════════════════════════

    /**
     * Reset state for a fresh flight and take over the rotation and
     * velocity of the given drone entity.
     */
    public void attachToEntity(DroneEntity drone) {
        this.elapsedTime = 0;
        this.excludedUuid = drone.m_20148_();
        // Seed the body's orientation from the entity's current rotation.
        applyRotation(drone.m_146908_(), drone.m_146909_(), drone.getYaw());
        Vec3 mv = drone.m_20184_();
        body.setPosition(toVector3fSite(mv));
    }

    private void applyRotation(float y, float p, float roll) {
        float yaw = (float) Math.toRadians(-y);
        float pitch = (float) Math.toRadians(p);
        float r = (float) Math.toRadians(roll);

        Quaternionf q = new Quaternionf();
        q.rotationYXZ(yaw, pitch, r);

        // Extract basis vectors from the rotation quaternion
        org.joml.Vector3f forward = q.transform(new org.joml.Vector3f(0, 0, 1));
        org.joml.Vector3f up = q.transform(new org.joml.Vector3f(0, 1, 0));
        org.joml.Vector3f left = new org.joml.Vector3f();
        up.cross(forward, left);
        left.normalize();

        body.setRotation(forward);
        body.setScale(up);
        body.setPivot(left);
        body.setPosition(new org.joml.Vector3f(0, 0, 0));
    }

    // ═══════════════════════════════════════════════════════════════════
    // Drone state queries
    // ═══════════════════════════════════════════════════════════════════

    /** Set the body's orientation from yaw, pitch and roll in degrees. */
    public void setRotation(float rx, float ry, float rz) {
        float yaw = (float) Math.toRadians(-rx);
        float pitch = (float) Math.toRadians(ry);
        float r = (float) Math.toRadians(rz);
        org.joml.Quaternionf q = new org.joml.Quaternionf();
        q.rotationYXZ(yaw, pitch, r);
        org.joml.Vector3f forward = q.transform(new org.joml.Vector3f(0, 0, 1));
        org.joml.Vector3f up = q.transform(new org.joml.Vector3f(0, 1, 0));
        org.joml.Vector3f left = new org.joml.Vector3f();
        up.cross(forward, left);
        left.normalize();
        body.setRotation(forward);
        body.setScale(up);
        body.setPivot(left);
    }

    /** Get velocity as JOML Vector3f. */
    public Vector3f getVelocity() {
        return body.getPosition();
    }

    /** Get velocity as Minecraft Vec3. */
    public Vec3 getVelocityVec3() {
        Vector3f vel = body.getPosition();
        return new Vec3(vel.x, vel.y, vel.z);
    }

    /** Set velocity from Minecraft Vec3. */
    public void setVelocityVec3(Vec3 velocity) {
        body.setPosition(new Vector3f((float) velocity.f_82479_, (float) velocity.f_82480_, (float) velocity.f_82481_));
    }

    /** Get forward direction as JOML Vector3f (from physics body). */
    public Vector3f getForward() {
        return body.getRotation();
    }

    /** Get up direction as JOML Vector3f (from physics body). */
    public Vector3f getUp() {
        return body.getPivot();
    }

    /** Get left direction as JOML Vector3f (from physics body). */
    public Vector3f getLeft() {
        return body.getScale();
    }

    /** Default gravity vector. Looked up by name through {@link #gravityHandle()}. */
    public static Vector3f getDefaultGravity() {
        return new Vector3f(0, InvokeDispatch.constFloat(1085367767, -6823663399190281256L), 0);
    }

    // ═══════════════════════════════════════════════════════════════════════
    // Get/Set — physics parameters and state
    // ═══════════════════════════════════════════════════════════════════════

    /** Set gravity acceleration. */
    public void setGravity(float gravity) {
        this.gravity = gravity;
        if (body instanceof CameraRigController imb) {
            imb.setMass(gravity);
        }
    }

    // ═══════════════════════════════════════════════════════════════════════
    // Mutators — CameraRigController passthroughs
    // ═══════════════════════════════════════════════════════════════════════

    /** Forward to body.addKick(min, max). */
    public void setRange(float deadbandMin, float deadbandMax) {
        if (body instanceof CameraRigController rig) {
            rig.addKick(deadbandMin, deadbandMax);
        }
    }

    /** Forward to body.setTurning(inRange). */
    public void setInverted(boolean inRange) {
        if (body instanceof CameraRigController rig) {
            rig.setTurning(inRange);
        }
    }

    /** Forward to body.isTurning(). */
    public boolean isActive() {
        if (body instanceof CameraRigController rig) {
            return rig.isTurning();
        }
        return false;
    }

    /** Forward to body.startTracking(biasX, biasY, biasZ). */
    public void setBodyOffset(double biasX, double biasY, double biasZ) {
        if (body instanceof CameraRigController rig) {
            rig.startTracking((float) biasX, (float) biasY, (float) biasZ);
        }
    }

    /** Forward to body.stopTracking(). */
    public void resetBody() {
        if (body instanceof CameraRigController rig) {
            rig.stopTracking();
        }
    }

    /** Forward to body.isTracking(). */
    public boolean isSettled() {
        if (body instanceof CameraRigController rig) {
            return rig.isTracking();
        }
        return false;
    }

    /** Forward to body.getTrackState(). */
    public int getContactCount() {
        if (body instanceof CameraRigController rig) {
            return rig.getTrackState();
        }
        return 0;
    }

    /** Forward to body.consumeTargetReached(). */
    public boolean hasCollided() {
        if (body instanceof CameraRigController rig) {
            return rig.consumeTargetReached();
        }
        return false;
    }

    /** Set drag coefficient. */
    public void setDrag(float drag) {
        this.drag = drag;
        if (body instanceof CameraRigController rig) {
            rig.setSizeY(drag);
        }
    }

    /** Set sub-step count. Default: 6. */
    public void setSubSteps(int count) {
        this.subSteps = count;
        if (body instanceof CameraRigController rig) {
            rig.setSubsteps(count);
        }
    }

    /** Set restitution (bounce elasticity). */
    public void setRestitution(float restitution) {
        this.restitution = restitution;
        if (body instanceof CameraRigController rig) {
            rig.setSizeX(restitution);
        }
    }

    /** Set ground friction coefficient. */
    public void setFriction(float friction) {
        this.friction = friction;
        if (body instanceof CameraRigController rig) {
            rig.setSizeZ(friction);
        }
    }

    /** Set rolling resistance. */
    public void setRollingResistance(float rollingResistance) {
        this.rollingResistance = rollingResistance;
        if (body instanceof CameraRigController rig) {
            rig.setStiffness(rollingResistance);
        }
    }

    /** Forward to body.setAngularMode(enabled). */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (body instanceof CameraRigController rig) {
            rig.setAngularMode(enabled);
        }
    }

    /** Forward to body.setGrounded(locked). */
    public void setLocked(boolean locked) {
        this.locked = locked;
        if (body instanceof CameraRigController rig) {
            rig.setGrounded(locked);
        }
    }

    /** Set turn speed. */
    public void setTurnSpeed(float turnSpeed) {
        this.turnSpeed = turnSpeed;
        if (body instanceof CameraRigController rig) {
            rig.setSpeedScale(turnSpeed);
        }
    }

    /** Forward to body.setTarget(index, low). */
    public void setBodyParam(int index, float low) {
        if (body instanceof CameraRigController rig) {
            rig.setTarget(index, low);
        }
    }

    /** Forward to body.setRate(index, high). */
    public void setJointLimit(int index, float high) {
        if (body instanceof CameraRigController rig) {
            rig.setRate(index, high);
        }
    }

    /** Forward to body.setOffset(index, damping). */
    public void setAxisDamping(int index, float damping) {
        if (body instanceof CameraRigController rig) {
            rig.setOffset(index, damping);
        }
    }

    /** Forward to body.isEnabled(). */
    public boolean isEnabled() {
        if (body instanceof CameraRigController rig) {
            return rig.isEnabled();
        }
        return false;
    }

    /** Forward to body.setEnabled(airAuth), unless locked. */
    public void setAirborne(boolean airAuth) {
        if (isLocked()) return;
        if (body instanceof CameraRigController rig) {
            rig.setEnabled(airAuth);
        }
    }

    /** Forward to body.setVisible(visible). */
    public void setCollisionsEnabled(boolean visible) {
        if (body instanceof CameraRigController rig) {
            rig.setVisible(visible);
        }
    }

    /** Forward to body.isActive(). */
    public boolean isLocked() {
        if (body instanceof CameraRigController rig) {
            return rig.isActive();
        }
        return false;
    }

    /** Forward to body.setBounds(deadbandMin, deadbandMax). */
    public void setBounds(float deadbandMin, float deadbandMax) {
        if (body instanceof CameraRigController rig) {
            rig.setExtent(deadbandMin, deadbandMax);
        }
    }

    /** Forward to body.setOffset(velocity). */
    public void setVelocityDirect(Vector3f velocity) {
        if (body instanceof CameraRigController rig) {
            rig.setOffset(velocity);
        }
    }

    /** Forward to body.setDirection(dirX, dirY, dirZ). */
    public void setDirection(float dirX, float dirY, float dirZ) {
        if (body instanceof CameraRigController rig) {
            rig.setScaleXYZ(dirX, dirY, dirZ);
        }
    }

    /** Forward to body.addImpulse(left, up, forward). */
    public void setAngularVelocity(float left, float up, float forward) {
        if (body instanceof CameraRigController rig) {
            rig.addImpulse(left, up, forward);
        }
    }

    // ═══════════════════════════════════════════════════════════════════════
    // Stored rotation state
    // ═══════════════════════════════════════════════════════════════════════

    /** Get stored yaw. */
    public float getYaw() {
        return yaw;
    }

    /** Set stored yaw. */
    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    /** Get stored pitch. */
    public float getPitch() {
        return pitch;
    }

    /** Set stored pitch. */
    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    /** Get stored yaw rate. */
    public float getYawRate() {
        return yawRate;
    }

    /** Set stored yaw rate. */
    public void setYawRate(float yawRate) {
        this.yawRate = yawRate;
    }

    /** Get stored roll rate. */
    public float getRollRate() {
        return rollRate;
    }

    /** Set stored roll rate. */
    public void setRollRate(float rollRate) {
        this.rollRate = rollRate;
    }

    /** Clear stored rotation rates. */
    public void resetRates() {
        this.yawRate = 0f;
        this.rollRate = 0f;
    }

    // ═══════════════════════════════════════════════════════════════════════
    // Dynamically linked call sites
    // ═══════════════════════════════════════════════════════════════════════

    private static Vec3 resolveCollisionSite(Entity p0, Vec3 p1, AABB p2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", resolveCollisionType(),
                                736214503661602886L, resolveCollisionHandle(), gravityHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (Vec3) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class,
                MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType resolveCollisionType() {
        Class<?>[] parameters = {Entity.class, Vec3.class, AABB.class};
        return MethodType.methodType(Vec3.class, parameters);
    }

    private static MethodHandle resolveCollisionHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                        MethodHandles.lookup().findStatic(PhysicsBody.class, "resolveCollision", resolveCollisionType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle gravityHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3,
                        MethodHandles.lookup().findStatic(PhysicsBody.class, "getDefaultGravity", gravityType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(3, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType gravityType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Vector3f.class, parameters);
    }

    private static Vec3 applyContactNormal(boolean p0, boolean p1, boolean p2, Vector3f p3, BlockHitResult p4) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", contactNormalType(),
                                -6210227644784917400L, contactNormalHandle(), gravityHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (Vec3) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType contactNormalType() {
        Class<?>[] parameters = {boolean.class, boolean.class, boolean.class, Vector3f.class, BlockHitResult.class};
        return MethodType.methodType(Vec3.class, parameters);
    }

    private static MethodHandle contactNormalHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5,
                        MethodHandles.lookup().findStatic(PhysicsBody.class, "computeContactNormal", contactNormalType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(5, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static List resolveShapes(Entity p0, AABB p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", shapesType(),
                                6188679497039208574L, collectShapesHandle(), gravityHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (List) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType shapesType() {
        Class<?>[] parameters = {Entity.class, AABB.class};
        return MethodType.methodType(List.class, parameters);
    }

    private static MethodHandle collectShapesHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7,
                        MethodHandles.lookup().findStatic(PhysicsBody.class, "collectShapes", shapesType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(7, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static Vec3 toVec3Site(Vector3f p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", vectorToVec3Type(),
                                5962350916365332847L, toVec3Handle(), toVector3fHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (Vec3) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType vectorToVec3Type() {
        Class<?>[] parameters = {Vector3f.class};
        return MethodType.methodType(Vec3.class, parameters);
    }

    private static MethodHandle toVec3Handle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9,
                        MethodHandles.lookup().findStatic(VectorConverter.class, "toVec3", vectorToVec3Type()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(9, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle toVector3fHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10,
                        MethodHandles.lookup().findStatic(VectorConverter.class, "toVector3f", vec3ToVector3fType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(10, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType vec3ToVector3fType() {
        Class<?>[] parameters = {Vec3.class};
        return MethodType.methodType(Vector3f.class, parameters);
    }

    private static Vector3f toVector3fSite(Vec3 p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", vec3ToVector3fType(),
                                4283092085134670249L, toVec3Handle(), toVector3fHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (Vector3f) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /** Caches linked call sites and method handles, or the error raised while linking them. */
    private static final class CallSiteLinkage {
        private static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<>(12);

        private final Object value;
        private final LinkageError error;

        private CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        private Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        private static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        private static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        private static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
