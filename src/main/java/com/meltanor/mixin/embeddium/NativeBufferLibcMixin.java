package com.meltanor.mixin.embeddium;

import me.jellysquid.mods.sodium.client.util.NativeBuffer;

import org.lwjgl.system.libc.LibCStdlib;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Routes Embeddium's native buffer allocation and release through libc malloc/free
 * instead of LWJGL's MemoryUtil allocator.
 */
@Mixin(value = NativeBuffer.class, remap = false)
public abstract class NativeBufferLibcMixin {

    @Redirect(
            method = "allocate",
            at = @At(value = "INVOKE",
                    target = "Lorg/lwjgl/system/MemoryUtil;nmemAlloc(J)J"
            ),
            remap = false
    )
    private static long meltanor$allocateWithLibc(long size) {
        return LibCStdlib.nmalloc(size);
    }

    @Redirect(
            method = "deallocate",
            at = @At(value = "INVOKE",
                    target = "Lorg/lwjgl/system/MemoryUtil;nmemFree(J)V"
            ),
            remap = false
    )
    private static void meltanor$freeWithLibc(long address) {
        if (address != 0L) {
            LibCStdlib.nfree(address);
        }
    }
}
