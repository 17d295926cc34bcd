// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import org.lwjgl.glfw.GLFW;

/** Key input: goes to the open screen, or presses the key mappings bound to the key. */
public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void m_90893_(long window, int key, int scanCode, int action, int modifiers) {
        InputConstants.Key inputKey = InputConstants.m_84827_(key, scanCode);
        InputConstants.setKeyDown(key, action != GLFW.GLFW_RELEASE);
        Screen screen = minecraft.f_91080_;
        if (screen != null) {
            if (action == GLFW.GLFW_PRESS || action == GLFW.GLFW_REPEAT) {
                screen.m_7933_(key, scanCode, modifiers);
            } else {
                screen.m_7920_(key, scanCode, modifiers);
            }
        } else if (action == GLFW.GLFW_PRESS) {
            KeyMapping.m_90837_(inputKey, true);
            KeyMapping.m_90835_(inputKey);
            if (key == GLFW.GLFW_KEY_ESCAPE) {
                minecraft.pauseGame();
            }
            if (key == GLFW.GLFW_KEY_B && InputConstants.m_84830_(window, GLFW.GLFW_KEY_F3)) {
                // F3+B: show or hide the hitboxes (and the debug shapes drawn with them)
                minecraft.m_91290_().m_114473_(!minecraft.m_91290_().m_114377_());
            }
        } else if (action == GLFW.GLFW_RELEASE) {
            KeyMapping.m_90837_(inputKey, false);
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, scanCode, action, modifiers));
    }

    public void m_90889_(long window, int codePoint, int modifiers) {
        Screen screen = minecraft.f_91080_;
        if (screen != null) {
            screen.m_5534_((char) codePoint, modifiers);
        }
    }
}
