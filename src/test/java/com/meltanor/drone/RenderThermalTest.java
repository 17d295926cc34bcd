package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Flying a thermal drone turns its thermal camera on: the FPV post chain runs with the palette's LUT, the HUD
 * names the palette, and the thermal atlas holds each block's heat colour. Leaving the drone turns it off.
 */
class RenderThermalTest extends GameTestBase {
    private static int red(NativeImage atlas, Block block) {
        TextureAtlasSprite sprite = game().minecraft().m_91304_().m_119430_().m_110893_(block.m_49966_()).m_6160_();
        return atlas.m_84985_(Math.round(sprite.m_118409_() * atlas.m_84982_()), Math.round(sprite.m_118411_() * atlas.m_85084_())) & 0xFF;
    }

    @Test
    void thermalDroneCamera() {
        reset();
        run("/tp 60.5 64 -302");
        run("/give fpvdrone:thermal_drone");
        run("use 60 63 -300 up");
        run("tick 2");
        DroneEntity drone = serverEntities(DroneEntity.class).get(0);
        ItemsDroneLoadingTest.load(drone, "battery");
        assertFalse(run("frame").contains("palette_lut"), "no thermal view before flying");
        ItemsDroneLoadingTest.load(drone, "fpv_goggles");
        run("use");
        try {
            run("tick 2");
            String frame = run("frame");
            assertTrue(frame.contains("gui text \"WHITE HOT\""), frame);
            assertTrue(frame.matches("(?s).*shader fpvdrone:post/palette_lut applied 1x [^\\n]*Sampler1=minecraft:dynamic/thermal_lut_white_hot.*"), frame);
            assertTrue(frame.matches("(?s).*shader fpvdrone:post/netd_noise applied 1x [^\\n]*frameCount=\\[[1-9].*"), frame);
            assertTrue(frame.matches("(?s).*shader fpvdrone:post/atmospheric_fog applied 1x [^\\n]*absorption=\\[0.003\\].*"), frame);
            ThermalState.getInstance().nextPalette();
            assertTrue(run("frame").contains("Sampler1=minecraft:dynamic/thermal_lut_black_hot"));
            NativeImage lut = ((DynamicTexture) game().minecraft().m_91097_().m_118506_(new ResourceLocation("dynamic/thermal_lut_black_hot_1"))).m_117991_();
            assertEquals(255, lut.m_84985_(0, 0) & 0xFF, "black hot: the coldest is white");
            assertEquals(4, lut.m_84985_(lut.m_84982_() - 1, 0) & 0xFF, "black hot: the hottest is near black");
            NativeImage atlas = ThermalAtlas.getTexture().m_117991_();
            assertEquals(255, red(atlas, Blocks.f_49991_), "lava is hot");
            assertEquals(51, red(atlas, Blocks.f_49990_), "water is cold");
            assertEquals(89, red(atlas, Blocks.f_50069_), "stone at ambient");
        } finally {
            while (ThermalState.getInstance().getPalette() != ThermalPalette.WHITE_HOT) ThermalState.getInstance().nextPalette();
            run("key key.fpvdrone.exit press");
            run("tick 2");
        }
        assertFalse(ThermalState.getInstance().isEnabled());
        assertFalse(run("frame").contains("palette_lut"));
    }
}
