// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter extends LevelHeightAccessor {
    @Nullable
    BlockEntity m_7702_(BlockPos pos);

    BlockState m_8055_(BlockPos pos);

    FluidState m_6425_(BlockPos pos);

    /** Ray-cast from the context's start to its end through the block (and optionally fluid) shapes. */
    default BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.m_45702_();
        Vec3 to = ctx.m_45693_();
        Vec3 d = to.m_82546_(from);
        int x = Mth.m_14107_(from.f_82479_), y = Mth.m_14107_(from.f_82480_), z = Mth.m_14107_(from.f_82481_);
        int endX = Mth.m_14107_(to.f_82479_), endY = Mth.m_14107_(to.f_82480_), endZ = Mth.m_14107_(to.f_82481_);
        int stepX = (int) Math.signum(d.f_82479_), stepY = (int) Math.signum(d.f_82480_), stepZ = (int) Math.signum(d.f_82481_);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(d.f_82479_);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(d.f_82480_);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(d.f_82481_);
        double tMaxX = tDeltaX * (stepX > 0 ? 1 - (from.f_82479_ - x) : from.f_82479_ - x);
        double tMaxY = tDeltaY * (stepY > 0 ? 1 - (from.f_82480_ - y) : from.f_82480_ - y);
        double tMaxZ = tDeltaZ * (stepZ > 0 ? 1 - (from.f_82481_ - z) : from.f_82481_ - z);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        while (true) {
            pos.m_122178_(x, y, z);
            BlockHitResult hit = clipBlock(ctx, pos.m_7949_());
            if (hit != null) return hit;
            if (x == endX && y == endY && z == endZ) break;
            if (tMaxX > 1 && tMaxY > 1 && tMaxZ > 1) break;
            if (tMaxX < tMaxY && tMaxX < tMaxZ) {
                x += stepX;
                tMaxX += tDeltaX;
            } else if (tMaxY < tMaxZ) {
                y += stepY;
                tMaxY += tDeltaY;
            } else {
                z += stepZ;
                tMaxZ += tDeltaZ;
            }
        }
        return BlockHitResult.m_82426_(to, Direction.m_122366_(-d.f_82479_, -d.f_82480_, -d.f_82481_), BlockPos.m_274446_(to));
    }

    /** The nearer of the block-shape and fluid-shape hits inside one block, or null. */
    private BlockHitResult clipBlock(ClipContext ctx, BlockPos pos) {
        BlockState state = m_8055_(pos);
        BlockHitResult blockHit = ctx.m_45694_(state, this, pos).m_83220_(ctx.m_45702_(), ctx.m_45693_(), pos);
        BlockHitResult fluidHit = ctx.m_45698_(m_6425_(pos), this, pos).m_83220_(ctx.m_45702_(), ctx.m_45693_(), pos);
        if (blockHit == null) return fluidHit;
        if (fluidHit == null) return blockHit;
        return ctx.m_45702_().m_82557_(blockHit.m_82450_()) <= ctx.m_45702_().m_82557_(fluidHit.m_82450_()) ? blockHit : fluidHit;
    }
}
