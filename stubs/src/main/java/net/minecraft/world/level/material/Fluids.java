// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;

public final class Fluids {
    public static final Fluid f_76191_ = new Fluid("empty", false, () -> Blocks.f_50016_.m_49966_());
    public static final Fluid f_76192_ = new Fluid("flowing_water", false, () -> Blocks.f_49990_.m_49966_());
    public static final Fluid f_76193_ = new Fluid("water", true, () -> Blocks.f_49990_.m_49966_());
    public static final Fluid f_76194_ = new Fluid("flowing_lava", false, () -> Blocks.f_49991_.m_49966_());
    public static final Fluid f_76195_ = new Fluid("lava", true, () -> Blocks.f_49991_.m_49966_());

    private Fluids() {
    }
}
