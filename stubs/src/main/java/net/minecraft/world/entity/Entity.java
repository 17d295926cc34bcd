// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.scores.Team;

/**
 * A thing in a level: position (and the previous tick's), motion, rotation, a bounding box from its
 * type's dimensions, UUID and int id, synched data; moves by its motion with block collision.
 * The level ticks an entity as Minecraft does: {@code m_146867_(); f_19797_++; m_8119_();}.
 */
public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.f_82478_;
    private BlockPos blockPosition = BlockPos.f_121853_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private AABB bb;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private Pose pose = Pose.STANDING;
    private boolean onGround;
    private boolean noGravity;
    private boolean shiftKeyDown;
    private boolean invisible;
    private boolean invulnerable;
    private boolean customNameVisible;
    private int remainingFireTicks;
    @Nullable
    private Component customName;
    @Nullable
    private RemovalReason removalReason;
    @Nullable
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    public double f_19790_;
    public double f_19791_;
    public double f_19792_;
    public float f_19859_;
    public float f_19860_;
    public float f_19789_;
    public boolean f_19794_;
    public boolean f_19811_;
    public boolean f_19862_;
    public boolean f_19863_;
    public boolean f_19864_;
    public boolean f_19812_;
    public int f_19797_;
    public int f_19802_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    protected final SynchedEntityData f_19804_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.m_20680_();
        this.eyeHeight = dimensions.f_20378_ * 0.85F;
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.m_6034_(0.0, 0.0, 0.0);
    }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    public void m_284535_(Level level) {
        this.level = level;
    }

    public RandomSource m_217043_() {
        return f_19796_;
    }

    public SynchedEntityData m_20088_() {
        return f_19804_;
    }

    /** Called by the synched data when a value changes. */
    public void m_7350_(EntityDataAccessor<?> accessor) {
    }

    public DamageSources m_269291_() {
        return level.m_269111_();
    }

    // ---- identity ----

    public int m_19879_() {
        return id;
    }

    public void m_20234_(int id) {
        this.id = id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    public String m_20149_() {
        return uuid.toString();
    }

    public String m_6302_() {
        return m_20149_();
    }

    // ---- ticking ----

    public void m_8119_() {
        m_6075_();
    }

    /** Base tick: keeps last tick's rotation; burning hurts once a second (fire-immune types just burn out fast, water puts it out). */
    public void m_6075_() {
        this.f_19859_ = m_146908_();
        this.f_19860_ = m_146909_();
        if (remainingFireTicks > 0 && !level.f_46443_) {
            if (type.m_20672_() || m_20069_()) {
                remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            } else {
                if (remainingFireTicks % 20 == 0) {
                    m_6469_(m_269291_().onFire(), 1.0F);
                }
                remainingFireTicks--;
            }
        }
    }

    public void m_20254_(int seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, seconds * 20);
    }

    public int m_20094_() {
        return remainingFireTicks;
    }

    public boolean m_6060_() {
        return remainingFireTicks > 0 && !type.m_20672_();
    }

    public void m_146867_() {
        this.f_19854_ = this.f_19790_ = m_20185_();
        this.f_19855_ = this.f_19791_ = m_20186_();
        this.f_19856_ = this.f_19792_ = m_20189_();
        this.f_19859_ = m_146908_();
        this.f_19860_ = m_146909_();
    }

    // ---- position ----

    public Vec3 m_20182_() {
        return position;
    }

    public Vec3 m_20318_(float partialTick) {
        double x = f_19854_ + (m_20185_() - f_19854_) * partialTick;
        double y = f_19855_ + (m_20186_() - f_19855_) * partialTick;
        double z = f_19856_ + (m_20189_() - f_19856_) * partialTick;
        return new Vec3(x, y, z);
    }

    public double m_20185_() {
        return position.f_82479_;
    }

    public double m_20186_() {
        return position.f_82480_;
    }

    public double m_20189_() {
        return position.f_82481_;
    }

    public double m_20188_() {
        return position.f_82480_ + eyeHeight;
    }

    public float m_20192_() {
        return eyeHeight;
    }

    public Vec3 m_146892_() {
        return new Vec3(m_20185_(), m_20188_(), m_20189_());
    }

    public Vec3 m_20299_(float partialTick) {
        double x = f_19854_ + (m_20185_() - f_19854_) * partialTick;
        double y = f_19855_ + (m_20186_() - f_19855_) * partialTick + eyeHeight;
        double z = f_19856_ + (m_20189_() - f_19856_) * partialTick;
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return blockPosition;
    }

    public BlockPos m_20099_() {
        return BlockPos.m_274561_(m_20185_(), bb.f_82289_ - 0.5000001, m_20189_());
    }

    public void m_20343_(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.blockPosition = BlockPos.m_274561_(x, y, z);
    }

    public void m_6034_(double x, double y, double z) {
        m_20343_(x, y, z);
        this.bb = dimensions.m_20393_(position);
    }

    public void m_146884_(Vec3 pos) {
        m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.f_19854_ = this.f_19790_ = x;
        this.f_19855_ = this.f_19791_ = y;
        this.f_19856_ = this.f_19792_ = z;
        m_146922_(yRot);
        m_146926_(xRot);
        this.f_19859_ = yRot;
        this.f_19860_ = xRot;
    }

    public void m_19890_(double x, double y, double z, float yRot, float xRot) {
        this.f_19854_ = x;
        this.f_19855_ = y;
        this.f_19856_ = z;
        m_6034_(x, y, z);
        m_146922_(yRot % 360.0F);
        m_146926_(Math.max(-90.0F, Math.min(90.0F, xRot)) % 360.0F);
        this.f_19859_ = m_146908_();
        this.f_19860_ = m_146909_();
    }

    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, m_146908_(), m_146909_());
    }

    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }

    public double m_20280_(Entity other) {
        return m_20275_(other.m_20185_(), other.m_20186_(), other.m_20189_());
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    public double m_20275_(double x, double y, double z) {
        double dx = m_20185_() - x;
        double dy = m_20186_() - y;
        double dz = m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20238_(Vec3 pos) {
        return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    // ---- rotation ----

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yRot) {
        if (Float.isFinite(yRot)) {
            this.yRot = yRot;
        }
    }

    public void m_146926_(float xRot) {
        if (Float.isFinite(xRot)) {
            this.xRot = xRot;
        }
    }

    public float m_6080_() {
        return 0.0F;
    }

    public void m_5616_(float yHeadRot) {
    }

    public void m_5618_(float yBodyRot) {
    }

    public Vec3 m_20154_() {
        return m_20252_(1.0F);
    }

    public Vec3 m_20252_(float partialTick) {
        float x = partialTick == 1.0F ? xRot : f_19860_ + (xRot - f_19860_) * partialTick;
        float y = partialTick == 1.0F ? yRot : f_19859_ + (yRot - f_19859_) * partialTick;
        double pitch = Math.toRadians(x);
        double yaw = Math.toRadians(-y);
        double cosYaw = Math.cos(yaw);
        double sinYaw = Math.sin(yaw);
        double cosPitch = Math.cos(pitch);
        return new Vec3(sinYaw * cosPitch, -Math.sin(pitch), cosYaw * cosPitch);
    }

    // ---- size ----

    public AABB m_20191_() {
        return bb;
    }

    public void m_20011_(AABB bb) {
        this.bb = bb;
    }

    public AABB m_6921_() {
        return bb;
    }

    public float m_20205_() {
        return dimensions.f_20377_;
    }

    public float m_20206_() {
        return dimensions.f_20378_;
    }

    public EntityDimensions m_6972_(Pose pose) {
        return type.m_20680_();
    }

    protected float m_6380_(Pose pose, EntityDimensions dimensions) {
        return dimensions.f_20378_ * 0.85F;
    }

    public void m_6210_() {
        this.dimensions = m_6972_(pose);
        this.eyeHeight = m_6380_(pose, dimensions);
        this.bb = dimensions.m_20393_(position);
    }

    public Pose m_20089_() {
        return pose;
    }

    public void m_20124_(Pose pose) {
        this.pose = pose;
        m_6210_();
    }

    public boolean m_6783_(double distanceSqr) {
        double size = ((bb.f_82291_ - bb.f_82288_) + (bb.f_82292_ - bb.f_82289_) + (bb.f_82293_ - bb.f_82290_)) / 3.0 * 64.0;
        return distanceSqr < size * size;
    }

    public boolean m_142389_() {
        return false;
    }

    public float m_6143_() {
        return 0.0F;
    }

    // ---- motion ----

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        this.deltaMovement = new Vec3(x, y, z);
    }

    public void m_5997_(double x, double y, double z) {
        this.deltaMovement = deltaMovement.m_82520_(x, y, z);
        this.f_19812_ = true;
    }

    public boolean m_20096_() {
        return onGround;
    }

    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean m_20068_() {
        return noGravity;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    /** Moves by {@code movement}, clipped against non-air blocks and collidable entities (Y first, then X, then Z). */
    public void m_6478_(MoverType type, Vec3 movement) {
        if (f_19794_) {
            m_6034_(m_20185_() + movement.f_82479_, m_20186_() + movement.f_82480_, m_20189_() + movement.f_82481_);
            return;
        }
        Vec3 allowed = m_198894_(this, movement, bb, level, level.m_183134_(this, bb.m_82369_(movement)));
        AABB box = bb.m_82386_(allowed.f_82479_, allowed.f_82480_, allowed.f_82481_);
        boolean xClipped = allowed.f_82479_ != movement.f_82479_;
        boolean zClipped = allowed.f_82481_ != movement.f_82481_;
        this.f_19862_ = xClipped || zClipped;
        this.f_19863_ = allowed.f_82480_ != movement.f_82480_;
        this.onGround = f_19863_ && movement.f_82480_ < 0.0;
        m_20343_((box.f_82288_ + box.f_82291_) / 2.0, box.f_82289_, (box.f_82290_ + box.f_82293_) / 2.0);
        this.bb = box;

        m_7840_(allowed.f_82480_, onGround, level.m_8055_(m_20099_()), m_20099_());
        if (f_19862_ || f_19863_) {
            Vec3 m = deltaMovement;
            m_20334_(xClipped ? 0.0 : m.f_82479_, f_19863_ ? 0.0 : m.f_82480_, zClipped ? 0.0 : m.f_82481_);
        }
    }

    /** Adds up the fall distance while falling and takes fall damage on landing. */
    protected void m_7840_(double dy, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround) {
            if (f_19789_ > 0.0F) {
                m_142535_(f_19789_, 1.0F, m_269291_().fall());
            }
            f_19789_ = 0.0F;
        } else if (dy < 0.0) {
            f_19789_ -= (float) dy;
        }
    }

    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    /** How far {@code box} can move by {@code movement} before hitting a non-air block or one of the extra shapes. */
    public static Vec3 m_198894_(@Nullable Entity entity, Vec3 movement, AABB box, Level level, List<VoxelShape> shapes) {
        List<AABB> solids = collectSolidBoxes(level, box.m_82369_(movement));
        for (VoxelShape shape : shapes) {
            solids.addAll(shape.m_83299_());
        }
        double dx = movement.f_82479_;
        double dy = movement.f_82480_;
        double dz = movement.f_82481_;
        for (AABB s : solids) {
            dy = clipY(s, box, dy);
        }
        box = box.m_82386_(0.0, dy, 0.0);
        for (AABB s : solids) {
            dx = clipX(s, box, dx);
        }
        box = box.m_82386_(dx, 0.0, 0.0);
        for (AABB s : solids) {
            dz = clipZ(s, box, dz);
        }
        return new Vec3(dx, dy, dz);
    }

    private static List<AABB> collectSolidBoxes(Level level, AABB area) {
        List<AABB> boxes = new ArrayList<>();
        int x0 = (int) Math.floor(area.f_82288_ - 1.0E-7);
        int y0 = (int) Math.floor(area.f_82289_ - 1.0E-7);
        int z0 = (int) Math.floor(area.f_82290_ - 1.0E-7);
        int x1 = (int) Math.floor(area.f_82291_ + 1.0E-7);
        int y1 = (int) Math.floor(area.f_82292_ + 1.0E-7);
        int z1 = (int) Math.floor(area.f_82293_ + 1.0E-7);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    if (!level.m_8055_(new BlockPos(x, y, z)).m_60795_()) {
                        boxes.add(new AABB(x, y, z, x + 1, y + 1, z + 1));
                    }
                }
            }
        }
        return boxes;
    }

    private static double clipY(AABB s, AABB box, double dy) {
        if (box.f_82291_ <= s.f_82288_ || box.f_82288_ >= s.f_82291_ || box.f_82293_ <= s.f_82290_ || box.f_82290_ >= s.f_82293_) {
            return dy;
        }
        if (dy > 0.0 && box.f_82292_ <= s.f_82289_) {
            return Math.min(dy, s.f_82289_ - box.f_82292_);
        }
        if (dy < 0.0 && box.f_82289_ >= s.f_82292_) {
            return Math.max(dy, s.f_82292_ - box.f_82289_);
        }
        return dy;
    }

    private static double clipX(AABB s, AABB box, double dx) {
        if (box.f_82292_ <= s.f_82289_ || box.f_82289_ >= s.f_82292_ || box.f_82293_ <= s.f_82290_ || box.f_82290_ >= s.f_82293_) {
            return dx;
        }
        if (dx > 0.0 && box.f_82291_ <= s.f_82288_) {
            return Math.min(dx, s.f_82288_ - box.f_82291_);
        }
        if (dx < 0.0 && box.f_82288_ >= s.f_82291_) {
            return Math.max(dx, s.f_82291_ - box.f_82288_);
        }
        return dx;
    }

    private static double clipZ(AABB s, AABB box, double dz) {
        if (box.f_82292_ <= s.f_82289_ || box.f_82289_ >= s.f_82292_ || box.f_82291_ <= s.f_82288_ || box.f_82288_ >= s.f_82291_) {
            return dz;
        }
        if (dz > 0.0 && box.f_82293_ <= s.f_82290_) {
            return Math.min(dz, s.f_82290_ - box.f_82293_);
        }
        if (dz < 0.0 && box.f_82290_ >= s.f_82293_) {
            return Math.max(dz, s.f_82293_ - box.f_82290_);
        }
        return dz;
    }

    // ---- state flags ----

    public boolean m_20069_() {
        return touchesFluid(Fluids.f_76193_, Fluids.f_76192_);
    }

    public boolean m_20077_() {
        return touchesFluid(Fluids.f_76195_, Fluids.f_76194_);
    }

    private boolean touchesFluid(Fluid still, Fluid flowing) {
        for (int x = (int) Math.floor(bb.f_82288_ + 0.001); x <= (int) Math.floor(bb.f_82291_ - 0.001); x++) {
            for (int y = (int) Math.floor(bb.f_82289_ + 0.001); y <= (int) Math.floor(bb.f_82292_ - 0.001); y++) {
                for (int z = (int) Math.floor(bb.f_82290_ + 0.001); z <= (int) Math.floor(bb.f_82293_ - 0.001); z++) {
                    Fluid fluid = level.m_6425_(new BlockPos(x, y, z)).m_76152_();
                    if (fluid == still || fluid == flowing) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Whether the eyes are inside a non-air block. */
    public boolean m_5830_() {
        if (f_19794_) {
            return false;
        }
        double half = dimensions.f_20377_ * 0.4;
        double eyeY = m_20188_();
        for (int x = (int) Math.floor(m_20185_() - half); x <= (int) Math.floor(m_20185_() + half); x++) {
            for (int z = (int) Math.floor(m_20189_() - half); z <= (int) Math.floor(m_20189_() + half); z++) {
                if (!level.m_8055_(new BlockPos(x, (int) Math.floor(eyeY), z)).m_60795_()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void m_20260_(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean m_6047_() {
        return pose == Pose.CROUCHING;
    }

    public boolean m_20145_() {
        return invisible;
    }

    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean m_5833_() {
        return false;
    }

    public boolean m_5829_() {
        return false;
    }

    /** Whether this entity's moves are stopped by the other one (canCollideWith). */
    public boolean m_7337_(Entity other) {
        return other.m_5829_();
    }

    public boolean m_6094_() {
        return false;
    }

    public boolean m_6087_() {
        return false;
    }

    public boolean m_20147_() {
        return invulnerable;
    }

    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    // ---- names and messages ----

    public Component m_7755_() {
        return customName != null ? customName : Component.m_237115_(type.m_20675_());
    }

    public Component m_5446_() {
        return m_7755_();
    }

    @Nullable
    public Component m_7770_() {
        return customName;
    }

    public boolean m_8077_() {
        return customName != null;
    }

    public void m_6593_(@Nullable Component name) {
        this.customName = name;
    }

    public boolean m_20151_() {
        return customNameVisible;
    }

    public void m_20340_(boolean visible) {
        this.customNameVisible = visible;
    }

    public void m_213846_(Component message) {
    }

    @Nullable
    public Team m_5647_() {
        return level.m_6188_().m_83500_(m_6302_());
    }

    // ---- riding ----

    public boolean m_20159_() {
        return vehicle != null;
    }

    @Nullable
    public Entity m_20202_() {
        return vehicle;
    }

    public List<Entity> m_20197_() {
        return passengers;
    }

    public boolean m_20329_(Entity vehicle) {
        if (vehicle == this || this.vehicle != null) {
            return false;
        }
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void m_8127_() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public void m_6123_(Player player) {
    }

    /** A player right-clicks this entity. */
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** Drops the stack as an item entity at this entity's feet (none on the client or for an empty stack). */
    @Nullable
    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || level.f_46443_) {
            return null;
        }
        ItemEntity item = new ItemEntity(level, m_20185_(), m_20186_(), m_20189_(), stack);
        item.m_32010_(10);
        level.m_7967_(item);
        return item;
    }

    // ---- damage and removal ----

    public boolean m_6673_(DamageSource source) {
        return m_213877_() || invulnerable;
    }

    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source)) {
            return false;
        }
        this.f_19864_ = true;
        return false;
    }

    public boolean m_6084_() {
        return !m_213877_();
    }

    public boolean m_213877_() {
        return removalReason != null;
    }

    @Nullable
    public RemovalReason m_146911_() {
        return removalReason;
    }

    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
        m_8127_();
        for (Entity passenger : new ArrayList<>(passengers)) {
            passenger.m_8127_();
        }
    }

    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    public void m_6074_() {
        m_142687_(RemovalReason.KILLED);
    }

    // ---- saving ----

    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128365_("Pos", doubles(m_20185_(), m_20186_(), m_20189_()));
        tag.m_128365_("Motion", doubles(deltaMovement.f_82479_, deltaMovement.f_82480_, deltaMovement.f_82481_));
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.m_128566_(yRot));
        rotation.add(FloatTag.m_128566_(xRot));
        tag.m_128365_("Rotation", rotation);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128376_("Fire", (short) remainingFireTicks);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128362_("UUID", uuid);
        if (customName != null) {
            tag.m_128359_("CustomName", customName.getString());
        }
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6);
        ListTag motion = tag.m_128437_("Motion", 6);
        ListTag rotation = tag.m_128437_("Rotation", 5);
        m_20334_(motion.m_128772_(0), motion.m_128772_(1), motion.m_128772_(2));
        m_7678_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2), rotation.m_128775_(0), rotation.m_128775_(1));
        this.f_19789_ = tag.m_128457_("FallDistance");
        this.remainingFireTicks = tag.m_128448_("Fire");
        this.onGround = tag.m_128471_("OnGround");
        this.noGravity = tag.m_128471_("NoGravity");
        this.invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128403_("UUID")) {
            this.uuid = tag.m_128342_("UUID");
        }
        if (tag.m_128441_("CustomName")) {
            this.customName = Component.m_237113_(tag.m_128461_("CustomName"));
        }
        m_7378_(tag);
    }

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double v : values) {
            list.add(DoubleTag.m_128500_(v));
        }
        return list;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[id=" + id + ", " + position + "]";
    }

    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean m_146965_() {
            return destroy;
        }

        public boolean m_146966_() {
            return save;
        }
    }
}
