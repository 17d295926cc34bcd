package com.meltanor.drone;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.common.world.ForgeChunkManager;

import org.jetbrains.annotations.Nullable;

final class ChunkLoader {

    private ChunkLoader() {}

    /**
     * Force the entity's current chunk loaded, releasing the previously held chunk only once its exact
     * coordinates are known to have changed.
     *
     * @param entity     the drone entity
     * @param heldChunk  the chunk currently held forced, or null if none
     * @return the chunk now held forced
     */
    static ChunkPos updateForcedChunk(Entity entity, @Nullable ChunkPos heldChunk) {
        // On a non-server level nothing is forced, and the held chunk is returned unchanged.
        if (!(entity.m_9236_() instanceof ServerLevel serverLevel)) return heldChunk;
        ChunkPos current = new ChunkPos(entity.m_20183_());
        // Staying in the same chunk skips both calls, so the same chunk is never released and
        // forced again.
        if (heldChunk != null && heldChunk.equals(current)) return heldChunk;

        // Release the old chunk, then force the new one.
        if (heldChunk != null) {
            // The release passes the same owner entity and ticking flag (true) as the force below,
            // so it removes the matching ticket.
            ForgeChunkManager.forceChunk(serverLevel, InvokeDispatch.decode("oe8oYPCS0pE=", 3778196543062015650L), entity, heldChunk.f_45578_, heldChunk.f_45579_, false, true);
        }
        ForgeChunkManager.forceChunk(serverLevel, InvokeDispatch.decode("8R7CMM1I8+0=", -8529412911552228301L), entity, current.f_45578_, current.f_45579_, true, true);
        return current;
    }

    /**
     * Release any force held on {@code heldChunk} for this entity.
     *
     * @param entity     the drone entity
     * @param heldChunk  the chunk currently held forced, or null if none
     * @return always null
     */
    static ChunkPos releaseForcedChunk(Entity entity, @Nullable ChunkPos heldChunk) {
        if (heldChunk != null && entity.m_9236_() instanceof ServerLevel serverLevel) {
            ForgeChunkManager.forceChunk(serverLevel, InvokeDispatch.decode("xz1XWk2VgtA=", 760893754933651288L), entity, heldChunk.f_45578_, heldChunk.f_45579_, false, true);
        }
        // Returning null lets a caller clear its held-chunk field in one assignment.
        return null;
    }
}
