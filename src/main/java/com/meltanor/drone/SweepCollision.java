/*
 * Places the collision boxes of a drone or a loitering munition in the world at an interpolated
 * position and yaw, pitch and roll. It then tests those boxes against block collision shapes,
 * either as placed, grown by a margin, or shifted ahead along the motion, and it measures the
 * height gap from the lowest box to the ground below. Box lists come per model name from
 * CollisionShapes and may be scaled per part name from the config's scale table; scaled drone
 * lists are shared through PARTS_CACHE until clearCache runs. Many internal steps go through
 * private call-site methods, each of which links a CallSite once through InvokeDispatch.v5suI and
 * keeps either that CallSite or its LinkageError in one slot of cells. The handles given to those
 * call sites are found with findStatic by exact name and type in this class and in
 * CollisionShapes, so renaming or retyping such a method breaks the matching call site the first
 * time it is used.
 */
package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * 无人机碰撞盒: 摆放到世界、与方块的 {@link VoxelShape} 求交、沿运动方向扫掠检测、计算离地高度.
 *
 * <p>本类的方法经 {@link InvokeDispatch} 的 bootstrap 按名字查找调用, 方法名不可更改.
 */
public final class SweepCollision {

    public static final float MODEL_OFFSET_X = 0.0F;
    public static final float MODEL_OFFSET_Y = 4.0F;
    public static final float MODEL_OFFSET_Z = 11.0F;
    /**
     * Multiplies the roll angle in degrees inside lookRotation before it is converted to radians;
     * at 1.0 the roll passes through unchanged.
     */
    public static final float ROLL_SCALE = 1.0F;
    private static final float EPSILON = 0.01F;

    private SweepCollision() {}

    /** 缓存键为 {@code id|interactive|缩放表}. */
    private static final Map<String, List<BoxData>> PARTS_CACHE = new ConcurrentHashMap<>();

    private static final double INSET = 0.15;

    private static final double INFLATE_SCALE = 2.0;

    /** 向下寻找地面时最多多搜的格数. */
    private static final int FLOOR_SEARCH_DEPTH = 4;

    /**
     * 由偏航、俯仰、翻滚角 (度) 构造机体旋转.
     */
    public static Quaternionf lookRotation(float yawDeg, float pitchDeg, float rollDeg) {
        // Builds an orthonormal basis from yaw and pitch, turns it about the forward axis by the
        // roll, and converts the basis to a quaternion. Pitch is negated, so a positive pitchDeg
        // gives a negative forward y and tilts the nose downward. Example with yaw 0, pitch 0 and
        // roll 0: fwd is (0,0,1), right is (1,0,0) and up is (0,1,0). The matrix columns then
        // become (-1,0,0), (0,1,0) and (0,0,-1), which is a half turn about Y.
        double yaw = Math.toRadians(yawDeg);
        double pitch = Math.toRadians(-pitchDeg);
        double cp = Math.cos(pitch);
        // Yaw turns the heading from +Z toward -X. With yaw 90 and pitch 0 this vector is
        // (-1,0,0).
        Vector3f fwd = new Vector3f(
                (float) (-Math.sin(yaw) * cp),
                (float) Math.sin(pitch),
                (float) (Math.cos(yaw) * cp));
        fwd.normalize();
        // right is world up crossed with fwd. Its squared length equals 1 − fwd.y², so it shrinks
        // toward zero as the nose points straight up or down.
        Vector3f right = new Vector3f(0, 1, 0).cross(fwd);
        // Below the threshold returned by InvokeDispatch.decodeFloat, a fixed +X axis replaces the
        // short cross product. Without this, a pitch of ±90 would normalize a near-zero vector
        // into NaN components, and those would spread into the quaternion.
        if (right.lengthSquared() < InvokeDispatch.decodeFloat(839536567, -4368288914674561644L)) right.set(1, 0, 0);
        right.normalize();
        // up is fwd crossed with right, which completes a right-handed basis that is already
        // perpendicular to both. The normalize call only trims rounding error.
        Vector3f up = new Vector3f(fwd).cross(right).normalize();
        // The roll turns right and up around fwd by rr while fwd stays fixed. For example, a roll
        // of 90 gives nRight = up and nUp = −right.
        float rr = (float) Math.toRadians(rollDeg * ROLL_SCALE);
        float cr = Mth.m_14089_(rr);
        float sr = Mth.m_14031_(rr);
        Vector3f nRight = new Vector3f(right).mul(cr).add(new Vector3f(up).mul(sr));
        Vector3f nUp = new Vector3f(up).mul(cr).sub(new Vector3f(right).mul(sr));
        Matrix3f rot = new Matrix3f();
        // JOML's mCR setters take the column first and the row second, so each line fills one
        // column. Local X maps to −nRight, local Y to nUp and local Z to −fwd. setFromNormalized
        // expects these columns to be orthonormal, and the construction above keeps them so.
        rot.m00(-nRight.x()); rot.m01(-nRight.y()); rot.m02(-nRight.z());
        rot.m10(nUp.x());     rot.m11(nUp.y());     rot.m12(nUp.z());
        rot.m20(-fwd.x());    rot.m21(-fwd.y());    rot.m22(-fwd.z());
        return new Quaternionf().setFromNormalized(rot);
    }

    /** 碰撞盒相对机体的默认偏移. */
    public static Vector3f defaultOffset() {
        // Returns a new vector on every call, with X fixed at 0 and Y and Z taken from
        // InvokeDispatch.decodeFloat. Each caller therefore owns its instance, and changing it
        // does not affect later calls.
        return new Vector3f(0f, InvokeDispatch.decodeFloat(-1013665896, 2460659427397164226L),
                InvokeDispatch.decodeFloat(-1081199073, 4857291442966976209L));
    }

    /**
     * 把 {@code float[]} 转成 {@code Vector3f} (X 取反并按比例缩小), 长度不够返回 null.
     */
    public static Vector3f vectorFromArray(float[] v) {
        // A null array or one with fewer than three elements gives null, so callers must check the
        // result; elements after index 2 are ignored. Each component is divided by its own value
        // from InvokeDispatch.decodeFloat, and X is also negated.
        if (v == null || v.length < 3) return null;
        return new Vector3f(-v[0] / InvokeDispatch.decodeFloat(-2006423627, -5327746497454493987L),
                v[1] / InvokeDispatch.decodeFloat(-1906336226, -7840337433150585288L),
                v[2] / InvokeDispatch.decodeFloat(-945130978, 4751211935489901408L));
    }

    /** 取该无人机的碰撞盒数据, 有缩放表时按部件名缩放并缓存. */
    public static List<BoxData> resolveParts(DroneEntity drone) {
        // The interactive flag picks the source: the dispatchBodyShapes call site when the flag is
        // true and the resolveInteractShapes call site when it is false. Both take only the model
        // name and return the box list of their linked target.
        DroneConfig cfg = drone.getConfig();
        String id = cfg.getModelName();
        boolean interactive = drone.isInteractive();
        List<BoxData> boxes = interactive ? dispatchBodyShapes(id) : resolveInteractShapes(id);
        // A missing scale spec becomes an empty map, which makes the scaling branch below a no-op.
        Map<String, Double> sc = cfg.getScaleSpec() != null
                ? cfg.getScaleSpec().asMap()
                : Map.of();
        // Only scaled lists are cached. An empty box list or an empty scale map returns the
        // unscaled list directly and stores nothing. The key joins the id, the flag and the map's
        // toString with '|'. For example, id quad, flag true and a map printing as {arm=1.5} give
        // the key quad|true|{arm=1.5}, so a different flag or table gets its own entry.
        if (!boxes.isEmpty() && !sc.isEmpty()) {
            String cacheKey = id + "|" + interactive + "|" + sc;
            // computeIfAbsent runs the scaling once per key. Later calls return the stored list
            // even if the shape data behind the id has changed, until clearCache empties the map.
            // If the scaling throws, no entry is recorded for that key.
            return PARTS_CACHE.computeIfAbsent(cacheKey, k -> applyScalesSite(boxes, sc));
        }
        return boxes;
    }

    /** 按部件名查缩放表, 有缩放值的盒替换为缩放后的盒. */
    private static List<BoxData> applyScales(List<BoxData> bsCache, Map<String, Double> sc) {
        // Copies the list in its original order. Each box whose getName() has an entry in sc is
        // replaced by u.scaled(s); every other box is kept as the same object. With sc {arm=2.0},
        // a box named arm becomes its scaled copy while a box named body passes through unchanged.
        List<BoxData> result = new ArrayList<>(bsCache.size());
        for (BoxData u : bsCache) {
            Double s = sc.get(u.getName());
            result.add(s != null ? u.scaled(s) : u);
        }
        // List.copyOf returns an unmodifiable list, so a list shared through PARTS_CACHE cannot be
        // altered by any caller.
        return List.copyOf(result);
    }

    /** 清空碰撞盒缓存. */
    public static void clearCache() {
        // This is the only place that removes PARTS_CACHE entries, so resolveParts keeps returning
        // previously scaled lists until it runs.
        PARTS_CACHE.clear();
    }

    /**
     * The answer depends only on the model name. No other state of the entity is consulted here.
     */
    public static boolean hasCollision(DroneEntity drone) {
        return hasCollisionSite(drone.getConfig().getModelName());
    }

    /**
     * 把碰撞盒数据按给定位置与姿态摆放到世界坐标.
     */
    public static List<CollisionBox> placeParts(List<BoxData> bsCache,
                                           double cx, double cy, double cz,
                                           float yawDeg, float pitchDeg, float rollDeg) {
        // An empty input returns List.of(), which cannot be modified. Otherwise the result is a
        // new mutable ArrayList with one placed box per input box, in the same order.
        if (bsCache.isEmpty()) return List.of();
        // The rotation and the offset are computed once and reused for every box, so all parts
        // share one pose. toCollisionBox receives the shared center, rotation and offset for each
        // part.
        Quaternionf q = lookRotationSite(yawDeg, pitchDeg, rollDeg);
        Vector3f off = defaultOffsetSite();
        Vec3 c = new Vec3(cx, cy, cz);
        List<CollisionBox> out = new ArrayList<>(bsCache.size());
        for (BoxData u : bsCache) {
            out.add(u.toCollisionBox(c, q, off));
        }
        return out;
    }

    /**
     * 取该无人机在 partialTick 插值位置与姿态下的世界碰撞盒.
     */
    public static List<CollisionBox> buildBoxes(DroneEntity drone, float partialTick) {
        // Resolves the box list through resolvePartsSite and hands it, with the same entity and
        // partialTick, to buildBoxesPerformSite.
        return buildBoxesPerformSite(resolvePartsSite(drone), drone, partialTick);
    }

    /**
     * 把给定碰撞盒数据按无人机在 partialTick 的插值位置与姿态摆放到世界坐标.
     */
    public static List<CollisionBox> buildBoxesAt(List<BoxData> bsCache, DroneEntity drone, float partialTick) {
        // An empty input returns List.of() before any rotation or interpolation work is done.
        if (bsCache.isEmpty()) return List.of();
        // Yaw and pitch are interpolated from their previous-tick values to their current values
        // by partialTick. Roll uses the interpolated value only when the level is client side;
        // otherwise it uses the current roll.
        Quaternionf q = lookRotationInvokeSite(
                Mth.m_14189_(partialTick, drone.f_19859_, drone.m_146908_()),
                Mth.m_14179_(partialTick, drone.f_19860_, drone.m_146909_()),
                drone.m_9236_().f_46443_ ? drone.getInterpolatedRoll(partialTick) : drone.getRoll());
        Vector3f off = defaultOffsetApplySite();
        // The position is interpolated the same way as the angles. With partialTick 0.25, a
        // previous x of 10 and a current x of 14, the center x is 10 + 0.25 × 4 = 11.
        double cx = Mth.m_14139_(partialTick, drone.f_19790_, drone.m_20185_());
        double cy = Mth.m_14139_(partialTick, drone.f_19791_, drone.m_20186_());
        double cz = Mth.m_14139_(partialTick, drone.f_19792_, drone.m_20189_());
        Vec3 center = new Vec3(cx, cy, cz);
        List<CollisionBox> out = new ArrayList<>(bsCache.size());
        for (BoxData u : bsCache) out.add(u.toCollisionBox(center, q, off));
        return out;
    }

    /** 所有碰撞盒的包围盒, 没有碰撞盒时返回 null. */
    public static AABB getBounds(DroneEntity drone, float partialTick) {
        // Returns null, not an empty box, when there is nothing to bound, so callers must check
        // for null.
        List<CollisionBox> bs = boundsSite(drone, partialTick);
        if (bs.isEmpty()) return null;
        AABB all = bs.get(0).getBounds();
        // Merges the world bounds of each box in turn. For boxes spanning x 0..1 and x 2..3, the
        // union spans 0..3, including the gap between them.
        for (int i = 1; i < bs.size(); i++) all = all.m_82367_(bs.get(i).getBounds());
        return all;
    }

    /** 当前碰撞盒是否与方块相交. */
    public static boolean collides(DroneEntity drone, float partialTick) {
        // Passes an inflate of 0 through collidesSite. A caller that needs a margin around the
        // boxes uses collidesInflated instead.
        return collidesSite(drone, partialTick, 0.0F);
    }

    /** 碰撞盒各向膨胀 inflate 后是否与方块相交. */
    public static boolean collidesInflated(DroneEntity drone, float partialTick, float inflate) {
        // A zero or negative inflate leaves the boxes as built. A positive value grows each box
        // through inflate before the block test. The grown boxes go into a new list, so the built
        // list itself is not changed.
        List<CollisionBox> boxes = collidesInflatedBoxesSite(drone, partialTick);
        if (inflate > 0.0f) {
            List<CollisionBox> inflated = new ArrayList<>(boxes.size());
            for (CollisionBox u : boxes) inflated.add(u.inflate(inflate));
            boxes = inflated;
        }
        return collidesWithBlocksSite(drone.m_9236_(), boxes);
    }

    /**
     * 扫掠检测: 碰撞盒沿运动方向平移 enforce 后是否与方块相交.
     */
    public static boolean sweepCollides(DroneEntity drone, float partialTick, float enforce) {
        // With no boxes, or with a distance that is not positive, there is nothing to sweep, so
        // the method returns false without reading the world.
        List<CollisionBox> boxes = buildBoxesDispatchSite(drone, partialTick);
        if (boxes.isEmpty() || enforce <= 0.0f) return false;

        // The direction comes from the current motion vector when its length exceeds a threshold
        // from InvokeDispatch.decodeDouble. Scaling by 1/length makes that vector unit length.
        Vec3 v = drone.m_20184_();
        double sp = v.m_82553_();
        Vec3 dir;
        if (sp > InvokeDispatch.decodeDouble(5355979087051001778L, 1992210042124780422L)) {
            dir = v.m_82490_(1.0 / sp);
        } else {
            // 几乎静止时改用视线方向
            float yaw = (float) Math.toRadians(drone.m_146908_());
            // The fallback is the unit look vector built from yaw and negated pitch, the same
            // formula used for fwd in lookRotation, so a drone that is nearly still sweeps toward
            // where it faces.
            float pitch = (float) Math.toRadians(-drone.m_146909_());
            float cp = Mth.m_14089_(pitch);
            dir = new Vec3(-Mth.m_14031_(yaw) * cp, Mth.m_14031_(pitch), Mth.m_14089_(yaw) * cp);
        }
        // Example: motion (0.3, 0, 0.4) has length 0.5, which gives dir (0.6, 0, 0.8). With
        // enforce 2, delta becomes (1.2, 0, 1.6).
        Vec3 delta = dir.m_82490_(enforce);

        // Each box is grown by this InvokeDispatch.decodeFloat value when it is positive and is
        // then shifted by delta. Only the moved copies are tested, so the boxes at the current
        // position take no part in this check.
        float inflate = InvokeDispatch.decodeFloat(-540394460, 5496205603055858829L);
        List<CollisionBox> swept = new ArrayList<>(boxes.size());
        for (CollisionBox u : boxes) {
            CollisionBox base = inflate > 0 ? u.inflate(inflate) : u;
            swept.add(base.offset(delta));
        }

        return collidesWithBlocksResolveSite(drone.m_9236_(), swept);
    }

    // The same for a loitering munition: its type's body boxes, placed at its interpolated pose.

    public static List<BoxData> resolveParts(LoiteringMunitionEntity munition) {
        // Always reads body shapes directly from CollisionShapes, with no interactive branch.
        // Scaling runs on every call whenever both the boxes and the table are non-empty, because
        // nothing on this path is stored in PARTS_CACHE.
        DroneConfig cfg = munition.getConfig();
        List<BoxData> boxes = CollisionShapes.getBodyShapes(cfg.getModelName());
        Map<String, Double> sc = cfg.getScaleSpec() != null ? cfg.getScaleSpec().asMap() : Map.of();
        return boxes.isEmpty() || sc.isEmpty() ? boxes : applyScales(boxes, sc);
    }

    /**
     * Calls resolveParts and buildBoxesAt directly, without the call-site indirection the drone
     * path uses.
     */
    public static List<CollisionBox> buildBoxes(LoiteringMunitionEntity munition, float partialTick) {
        return buildBoxesAt(resolveParts(munition), munition, partialTick);
    }

    /**
     * Unlike the drone version, this places the boxes through placeParts. Roll always comes from
     * getRoll(partialTick), on the client and the server alike. Position, yaw and pitch are
     * interpolated exactly as in the drone version.
     */
    public static List<CollisionBox> buildBoxesAt(List<BoxData> bsCache, LoiteringMunitionEntity munition, float partialTick) {
        return placeParts(bsCache,
                Mth.m_14139_(partialTick, munition.f_19790_, munition.m_20185_()),
                Mth.m_14139_(partialTick, munition.f_19791_, munition.m_20186_()),
                Mth.m_14139_(partialTick, munition.f_19792_, munition.m_20189_()),
                Mth.m_14189_(partialTick, munition.f_19859_, munition.m_146908_()),
                Mth.m_14179_(partialTick, munition.f_19860_, munition.m_146909_()),
                munition.getRoll(partialTick));
    }

    /**
     * Tests the boxes at the interpolated pose without any inflation.
     */
    public static boolean collides(LoiteringMunitionEntity munition, float partialTick) {
        return collidesWithBlocks(munition.m_9236_(), buildBoxes(munition, partialTick));
    }

    /** Sweep test: its boxes moved ahead along its motion by {@code enforce} blocks hit blocks. */
    public static boolean sweepCollides(LoiteringMunitionEntity munition, float partialTick, float enforce) {
        List<CollisionBox> boxes = buildBoxes(munition, partialTick);
        Vec3 v = munition.m_20184_();
        // There is no look-direction fallback here. A squared speed under 1.0E-12, which is a
        // speed under 1.0E-6, returns false because a vector that short has no usable direction.
        if (boxes.isEmpty() || enforce <= 0.0f || v.m_82556_() < 1.0E-12) return false;
        // The unit motion is scaled by enforce. For example, motion (0, 0, −0.02) with enforce 3
        // gives delta (0, 0, −3). The boxes are shifted without any inflation.
        Vec3 delta = v.m_82541_().m_82490_(enforce);
        List<CollisionBox> swept = new ArrayList<>(boxes.size());
        for (CollisionBox u : boxes) swept.add(u.offset(delta));
        return collidesWithBlocks(munition.m_9236_(), swept);
    }

    /** DroneCameraMixin's names: the camera offset and the body rotation. */
    /** 这些盒是否与所覆盖方块格的碰撞形状相交. */
    public static boolean collidesWithBlocks(Level level, List<CollisionBox> bs) {
        // An empty list returns false at once. One mutable position is reused for every block
        // lookup, so no position object is allocated per cell.
        if (bs.isEmpty()) return false;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (CollisionBox u : bs) {
            AABB b = u.getBounds();
            // Each box's bounds are floored to block indices, and both ends are included. Bounds x
            // 10.4..11.2 scan x 10 and 11, and a maximum of exactly 12.0 also scans x 12.
            int minX = Mth.m_14107_(b.f_82288_);
            int maxX = Mth.m_14107_(b.f_82291_);
            int minY = Mth.m_14107_(b.f_82289_);
            int maxY = Mth.m_14107_(b.f_82292_);
            int minZ = Mth.m_14107_(b.f_82290_);
            int maxZ = Mth.m_14107_(b.f_82293_);
            for (int x = minX; x <= maxX; x++)
                for (int y = minY; y <= maxY; y++)
                    for (int z = minZ; z <= maxZ; z++) {
                        pos.m_122178_(x, y, z);
                        BlockState bs2 = level.m_8055_(pos);
                        // Air cells are skipped before any shape is requested. Cells whose
                        // collision shape is empty are skipped as well.
                        if (bs2.m_60795_()) continue;
                        VoxelShape shape = bs2.m_60812_(level, pos);
                        if (shape.m_83281_()) continue;
                        // A block shape can hold several AABBs in block-local coordinates. Each
                        // one is moved by the cell's integer position into world space, wrapped
                        // through boxOfSite and tested with intersects. The first hit returns true
                        // immediately, so the remaining shapes, cells and boxes are never visited.
                        for (AABB local : shape.m_83299_()) {
                            AABB world = local.m_82386_(x, y, z);
                            if (u.intersects(boxOfSite(world))) return true;
                        }
                    }
        }
        return false;
    }

    /**
     * 碰撞盒最低处到下方地面顶面的高度差, 找不到地面时返回 0.
     */
    public static double getFloorDistance(Level level, List<BoxData> bsCache,
                               double cx, double cy, double cz,
                               float yawDeg) {
        // An empty input, or an empty placement, gives 0. This is the same value returned below
        // when no floor is found.
        if (bsCache.isEmpty()) return 0.0;
        // The boxes are placed with the given yaw but with zero pitch and roll, so the result
        // reflects a level attitude rather than the current tilt.
        List<CollisionBox> placed = placePartsSite(bsCache, cx, cy, cz, yawDeg, 0.0F, 0.0F);
        if (placed.isEmpty()) return 0.0;
        double minY = InvokeDispatch.decodeDouble(8568939643321946025L, 5978774619177573260L);
        // minY ends up as the lowest bottom face among all placed boxes.
        for (CollisionBox u : placed) minY = Math.min(minY, u.getBounds().f_82289_);

        // 只取底部附近的盒在水平面上的范围
        double minX = InvokeDispatch.decodeDouble(-5739611289932602319L, -1361733257113792388L), maxX = InvokeDispatch.decodeDouble(-5109969174564537121L, 4770416182398023843L);
        double minZ = InvokeDispatch.decodeDouble(4642088317184143161L, -583445306625495922L), maxZ = InvokeDispatch.decodeDouble(3108747459873350516L, 6232175128842054397L);
        for (CollisionBox u : placed) {
            AABB b = u.getBounds();
            // Only boxes whose bottom lies within an InvokeDispatch.decodeDouble margin of minY
            // contribute their horizontal extent. Higher parts therefore do not widen the area
            // searched for ground.
            if (!(b.f_82289_ <= minY + InvokeDispatch.decodeDouble(-5902076688698040392L, -4966481441399263385L))) continue;
            minX = Math.min(minX, b.f_82288_);
            maxX = Math.max(maxX, b.f_82291_);
            minZ = Math.min(minZ, b.f_82290_);
            maxZ = Math.max(maxZ, b.f_82293_);
        }

        // findFloorYSite scans the block columns under that footprint. A NaN result means that no
        // block top qualified.
        double worldFloorY = findFloorYSite(level, minX, maxX, minZ, maxZ, minY);
        if (Double.isNaN(worldFloorY)) return 0.0;
        // The result is the floor top minus the box bottom. A bottom at 65.3 over a full block
        // whose top is 65.0 gives −0.3, so a floor below the boxes yields a negative value and
        // contact yields 0.
        return worldFloorY - minY;
    }

    /**
     * 在给定水平范围内逐列自上而下找第一个不高于上限的方块顶面, 返回各列中最高者.
     */
    private static double findFloorY(Level level, double minX, double maxX,
                                double minZ, double maxZ, double minY) {
        // Floors the footprint to block columns, with both ends included. Each column is then
        // scanned downward from startY to endY.
        int lx = Mth.m_14107_(minX), rx = Mth.m_14107_(maxX);
        int lz = Mth.m_14107_(minZ), rz = Mth.m_14107_(maxZ);
        int startY = Mth.m_14107_(minY + InvokeDispatch.decodeDouble(-7274611386283317631L, 5721812778044837801L));
        // The search stops FLOOR_SEARCH_DEPTH blocks below the block holding the box bottom. For
        // example, minY 65.3 gives endY 65 − 4 = 61, so y 61 is the last row tried.
        int endY = Mth.m_14107_(minY) - FLOOR_SEARCH_DEPTH;
        // bestY is the ceiling for acceptable tops. A block whose top lies above it is passed
        // over, and the scan keeps descending in that column.
        double bestY = minY + InvokeDispatch.decodeDouble(-855880990280051975L, -5457073330814547807L) + InvokeDispatch.decodeDouble(8232068765172754965L, -3219600600839682183L);
        // bestTop starts from an InvokeDispatch.decodeDouble value. The first qualifying top
        // replaces it while it is NaN; after that, only a higher top can replace it.
        double bestTop = InvokeDispatch.decodeDouble(-6369036758641848429L, 1794830485073816494L);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = lx; x <= rx; x++)
            for (int z = lz; z <= rz; z++) {
                for (int y = startY; y >= endY; y--) {
                    pos.m_122178_(x, y, z);
                    BlockState bs = level.m_8055_(pos);
                    if (bs.m_60795_()) continue;
                    VoxelShape shape = bs.m_60812_(level, pos);
                    if (shape.m_83281_()) continue;
                    // Uses the shape's overall bounding top, which for a shape made of several
                    // boxes is its highest point, and adds the cell's y. A shape whose top is 0.5
                    // at y 64 gives 64.5.
                    double localTop = shape.m_83215_().f_82292_;
                    double worldTop = y + localTop;
                    if (worldTop > bestY) continue;
                    if (Double.isNaN(bestTop) || worldTop > bestTop) {
                        bestTop = worldTop;
                    }
                    // The first acceptable top ends the scan of this column, so lower blocks in
                    // the same column are never considered. The overall result is the highest such
                    // top across all columns.
                    break;
                }
            }
        return bestTop;
    }


    // ===================== invokedynamic 调用点 =====================

    private static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(45);

    /** 调用点或方法句柄的一次性链接结果, 链接失败时保存错误并在每次取用时抛出. */
    private static final class CallSiteCell {
        /**
         * value holds the linked CallSite or MethodHandle, and error holds the LinkageError raised
         * while linking. Callers set exactly one of the two.
         */
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first stored cell win. A thread that loses the race drops
         * its own cell and returns the winner, so every caller of a slot sees one shared result. A
         * stored error is just as permanent, and that slot is never linked again.
         */
        static CallSiteCell keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCell(value, error));
            return cells.get(slot);
        }

        Object get() {
            // Throws the same stored LinkageError instance on every call, so a failed link fails
            // every later call to that slot in the same way.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... parts) {
            // Runs the bootstrap with parts as its arguments: the lookup, a name, the expected
            // MethodType, a long and then handles. The result must be a CallSite whose target type
            // equals parts[2]. The ClassCastException and WrongMethodTypeException thrown on a
            // mismatch are not Errors, so they leave as a BootstrapMethodError.
            try {
                Object result = bootstrap.invokeWithArguments(parts);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(parts[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... parts) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) parts[2]).invoke(bootstrap.invokeWithArguments(parts));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a failed findStatic into the matching LinkageError. NoSuchMethodException becomes
         * NoSuchMethodError, IllegalAccessException becomes IllegalAccessError,
         * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as it
         * is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError out = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) out = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) out = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) out = new NoSuchFieldError(e.getMessage());
            // The new error's cause is the exception's own cause when there is one and the
            // exception itself otherwise, so the details of the original lookup failure are kept.
            out.initCause(e.getCause() == null ? e : e.getCause());
            return out;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    @SuppressWarnings("unchecked")
    private static List<BoxData> dispatchBodyShapes(String crId) {
        // Slot 0 is linked on the first call with the name dispatch, the type (String)List, a long
        // and four handles. invokeExact needs the call's static types to match stringToListType
        // exactly: a String argument and a List result. Changing the cast or the argument type
        // makes the call throw WrongMethodTypeException.
        CallSiteCell site = cells.get(0);
        if (site == null) {
            try { MethodHandle bootstrap = bootstrapHandle(); site = CallSiteCell.keep(0, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "dispatch", stringToListType(), 6476452271176626022L, matrixHandle(), hasCollisionHandle(), wheelsHandle(), bodyShapesHandle()), null); }
            catch (LinkageError e) { site = CallSiteCell.keep(0, null, e); }
        }
        // Every Throwable from the target, checked exceptions included, leaves through pass
        // unchanged.
        try { return (List<BoxData>) ((CallSite) site.get()).getTarget().invokeExact(crId); } catch (Throwable t) { throw CallSiteCell.pass(t); }
    }

    private static MethodHandle bootstrapHandle() {
        // Finds the static method v5suI on InvokeDispatch with the bootstrap type. Every call site
        // in this class links through this one handle in slot 1, so a failed lookup here makes
        // every call site fail and keep that failure.
        CallSiteCell cell = cells.get(1);
        if (cell == null) {
            try { cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null); }
            catch (ReflectiveOperationException e) { cell = CallSiteCell.keep(1, null, CallSiteCell.failure(e)); }
            catch (LinkageError e) { cell = CallSiteCell.keep(1, null, e); }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        // The bootstrap type takes (Lookup, String, MethodType, long, MethodHandle[]) and returns
        // CallSite.
        Class<?>[] args = { MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class };
        return MethodType.methodType(CallSite.class, args);
    }

    private static MethodType stringToListType() {
        Class<?>[] args = { String.class };
        return MethodType.methodType(List.class, args);
    }

    private static MethodHandle matrixHandle() {
        // Looks up CollisionShapes.getPivotTransform(String, String) returning Matrix4f. A
        // ReflectiveOperationException goes through failure, while a LinkageError raised during
        // class loading is stored directly. In both cases the slot keeps the failure, and each
        // get() rethrows it.
        CallSiteCell cell = cells.get(2);
        if (cell == null) {
            try { cell = CallSiteCell.keep(2, MethodHandles.lookup().findStatic(CollisionShapes.class, "getPivotTransform", stringPairToMatrixType()), null); }
            catch (ReflectiveOperationException e) { cell = CallSiteCell.keep(2, null, CallSiteCell.failure(e)); }
            catch (LinkageError e) { cell = CallSiteCell.keep(2, null, e); }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType stringPairToMatrixType() {
        Class<?>[] args = { String.class, String.class };
        return MethodType.methodType(Matrix4f.class, args);
    }

    private static MethodHandle hasCollisionHandle() {
        // Slot 3 looks up CollisionShapes.hasCollision(String) returning boolean.
        CallSiteCell cell = cells.get(3);
        if (cell == null) {
            try { cell = CallSiteCell.keep(3, MethodHandles.lookup().findStatic(CollisionShapes.class, "hasCollision", stringToBooleanType()), null); }
            catch (ReflectiveOperationException e) { cell = CallSiteCell.keep(3, null, CallSiteCell.failure(e)); }
            catch (LinkageError e) { cell = CallSiteCell.keep(3, null, e); }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType stringToBooleanType() {
        Class<?>[] args = { String.class };
        return MethodType.methodType(boolean.class, args);
    }

    private static MethodHandle wheelsHandle() {
        // Slot 4 looks up CollisionShapes.getBodyShapes(String) returning List.
        CallSiteCell cell = cells.get(4);
        if (cell == null) {
            try { cell = CallSiteCell.keep(4, MethodHandles.lookup().findStatic(CollisionShapes.class, "getBodyShapes", stringToListType()), null); }
            catch (ReflectiveOperationException e) { cell = CallSiteCell.keep(4, null, CallSiteCell.failure(e)); }
            catch (LinkageError e) { cell = CallSiteCell.keep(4, null, e); }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodHandle bodyShapesHandle() {
        // Slot 5 looks up CollisionShapes.getAllShapes(String) returning List.
        CallSiteCell cell = cells.get(5);
        if (cell == null) {
            try { cell = CallSiteCell.keep(5, MethodHandles.lookup().findStatic(CollisionShapes.class, "getAllShapes", stringToListType()), null); }
            catch (ReflectiveOperationException e) { cell = CallSiteCell.keep(5, null, CallSiteCell.failure(e)); }
            catch (LinkageError e) { cell = CallSiteCell.keep(5, null, e); }
        }
        return (MethodHandle) cell.get();
    }

    private static List resolveInteractShapes(String crId) {
       // Slot 6 is linked under the name resolve, with the same (String)List type as slot 0 but
       // its own long and set of handles. The raw List return matches the erased List in that
       // type.
       CallSiteCell site = cells.get(6);
       if (site == null) {
          try {
             MethodHandle bootstrap = bootstrapHandle();
             site = CallSiteCell.keep(6, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "resolve", stringToListType(), 3708187942717771143L, interactShapesHandle(), matrixHandle(), refreshHandle(), bodyShapesHandle()), null);
          } catch (LinkageError e) {
             site = CallSiteCell.keep(6, null, e);
          }
       }
       try {
          return (List) ((CallSite) site.get()).getTarget().invokeExact(crId);
       } catch (Throwable t) {
          throw CallSiteCell.pass(t);
       }
    }

    private static MethodHandle interactShapesHandle() {
       // Slot 7 looks up CollisionShapes.getInteractShapes(String) returning List.
       CallSiteCell cell = cells.get(7);
       if (cell == null) {
          try {
             cell = CallSiteCell.keep(7, MethodHandles.lookup().findStatic(CollisionShapes.class, "getInteractShapes", stringToListType()), null);
          } catch (ReflectiveOperationException e) {
             cell = CallSiteCell.keep(7, null, CallSiteCell.failure(e));
          } catch (LinkageError e) {
             cell = CallSiteCell.keep(7, null, e);
          }
       }
       return (MethodHandle) cell.get();
    }

    private static MethodHandle refreshHandle() {
       // Slot 8 looks up CollisionShapes.clearCaches(), which takes no arguments and returns
       // nothing.
       CallSiteCell cell = cells.get(8);
       if (cell == null) {
          try {
             cell = CallSiteCell.keep(8, MethodHandles.lookup().findStatic(CollisionShapes.class, "clearCaches", voidType()), null);
          } catch (ReflectiveOperationException e) {
             cell = CallSiteCell.keep(8, null, CallSiteCell.failure(e));
          } catch (LinkageError e) {
             cell = CallSiteCell.keep(8, null, e);
          }
       }
       return (MethodHandle) cell.get();
    }

    private static MethodType voidType() {
       // This type has no parameters and a void return. It serves the lookups of
       // CollisionShapes.clearCaches and SweepCollision.clearCache.
       Class<?>[] args = {  };
       return MethodType.methodType(void.class, args);
    }

    private static List applyScalesSite(List bs, Map sc) {
        // Slot 9 has the type (List, Map)List and is called from the computeIfAbsent lambda in
        // resolveParts. A link failure thrown here leaves no cache entry for the key being
        // computed.
        CallSiteCell site = cells.get(9);
        if (site == null) {
            try { MethodHandle bootstrap = bootstrapHandle(); site = CallSiteCell.keep(9, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "apply", listMapToListType(), -7881011947610652380L, defaultOffsetHandle(), boxCheckHandle(), applyScalesHandle(), boundsHandle()), null); }
            catch (LinkageError e) { site = CallSiteCell.keep(9, null, e); }
        }
        try { return (List) ((CallSite) site.get()).getTarget().invokeExact(bs, sc); } catch (Throwable t) { throw CallSiteCell.pass(t); }
    }

    private static MethodType listMapToListType() { Class<?>[] args = { List.class, Map.class }; return MethodType.methodType(List.class, args); }

    private static MethodHandle defaultOffsetHandle() {
        // Slot 10 points back into this class, at SweepCollision.defaultOffset, which takes no
        // parameters and returns Vector3f.
        CallSiteCell cell = cells.get(10);
        if (cell == null) { try { cell = CallSiteCell.keep(10, MethodHandles.lookup().findStatic(SweepCollision.class, "defaultOffset", voidToVector3fType()), null); } catch (ReflectiveOperationException e) { cell = CallSiteCell.keep(10, null, CallSiteCell.failure(e)); } catch (LinkageError e) { cell = CallSiteCell.keep(10, null, e); } }
        return (MethodHandle) cell.get();
    }

    private static MethodType voidToVector3fType() { Class<?>[] args = {  }; return MethodType.methodType(Vector3f.class, args); }

    private static MethodHandle boxCheckHandle() {
        // Slot 11 looks up SweepCollision.hasCollision(DroneEntity) returning boolean.
        CallSiteCell cell = cells.get(11);
        if (cell == null) { try { cell = CallSiteCell.keep(11, MethodHandles.lookup().findStatic(SweepCollision.class, "hasCollision", trailType()), null); } catch (ReflectiveOperationException e) { cell = CallSiteCell.keep(11, null, CallSiteCell.failure(e)); } catch (LinkageError e) { cell = CallSiteCell.keep(11, null, e); } }
        return (MethodHandle) cell.get();
    }

    private static MethodType trailType() { Class<?>[] args = { DroneEntity.class }; return MethodType.methodType(boolean.class, args); }

    private static MethodHandle applyScalesHandle() {
        CallSiteCell cell = cells.get(12);
        // applyScales is private, yet findStatic can reach it because MethodHandles.lookup() is
        // created inside SweepCollision and carries its private access.
        if (cell == null) { try { cell = CallSiteCell.keep(12, MethodHandles.lookup().findStatic(SweepCollision.class, "applyScales", listMapToListType()), null); } catch (ReflectiveOperationException e) { cell = CallSiteCell.keep(12, null, CallSiteCell.failure(e)); } catch (LinkageError e) { cell = CallSiteCell.keep(12, null, e); } }
        return (MethodHandle) cell.get();
    }

    private static MethodHandle boundsHandle() {
        // Slot 13 looks up getBounds(DroneEntity, float) returning AABB.
        CallSiteCell cell = cells.get(13);
        if (cell == null) { try { cell = CallSiteCell.keep(13, MethodHandles.lookup().findStatic(SweepCollision.class, "getBounds", boundsType()), null); } catch (ReflectiveOperationException e) { cell = CallSiteCell.keep(13, null, CallSiteCell.failure(e)); } catch (LinkageError e) { cell = CallSiteCell.keep(13, null, e); } }
        return (MethodHandle) cell.get();
    }

    private static MethodType boundsType() { Class<?>[] args = { DroneEntity.class, float.class }; return MethodType.methodType(AABB.class, args); }

    private static boolean hasCollisionSite(String id) {
       // Slot 14 carries hasCollision's model-name query as (String)boolean; the cast to boolean
       // must stay primitive to match that type.
       CallSiteCell site = cells.get(14);
       if (site == null) {
          try {
             MethodHandle bootstrap = bootstrapHandle();
             site = CallSiteCell.keep(14, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "resolve", stringToBooleanType(), -5092637449559283300L, matrixPairHandle(), wheelsHandle(), refreshHandle(), hasCollisionHandle()), null);
          } catch (LinkageError e) {
             site = CallSiteCell.keep(14, null, e);
          }
       }
       try {
          return (boolean) ((CallSite) site.get()).getTarget().invokeExact(id);
       } catch (Throwable t) {
          throw CallSiteCell.pass(t);
       }
    }

    private static MethodHandle matrixPairHandle() {
       // Slot 15 looks up CollisionShapes.getPartTransform(String, String) returning Matrix4f. It
       // is a separate slot from getPivotTransform in slot 2.
       CallSiteCell cell = cells.get(15);
       if (cell == null) {
          try {
             cell = CallSiteCell.keep(15, MethodHandles.lookup().findStatic(CollisionShapes.class, "getPartTransform", stringPairToMatrixType()), null);
          } catch (ReflectiveOperationException e) {
             cell = CallSiteCell.keep(15, null, CallSiteCell.failure(e));
          } catch (LinkageError e) {
             cell = CallSiteCell.keep(15, null, e);
          }
       }
       return (MethodHandle) cell.get();
    }

    private static Quaternionf lookRotationSite(float yawDeg, float pitchDeg, float rollDeg) {
       // Slot 16 takes yaw, pitch and roll as floats and returns Quaternionf. placeParts uses it.
       CallSiteCell site = cells.get(16);
       if (site == null) {
          try {
             MethodHandle bootstrap = bootstrapHandle();
             site = CallSiteCell.keep(16, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "dispatch", floatsToQuaternionType(), 2845197963904925785L, collidesInflatedHandle(), boxCheckHandle(), collidesHandle(), lookRotationHandle()), null);
          } catch (LinkageError e) {
             site = CallSiteCell.keep(16, null, e);
          }
       }
       try {
          return (Quaternionf) ((CallSite) site.get()).getTarget().invokeExact(yawDeg, pitchDeg, rollDeg);
       } catch (Throwable t) {
          throw CallSiteCell.pass(t);
       }
    }

    private static MethodType floatsToQuaternionType() { Class<?>[] args = { float.class, float.class, float.class }; return MethodType.methodType(Quaternionf.class, args); }

    private static MethodHandle collidesInflatedHandle() {
       // Slot 17 looks up collidesInflated(DroneEntity, float, float) returning boolean.
       CallSiteCell cell = cells.get(17);
       if (cell == null) {
          try {
             cell = CallSiteCell.keep(17, MethodHandles.lookup().findStatic(SweepCollision.class, "collidesInflated", droneFloatFloatToBooleanType()), null);
          } catch (ReflectiveOperationException e) {
             cell = CallSiteCell.keep(17, null, CallSiteCell.failure(e));
          } catch (LinkageError e) {
             cell = CallSiteCell.keep(17, null, e);
          }
       }
       return (MethodHandle) cell.get();
    }

    private static MethodType droneFloatFloatToBooleanType() { Class<?>[] args = { DroneEntity.class, float.class, float.class }; return MethodType.methodType(boolean.class, args); }

    private static MethodHandle collidesHandle() {
        // The type (DroneEntity, float)boolean selects the drone overload of collides rather than
        // the overload that takes LoiteringMunitionEntity.
        CallSiteCell cell = cells.get(18);
        if (cell == null) { try { cell = CallSiteCell.keep(18, MethodHandles.lookup().findStatic(SweepCollision.class, "collides", droneFloatToBooleanType()), null); } catch (ReflectiveOperationException e) { cell = CallSiteCell.keep(18, null, CallSiteCell.failure(e)); } catch (LinkageError e) { cell = CallSiteCell.keep(18, null, e); } }
        return (MethodHandle) cell.get();
    }

    private static MethodType droneFloatToBooleanType() { Class<?>[] args = { DroneEntity.class, float.class }; return MethodType.methodType(boolean.class, args); }

    private static MethodHandle lookRotationHandle() {
        // Slot 19 looks up lookRotation by its three-float signature.
        CallSiteCell cell = cells.get(19);
        if (cell == null) { try { cell = CallSiteCell.keep(19, MethodHandles.lookup().findStatic(SweepCollision.class, "lookRotation", floatsToQuaternionType()), null); } catch (ReflectiveOperationException e) { cell = CallSiteCell.keep(19, null, CallSiteCell.failure(e)); } catch (LinkageError e) { cell = CallSiteCell.keep(19, null, e); } }
        return (MethodHandle) cell.get();
    }

    /**
     * Slot 20 takes no arguments and returns Vector3f. placeParts uses it.
     */
    private static Vector3f defaultOffsetSite() { CallSiteCell site = cells.get(20); if (site == null) { try { MethodHandle bootstrap = bootstrapHandle(); site = CallSiteCell.keep(20, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "resolve", voidToVector3fType(), 7948049103756437776L, boxCheckHandle(), collidesHandle(), resolvePartsHandle(), defaultOffsetHandle()), null); } catch (LinkageError e) { site = CallSiteCell.keep(20, null, e); } } try { return (Vector3f) ((CallSite) site.get()).getTarget().invokeExact(); } catch (Throwable t) { throw CallSiteCell.pass(t); } }

    private static MethodHandle resolvePartsHandle() {
        CallSiteCell cell = cells.get(21);
        // Of the two resolveParts overloads, the type (DroneEntity)List selects the drone
        // overload.
        if (cell == null) { try { cell = CallSiteCell.keep(21, MethodHandles.lookup().findStatic(SweepCollision.class, "resolveParts", droneToListType()), null); } catch (ReflectiveOperationException e) { cell = CallSiteCell.keep(21, null, CallSiteCell.failure(e)); } catch (LinkageError e) { cell = CallSiteCell.keep(21, null, e); } }
        return (MethodHandle) cell.get();
    }

    private static MethodType droneToListType() { Class<?>[] args = { DroneEntity.class }; return MethodType.methodType(List.class, args); }

    private static List buildBoxesPerformSite(List bsCache, DroneEntity drone, float partialTick) {
        // Slot 22 takes a box list, the drone and partialTick, and returns List. buildBoxes uses
        // it.
        CallSiteCell site = cells.get(22);
        if (site == null) { try { MethodHandle bootstrap = bootstrapHandle(); site = CallSiteCell.keep(22, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "run", listDroneFloatToListType(), 6425433534895415545L, boxCheckHandle(), buildBoxesAtHandle(), resolvePartsHandle(), defaultOffsetHandle()), null); } catch (LinkageError e) { site = CallSiteCell.keep(22, null, e); } } try { return (List) ((CallSite) site.get()).getTarget().invokeExact(bsCache, drone, partialTick); } catch (Throwable t) { throw CallSiteCell.pass(t); }
    }

    private static MethodType listDroneFloatToListType() { Class<?>[] args = { List.class, DroneEntity.class, float.class }; return MethodType.methodType(List.class, args); }

    private static MethodHandle buildBoxesAtHandle() {
        // The type (List, DroneEntity, float)List selects the drone overload of buildBoxesAt.
        CallSiteCell cell = cells.get(23);
        if (cell == null) { try { cell = CallSiteCell.keep(23, MethodHandles.lookup().findStatic(SweepCollision.class, "buildBoxesAt", listDroneFloatToListType()), null); } catch (ReflectiveOperationException e) { cell = CallSiteCell.keep(23, null, CallSiteCell.failure(e)); } catch (LinkageError e) { cell = CallSiteCell.keep(23, null, e); } }
        return (MethodHandle) cell.get();
    }

    private static List resolvePartsSite(DroneEntity drone) {
        // Slot 24 takes the drone and returns its box list. buildBoxes uses it.
        CallSiteCell site = cells.get(24);
        if (site == null) { try { MethodHandle bootstrap = bootstrapHandle(); site = CallSiteCell.keep(24, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "run", droneToListType(), 7240753635390599698L, collidesWithBlocksHandle(), collidesInflatedHandle(), placePartsHandle(), resolvePartsHandle()), null); } catch (LinkageError e) { site = CallSiteCell.keep(24, null, e); } } try { return (List) ((CallSite) site.get()).getTarget().invokeExact(drone); } catch (Throwable t) { throw CallSiteCell.pass(t); }
    }

    /**
     * Slot 25 looks up collidesWithBlocks(Level, List) returning boolean.
     */
    private static MethodHandle collidesWithBlocksHandle() { CallSiteCell cell = cells.get(25); if (cell == null) { try { cell = CallSiteCell.keep(25, MethodHandles.lookup().findStatic(SweepCollision.class, "collidesWithBlocks", levelListToBooleanType()), null); } catch (ReflectiveOperationException e) { cell = CallSiteCell.keep(25, null, CallSiteCell.failure(e)); } catch (LinkageError e) { cell = CallSiteCell.keep(25, null, e); } } return (MethodHandle) cell.get(); }

    private static MethodType levelListToBooleanType() { Class<?>[] args = { Level.class, List.class }; return MethodType.methodType(boolean.class, args); }

    private static MethodHandle placePartsHandle() {
        // Slot 26 looks up placeParts using placePartsType.
        CallSiteCell cell = cells.get(26);
        if (cell == null) { try { cell = CallSiteCell.keep(26, MethodHandles.lookup().findStatic(SweepCollision.class, "placeParts", placePartsType()), null); } catch (ReflectiveOperationException e) { cell = CallSiteCell.keep(26, null, CallSiteCell.failure(e)); } catch (LinkageError e) { cell = CallSiteCell.keep(26, null, e); } }
        return (MethodHandle) cell.get();
    }

    /**
     * The parameters are the box list, then three doubles for the center, then three floats for
     * yaw, pitch and roll, in that order.
     */
    private static MethodType placePartsType() { Class<?>[] args = { List.class, double.class, double.class, double.class, float.class, float.class, float.class }; return MethodType.methodType(List.class, args); }

    /**
     * Slot 27 is a separate call site from slot 16, even though both have the same type.
     * buildBoxesAt uses it, and it links and stores its own result.
     */
    private static Quaternionf lookRotationInvokeSite(float yawDeg, float pitchDeg, float rollDeg) { CallSiteCell site = cells.get(27); if (site == null) { try { MethodHandle bootstrap = bootstrapHandle(); site = CallSiteCell.keep(27, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "invoke", floatsToQuaternionType(), -1736044266379304900L, defaultOffsetHandle(), buildBoxesHandle(), lookRotationHandle(), sweepCollidesHandle()), null); } catch (LinkageError e) { site = CallSiteCell.keep(27, null, e); } } try { return (Quaternionf) ((CallSite) site.get()).getTarget().invokeExact(yawDeg, pitchDeg, rollDeg); } catch (Throwable t) { throw CallSiteCell.pass(t); } }

    /**
     * The type (DroneEntity, float)List selects the drone overload of buildBoxes.
     */
    private static MethodHandle buildBoxesHandle() { CallSiteCell cell = cells.get(28); if (cell == null) { try { cell = CallSiteCell.keep(28, MethodHandles.lookup().findStatic(SweepCollision.class, "buildBoxes", droneFloatToListType()), null); } catch (ReflectiveOperationException e) { cell = CallSiteCell.keep(28, null, CallSiteCell.failure(e)); } catch (LinkageError e) { cell = CallSiteCell.keep(28, null, e); } } return (MethodHandle) cell.get(); }

    private static MethodType droneFloatToListType() { Class<?>[] args = { DroneEntity.class, float.class }; return MethodType.methodType(List.class, args); }

    /**
     * The type (DroneEntity, float, float)boolean selects the drone overload of sweepCollides.
     */
    private static MethodHandle sweepCollidesHandle() { CallSiteCell cell = cells.get(29); if (cell == null) { try { cell = CallSiteCell.keep(29, MethodHandles.lookup().findStatic(SweepCollision.class, "sweepCollides", droneFloatFloatToBooleanType()), null); } catch (ReflectiveOperationException e) { cell = CallSiteCell.keep(29, null, CallSiteCell.failure(e)); } catch (LinkageError e) { cell = CallSiteCell.keep(29, null, e); } } return (MethodHandle) cell.get(); }

    /**
     * Slot 30 is a separate no-argument call site returning Vector3f, used by buildBoxesAt rather
     * than by placeParts.
     */
    private static Vector3f defaultOffsetApplySite() { CallSiteCell site = cells.get(30); if (site == null) { try { MethodHandle bootstrap = bootstrapHandle(); site = CallSiteCell.keep(30, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "apply", voidToVector3fType(), -5152679874700102883L, boxCheckHandle(), clearCacheHandle(), defaultOffsetHandle(), distanceHandle()), null); } catch (LinkageError e) { site = CallSiteCell.keep(30, null, e); } } try { return (Vector3f) ((CallSite) site.get()).getTarget().invokeExact(); } catch (Throwable t) { throw CallSiteCell.pass(t); } }

    /**
     * Slot 31 looks up this class's clearCache, which takes no arguments and returns nothing.
     */
    private static MethodHandle clearCacheHandle() { CallSiteCell cell = cells.get(31); if (cell == null) { try { cell = CallSiteCell.keep(31, MethodHandles.lookup().findStatic(SweepCollision.class, "clearCache", voidType()), null); } catch (ReflectiveOperationException e) { cell = CallSiteCell.keep(31, null, CallSiteCell.failure(e)); } catch (LinkageError e) { cell = CallSiteCell.keep(31, null, e); } } return (MethodHandle) cell.get(); }

    /**
     * Slot 32 looks up getFloorDistance.
     */
    private static MethodHandle distanceHandle() { CallSiteCell cell = cells.get(32); if (cell == null) { try { cell = CallSiteCell.keep(32, MethodHandles.lookup().findStatic(SweepCollision.class, "getFloorDistance", distanceType()), null); } catch (ReflectiveOperationException e) { cell = CallSiteCell.keep(32, null, CallSiteCell.failure(e)); } catch (LinkageError e) { cell = CallSiteCell.keep(32, null, e); } } return (MethodHandle) cell.get(); }

    /**
     * The parameters are the level, the box list, the center x, y and z as doubles, and the yaw as
     * a float; the result is a double.
     */
    private static MethodType distanceType() { Class<?>[] args = { Level.class, List.class, double.class, double.class, double.class, float.class }; return MethodType.methodType(double.class, args); }

    private static List boundsSite(DroneEntity drone, float partialTick) {
        // Slot 33 returns the placed boxes that getBounds merges into one bound.
        CallSiteCell site = cells.get(33);
        if (site == null) { try { MethodHandle bootstrap = bootstrapHandle(); site = CallSiteCell.keep(33, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "invoke", droneFloatToListType(), -2639379007865970526L, boundsHandle(), resolvePartsHandle(), buildBoxesHandle(), vectorFromArrayHandle()), null); } catch (LinkageError e) { site = CallSiteCell.keep(33, null, e); } }
        try { return (List) ((CallSite) site.get()).getTarget().invokeExact(drone, partialTick); } catch (Throwable t) { throw CallSiteCell.pass(t); }
    }

    private static MethodHandle vectorFromArrayHandle() {
        // Slot 34 looks up vectorFromArray(float[]) returning Vector3f.
        CallSiteCell cell = cells.get(34);
        if (cell == null) {
            try { cell = CallSiteCell.keep(34, MethodHandles.lookup().findStatic(SweepCollision.class, "vectorFromArray", floatArrayToVector3fType()), null); }
            catch (ReflectiveOperationException e) { cell = CallSiteCell.keep(34, null, CallSiteCell.failure(e)); }
            catch (LinkageError e) { cell = CallSiteCell.keep(34, null, e); }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType floatArrayToVector3fType() {
        Class<?>[] args = { float[].class }; return MethodType.methodType(Vector3f.class, args);
    }

    private static boolean collidesSite(DroneEntity drone, float partialTick, float inflate) {
        // Slot 35 passes the inflate value as its third argument. collides calls it with 0.
        CallSiteCell site = cells.get(35);
        if (site == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                site = CallSiteCell.keep(35, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "dispatch", droneFloatFloatToBooleanType(), 2443966700575915767L, collidesInflatedHandle(), collidesHandle(), sweepCollidesHandle(), buildBoxesHandle()), null);
            } catch (LinkageError e) {
                site = CallSiteCell.keep(35, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) site.get()).getTarget().invokeExact(drone, partialTick, inflate);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static List collidesInflatedBoxesSite(DroneEntity drone, float partialTick) {
        // Slot 36 returns the boxes that collidesInflated may grow before testing them.
        CallSiteCell site = cells.get(36);
        if (site == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                site = CallSiteCell.keep(36, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "perform", droneFloatToListType(), -8131075823827572200L, sweepCollidesHandle(), boundsHandle(), lookRotationHandle(), buildBoxesHandle()), null);
            } catch (LinkageError e) {
                site = CallSiteCell.keep(36, null, e);
            }
        }
        try {
            return (List) ((CallSite) site.get()).getTarget().invokeExact(drone, partialTick);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static boolean collidesWithBlocksSite(Level level, List bs) {
        // Slot 37 performs the block test for collidesInflated.
        CallSiteCell site = cells.get(37);
        if (site == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                site = CallSiteCell.keep(37, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "dispatch", levelListToBooleanType(), 6741605136174003051L, sweepCollidesHandle(), buildBoxesHandle(), collidesWithBlocksHandle(), distanceHandle()), null);
            } catch (LinkageError e) {
                site = CallSiteCell.keep(37, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) site.get()).getTarget().invokeExact(level, bs);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static List buildBoxesDispatchSite(DroneEntity drone, float partialTick) {
        // Slot 38 returns the boxes that sweepCollides shifts along the sweep direction.
        CallSiteCell site = cells.get(38);
        if (site == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                site = CallSiteCell.keep(38, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "dispatch", droneFloatToListType(), -809991653574270920L, boxCheckHandle(), resolvePartsHandle(), clearCacheHandle(), buildBoxesHandle()), null);
            } catch (LinkageError e) {
                site = CallSiteCell.keep(38, null, e);
            }
        }
        try {
            return (List) ((CallSite) site.get()).getTarget().invokeExact(drone, partialTick);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static boolean collidesWithBlocksResolveSite(Level level, List bs) {
        // Slot 39 performs the block test for sweepCollides. It is a separate link from slot 37,
        // even though both have the same type.
        CallSiteCell site = cells.get(39);
        if (site == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                site = CallSiteCell.keep(39, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "resolve", levelListToBooleanType(), -4108623709215219026L, buildBoxesHandle(), defaultOffsetHandle(), collidesHandle(), collidesWithBlocksHandle()), null);
            } catch (LinkageError e) {
                site = CallSiteCell.keep(39, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) site.get()).getTarget().invokeExact(level, bs);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static CollisionBox boxOfSite(AABB b) {
        // Slot 40 is linked with only the handle for CollisionBox.boxOf. It runs once per shape
        // AABB in the innermost loop of collidesWithBlocks, so after linking each call costs only
        // a slot read and invokeExact.
        CallSiteCell site = cells.get(40);
        if (site == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                site = CallSiteCell.keep(40, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "resolve", aabbToBoxType(), 948088093060008222L, boxOfHandle()), null);
            } catch (LinkageError e) {
                site = CallSiteCell.keep(40, null, e);
            }
        }
        try {
            return (CollisionBox) ((CallSite) site.get()).getTarget().invokeExact(b);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static MethodType aabbToBoxType() {
        Class<?>[] args = { AABB.class };
        return MethodType.methodType(CollisionBox.class, args);
    }

    private static MethodHandle boxOfHandle() {
        // Slot 41 looks up CollisionBox.boxOf(AABB) returning CollisionBox.
        CallSiteCell cell = cells.get(41);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(41, MethodHandles.lookup().findStatic(CollisionBox.class, "boxOf", aabbToBoxType()), null);
            } catch (ReflectiveOperationException e) {
                cell = CallSiteCell.keep(41, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(41, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static List placePartsSite(List bsCache, double cx, double cy, double cz, float yaw, float pitch, float roll) {
        // Slot 42 places the boxes for getFloorDistance, which passes zero pitch and zero roll.
        CallSiteCell site = cells.get(42);
        if (site == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                site = CallSiteCell.keep(42, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "apply", placePartsType(), 4640103263568039067L, collidesHandle(), defaultOffsetHandle(), placePartsHandle(), boxCheckHandle()), null);
            } catch (LinkageError e) {
                site = CallSiteCell.keep(42, null, e);
            }
        }
        try {
            return (List) ((CallSite) site.get()).getTarget().invokeExact(bsCache, cx, cy, cz, yaw, pitch, roll);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static double findFloorYSite(Level level, double minX, double maxX, double minZ, double maxZ, double minY) {
        // Slot 43 returns the best floor top, or NaN, for getFloorDistance.
        CallSiteCell site = cells.get(43);
        if (site == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                site = CallSiteCell.keep(43, CallSiteCell.site(bootstrap, MethodHandles.lookup(), "resolve", findFloorType(), 7029503497095938302L, findFloorHandle(), lookRotationHandle(), collidesInflatedHandle(), buildBoxesAtHandle()), null);
            } catch (LinkageError e) {
                site = CallSiteCell.keep(43, null, e);
            }
        }
        try {
            return (double) ((CallSite) site.get()).getTarget().invokeExact(level, minX, maxX, minZ, maxZ, minY);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static MethodType findFloorType() {
        // The five doubles are minX, maxX, minZ, maxZ and minY, in that order. They all share one
        // type, so invokeExact cannot catch two of them being swapped; the order must match both
        // findFloorY and the call in findFloorYSite.
        Class<?>[] args = { Level.class, double.class, double.class, double.class, double.class, double.class };
        return MethodType.methodType(double.class, args);
    }

    private static MethodHandle findFloorHandle() {
        // findFloorY is private and is reached through this class's own lookup, like applyScales.
        CallSiteCell cell = cells.get(44);
        if (cell == null) {
            try { cell = CallSiteCell.keep(44, MethodHandles.lookup().findStatic(SweepCollision.class, "findFloorY", findFloorType()), null); }
            catch (ReflectiveOperationException e) { cell = CallSiteCell.keep(44, null, CallSiteCell.failure(e)); }
            catch (LinkageError e) { cell = CallSiteCell.keep(44, null, e); }
        }
        return (MethodHandle) cell.get();
    }
}
