/*
 * Adds a centred two-line header to the title and pause screens and makes the second line,
 * BuildInfo.SUFFIX, clickable. onRenderPost draws the first line from a component returned by
 * InvokeDispatch.invoke, then draws the suffix 11 pixels lower and underlines it while the mouse
 * is over it. On a left click inside the same box, onMouseButtonPressed passes BuildInfo.suffix to
 * Util.m_137581_().m_137646_ and cancels the event. The two handlers each compute the box on their
 * own, so their y and width arithmetic must stay identical.
 */
package com.meltanor.drone;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class PauseLinkOverlay {

    /**
     * Top offset of the first line. The link row sits at MARGIN + 9 + 2 = 15 in both handlers.
     */
    private static final int MARGIN = 4;

    @SubscribeEvent
    public static void onRenderPost(ScreenEvent.Render.Post event) {
        Screen screen = event.getScreen();
        // Any other screen returns before anything is drawn.
        if (!(screen instanceof TitleScreen) && !(screen instanceof PauseScreen)) {
            return;
        }
        GuiGraphics g = event.getGuiGraphics();
        Font font = Minecraft.m_91087_().f_91062_;
        int centerX = screen.f_96543_ / 2;
        int y = MARGIN;

        g.m_280653_(font,
                (Component) InvokeDispatch.invoke("0fe7EzXIy3LNSB/JyaGF5d1RQ/OzQMA95sMEvw==", -1837671371131309123L,
                        "3vBEfY4=", 3265670510412561621L, "gQMOXPcVNaAy1DbIi1d3fY+fykPFuKeCkAzqU6ZWNhjZKjf9eol/eg==",
                        4108660735579111984L),
                centerX, y, InvokeDispatch.decodeInt(-896175374, -7063310955578536036L));
        // This call runs once for every rendered frame of either screen.
        InvokeDispatch.dispatch("0Gsmv15qUjxjuqNwKOwk0PoFcyPbok3/BvE6PQ==", -4566680854520488343L, "SEPti7RY0g==",
                -5489952021959819327L, "dN+/", 2290414674254978704L);
        // The link sits one line (9px) plus 2px padding below the first line
        y += 9 + 2;

        int textWidth = font.m_92852_(BuildInfo.SUFFIX);
        // The text is centred on centerX. A 100-pixel suffix on a 400-pixel-wide screen gives
        // linkLeft 150 and linkRight 250.
        int linkLeft = centerX - textWidth / 2;
        int linkRight = linkLeft + textWidth;
        int linkTop = y;
        int linkBottom = y + 9;

        // All four edges are inclusive, so the hover box is textWidth + 1 pixels wide and 10
        // pixels tall.
        boolean hover = event.getMouseX() >= linkLeft && event.getMouseX() <= linkRight
                && event.getMouseY() >= linkTop && event.getMouseY() <= linkBottom;

        g.m_280653_(font,
                hover ? BuildInfo.SUFFIX.m_6881_().m_130940_(ChatFormatting.UNDERLINE) : BuildInfo.SUFFIX,
                centerX,
                y,
                hover ? InvokeDispatch.decodeInt(1634146503, -4121431701137385290L)
                        : InvokeDispatch.decodeInt(-2029351137, 2542999073745048601L));
    }

    @SubscribeEvent
    public static void onMouseButtonPressed(ScreenEvent.MouseButtonPressed.Pre event) {
        Screen screen = event.getScreen();
        if (!(screen instanceof TitleScreen) && !(screen instanceof PauseScreen)) {
            return;
        }
        // Only button 0 is handled here. Clicks with any other button pass on to the screen
        // unchanged.
        if (event.getButton() != 0) {
            return;
        }
        Font font = Minecraft.m_91087_().f_91062_;
        int centerX = screen.f_96543_ / 2;
        // This must equal the y that onRenderPost reaches after y += 9 + 2. Otherwise the
        // clickable box and the drawn link would no longer line up.
        int y = MARGIN + 9 + 2;
        int textWidth = font.m_92852_(BuildInfo.SUFFIX);
        int linkLeft = centerX - textWidth / 2;
        int linkRight = linkLeft + textWidth;
        int linkTop = y;
        int linkBottom = y + 9;

        double mx = event.getMouseX();
        double my = event.getMouseY();
        if (mx >= linkLeft && mx <= linkRight && my >= linkTop && my <= linkBottom) {
            Util.m_137581_().m_137646_(BuildInfo.suffix);
            // Cancelling keeps the screen underneath from also handling this click.
            event.setCanceled(true);
        }
    }
}
