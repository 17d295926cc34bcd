package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/** The title and pause screens carry the mod's credit line and the boosty link, which a click opens. */
class RenderTitleOverlayTest extends GameTestBase {
    private static long count(String text, String part) {
        return text.lines().filter(l -> l.contains(part)).count();
    }

    @Test
    void creditLineAndLinkOnTitleAndPause() {
        reset();
        for (String screen : new String[] {"title", "pause"}) {
            run("open " + screen);
            String frame = run("frame");
            assertEquals(1, count(frame, "gui text \"This is a test version of the FPV Drone mod"), frame);
            assertEquals(1, count(frame, "gui text \"https://boosty.to/pmckinder\""), frame);
        }
        assertFalse(run("mouse click 40 100").contains("link opened"), "a click beside the link opens nothing");
        String out = run("mouse click 213 19");
        assertEquals(1, count(out, "link opened: https://boosty.to/pmckinder"), out);
        run("esc");
    }
}
