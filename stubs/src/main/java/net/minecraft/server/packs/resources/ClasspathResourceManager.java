// Stand-in host helper (no Minecraft original): a resource manager over the class path, for the fpvdrone mod.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

/**
 * Finds "ns:path" as the class-path file ROOT/ns/path, ROOT being "assets" (client resources)
 * or "data" (server data), the way the mod jar and its resources folder lay them out.
 */
public class ClasspathResourceManager implements ResourceManager {
    private final String root;
    private final ClassLoader loader;

    public ClasspathResourceManager(String root, ClassLoader loader) {
        this.root = root;
        this.loader = loader;
    }

    @Override
    public Optional<Resource> m_213713_(ResourceLocation location) {
        URL url = loader.getResource(root + "/" + location.m_135827_() + "/" + location.m_135815_());
        if (url == null) {
            return Optional.empty();
        }
        return Optional.of(new Resource(url.toString(), url::openStream));
    }
}
