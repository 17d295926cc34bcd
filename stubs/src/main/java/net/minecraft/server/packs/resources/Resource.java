// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** One resource found by a resource manager; opened fresh each time. */
public class Resource {
    private final String sourceName;
    private final IoSupplier<InputStream> opener;

    public Resource(String sourceName, IoSupplier<InputStream> opener) {
        this.sourceName = sourceName;
        this.opener = opener;
    }

    public InputStream m_215507_() throws IOException {
        return opener.get();
    }

    public BufferedReader m_215508_() throws IOException {
        return new BufferedReader(new InputStreamReader(m_215507_(), StandardCharsets.UTF_8));
    }

}
