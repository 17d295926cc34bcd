// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Util {
    private static final Logger LOGGER = LoggerFactory.getLogger(Util.class);

    /** getPlatform */
    public static OS m_137581_() {
        String name = System.getProperty("os.name").toLowerCase();
        if (name.contains("win")) {
            return OS.WINDOWS;
        }
        if (name.contains("mac")) {
            return OS.OSX;
        }
        if (name.contains("linux") || name.contains("unix")) {
            return OS.LINUX;
        }
        return OS.UNKNOWN;
    }

    public enum OS {
        LINUX,
        WINDOWS,
        OSX,
        UNKNOWN;

        /** Links the game was asked to open; the stand-in records them instead of starting a browser. */
        public static final List<String> OPENED = new ArrayList<>();

        /** openUri */
        public void m_137646_(String uri) {
            OPENED.add(uri);
            LOGGER.info("Opening link {}", uri);
        }
    }
}
