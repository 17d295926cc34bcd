// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import org.lwjgl.glfw.GLFW;

/** Mouse input: moves, presses and scrolls go to the open screen, or to the key mappings when none is open. */
public class MouseHandler {
    private final Minecraft f_91503_;
    private double xpos;
    private double ypos;
    private double accumulatedDX;
    private double accumulatedDY;
    private boolean mouseGrabbed;
    private final boolean[] buttonsDown = new boolean[8];

    public MouseHandler(Minecraft minecraft) {
        this.f_91503_ = minecraft;
    }

    private double guiX() {
        return xpos * f_91503_.m_91268_().m_85445_() / f_91503_.m_91268_().m_85443_();
    }

    private double guiY() {
        return ypos * f_91503_.m_91268_().m_85446_() / f_91503_.m_91268_().m_85444_();
    }

    public void onMove(long window, double x, double y) {
        if (mouseGrabbed) {
            accumulatedDX += x - xpos;
            accumulatedDY += y - ypos;
        }
        this.xpos = x;
        this.ypos = y;
        Screen screen = f_91503_.f_91080_;
        if (screen != null) {
            screen.m_94757_(guiX(), guiY());
            if (buttonsDown[0]) {
                screen.m_7979_(guiX(), guiY(), 0, 0.0, 0.0);
            }
        }
    }

    public void onPress(long window, int button, int action, int modifiers) {
        boolean press = action == GLFW.GLFW_PRESS;
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, action, modifiers))) {
            return;
        }
        if (button >= 0 && button < buttonsDown.length) {
            buttonsDown[button] = press;
        }
        Screen screen = f_91503_.f_91080_;
        if (screen != null) {
            double x = guiX();
            double y = guiY();
            if (press) {
                if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, x, y, button))) {
                    screen.m_6375_(x, y, button);
                    MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Post(screen, x, y, button));
                }
            } else {
                screen.m_6348_(x, y, button);
            }
        } else {
            InputConstants.Key key = InputConstants.Type.MOUSE.m_84895_(button);
            KeyMapping.m_90837_(key, press);
            if (press) {
                KeyMapping.m_90835_(key);
            }
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Post(button, action, modifiers));
    }

    public void onScroll(long window, double xOffset, double yOffset) {
        Screen screen = f_91503_.f_91080_;
        if (screen != null) {
            screen.m_6050_(guiX(), guiY(), yOffset);
        } else {
            MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(yOffset, buttonsDown[0], buttonsDown[2],
                    buttonsDown[1], xpos, ypos));
        }
    }

    /** Mouse movement gathered while grabbed since the last call, as (dx, dy); it is reset. */
    public double[] takeDelta() {
        double[] delta = {accumulatedDX, accumulatedDY};
        accumulatedDX = 0.0;
        accumulatedDY = 0.0;
        return delta;
    }

    public boolean m_91600_() {
        return mouseGrabbed;
    }

    public void m_91601_() {
        mouseGrabbed = true;
    }

    public void m_91602_() {
        mouseGrabbed = false;
    }

    public double m_91589_() {
        return xpos;
    }

    public double m_91594_() {
        return ypos;
    }

    public boolean m_91560_() {
        return buttonsDown[0];
    }

    public boolean m_91609_() {
        return buttonsDown[1];
    }
}
