// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;

public class ChunkStatus {
    private static final Map<String, ChunkStatus> BY_NAME = new LinkedHashMap<>();

    public static final ChunkStatus f_62314_ = new ChunkStatus("empty");
    public static final ChunkStatus f_62326_ = new ChunkStatus("full");

    private final String name;

    private ChunkStatus(String name) {
        this.name = name;
        BY_NAME.put(name, this);
    }

    /** The status of that name (empty for unknown names). */
    public static ChunkStatus m_62397_(String name) {
        return BY_NAME.getOrDefault(name, f_62314_);
    }

    @Override
    public String toString() {
        return name;
    }
}
