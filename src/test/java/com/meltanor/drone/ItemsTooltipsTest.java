package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.client.MouseHandler;
import net.minecraft.nbt.CompoundTag;

/** In the inventory screen the items show their charge and fuel bars and, hovered, their tooltips. */
class ItemsTooltipsTest extends GameTestBase {
    /** Moves the mouse over hotbar slot i of the open inventory screen and renders a frame. */
    static String hover(int i) {
        var window = game().minecraft().m_91268_();
        double scale = (double) window.m_85443_() / window.m_85445_();
        int x = (window.m_85445_() - 176) / 2 + 8 + 18 * i + 8;
        int y = (window.m_85446_() - 166) / 2 + 142 + 8;
        MouseHandler mouse = game().minecraft().f_91067_;
        run("mouse move " + (x * scale - mouse.m_91589_()) + " " + (y * scale - mouse.m_91594_()));
        return run("frame");
    }

    @Test
    void showsBarsAndTooltips() {
        reset();
        VideoSettings battery = VideoSettings.create();
        battery.setLimit(1650);
        CompoundTag drone = new CompoundTag();
        drone.m_128379_("HasBattery", true);
        drone.m_128365_("BatteryData", battery.toTag());
        drone.m_128379_("HasRpg", true);
        drone.m_128359_("ProjectileId", "rpg7");
        run("/give fpvdrone:drone");
        game().player().m_150109_().m_8020_(0).m_41751_(drone);
        run("/give fpvdrone:fuel_can");
        FuelCanItem.setFuel(game().player().m_150109_().m_8020_(1), 10.0);
        run("/give fpvdrone:battery");
        BatteryItem.setBatteryData(game().player().m_150109_().m_8020_(2), battery);
        run("/give fpvdrone:battery");
        run("open inventory");
        try {
            String frame = hover(0);
            assertTrue(frame.contains("bar 7/13 at 135,192 color #FFFFFF00"), frame); // half charge: yellow
            assertTrue(frame.contains("bar 7/13 at 153,192 color #FFE08810"), "the fuel can's orange bar");
            assertTrue(frame.contains("bar 7/13 at 171,192 color #FFFFFF00"), "the used battery's bar");
            assertFalse(frame.contains("at 189,192"), "a new battery shows no bar");
            assertTrue(frame.contains("tooltip \"FPV Drone\"") && frame.contains("tooltip \"Hold Shift for details\""));
            assertTrue(frame.contains("text \"[LiPo Battery • 50%]\""), "the installed battery with its charge");
            assertTrue(frame.contains("text \"Installed\" at 173,217") && frame.contains("text \"[RPG-7 Warhead]\""));
            assertTrue(frame.contains("text \"Optional\"") && frame.contains("text \"[RGD-5 Grenade]\""));
            run("key key.keyboard.left.shift down");
            assertTrue(hover(0).contains("tooltip \"Right-click the top of a solid block within 10 blocks"));
            run("key key.keyboard.left.shift up");
            assertTrue(hover(1).contains("tooltip \"Fuel: 10.0/20 L\""));
            assertTrue(hover(2).contains("tooltip \"6S • 1650/3300mAh • 22.2V • 75C\""));
        } finally {
            run("key key.keyboard.left.shift up");
            run("esc");
        }
    }
}
