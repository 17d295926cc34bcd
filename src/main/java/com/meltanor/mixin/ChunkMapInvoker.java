/*
 * Mixin invoker: cast a ChunkMap to this interface and call meltanor$readChunk to run its
 * readChunk, getting a future of an optional CompoundTag for a ChunkPos.
 */
package com.meltanor.mixin;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.world.level.ChunkPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(ChunkMap.class)
public interface ChunkMapInvoker
{
    @Invoker("readChunk")
    CompletableFuture<Optional<CompoundTag>> meltanor$readChunk(ChunkPos pos);
}
