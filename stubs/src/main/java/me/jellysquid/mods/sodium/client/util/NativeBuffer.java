// Stand-in for Embeddium (1.20.1): only what the fpvdrone mod calls.
package me.jellysquid.mods.sodium.client.util;

import org.lwjgl.system.MemoryUtil;

// Off-heap memory owned by one object, allocated with LWJGL's allocator.
public class NativeBuffer {
    private final long address;
    private final int length;

    public NativeBuffer(int length) {
        this.address = allocate(length);
        this.length = length;
    }

    private static long allocate(long bytes) {
        return MemoryUtil.nmemAlloc(bytes);
    }

    private static void deallocate(long address) {
        MemoryUtil.nmemFree(address);
    }

    public long getAddress() {
        return address;
    }

    public int getLength() {
        return length;
    }

    public void free() {
        deallocate(address);
    }
}
