// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraftforge.fml;

import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.locating.IModFile;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    // A mod's file: a classes directory or a jar holding META-INF/mods.toml.
    private record ModFile(Path filePath, Path root) implements IModFile {
        @Override
        public Path getFilePath() {
            return filePath;
        }

        @Override
        public Path findResource(String... pathName) {
            Path p = root;
            for (String part : pathName) {
                p = p.resolve(part);
            }
            return p;
        }
    }

    private record ModFileInfo(String modId, ModFile file) implements IModFileInfo {
        @Override
        public IModFile getFile() {
            return file;
        }

        @Override
        public String getModId() {
            return modId;
        }
    }

    private final Map<String, ModFileInfo> mods = new LinkedHashMap<>();

    private ModList() {
        mods.put("minecraft", null);
        mods.put("forge", null);
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public IModFileInfo getModFileById(String modId) {
        return mods.get(modId);
    }

    public List<String> getModIds() {
        return new ArrayList<>(mods.keySet());
    }

    // Called by the loader for each mod it finds; filePath is a directory or a jar.
    public void addMod(String modId, Path filePath) throws IOException {
        Path root = filePath;
        if (Files.isRegularFile(filePath)) {
            FileSystem fs = FileSystems.newFileSystem(filePath);
            root = fs.getPath("/");
        }
        mods.put(modId, new ModFileInfo(modId, new ModFile(filePath, root)));
    }
}
