package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.world.phys.Vec3;

/** A placed REB jammer puts up its jamming ring on the client (drawn with the hitboxes); breaking it takes it down. */
class ItemsJammerTest extends GameTestBase {
    static final Vec3 CENTER = new Vec3(58.5, 64.5, 85.5);

    static List<BlockEntityHooks.RingEntry> ring() {
        return BlockEntityHooks.getRings().stream().filter(r -> r.center().equals(CENTER)).toList();
    }

    @Test
    void jammerAddsAndRemovesItsRing() {
        reset();
        run("/tp 58.5 64 80.5");
        run("/setblock 58 64 85 fpvdrone:reb_jammer");
        run("tick");
        run("key key.keyboard.f3 down");
        run("key key.keyboard.b press");
        run("key key.keyboard.f3 up");
        try {
            assertEquals(1, ring().size());
            assertEquals(40.0, ring().get(0).majorRadius());
            assertEquals(20.0, ring().get(0).minorRadius());
            assertEquals(0.0f, BlockEntityHooks.visibilityAt(CENTER.m_82520_(10, 0, 0)), "fully jammed inside 20 blocks");
            assertEquals(0.5f, BlockEntityHooks.visibilityAt(CENTER.m_82520_(0, 0, 30)), 1e-6f);
            assertEquals(1.0f, BlockEntityHooks.visibilityAt(CENTER.m_82520_(-45, 0, 0)), "clear beyond 40 blocks");
            String frame = run("frame");
            assertTrue(frame.matches("(?s).*batch meltanor_reb_lines vertices=[1-9].*"), frame);

            run("/setblock 58 64 85 minecraft:air");
            run("tick");
            assertTrue(ring().isEmpty());
            assertFalse(run("frame").contains("meltanor_reb_lines"));
        } finally {
            run("key key.keyboard.f3 down");
            run("key key.keyboard.b press");
            run("key key.keyboard.f3 up");
            run("/setblock 58 64 85 minecraft:air");
        }
    }
}
