package com.meltanor.drone;

import net.minecraft.client.gui.GuiGraphics;

public class CurveGraphRenderer {
    // width/height: how big the graph is on screen
    // maxVelocity: scales the final result
    // rcRate: strengthens the boost towards the ends of the curve
    // superRate: blend between the power curve and the straight line
    // currentVelocity: a dot is drawn on the line here to show the pilot's current stick position
    public static void drawCurveGraph(net.minecraft.client.gui.GuiGraphics g, int x, int y, int width, int height, float maxVelocity, float rcRate, float superRate, float currentVelocity) {
        // dark box for the graph background
        g.m_280509_(x, y, x + width, y + height, 0xFF1A1A1A);
        // top border line
        g.m_280509_(x, y, x + width, y + 1, 0xFF444444);
        // bottom border line
        g.m_280509_(x, y + height - 1, x + width, y + height, 0xFF444444);
        // left border line
        g.m_280509_(x, y, x + 1, y + height, 0xFF444444);
        // right border line
        g.m_280509_(x + width - 1, y, x + width, y + height, 0xFF444444);

        // horizontal grid lines
        for (int i = 1; i < 4; ++i) {
            int gy = y + (height * i) / 4;
            g.m_280656_(x + 1, x + width - 2, gy, 0x40FFFFFF);
        }
        // vertical grid lines
        for (int i = 1; i < 4; ++i) {
            int gx = x + (width * i) / 4;
            g.m_280315_(gx, y + 1, y + height - 2, 0x40FFFFFF);
        }

        // draw the curve line by going across the graph one pixel at a time
        // stores where the previous pixel was so we can fill the gap between them
        int lastY = y + height - 1;
        for (int i = 0; i <= width; ++i) {
            // convert screen pixel into a 0 to 1 input
            float input = (float) i / width;
            // run through the rate curve formula
            float output = curve(input, maxVelocity, rcRate, superRate);
            // cap at the top of the graph
            output = Math.min(output, 1.0F);

            // convert output to a screen Y pixel (flipped because screen Y goes down)
            int py = y + height - 1 - (int)(output * (height - 2));
            if (i > 0) {
                // fill vertical gap between previous point and this point so the line looks solid
                int startY = Math.min(lastY, py);
                int endY = Math.max(lastY, py);
                for (int yPixel = startY; yPixel <= endY; ++yPixel) {
                    g.m_280509_(x + i, yPixel, x + i + 1, yPixel + 1, 0xFF00FF00);
                }
            }
            lastY = py;
        }

        // draw the pilot's actual stick position as a small yellow dot on the curve
        float cVel = Math.abs(currentVelocity);
        int vx = x + (int)(cVel * width);
        float vOutput = curve(cVel, maxVelocity, rcRate, superRate);
        vOutput = Math.min(vOutput, 1.0F);
        int vy = y + height - 1 - (int)(vOutput * (height - 2));
        g.m_280509_(vx - 2, vy - 2, vx + 3, vy + 3, 0xFFFFBB00);
    }

    // Rate curve:
    //   c = pow(rcCommand, exponent) * superRate + rcCommand * (1 - superRate)
    //   velocity = c * maxVelocity * (1 / (1 - abs(c) * rcRate))
    public static float curve(float rcCommand, float maxVelocity, float rcRate, float superRate) {
        float c = (float)Math.pow(rcCommand, InvokeDispatch.decodeDouble(1440791123546318465L, -8898652489572126260L)) * superRate + rcCommand * (1.0F - superRate);
        return c * maxVelocity * (1.0F / (1.0F - Math.abs(c) * rcRate));
    }
}
