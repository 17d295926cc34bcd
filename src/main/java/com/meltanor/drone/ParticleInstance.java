/*
 * Simulates and draws one particle described by an Attachment: the constructor fixes lifetime,
 * start position, velocity, decal data, texture plan and colour plan; tick() advances motion,
 * collision, texture frames and colour segments once per game tick; render() turns the
 * interpolated state into one camera-relative quad. tick and render share the per-instance state,
 * so render depends on the prev and current position and spin values that tick leaves behind.
 * Several helpers are reached through call sites that are linked on first use and stored in a
 * static array of cells, so a linkage failure is remembered and rethrown on every later call. The
 * static scratch vector is shared by every instance during render.
 */
package com.meltanor.drone;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Function;
import java.util.function.ToIntFunction;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * One live particle spawned from an {@link Attachment}: simulated every tick
 * and drawn as a single quad aligned by the attachment's orientation mode.
 */
public final class ParticleInstance {

    /**
     * Lift a decal off the hit surface along its normal so it renders in
     * front of the block it sits on.
     */
    private static final double DECAL_OFFSET = 0.02;
    /** Shared scratch vector for the quad corners. */
    private static final Vector3f SCRATCH_VEC = new Vector3f();

    // === Immutable config / environment ===
    /** The attachment this particle came from. */
    private final Attachment opts;
    /**
     * Level that every block, fluid and light query of this particle goes to; fixed for its whole
     * life.
     */
    private final ClientLevel level;
    /** Hit surface normal for decals, may be null. */
    @Nullable private final Vec3 hitNormal;
    /** Block behind a decal; the decal expires when it loses its collision shape. */
    @Nullable private final BlockPos decalAnchor;
    /**
     * Quad rotation for DECAL orientation, built once from the normalised hit normal; null when
     * the particle is not a decal or the normal fails the length check, and computeOrientation
     * then uses identity.
     */
    @Nullable private final Quaternionf decalRotation;
    /**
     * Brightness factor multiplied into every colour channel in render; 1.0 for non-decals, so
     * their colour passes through unchanged.
     */
    private final float decalShade;

    // === Runtime state ===
    private double x, y, z, prevX, prevY, prevZ;
    /**
     * Velocity in blocks per tick, added to the position at the end of each unbraked tick after
     * decay, kind drift, clamp and collision have reshaped it.
     */
    private double motionX, motionY, motionZ;
    /**
     * Velocity right after spawn, owner motion included; applyDecay scales these to get its
     * per-axis speed caps.
     */
    private final double startMotionX, startMotionY, startMotionZ;
    /** Lifetime in ticks, at least 1. */
    private final int maxAge;
    /**
     * Ticks lived so far; incremented as the last step of tick, so texture and colour advances
     * compare against the age before the increment.
     */
    private int age;
    /**
     * Once set, the particle neither moves nor draws; set at lifetime end, on a lost decal anchor,
     * on the BUBBLE fluid check, or when a BREAK spawn finds air.
     */
    private boolean isExpired;
    /** True after a block collision. */
    private boolean hasCollided;
    /**
     * Spin angle in degrees, advanced by spin()[2] on each unbraked tick; render interpolates
     * between the previous and current value and converts to radians.
     */
    private float rotationYaw, prevRotationYaw;
    /**
     * Smoothed intensity in 0..1 that setIntensity moves toward its argument and getIntensity
     * reports.
     */
    private float curIntensity;
    /**
     * False until the first setIntensity call, which then adopts its value with no easing.
     */
    private boolean intensityInit;

    // === Texture animation state ===
    /** True for BREAK particles, which wear a slice of the block's atlas sprite. */
    private final boolean hasTexOverride;
    /**
     * Atlas UV bounds of this BREAK particle's slice; render reads them only when hasTexOverride
     * is set, other kinds map the full 0..1 texture.
     */
    private float texMinU, texMaxU, texMinV, texMaxV;
    /** BREAK only: map colour of the broken block, -1 when untinted. */
    private int blockColor = -1;
    /**
     * Candidate textures cycled by advanceTexture; filled once during setup and left empty if a
     * BREAK spawn finds no block.
     */
    private final List<ResourceLocation> texturePaths = new ArrayList<>();
    /**
     * Texture drawn right now; it is part of the render type key and is tested in shouldRender.
     */
    private ResourceLocation texturePath;
    /**
     * Index into texturePaths of the current texture; wraps to 0 past the last entry.
     */
    private int textureIncrimenter;
    /**
     * Index into textureDelays of the delay now running; it wraps on its own, so the delay list
     * may be shorter or longer than the texture list.
     */
    private int delayIncrimenter;
    /**
     * Absolute age at which the next texture switch happens, not a duration; set to maxAge when
     * there is nothing to cycle.
     */
    private float delayAge;

    // === Colour animation state (flatColor != -1 = fixed tint) ===
    private int flatColor = -1;
    /**
     * Ends of the current colour segment, packed as 0xRRGGBB; computeColor blends from colorFrom
     * to colorTo.
     */
    private int colorFrom, colorTo;
    /**
     * Age at which the current colour segment began, the zero point of the blend.
     */
    private int perIterAge;
    /**
     * Age at which the current colour segment ends and advanceColor moves on; the whole lifetime
     * for the two-stop colorEnd form.
     */
    private int delayAgeIteration;
    /**
     * Index in colors() of the segment's start colour; its successor, wrapping to 0, is the end
     * colour.
     */
    private int perIterIteration;
    /**
     * Index in colorDelays() of the delay that sets the current segment's length; wraps like the
     * colour index.
     */
    private int delayIteration;

    private static final float SPAWN_JITTER = 0.1f;

    public ParticleInstance(Attachment attachment, ClientLevel level, Vec3 spawnPos,
                            @Nullable Vec3 ownerMotion, @Nullable Vec3 hitNormal, Random rand) {
        this.opts = attachment;
        this.level = level;
        this.hitNormal = hitNormal;
        // Lifetime is computed first because the texture and colour setup at the end of the
        // constructor use maxAge as the default switch age.
        this.maxAge = invokeComputeLifetime(attachment, rand);

        // computeOffset uses the hit normal as an axis only under FACING alignment; otherwise the
        // offset stays on world axes before being combined with the spawn position.
        Vec3 base = spawnPos;
        if (attachment.offset() != null) {
            base = base.m_82549_(computeOffset(attachment.offset(), hitNormal));
        }

        this.x = base.f_82479_; this.y = base.f_82480_; this.z = base.f_82481_;
        // prev equals current at spawn so the first rendered frame interpolates from the spawn
        // point itself.
        this.prevX = x; this.prevY = y; this.prevZ = z;

        // A starting velocity is set only when a spawn centre is given; otherwise the particle
        // starts at rest apart from inherited owner motion.
        if (attachment.spawnCenter() != null) {
            float[] c = attachment.spawnCenter();
            final double rand_x, rand_y, rand_z;
            if (attachment.spawnRange() != null) {
                float[] r = attachment.spawnRange();
                // Each axis is uniform in [c - r, c + r): with r = 0.5, c = 1 and a draw of 0.25,
                // the value is 2 * 0.5 * 0.25 - 0.5 + 1 = 0.75.
                rand_x = 2.0F * r[0] * rand.nextDouble() - r[0] + c[0];
                rand_y = 2.0F * r[1] * rand.nextDouble() - r[1] + c[1];
                rand_z = 2.0F * r[2] * rand.nextDouble() - r[2] + c[2];
            } else {
                // Without a range, each axis is the centre plus one InvokeDispatch constant minus
                // a random fraction of another.
                rand_x = c[0] + InvokeDispatch.doubleConstant(6645875363094487645L, 2389846667633807828L)
                    - rand.nextDouble() * InvokeDispatch.doubleConstant(-4571724126552959086L, -5686829342477639724L);
                rand_y = c[1] + InvokeDispatch.doubleConstant(508147013860456892L, 2656056804790048116L)
                    - rand.nextDouble() * InvokeDispatch.doubleConstant(-5941600678705492945L, -6698902521949266160L);
                rand_z = c[2] + InvokeDispatch.doubleConstant(-563588500144894380L, -3354812200040108655L)
                    - rand.nextDouble() * InvokeDispatch.doubleConstant(8728610880802033766L, -8687333794069472408L);
            }
            // The sampled vector is divided per axis by further constants and then goes through
            // computeOffset, so under FACING alignment it is also laid out around the hit normal.
            Vec3 offset = computeOffset(new float[]{
                (float) (rand_x / InvokeDispatch.doubleConstant(3116194484331011691L, 8072867713271275214L)),
                (float) (rand_y / InvokeDispatch.doubleConstant(7093864598783382708L, -432167510562039704L)),
                (float) (rand_z / InvokeDispatch.doubleConstant(7364926193905635658L, 683610874488372725L))
            }, hitNormal);
            this.motionX = offset.f_82479_;
            this.motionY = offset.f_82480_;
            this.motionZ = offset.f_82481_;
        }

        // Owner motion is added per axis with its own scale, so a scale of (1, 0, 1) keeps
        // horizontal drift and drops the vertical; both the scale and the owner motion must be
        // present.
        if (attachment.inheritVelocityScale() != null && ownerMotion != null) {
            float[] s = attachment.inheritVelocityScale();
            this.motionX += ownerMotion.f_82479_ * s[0];
            this.motionY += ownerMotion.f_82480_ * s[1];
            this.motionZ += ownerMotion.f_82481_ * s[2];
        }
        // Captured after inheritance, so the decay caps start from the full launch speed including
        // the owner's motion.
        this.startMotionX = motionX;
        this.startMotionY = motionY;
        this.startMotionZ = motionZ;

        // Decal helper: prime the anchor block, cached shade and rotation.
        if (attachment.orientation() == Attachment.Orientation.DECAL && this.hitNormal != null
                && this.hitNormal.m_82556_() > InvokeDispatch.doubleConstant(-4926491489032428821L, 6901385879852483415L)) {
            // Decal data is built only for DECAL orientation with a normal that passes the length
            // check; the normalised copy gives the anchor, shade and rotation below a unit
            // direction.
            Vec3 hn = this.hitNormal.m_82541_();
            // The anchor steps back from the spawn point against the normal by a constant
            // distance, into the block the decal sits on; tick checks that block every 10 ticks.
            this.decalAnchor = BlockPos.m_274561_(
                x - hn.f_82479_ * InvokeDispatch.doubleConstant(1862277369549682461L, 2321271496218918965L),
                y - hn.f_82480_ * InvokeDispatch.doubleConstant(6377158047745478657L, -203938683995648711L),
                z - hn.f_82481_ * InvokeDispatch.doubleConstant(8820847455614960575L, 6156770588177915496L));
            // Shade is asked of the level once, for the Direction built from the normal's
            // components, and reused every frame.
            this.decalShade = level.m_7717_(Direction.m_122366_(hn.f_82479_, hn.f_82480_, hn.f_82481_), true);
            this.decalRotation = invokeNormalToQuaternion(hn);
        } else {
            // Non-decals get full shade and no anchor, so tick never runs the anchor check for
            // them.
            this.decalAnchor = null;
            this.decalShade = 1.0f;
            this.decalRotation = null;
        }

        // BREAK particles wear a slice of the block sprite; every other kind goes through texture
        // paths.
        this.hasTexOverride = attachment.kind() == Attachment.ParticleKind.BREAK;
        if (hasTexOverride) {
            setupBreakTexture(rand);
        } else {
            setupTexture(rand);
        }
        // Colour is set up for every kind, BREAK included; the block tint is multiplied on top of
        // it in render.
        setupColor(rand);
    }

    /** BREAK type: which 1/4 slice of the broken block's particle sprite
        this instance wears - fixed for its whole life. */
    private void setupBreakTexture(Random rand) {
        // Reads the particle's current position, so the constructor must set x, y and z before
        // this runs.
        BlockPos bp = resolveSpawnPos();
        BlockState state = level.m_8055_(bp);
        // With nothing to break the particle is expired at birth; texturePath and delayAge are
        // still filled so later reads see values.
        if (state.m_60795_()) {
            isExpired = true;
            texturePath = InventoryMenu.f_39692_;
            delayAge = maxAge;
            return;
        }
        TextureAtlasSprite sprite = Minecraft.m_91087_().m_91289_().m_110907_().m_110882_(state);
        // col and row are each 0..3 and pick the slice cell; they are drawn once, so the slice
        // never changes.
        int col = rand.nextInt(4), row = rand.nextInt(4);
        float minU = sprite.m_118409_(), maxU = sprite.m_118410_();
        float minV = sprite.m_118411_(), maxV = sprite.m_118412_();
        // Each bound interpolates between the sprite's atlas bounds: col and col + 1 give the left
        // and right edge of the chosen column, row and row + 1 the top and bottom.
        this.texMinU = minU + (maxU - minU) * (col / InvokeDispatch.floatConstant(-1979437452, -3783308245990105560L));
        this.texMaxU = minU + (maxU - minU) * ((col + 1) / InvokeDispatch.floatConstant(1363700953, 7816761394578507794L));
        this.texMinV = minV + (maxV - minV) * (row / InvokeDispatch.floatConstant(-1260802809, -6732206064918871981L));
        this.texMaxV = minV + (maxV - minV) * ((row + 1) / InvokeDispatch.floatConstant(-1900249775, 828698496224528797L));
        // Every BREAK particle uses this same atlas location as its texture, so BREAK render types
        // differ only by their flags.
        this.texturePath = InventoryMenu.f_39692_;
        this.texturePaths.add(texturePath);
        // delayAge = maxAge keeps advanceTexture idle; with a single entry it would not switch
        // anyway.
        this.delayAge = maxAge;
        // Tint is optional; without it blockColor stays -1 and render skips the multiply.
        if (opts.tintBlock()) {
            this.blockColor = state.m_284242_(level, bp).f_283871_;
        }
    }

    /** The support block for a BREAK particle: the spawn block itself, or
        the one below when that is air - or, with snapToGround, the first
        non-air block down its column. */
    private BlockPos resolveSpawnPos() {
        // The particle's block position is the starting point for both strategies below.
        final BlockPos at = BlockPos.m_274561_(x, y, z);
        if (opts.snapToGround()) {
            // With snapToGround the search goes through the linked resolveCachedPosition call
            // site, handed the start position as key and findGroundBelow as the function.
            return resolveCachedPosition(at, this::findGroundBelow);
        }
        // Otherwise only one step down: if this block and the one below are both air, the lower
        // one is still returned and setupBreakTexture expires the particle.
        return level.m_8055_(at).m_60795_() ? at.m_7495_() : at;
    }

    /** Walk down the column (at most 64 blocks) to the first non-air block;
        the start position when none is found. */
    private BlockPos findGroundBelow(BlockPos at) {
        // A mutable cursor walks down the column without allocating a position per step.
        BlockPos.MutableBlockPos m = at.m_122032_();
        int minY = level.m_141937_();
        // Stops after 64 steps or at the level's minimum Y; from y = 70 with ground at 66, blocks
        // 70 to 67 are air and 66 is returned on the fifth check.
        for (int i = 0; i < 64 && m.m_123342_() > minY; i++) {
            if (!level.m_8055_(m).m_60795_()) {
                return m.m_7949_();
            }
            m.m_122173_(Direction.DOWN);
        }
        // When nothing is found the start position is returned, which setupBreakTexture then sees
        // as air and expires.
        return at;
    }

    /** Texture animation setup. */
    private void setupTexture(Random rand) {
        // Source order: a single texturePath wins, then the texturePaths list, then the per-kind
        // default; exactly one of the three fills the list.
        if (opts.texturePath() != null) {
            // Both path branches resolve through call sites bound to getTextureLocation, so single
            // and listed paths get the same namespace and extension rules.
            this.texturePaths.add(invokeTextureLocation(opts.texturePath()));
        } else if (!opts.texturePaths().isEmpty()) {
            for (String p : opts.texturePaths()) {
                this.texturePaths.add(invokeTextureLocationAlt(p));
            }
        } else {
            this.texturePaths.add(invokeDefaultTexture(opts.kind()));
        }
        // A random start frame is drawn only when there is more than one texture; otherwise index
        // 0 is kept.
        if (opts.randomTexture() && texturePaths.size() > 1) {
            this.textureIncrimenter = rand.nextInt(texturePaths.size());
        }
        this.texturePath = texturePaths.get(textureIncrimenter);
        // Animation runs only with several textures and at least one delay; the first delay is the
        // age of the first switch.
        if (texturePaths.size() > 1 && !opts.textureDelays().isEmpty()) {
            this.delayAge = opts.textureDelays().get(0);
        } else {
            this.delayAge = maxAge;
        }
    }

    /** Colour animation setup (colorEnd = 2-stop shorthand). */
    private void setupColor(Random rand) {
        // colorEnd takes priority over the colors list and gives one segment spanning the whole
        // life, ages 0 to maxAge.
        if (opts.colorEnd() != -1) {
            this.colorFrom = opts.color();
            this.colorTo = opts.colorEnd();
            this.perIterAge = 0;
            this.delayAgeIteration = maxAge;
        } else if (!opts.colors().isEmpty()) {
            List<Integer> colors = opts.colors();
            // randomStart picks any colour as the first stop; the end stop is its successor,
            // wrapping to index 0 after the last.
            this.perIterIteration =
                opts.randomStart() ? rand.nextInt(colors.size()) : 0;
            this.colorFrom = colors.get(perIterIteration);
            this.colorTo = perIterIteration + 1 < colors.size()
                ? colors.get(perIterIteration + 1) : colors.get(0);
            this.perIterAge = 0;
            // Without delays the first segment lasts the whole life, and advanceColor never runs
            // because it needs colorDelays.
            this.delayAgeIteration =
                opts.colorDelays().isEmpty() ? maxAge : opts.colorDelays().get(0);
        } else {
            // No gradient: a flatColor other than -1 makes computeColor return it unchanged.
            this.flatColor = opts.color();
        }
    }

    // --- Update ---

    public void tick() {
        // Called once per game tick; the order below matters because each step reads what the
        // previous one left in the motion fields.
        if (isExpired) return;
        // Expiry is checked before any motion, so the particle moves on ages 0 to maxAge - 1,
        // exactly maxAge ticks.
        if (age >= maxAge) {
            isExpired = true;
            return;
        }

        // A decal vanishes with its block: every 10 ticks the anchor must
        // still be non-air with a collision shape.
        if (decalAnchor != null && age % 10 == 0) {
            // Checked at ages 0, 10, 20 and so on; a block replaced by one without a collision
            // shape also removes the decal.
            BlockState anchorState = level.m_8055_(decalAnchor);
            if (anchorState.m_60795_() || anchorState.m_60812_(level, decalAnchor).m_83281_()) {
                isExpired = true;
                return;
            }
        }

        // Previous values are saved before moving so render can interpolate between the last two
        // ticks.
        this.prevX = x; this.prevY = y; this.prevZ = z;
        this.prevRotationYaw = rotationYaw;

        // Braked (stuckOnCollision): the particle rests until its life runs out.
        final boolean braked = opts.stuckOnCollision() && hasCollided;
        // A stuckOnCollision particle that has collided skips all motion and spin; hasCollided is
        // never cleared, so it stays braked for good.
        if (!braked) {
            // Decay caps speed first, kind drift and acceleration then add to it, the clamp bounds
            // the sum, and the collision test sees this tick's final motion.
            applyDecay();
            applyTypeMotion();
            applyAcceleration();
            handleCollision();

            // The position moves by the full motion after collision has zeroed any blocked
            // component.
            this.x += motionX;
            this.y += motionY;
            this.z += motionZ;

            // Only the third spin component is used, as degrees per tick about the quad's own
            // axis.
            if (opts.spin() != null) {
                rotationYaw += opts.spin()[2];
            }
        }

        // Texture and colour keep animating even while the particle is braked.
        advanceTexture();
        advanceColor();

        this.age++;
    }

    /** Speed decay (decayTicks): limit each axis to the start velocity
        scaled linearly down to zero. */
    private void applyDecay() {
        // Active only while age is at most decayTicks; afterwards speed is no longer capped.
        int decayTicks = opts.decayTicks();
        if (decayTicks != 0 && age <= decayTicks) {
            // scale falls linearly from 1 at age 0 to 0 at decayTicks: with decayTicks 10 at age 4
            // it is 0.6, so a start speed of 0.5 caps that axis at 0.3.
            float scale = (float) (decayTicks - age) / decayTicks;
            double drop_startx = Math.abs(startMotionX * scale),
                drop_starty = Math.abs(startMotionY * scale),
                drop_startz = Math.abs(startMotionZ * scale);
            // Only lowers speed and keeps direction: a motion of -0.45 against a cap of 0.3
            // becomes -0.3, while slower axes are left alone.
            if (Math.abs(motionX) > drop_startx)
                motionX = Math.signum(motionX) * drop_startx;
            if (Math.abs(motionY) > drop_starty)
                motionY = Math.signum(motionY) * drop_starty;
            if (Math.abs(motionZ) > drop_startz)
                motionZ = Math.signum(motionZ) * drop_startz;
        }
    }

    /** Motion update: the attachment's acceleration and facing offset when
        set, otherwise the kind's built-in drift. */
    private void applyTypeMotion() {
        // remain records whether the attachment supplies its own motion; if so the kind's built-in
        // drift is skipped entirely.
        boolean remain = false;
        // Acceleration is added per axis every tick, before the facing offset reads the motion.
        if (opts.acceleration() != null) {
            final float[] a = opts.acceleration();
            this.motionX += (double) a[0];
            this.motionY += (double) a[1];
            this.motionZ += (double) a[2];
            remain = true;
        }
        if (opts.facingOffset() != null) {
            // Offset laid out along the current direction of motion.
            final float[] f = opts.facingOffset();
            // Forward is the motion after acceleration; below the constant length threshold null
            // is passed and the offset is applied on world axes.
            Vec3 current = new Vec3(motionX, motionY, motionZ);
            Vec3 v = invokeOffsetAlongFacing(f,
                current.m_82556_() > InvokeDispatch.doubleConstant(-1035159112578293678L, 4499239235261572451L)
                    ? current : null);
            this.motionX += v.f_82479_;
            this.motionY += v.f_82480_;
            this.motionZ += v.f_82481_;
            remain = true;
        }
        if (remain) { return; }
        // Built-in drift per kind, each scaling or shifting the axes by InvokeDispatch constants.
        switch (this.opts.kind()) {
            case SMOKE:
                motionX *= InvokeDispatch.doubleConstant(4677256011543940208L, 440117559653678664L);
                motionY += InvokeDispatch.doubleConstant(953272330334788719L, -6579888287341283149L);
                motionZ *= InvokeDispatch.doubleConstant(6929281688901449098L, 2193736641624827583L);
                break;
            case FLAME:
                motionX *= InvokeDispatch.doubleConstant(8067512413465668280L, -2152599514098152726L);
                motionY *= InvokeDispatch.doubleConstant(-4941473517529457321L, 1401798262589499197L);
                motionZ *= InvokeDispatch.doubleConstant(-5729012194955768594L, 3809712672948262979L);
                break;
            case BUBBLE:
                // BUBBLE expires when the fluid state at its block reports m_76178_; the break
                // leaves the rest of this tick to run, and the next tick stops at the expiry
                // check.
                if (level.m_6425_(BlockPos.m_274561_(x, y, z)).m_76178_()) {
                    isExpired = true;
                    break;
                }
                motionX *= InvokeDispatch.doubleConstant(1026632540822095985L, -6294277633728676154L);
                motionY = motionY * InvokeDispatch.doubleConstant(8111814391404959305L, -4102170543795986894L)
                    + InvokeDispatch.doubleConstant(3262168993314387268L, 5917553692897567824L);
                motionZ *= InvokeDispatch.doubleConstant(-4621396490433372861L, 242225022974954502L);
                break;
            case BREAK:
                // BREAK falls and damps until it collides, then is held still on every later tick.
                if (!hasCollided) {
                    motionX *= InvokeDispatch.doubleConstant(9024984268876086234L, -7367114464424685362L);
                    motionY = motionY * InvokeDispatch.doubleConstant(-4979352401313124888L, -2849974243780300399L)
                        - InvokeDispatch.doubleConstant(-5554206050366472366L, 5806161579026291248L);
                    motionZ *= InvokeDispatch.doubleConstant(4638466305056986598L, -4216067413594214272L);
                    break;
                }
                motionX = 0.0;
                motionY = 0.0;
                motionZ = 0.0;
                break;
            // Kinds without a case keep their motion unchanged.
            default:
                break;
        }
    }

    /** Velocity clamp (maxVelocity, per axis) as the final motion step. */
    private void applyAcceleration() {
        // Holds each axis inside plus or minus its maxVelocity entry, e.g. -0.8 with a limit of
        // 0.5 becomes -0.5; without maxVelocity nothing is clamped.
        float[] a = this.opts.maxVelocity();
        if (a == null) {
            return;
        }
        // Three separate call sites, one per axis, all bound to clampAbs.
        this.motionX = invokeClampAbsX(this.motionX, a[0]);
        this.motionY = invokeClampAbsY(this.motionY, a[1]);
        this.motionZ = invokeClampAbsZ(this.motionZ, a[2]);
    }

    /** A particle about to enter a full block stops moving sideways and
        downward; ignoreCollision opts out. */
    private void handleCollision() {
        // With ignoreCollision, hasCollided never becomes true, so neither stuckOnCollision nor
        // BREAK's stop can trigger.
        if (opts.ignoreCollision()) {
            return;
        }
        // Tests the block the particle is about to enter, using this tick's final motion.
        BlockPos bp = BlockPos.m_274561_(x + motionX, y + motionY, z + motionZ);
        BlockState state = level.m_8055_(bp);
        if (!state.m_60795_() && state.m_60838_(level, bp)) {
            // Horizontal motion stops and only downward vertical motion is cleared: (0.1, -0.2, 0)
            // becomes (0, 0, 0), while (0.1, 0.3, 0) becomes (0, 0.3, 0).
            this.hasCollided = true;
            this.motionX = 0.0;
            this.motionZ = 0.0;
            if (this.motionY < 0.0) {
                this.motionY = 0.0;
            }
        }
    }

    /**
     * delayAge is an absolute age: with two textures and delays [5, 3], switches happen at ages 5,
     * 8, 13, 16 and so on, alternating textures; the <= test makes a delay of 0 switch on every
     * tick.
     */
    private void advanceTexture() {
        if (texturePaths.size() > 1 && !opts.textureDelays().isEmpty()) {
            if (delayAge <= age) {
                // Step to the next texture.
                textureIncrimenter++;
                if (textureIncrimenter >= texturePaths.size()) {
                    textureIncrimenter = 0;
                }
                texturePath = texturePaths.get(textureIncrimenter);
                // Step to the next delay.
                delayIncrimenter++;
                if (delayIncrimenter >= opts.textureDelays().size()) {
                    delayIncrimenter = 0;
                }
                delayAge += opts.textureDelays().get(delayIncrimenter);
            }
        }
    }

    /**
     * Runs only for the colours-list form with delays; the equality test ends a segment exactly at
     * age delayAgeIteration.
     */
    private void advanceColor() {
        if (!opts.colorDelays().isEmpty() && !opts.colors().isEmpty()) {
            if (delayAgeIteration == age) {
                List<Integer> colors = opts.colors();
                // With colors [A, B, C], delays [10, 20] and start 0: ages 0 to 10 blend A to B,
                // then B to C until 30, then C to A until 40.
                perIterIteration++;
                if (perIterIteration >= colors.size()) {
                    perIterIteration = 0;
                }
                colorFrom = colors.get(perIterIteration);
                colorTo = perIterIteration + 1 < colors.size()
                    ? colors.get(perIterIteration + 1) : colors.get(0);
                delayIteration++;
                if (delayIteration >= opts.colorDelays().size()) {
                    delayIteration = 0;
                }
                // The new segment starts where the old one ended, so computeColor's blend restarts
                // from 0.
                perIterAge = delayAgeIteration;
                delayAgeIteration += opts.colorDelays().get(delayIteration);
            }
        }
    }


    // --- Render ---

    public void render(Matrix4f pose, MultiBufferSource bufferSource, Vec3 camera,
                       Quaternionf cameraRotation, float partialTick, float groupFade,
                       Set<RenderType> drawnTypes) {
        // Emits one quad into the buffer for this particle's render type; partialTick is how far
        // the frame lies between the last tick and the next.
        if (isExpired) return;
        // groupFade scales the computed alpha; a fully transparent particle emits no vertices.
        float alpha = computeAlpha(partialTick) * groupFade;
        if (alpha <= 0.0F) return;

        // computeSize gives the full width, so the corners sit at plus or minus half around the
        // centre.
        float half = computeSize(partialTick) * 0.5f;
        int rgb = computeColor(partialTick);
        float r = ((rgb >> 16) & 0xFF) / 255f;
        float g = ((rgb >> 8) & 0xFF) / 255f;
        float b = (rgb & 0xFF) / 255f;
        // decalShade is 1.0 except for decals, so this multiply only darkens decals.
        float shade = decalShade;
        r *= shade; g *= shade; b *= shade;

        // A red channel of 1.0 on a block colour with red 0x80 becomes 128 / 255, about 0.50.
        if (blockColor != -1) {
            // Tint by the broken block's map colour.
            r *= ((blockColor >> 16) & 0xFF) / 255f;
            g *= ((blockColor >> 8) & 0xFF) / 255f;
            b *= (blockColor & 0xFF) / 255f;
        }

        // Interpolated position made relative to the camera, which keeps the float vertex
        // coordinates small.
        double px = prevX + (x - prevX) * partialTick - camera.f_82479_;
        double py = prevY + (y - prevY) * partialTick - camera.f_82480_;
        double pz = prevZ + (z - prevZ) * partialTick - camera.f_82481_;

        boolean isDecal = opts.orientation() == Attachment.Orientation.DECAL;
        final int light;
        // Decals are lifted by DECAL_OFFSET along the normal and take light from the block half a
        // unit in front of the surface rather than from the hit block.
        if (isDecal && hitNormal != null && hitNormal.m_82556_() > 1.0E-8) {
            // Lift off the surface along the normal (see DECAL_OFFSET) and
            // light from the block in front of it.
            Vec3 hn = hitNormal.m_82541_();
            px += hn.f_82479_ * DECAL_OFFSET;
            py += hn.f_82480_ * DECAL_OFFSET;
            pz += hn.f_82481_ * DECAL_OFFSET;
            // fullBright uses a fixed packed light value instead of sampling the level.
            light = opts.fullBright()
                ? 15728880
                : LevelRenderer.m_109541_(this.level, BlockPos.m_274561_(
                x + hn.f_82479_ * 0.5, y + hn.f_82480_ * 0.5, z + hn.f_82481_ * 0.5));
        } else {
            // Non-decals read light through getLightColor, which goes through a linked call site.
            light = opts.fullBright() ? 15728880 : getLightColor();
        }

        // The render type comes from the shared cache keyed by texture and every flag that changes
        // how the quad is drawn; it is recorded in drawnTypes for the caller.
        RenderType rt = ParticleRenderType.getCachedType(
            texturePath, opts.fullBright(), opts.noShade(), shouldRender(), isDecal
        );
        drawnTypes.add(rt);
        VertexConsumer vc = bufferSource.m_6299_(rt);

        // A new quaternion each frame, so the spin below never alters the camera rotation or the
        // stored decal rotation.
        Quaternionf q = computeOrientation(camera, cameraRotation);

        float rot = (float) Math.toRadians(prevRotationYaw + (rotationYaw - prevRotationYaw) * partialTick);
        // Spin is applied in the quad's own plane after the orientation.
        if (rot != 0f) q.rotateZ(rot);

        // Corner i pairs with uvs[i]: the bottom corners take v = 1 and the top corners v = 0, so
        // the texture is upright on the quad.
        float[][] corners = {{-1, -1}, {-1, 1}, {1, 1}, {1, -1}};
        float[][] uvs = {{0, 1}, {0, 0}, {1, 0}, {1, 1}};
        // BREAK swaps the full 0..1 range for its slice bounds in the same corner order.
        if (hasTexOverride) {
            // BREAK type: this instance's slice of the block sprite.
            uvs = new float[][]{{texMinU, texMaxV}, {texMinU, texMinV}, {texMaxU, texMinV}, {texMaxU, texMaxV}};
        }
        boolean fullBright = opts.fullBright();

        for (int i = 0; i < 4; i++) {
            // SCRATCH_VEC is reset for each corner; because it is static, overlapping render calls
            // would overwrite each other's corners.
            SCRATCH_VEC.set(corners[i][0] * half, corners[i][1] * half, 0f);
            q.transform(SCRATCH_VEC);

            float ox = (float) px + SCRATCH_VEC.x;
            float oy = (float) py + SCRATCH_VEC.y;
            float oz = (float) pz + SCRATCH_VEC.z;

            // Both branches write position, colour and UV; only the second writes the packed
            // light.
            if (fullBright) {
                vc.m_252986_(pose, ox, oy, oz)
                    .m_85950_(r, g, b, alpha)
                    .m_7421_(uvs[i][0], uvs[i][1])
                    .m_5752_();
            } else {
                vc.m_252986_(pose, ox, oy, oz)
                    .m_85950_(r, g, b, alpha)
                    .m_7421_(uvs[i][0], uvs[i][1])
                    .m_85969_(light)
                    .m_5752_();
            }
        }
    }

    /** Quad rotation for the attachment's orientation mode. */
    private Quaternionf computeOrientation(Vec3 camera, Quaternionf cameraRotation) {
        // Every case returns a new quaternion, so render can rotate it further.
        return switch (opts.orientation()) {
            // PLAYER faces the camera fully.
            case PLAYER -> new Quaternionf(cameraRotation);
            // YAXIS turns only about vertical, by the atan2 of the x and z distances to the
            // camera, so the quad stays upright.
            case YAXIS -> new Quaternionf().rotateY(
                (float) Math.atan2(camera.f_82479_ - x, camera.f_82481_ - z));
            // MOTION turns the quad's Y axis onto the direction of travel; a particle slower than
            // the threshold faces the camera instead.
            case MOTION -> {
                Vec3 dir = new Vec3(motionX, motionY, motionZ);
                if (dir.m_82556_() < InvokeDispatch.doubleConstant(7848067800434472820L, -8354917164673069292L)) {
                    yield new Quaternionf(cameraRotation);
                }
                Vec3 n = dir.m_82541_();
                yield new Quaternionf().rotateTo(0.0F, 1.0F, 0.0F, (float) n.f_82479_, (float) n.f_82480_, (float) n.f_82481_);
            }
            // DECAL uses the rotation built at spawn, or identity when none was built; FIXED
            // always uses identity.
            case DECAL -> decalRotation != null ? new Quaternionf(decalRotation) : new Quaternionf();
            case FIXED -> new Quaternionf();
        };
    }

    /** Rotation taking the quad's Z axis onto the given surface normal. */
    private static Quaternionf normalToQuaternion(Vec3 n) {
        // The helper axis is Z when the normal's Y is large and Y otherwise, so it is never near
        // parallel to the normal and the cross product does not vanish.
        Vec3 right = (Math.abs(n.f_82480_) > InvokeDispatch.doubleConstant(-8947764093271777311L, -8077460539032212394L)
            ? new Vec3(0.0, 0.0, 1.0) : new Vec3(0.0, 1.0, 0.0)).m_82537_(n).m_82541_();
        // realUp completes an orthonormal basis together with right and the normal.
        Vec3 realUp = n.m_82537_(right).m_82541_();
        Matrix3f m = new Matrix3f();
        // The three vectors fill the matrix by index; setFromNormalized reads it as a pure
        // rotation, which needs all three to be unit length and at right angles.
        m.m00 = (float) right.f_82479_; m.m01 = (float) right.f_82480_; m.m02 = (float) right.f_82481_;
        m.m10 = (float) realUp.f_82479_; m.m11 = (float) realUp.f_82480_; m.m12 = (float) realUp.f_82481_;
        m.m20 = (float) n.f_82479_; m.m21 = (float) n.f_82480_; m.m22 = (float) n.f_82481_;
        return new Quaternionf().setFromNormalized(m);
    }

    /**
     * Light goes through a call site linked with ParticleManager handles, given the block position
     * and computeLight as the function that produces the value.
     */
    private int getLightColor() {
        return invokeCachedLight(BlockPos.m_274561_(x, y, z), this::computeLight);
    }

    /** Packed light at the position; inside a solid block, the brightest
        block and sky light of its non-solid neighbours. */
    private int computeLight(BlockPos center) {
        // When the centre block fails the m_60804_ check, its own packed light is returned
        // directly.
        if (!level.m_8055_(center).m_60804_(level, center)) {
            return LevelRenderer.m_109541_(level, center);
        }

        // Otherwise block and sky light are maximised separately over the neighbours that fail the
        // check, so they may come from different faces: block 12 with sky 0 and block 3 with sky
        // 15 give block 12, sky 15.
        int maxBlock = 0;
        int maxSky = 0;
        boolean found = false;
        for (Direction face : Direction.values()) {
            BlockPos neighbor = center.m_121945_(face);
            if (!level.m_8055_(neighbor).m_60804_(level, neighbor)) {
                int packed = LevelRenderer.m_109541_(level, neighbor);
                int block = LightTexture.m_109883_(packed);
                int sky = LightTexture.m_109894_(packed);

                if (block > maxBlock) maxBlock = block;
                if (sky > maxSky) maxSky = sky;
                found = true;
            }
        }

        // If all six neighbours also pass the check, the centre's own light is used after all.
        return found ? LightTexture.m_109885_(maxBlock, maxSky)
            : LevelRenderer.m_109541_(level, center);
    }

    /**
     * progress runs from 0 at spawn toward 1 at maxAge; maxAge is at least 1, so the division is
     * defined.
     */
    private float computeAlpha(float partialTick) {
        float progress = (age + partialTick) / maxAge;
        float fadeStart = opts.fadeStart(), fadeEnd = opts.fadeEnd();
        // A negative fadeStart or fadeEnd switches that end off.
        boolean fadeInFlag = fadeStart >= 0.0F, fadeOutFlag = fadeEnd >= 0.0F;
        float start = fadeInFlag ? fadeStart : 1f;
        float alpha;
        // With fadeEnd set, alpha moves from fadeStart (or 1) to fadeEnd over the life; with only
        // fadeStart it moves to 0, so fadeStart 0.8 at progress 0.25 gives 0.6.
        if (fadeOutFlag) {
            alpha = invokeLerpAxis(
                start, fadeEnd, invokeClamp01Start(progress)
            );
        } else if (fadeInFlag) {
            alpha = invokeLerpToZero(start, 0f, invokeClamp01Fade(progress));
        } else {
            alpha = 1f;
        }
        // Fade in / out over the given number of ticks.
        if (opts.fadeInTicks() > 0 && opts.fadeInTicks() >= age) {
            // Fade in uses whole ticks: alpha is 0 at age 0 and reaches its full value at age
            // fadeInTicks.
            alpha *= (float) age / opts.fadeInTicks();
        }
        // Fade out scales by the ticks left: maxAge 40, fadeOutTicks 10 and age 35 give 5 / 10 =
        // 0.5.
        if (opts.fadeOutTicks() > 0 && opts.fadeOutTicks() > maxAge - age) {
            alpha *= (float) (maxAge - age) / opts.fadeOutTicks();
        }
        // Ambient fade: dims with the sky light at the particle.
        if (opts.ambientFade() != 0.0f) {
            // Sky light at the particle's block, divided by a constant, dims alpha by ambientFade
            // times that fraction.
            float skyLight = level.m_45517_(LightLayer.SKY, BlockPos.m_274561_(x, y, z))
                / InvokeDispatch.floatConstant(1654288225, 3781198262871212673L);
            alpha *= 1.0f - opts.ambientFade() * skyLight;
        }
        // The final clamp keeps alpha in 0..1 whatever the factors above multiplied in.
        return invokeClamp01Alpha(alpha);
    }

    /**
     * progress as in computeAlpha, including the partial tick.
     */
    private float computeSize(float partialTick) {
        float progress = (age + partialTick) / maxAge;
        float size;
        // FLAME with no sizes set shrinks as 1 - p * p / 2: 0.875 at half life, 0.5 at the end.
        if (opts.kind() == Attachment.ParticleKind.FLAME && opts.sizeStart() == 0.0F && opts.sizeEnd() == 0.0F) {
            size = 1.0F - progress * progress / 2.0F;
        } else if (opts.sizeEnd() != 0.0F) {
            size = invokeLerpSize(opts.sizeStart(), opts.sizeEnd(), progress);
        } else if (opts.sizeStart() != 0.0F) {
            size = opts.sizeStart();
        } else {
            size = 1.0F;
        }
        // Grow in and shrink out mirror the alpha tick fades: with growInTicks 4 at age 1 the
        // factor is 1 - 3 / 4 = 0.25.
        if (opts.growInTicks() > 0 && opts.growInTicks() >= age) {
            size *= 1.0F - (float) (opts.growInTicks() - age) / opts.growInTicks();
        }
        if (opts.shrinkOutTicks() > 0 && opts.shrinkOutTicks() > maxAge - age) {
            size *= (float) (maxAge - age) / opts.shrinkOutTicks();
        }
        // Negative sizes, e.g. from a negative sizeEnd, are floored at 0.
        return Math.max(0.0F, size);
    }

    /**
     * Blends within the current segment by time since perIterAge: a segment from 10 to 30 at age
     * 20 gives t = 0.5, and a zero-length span shows the end colour.
     */
    private int computeColor(float partialTick) {
        if (flatColor != -1) {
            return flatColor;
        }
        float span = delayAgeIteration - perIterAge;
        float t = span <= 0.0F ? 1.0F : invokeClamp01Color((age + partialTick - perIterAge) / span);
        return invokeLerpColor(colorFrom, colorTo, t);
    }

    public boolean isExpired() { return isExpired; }
    /**
     * Same flag under a second name.
     */
    public boolean isRemoved() { return isExpired(); }

    /** Eases the current intensity toward the given one (clamped to 0..1);
        the first call sets it directly. */
    public void setIntensity(float intensity) {
        // Later calls move by at most one InvokeDispatch constant step per call toward the target,
        // and min or max stops them exactly on it.
        float e = invokeClamp01Intensity(intensity);
        if (!intensityInit) {
            curIntensity = e;
            intensityInit = true;
        } else if (curIntensity < e) {
            curIntensity = Math.min(e, curIntensity + InvokeDispatch.floatConstant(1862025960, 2863092490220507360L));
        } else if (curIntensity > e) {
            curIntensity = Math.max(e, curIntensity - InvokeDispatch.floatConstant(598369992, 4942902431519358011L));
        }
    }

    /** Current smoothed intensity (see {@link #setIntensity}). */
    public float getIntensity() { return curIntensity; }

    /**
     * Current tick position, not interpolated; the previous-tick values stay private.
     */
    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    /**
     * Read from the attachment, so it never changes over the particle's life.
     */
    public boolean isFullBright() {
        return opts.fullBright();
    }

    /** Flag passed to the render type: false whenever the particle's alpha
        can vary or be partial, or its texture is a GUI sprite. */
    public boolean shouldRender() {
        // Any setting that can make alpha vary or fall below 1 returns false, checked on the same
        // fields computeAlpha reads; fadeStart or fadeEnd values of 1 or more do not count.
        if (opts.noShade()) return false;
        float start = opts.fadeStart();
        if (start >= 0 && start < 1.0f) return false;
        float end = opts.fadeEnd();
        if (end >= 0 && end < 1.0f) return false;
        if (opts.fadeInTicks() > 0 || opts.fadeOutTicks() > 0) return false;
        if (opts.ambientFade() != 0) return false;
        // Last, the texture path is tested for a substring held as an InvokeDispatch string
        // constant; a null path passes.
        return !(this.texturePath != null
            && this.texturePath.m_135815_().contains(InvokeDispatch.stringConstant("VJt00YAJGAUmxTh7", -8898104951908355324L)));
    }

    // === Helpers ===

    /**
     * Lifetime in ticks: the attachment's base with optional jitter, else a
     * randomized default per particle kind; never below 1.
     */
    private static int computeLifetime(Attachment a, Random rand) {
        // Reached only through the call site in cell 0, from the constructor.
        int lifetime;
        if (a.lifetimeBase() != 0) {
            // Jitter spreads the base evenly because (int) truncates 2j * u - j toward zero: base
            // 20 with jitter 5 gives 24 for u = 0.9 and 16 for u = 0.05.
            if (a.lifetimeJitter() != 0) {
                lifetime = a.lifetimeBase()
                    + ((int) ((a.lifetimeJitter() * 2) * rand.nextFloat() - a.lifetimeJitter()));
            } else {
                lifetime = a.lifetimeBase();
            }
        } else {
            // Without a base, SMOKE is fixed at 33 ticks and the other kinds divide one constant
            // by a random value scaled and shifted by two more; FLAME and BUBBLE add 4.
            switch (a.kind()) {
                case SMOKE -> lifetime = 33;
                case FLAME, BUBBLE -> lifetime = ((int) (InvokeDispatch.doubleConstant(5558046363828095659L, 7309734465283010044L)
                    / (rand.nextDouble() * InvokeDispatch.doubleConstant(-4887319322108448311L, 1541283759122736536L)
                    + InvokeDispatch.doubleConstant(-6060015605226692435L, 6687431302461003292L)))) + 4;
                case BREAK -> lifetime = (int) (InvokeDispatch.doubleConstant(-9004122600010053583L, 8819153716639471597L)
                    / (rand.nextDouble() * InvokeDispatch.doubleConstant(-432501772560613783L, 4168438924054256517L)
                    + InvokeDispatch.doubleConstant(2738020113486837867L, 7341981578074651359L)));
                default -> lifetime = (int) (InvokeDispatch.doubleConstant(3916588542392547064L, 304312629775108868L)
                    / (rand.nextDouble() * InvokeDispatch.doubleConstant(-1806401114536519695L, 3113297509328057673L)
                    + InvokeDispatch.doubleConstant(-5644377074539329324L, -6602800747859740815L)));
            }
        }
        // The floor of 1 covers negative jitter results and keeps maxAge usable as a divisor in
        // computeAlpha and computeSize.
        return Math.max(1, lifetime);
    }

    // --- Offsets and textures ---

    private Vec3 computeOffset(float[] o, @Nullable Vec3 screenAxis) {
        // Only FACING alignment with an axis above the length threshold uses the local basis;
        // every other case is a plain world-space offset.
        if (opts.alignment() == Attachment.Alignment.FACING && screenAxis != null
                && screenAxis.m_82556_() > InvokeDispatch.doubleConstant(7959762905805183413L, -6928222971304155405L)) {
            return invokeLocalBasisOffset(o, screenAxis);
        } else {
            return new Vec3(o[0], o[1], o[2]);
        }
    }

    /** Offset in a basis whose Y axis is the given direction. */
    private static Vec3 localBasisOffset(float[] o, Vec3 axis) {
        // o[1] runs along the axis, o[0] along a perpendicular built from a helper axis chosen as
        // in normalToQuaternion, and o[2] along the third axis of that basis.
        Vec3 ax = axis.m_82541_();
        Vec3 u = (Math.abs(ax.f_82480_) > InvokeDispatch.doubleConstant(9177071183363294719L, 2720483271643640754L)
            ? new Vec3(0.0, 0.0, 1.0) : new Vec3(0.0, 1.0, 0.0)).m_82537_(ax).m_82541_();
        Vec3 v = u.m_82537_(ax).m_82541_();
        return u.m_82490_(o[0]).m_82549_(ax.m_82490_(o[1])).m_82549_(v.m_82490_(o[2]));
    }

    /** Offset in a basis whose Z axis is the given direction; the plain
        offset when there is no usable direction. */
    private static Vec3 offsetAlongFacing(float[] o, @Nullable Vec3 screenAxis) {
        // Here o[2] runs forward along the axis, o[0] to the right and o[1] up, unlike
        // localBasisOffset where the axis carries o[1].
        Vec3 offset = new Vec3(o[0], o[1], o[2]);
        // No axis, or one below the length threshold, leaves the offset on world axes.
        if (screenAxis == null
                || screenAxis.m_82556_() < InvokeDispatch.doubleConstant(4356858891656128929L, -4778056942815072283L)) {
            return offset;
        }
        Vec3 forward = screenAxis.m_82541_();
        Vec3 right = (Math.abs(forward.f_82480_) > InvokeDispatch.doubleConstant(1804941575693735523L, 413471981526045121L)
            ? new Vec3(0.0, 0.0, 1.0) : new Vec3(0.0, 1.0, 0.0)).m_82537_(forward).m_82541_();
        Vec3 up = forward.m_82537_(right).m_82541_();
        return right.m_82490_(offset.f_82479_).m_82549_(up.m_82490_(offset.f_82480_))
            .m_82549_(forward.m_82490_(offset.f_82481_));
    }

    /**
     * Paths without a namespace get meltanor: in front, so fx/spark becomes meltanor:fx/spark
     * before the suffix step.
     */
    private static ResourceLocation getTextureLocation(String path) {
        if (!path.contains(":")) {
            path = "meltanor:" + path;
        }
        // Unless the path already ends with the suffix held in this constant, .png is appended.
        if (!path.endsWith(InvokeDispatch.stringConstant("mnLDaQ==", 8492947156774034106L))) {
            path += ".png";
        }
        return new ResourceLocation(path);
    }

    /**
     * The path is textures/particles/ plus the lowercased kind name, e.g. SMOKE gives
     * textures/particles/smoke.png; Locale.ROOT keeps the lowercasing the same on any user locale;
     * the namespace is a string constant.
     */
    private static ResourceLocation getDefaultTexture(Attachment.ParticleKind kind) {
        return new ResourceLocation(
            InvokeDispatch.stringConstant("PjpLZbsITdQ=", 1091565111176144559L),
            "textures/particles/" + kind.name().toLowerCase(Locale.ROOT) + ".png"
        );
    }

    // --- Utilities ---

    private static double clampAbs(double v, float limit) {
        // limit is a symmetric bound, so the result lies between -limit and limit.
        if (v > limit) return limit;
        if (v < -limit) return -limit;
        return v;
    }

    /**
     * clamp01 and lerp are reached only through call sites that look them up by string name, so
     * renaming either breaks linkage.
     */
    private static float clamp01(float v) { return v < 0 ? 0 : v > 1 ? 1 : v; }
    private static float lerp(float a, float b, float t) { return a + (b - a) * t; }

    /**
     * Blends each 8-bit channel separately and rounds; bits above the low 24 are dropped, so there
     * is no alpha: 0xFF0000 to 0x0000FF at t = 0.5 gives 0x800080.
     */
    private static int lerpColor(int a, int b, float t) {
        int ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        int r = Math.round(ar + (br - ar) * t);
        int g = Math.round(ag + (bg - ag) * t);
        int bl = Math.round(ab + (bb - ab) * t);
        return r << 16 | g << 8 | bl;
    }

    // --- Linked call sites: each is bootstrapped on first use and kept in
    //     its own cell, together with any linkage error. ---
    private static int invokeComputeLifetime(Attachment a, Random r) {
        // Every invoke helper reads its cell and, when empty, bootstraps a call site from the
        // InvokeDispatch method, the lookup, a name, the exact method type, a long key and the
        // target handles, storing the site or the LinkageError; the cell keeps its first result,
        // so a failed link is rethrown on every later call instead of retried.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(), "invoke", lifetimeType(), -6933343619732159891L,
                    lifetimeHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call to match the site type exactly, here (Attachment, Random)
            // returning int; the cast and argument types must change together with lifetimeType.
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(a, r);
        } catch (Throwable t) {
            // Anything the target throws, checked or not, propagates unchanged through pass.
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Handle to InvokeDispatch.v5suI, looked up by name and bootstrapType and kept in cell 1;
     * every call site in this class is built with it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup()
                    .findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures become the matching LinkageError so they can be stored and
                // rethrown from the cell.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    /**
     * Bootstrap signature: lookup, name, site type, a long key and an array of method handles,
     * returning a CallSite.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class,
            new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class,
                long.class, MethodHandle[].class});
    }
    private static MethodType lifetimeType() {
        return MethodType.methodType(int.class,
            new Class<?>[]{Attachment.class, Random.class});
    }
    /**
     * Target handle for computeLifetime, found by its string name; renaming that method makes this
     * lookup fail.
     */
    private static MethodHandle lifetimeHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, MethodHandles.lookup()
                    .findStatic(ParticleInstance.class, "computeLifetime", lifetimeType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    /**
     * Same pattern for normalToQuaternion, with the site in cell 3 and its target handle in cell
     * 4.
     */
    private static Quaternionf invokeNormalToQuaternion(Vec3 n) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(), "invoke", normalType(), 2697155440682024496L,
                    normalHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (Quaternionf) ((CallSite) linked.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static MethodType normalType() {
        return MethodType.methodType(Quaternionf.class,
            new Class<?>[]{Vec3.class});
    }
    private static MethodHandle normalHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, MethodHandles.lookup()
                    .findStatic(ParticleInstance.class, "normalToQuaternion", normalType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(4, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    /**
     * Unlike the single-target sites, this bootstrap receives four ParticleManager handles,
     * cachedPosition among them, and the site is called with the start position and the search
     * function.
     */
    private static BlockPos resolveCachedPosition(BlockPos key, Function<BlockPos, BlockPos> fn) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(), "resolve", cachedPositionType(), -5700788292351589210L,
                    spawnMaterialHandle(), onClientTickHandle(), clearHandle(),
                    cachedPositionHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (BlockPos) ((CallSite) linked.get()).getTarget().invokeExact(key, fn);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static MethodType cachedPositionType() {
        return MethodType.methodType(BlockPos.class,
            new Class<?>[]{BlockPos.class, Function.class});
    }
    /**
     * ParticleManager handles are looked up by name and signature, so each must match a static
     * method of that class exactly.
     */
    private static MethodHandle spawnMaterialHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, MethodHandles.lookup()
                    .findStatic(ParticleManager.class, "spawnMaterial", spawnMaterialType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(6, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    /**
     * Signature (Vec3, Vec3, FlightPath) returning void.
     */
    private static MethodType spawnMaterialType() {
        return MethodType.methodType(void.class,
            new Class<?>[]{Vec3.class, Vec3.class, FlightPath.class});
    }
    private static MethodHandle onClientTickHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, MethodHandles.lookup()
                    .findStatic(ParticleManager.class, "onClientTick", clientTickType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(7, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    private static MethodType clientTickType() {
        return MethodType.methodType(void.class,
            new Class<?>[]{TickEvent.ClientTickEvent.class});
    }
    private static MethodHandle clearHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, MethodHandles.lookup()
                    .findStatic(ParticleManager.class, "clear", noArgVoidType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(8, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    private static MethodType noArgVoidType() {
        return MethodType.methodType(void.class,
            new Class<?>[]{});
    }
    private static MethodHandle cachedPositionHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, MethodHandles.lookup()
                    .findStatic(ParticleManager.class, "cachedPosition", cachedPositionType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(9, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    private static ResourceLocation invokeTextureLocation(String path) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(), "perform", textureLocationType(), -2440522541389427993L,
                    textureLocationHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (ResourceLocation) ((CallSite) linked.get()).getTarget().invokeExact(path);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static MethodType textureLocationType() {
        return MethodType.methodType(ResourceLocation.class,
            new Class<?>[]{String.class});
    }
    private static MethodHandle textureLocationHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, MethodHandles.lookup()
                    .findStatic(ParticleInstance.class, "getTextureLocation", textureLocationType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(11, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    /**
     * Shares the getTextureLocation handle in cell 11 with the single-path site but is a separate
     * call site with its own key.
     */
    private static ResourceLocation invokeTextureLocationAlt(String path) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(), "perform", textureLocationType(), -3776898281466967798L,
                    textureLocationHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (ResourceLocation) ((CallSite) linked.get()).getTarget().invokeExact(path);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static ResourceLocation invokeDefaultTexture(Attachment.ParticleKind kind) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(), "invoke", defaultTextureType(), 8403419699233217814L,
                    defaultTextureHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (ResourceLocation) ((CallSite) linked.get()).getTarget().invokeExact(kind);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static MethodType defaultTextureType() {
        return MethodType.methodType(ResourceLocation.class,
            new Class<?>[]{Attachment.ParticleKind.class});
    }
    private static MethodHandle defaultTextureHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, MethodHandles.lookup()
                    .findStatic(ParticleInstance.class, "getDefaultTexture", defaultTextureType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(14, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    /**
     * The site type takes a Vec3 axis, so the null that applyTypeMotion passes reaches
     * offsetAlongFacing as null.
     */
    private static Vec3 invokeOffsetAlongFacing(float[] o, Vec3 axis) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(), "invoke", offsetType(), -4617214461108165585L,
                    offsetAlongFacingHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (Vec3) ((CallSite) linked.get())
                .getTarget()
                .invokeExact(o, axis);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static MethodType offsetType() {
        return MethodType.methodType(Vec3.class,
            new Class<?>[]{float[].class, Vec3.class});
    }
    private static MethodHandle offsetAlongFacingHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, MethodHandles.lookup()
                    .findStatic(ParticleInstance.class, "offsetAlongFacing", offsetType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(16, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    /**
     * X, Y and Z each have their own call site and key but share the clampAbs handle in cell 18.
     */
    private static double invokeClampAbsX(double v, float limit) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(), "apply", clampAbsType(), -1166967785309415062L,
                    clampAbsHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(v, limit);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static MethodType clampAbsType() {
        return MethodType.methodType(double.class,
            new Class<?>[]{double.class, float.class});
    }
    private static MethodHandle clampAbsHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, MethodHandles.lookup()
                    .findStatic(ParticleInstance.class, "clampAbs", clampAbsType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(18, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    private static double invokeClampAbsY(double v, float limit) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(), "perform", clampAbsType(), -534007755017640753L,
                    clampAbsHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(v, limit);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static double invokeClampAbsZ(double v, float limit) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(), "resolve", clampAbsType(), 4915997698980902895L,
                    clampAbsHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(v, limit);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Bootstrapped with four ParticleManager handles, cachedLight among them, and called with the
     * block position and computeLight.
     */
    private static int invokeCachedLight(BlockPos pos, ToIntFunction<BlockPos> fn) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(), "run", cachedLightType(), -2282234603806180134L,
                    onClientTickHandle(), cachedLightHandle(), onRenderLevelHandle(),
                    spawnMaterialHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(pos, fn);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static MethodType cachedLightType() {
        return MethodType.methodType(int.class,
            new Class<?>[]{BlockPos.class, ToIntFunction.class});
    }
    private static MethodHandle cachedLightHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, MethodHandles.lookup()
                    .findStatic(ParticleManager.class, "cachedLight", cachedLightType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(22, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    private static MethodHandle onRenderLevelHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, MethodHandles.lookup()
                    .findStatic(ParticleManager.class, "onRenderLevel", renderEventType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(23, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    private static MethodType renderEventType() {
        return MethodType.methodType(void.class,
            new Class<?>[]{RenderLevelStageEvent.class});
    }

    /**
     * Cells 24 to 37 follow the same pattern for the small math helpers; the three lerp sites
     * share the handle in cell 25 and the five clamp01 sites share the one in cell 27.
     */
    private static float invokeLerpAxis(float a, float b, float t) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(), "dispatch", lerpType(), -6255858021423907645L,
                    lerpHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(a, b, t);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }
    private static MethodType lerpType() {
        return MethodType.methodType(float.class,
            new Class<?>[]{float.class, float.class, float.class});
    }
    private static MethodHandle lerpHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, MethodHandles.lookup()
                    .findStatic(ParticleInstance.class, "lerp", lerpType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(25, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static float invokeClamp01Start(float v) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(), "apply", clamp01Type(), -7366218974258379936L,
                    clamp01Handle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(v);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }
    private static MethodType clamp01Type() {
        return MethodType.methodType(float.class, new Class<?>[]{float.class});
    }
    private static MethodHandle clamp01Handle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27, MethodHandles.lookup()
                    .findStatic(ParticleInstance.class, "clamp01", clamp01Type()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(27, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static float invokeLerpToZero(float a, float b, float t) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(), "dispatch", lerpType(), 164177358222657554L,
                    lerpHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(a, b, t);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    private static float invokeClamp01Fade(float v) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(), "perform", clamp01Type(), -6693503467530635623L,
                    clamp01Handle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(v);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    private static float invokeClamp01Alpha(float v) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(), "invoke", clamp01Type(), -773740690517509742L,
                    clamp01Handle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(v);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    private static float invokeLerpSize(float a, float b, float t) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(), "dispatch", lerpType(), -4134950982531402915L,
                    lerpHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(a, b, t);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    private static float invokeClamp01Color(float v) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(), "run", clamp01Type(), 3357483139480550116L,
                    clamp01Handle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(32, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(v);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    private static int invokeLerpColor(int a, int b, float t) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(), "perform", lerpColorType(), -842127228218872011L,
                    lerpColorHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(33, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(a, b, t);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }
    private static MethodType lerpColorType() {
        return MethodType.methodType(int.class,
            new Class<?>[]{int.class, int.class, float.class});
    }
    private static MethodHandle lerpColorHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(34, MethodHandles.lookup()
                    .findStatic(ParticleInstance.class, "lerpColor", lerpColorType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(34, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(34, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static float invokeClamp01Intensity(float v) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(), "run", clamp01Type(), 7620380457675394674L,
                    clamp01Handle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(35, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(v);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Site for localBasisOffset; it shares offsetType with the facing-offset site but has its own
     * handle in cell 37.
     */
    private static Vec3 invokeLocalBasisOffset(float[] o, Vec3 axis) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(), "invoke", offsetType(), -5156639017722111716L,
                    localBasisOffsetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(36, null, error);
            }
        }
        try {
            return (Vec3) ((CallSite) linked.get()).getTarget().invokeExact(o, axis);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    private static MethodHandle localBasisOffsetHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(37, MethodHandles.lookup()
                    .findStatic(ParticleInstance.class, "localBasisOffset", offsetType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(37, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(37, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /** One cell per call site or handle: the linked value or the linkage error. */
    private static final class CallSiteLinkage {
        /**
         * Cells 0 through 37, one per call site or handle index used in this class; a null cell
         * means that index has not been linked yet.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(38);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty cell and the cell is read back, so when two
         * threads link at once both get the winning entry.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cell holding an error throws that same LinkageError instance on every access.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments are lookup, name, type, key and handles; arguments[2] is the expected
         * MethodType, and a site whose target type differs is rejected.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors, LinkageError included, pass through as they are; other throwables are
                // wrapped in BootstrapMethodError, itself a LinkageError, which the callers catch
                // and store.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first, invokes it, then
         * passes the result through an identity handle for the class in arguments[2], which casts
         * it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * An existing LinkageError cause is returned as is; access and missing-member problems
         * become IllegalAccessError, NoSuchMethodError or NoSuchFieldError, and anything else
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The original cause, or the exception itself when it has none, is kept as the cause
            // for diagnosis.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Throws any Throwable without declaring it, since T is inferred as an unchecked type; it
         * never returns, and the RuntimeException return type only lets callers write throw
         * pass(t).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
