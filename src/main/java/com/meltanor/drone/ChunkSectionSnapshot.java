/*
 * Turns a saved chunk tag into per-section block and biome containers and answers point lookups
 * against them. load checks the tag's status and section list, maps each section's Y to an array
 * slot relative to the level's base section, and decodes blocks with a shared static codec and
 * biomes with a codec obtained through resolveCodec. resolveCodec links a call site once, using
 * handles built by the helpers below, and stores it and those handles in CallSiteCache, whose four
 * cells each hold a value or the linkage error that stopped it. getBlockState and getBiome turn
 * coordinates into a slot and fall back to a default when that slot is out of range or empty.
 */
package com.meltanor.drone;

import com.mojang.serialization.Codec;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.PalettedContainer;
import net.minecraft.world.level.chunk.PalettedContainerRO;

/**
 * An immutable capture of a chunk's block and biome section data, read from a saved chunk tag.
 *
 * The block codec is the static one; the biome codec is built per registry and cached. Block and
 * biome lookups resolve against the captured sections.
 */
public final class ChunkSectionSnapshot {
    /**
     * Shared by every snapshot; the default state passed last is the same one getBlockState
     * returns when a section is missing.
     */
    private static final Codec<PalettedContainer<BlockState>> blockCodec = PalettedContainer.m_238371_(Block.f_49791_, BlockState.f_61039_, PalettedContainer.Strategy.f_188137_, Blocks.f_50016_.m_49966_());
    /**
     * The registry the cached biomeCodec was built for; loadCodec compares it by reference, not by
     * contents.
     */
    private static Registry<Biome> biomeRegistry;
    private static Codec<PalettedContainerRO<Holder<Biome>>> biomeCodec;
    /**
     * Indexed by section offset from sectionMinY; a slot stays null when the tag had no such
     * section, no container under the key, or one that failed to parse.
     */
    private final PalettedContainer<BlockState>[] blockContainers;
    private final PalettedContainerRO<Holder<Biome>>[] biomeContainers;
    private final Holder<Biome> defaultBiome;
    /**
     * Section Y of slot 0, taken from the level at load time; both lookups subtract it to find a
     * slot.
     */
    private final int sectionMinY;
    private final int minY;
    private final int maxY;

    private ChunkSectionSnapshot(PalettedContainer<BlockState>[] blockContainers, PalettedContainerRO<Holder<Biome>>[] biomeContainers, Holder<Biome> defaultBiome, int sectionMinY, int minY, int maxY) {
        this.blockContainers = blockContainers;
        this.biomeContainers = biomeContainers;
        this.defaultBiome = defaultBiome;
        this.sectionMinY = sectionMinY;
        this.minY = minY;
        this.maxY = maxY;
    }

    @Nullable
    public static ChunkSectionSnapshot load(ServerLevel level, CompoundTag tag) {
        // Only a tag whose status parses to this one ChunkStatus constant is captured; any other
        // status returns null.
        if (ChunkStatus.m_62397_(tag.m_128461_(InvokeDispatch.decodeString("O+0a5Q4g", 3162927702579213376L))) != ChunkStatus.f_62326_) {
            return null;
        } else {
            // Type 10 requests a list of compound tags; an absent or empty list also returns null.
            ListTag sections = tag.m_128437_(InvokeDispatch.decodeString("mGfMMj4ojmk=", -1336638190058033183L), 10);
            if (sections.isEmpty()) {
                return null;
            } else {
                Registry<Biome> biomes = level.m_9598_().m_175515_(Registries.f_256952_);
                Codec<PalettedContainerRO<Holder<Biome>>> biomesCodec = resolveCodec(biomes);
                int sectionCount = level.m_151559_();
                int baseCY = level.m_151560_();
                PalettedContainer<BlockState>[] blocks = new PalettedContainer[sectionCount];
                PalettedContainerRO<Holder<Biome>>[] secBiomes = new PalettedContainerRO[sectionCount];
                for (int i = 0; i < sections.size(); i++) {
                    CompoundTag secTag = sections.m_128728_(i);
                    // Slot index is the section's Y minus the base; if baseCY were -4 and
                    // sectionCount 24, Y=-4 lands in slot 0, Y=19 in slot 23, and Y=20 is skipped.
                    int si = secTag.m_128445_("Y") - baseCY;
                    if (si >= 0 && si < sectionCount) {
                        // Each key is checked for a compound value first, so a section with only
                        // one of the two containers fills just that array.
                        if (secTag.m_128425_(InvokeDispatch.decodeString("SaXdKGeZIJroCbGn", -7688313439608688252L), 10)) {
                            // A parse failure becomes null instead of an exception, leaving the
                            // lookups to return their defaults for this section.
                            blocks[si] = blockCodec.parse(NbtOps.f_128958_, secTag.m_128469_(InvokeDispatch.decodeString("yQLKPWsoJ80gW5US", -2418415507527451808L))).result().orElse(null);
                        }

                        if (secTag.m_128425_(InvokeDispatch.decodeString("Zz2f8N6C", 2133171918701351547L), 10)) {
                            secBiomes[si] = biomesCodec.parse(NbtOps.f_128958_, secTag.m_128469_(InvokeDispatch.decodeString("IvVNrFwb", -3766346632209921497L))).result().orElse(null);
                        }
                    }
                }

                // The same registry entry used as the biome codec's default also becomes the
                // fallback returned by getBiome.
                return new ChunkSectionSnapshot(blocks, secBiomes, biomes.m_246971_(Biomes.f_48202_), baseCY, level.m_141937_(), level.m_151558_());
            }
        }
    }

    /**
     * Rebuilds the codec only when a different registry instance arrives; repeated loads against
     * the same level reuse the cached codec.
     */
    private static Codec<PalettedContainerRO<Holder<Biome>>> loadCodec(Registry<Biome> registry) {
        if (registry != biomeRegistry) {
            biomeRegistry = registry;
            biomeCodec = PalettedContainer.m_238418_(registry.m_206115_(), registry.m_206110_(), PalettedContainer.Strategy.f_188138_, registry.m_246971_(Biomes.f_48202_));
        }

        return biomeCodec;
    }

    public BlockState getBlockState(int x, int y, int z) {
        // An arithmetic shift floors toward negative infinity, so y=-1 gives section -1 and local
        // row 15; with sectionMinY -4 that is slot 3.
        int si = (y >> 4) - this.sectionMinY;
        if (si >= 0 && si < this.blockContainers.length && this.blockContainers[si] != null) {
            // Only the low four bits of x and z are read, so the caller must already know the
            // point lies in this chunk.
            return this.blockContainers[si].m_63087_(x & 15, y & 15, z & 15);
        } else {
            return Blocks.f_50016_.m_49966_();
        }
    }

    public Holder<Biome> getBiome(int x, int y, int z) {
        int minBiomeY = QuartPos.m_175400_(this.minY);
        // Clamps y into the biome range derived from minY and maxY so points above or below the
        // level read the top or bottom section instead of the fallback.
        int maxBiomeY = minBiomeY + QuartPos.m_175400_(this.maxY - this.minY) - 1;
        y = Mth.m_14045_(y, minBiomeY, maxBiomeY);
        int si = (QuartPos.m_175402_(y) >> 4) - this.sectionMinY;
        if (si >= 0 && si < this.biomeContainers.length && this.biomeContainers[si] != null) {
            // Only the low two bits of each coordinate pick the cell, so x, y and z are read as
            // coordinates of 4-block cells.
            return this.biomeContainers[si].m_63087_(x & 3, y & 3, z & 3);
        } else {
            return this.defaultBiome;
        }
    }

    public int getMinY() {
        return this.minY;
    }

    public int getMaxY() {
        return this.maxY;
    }

    // Resolves the biome codec through a lazily linked call site.
    private static Codec resolveCodec(Registry registry) {
        // Cell 0 holds the linked call site; after the first call every later call reuses it or
        // rethrows its stored error.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // Arguments go to the bootstrap in the order lookup, name, target type, the long
                // constant, then the two method handles.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", codecType(), -4148337681876637379L, loadCodecHandle(), loadHandle()), null);
            } catch (LinkageError error) {
                // Storing the error means every later call fails the same way instead of trying to
                // link again.
                linked = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the call's static type to be exactly (Registry)Codec, which the
            // raw parameter and this cast produce to match codecType.
            return (Codec)((CallSite) linked.get()).getTarget().invokeExact(registry);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw unchanged, checked exceptions included,
            // without wrapping.
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                // Looked up by name with bootstrapType; a missing or inaccessible method is stored
                // as a linkage error in cell 1.
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the argument list resolveCodec gives to site: lookup, name, type, a long, then
        // trailing method handles.
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, Long.TYPE, MethodHandle[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType codecType() {
        Class<?>[] parameters = new Class[]{Registry.class};
        return MethodType.methodType(Codec.class, parameters);
    }

    private static MethodHandle loadCodecHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(ChunkSectionSnapshot.class, "loadCodec", codecType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(2, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodHandle loadHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, MethodHandles.lookup().findStatic(ChunkSectionSnapshot.class, "load", loadType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(3, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType loadType() {
        Class<?>[] parameters = new Class[]{ServerLevel.class, CompoundTag.class};
        return MethodType.methodType(ChunkSectionSnapshot.class, parameters);
    }

    /**
     * Holds, per cell, either a resolved object or the LinkageError raised while resolving it,
     * never replaced once set.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells;
        static {
            cells = new AtomicReferenceArray<>(4);
        }
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first writer win; reading the cell back gives racing
            // threads that same winner.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The bootstrap must produce a CallSite, and its target must have exactly the
                // requested type.
                if (!(made instanceof CallSite cs)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType from resolveCodec's list, so a target typed other
                // than (Registry)Codec is rejected here.
                if (!cs.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return cs;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap taking a Lookup first and at least two parameters; the
                // result passes through an identity handle of the class in arguments[2], so a
                // mismatched result fails there.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError already behind the reflective exception is returned as it is.
            if (cause.getCause() instanceof LinkageError le) {
                return le;
            }
            LinkageError le = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                le = new IllegalAccessError(cause.getMessage());
            }
            // These checks run in order and each can replace le, so the most specific matching
            // type is kept, defaulting to IncompatibleClassChangeError.
            if (cause instanceof NoSuchMethodException) {
                le = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                le = new NoSuchFieldError(cause.getMessage());
            }
            // The cause chain keeps the underlying exception, or the reflective one itself when it
            // has none.
            le.initCause(cause.getCause() == null ? cause : cause.getCause());
            return le;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
