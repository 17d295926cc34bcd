// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import net.minecraft.core.IdMap;

/**
 * A cube of values (16^3 block states or 4^3 biomes) stored as palette indices. Saved as
 * {palette: [values], data: [longs]}, the indices packed into the longs without spanning two longs.
 */
public class PalettedContainer<T> implements PalettedContainerRO<T> {
    private final Strategy strategy;
    private final List<T> palette;
    private final int[] indices;

    private PalettedContainer(Strategy strategy, List<T> palette, int[] indices) {
        this.strategy = strategy;
        this.palette = palette;
        this.indices = indices;
    }

    public PalettedContainer(Strategy strategy, T value) {
        this(strategy, List.of(value), new int[strategy.f_188139_ * strategy.f_188139_ * strategy.f_188139_]);
    }

    @Override
    public T m_63087_(int x, int y, int z) {
        return palette.get(indices[strategy.index(x, y, z)]);
    }

    public static <T> Codec<PalettedContainer<T>> m_238371_(IdMap<T> registry, Codec<T> codec, Strategy strategy, T defaultValue) {
        return codec(codec, strategy);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> Codec<PalettedContainerRO<T>> m_238418_(IdMap<T> registry, Codec<T> codec, Strategy strategy, T defaultValue) {
        return (Codec) codec(codec, strategy);
    }

    private static <T> Codec<PalettedContainer<T>> codec(Codec<T> valueCodec, Strategy strategy) {
        Codec<List<T>> paletteCodec = valueCodec.listOf();
        return new Codec<>() {
            @Override
            public <O> DataResult<Pair<PalettedContainer<T>, O>> decode(DynamicOps<O> ops, O input) {
                return ops.getMap(input).flatMap(map -> {
                    O paletteTag = map.get("palette");
                    if (paletteTag == null) return DataResult.error(() -> "No palette");
                    return paletteCodec.parse(ops, paletteTag).flatMap(palette -> {
                        int size = strategy.f_188139_ * strategy.f_188139_ * strategy.f_188139_;
                        int bits = strategy.bits(palette.size());
                        if (bits == 0) return DataResult.success(Pair.of(new PalettedContainer<>(strategy, List.copyOf(palette), new int[size]), ops.empty()));
                        O dataTag = map.get("data");
                        if (dataTag == null) return DataResult.error(() -> "No data");
                        return ops.getStream(dataTag).flatMap(stream -> {
                            List<Long> longs = new ArrayList<>();
                            for (O value : stream.toList()) {
                                DataResult<Number> n = ops.getNumberValue(value);
                                if (n.result().isEmpty()) return DataResult.error(() -> "Bad data entry");
                                longs.add(n.result().get().longValue());
                            }
                            int perLong = 64 / bits;
                            int[] indices = new int[size];
                            for (int i = 0; i < size; i++) {
                                int li = i / perLong;
                                if (li >= longs.size()) return DataResult.error(() -> "Data too short");
                                indices[i] = (int) (longs.get(li) >>> (i % perLong) * bits & (1L << bits) - 1);
                                if (indices[i] >= palette.size()) return DataResult.error(() -> "Palette index out of range");
                            }
                            return DataResult.success(Pair.of(new PalettedContainer<>(strategy, List.copyOf(palette), indices), ops.empty()));
                        });
                    });
                });
            }

            @Override
            public <O> DataResult<O> encode(PalettedContainer<T> input, DynamicOps<O> ops, O prefix) {
                return paletteCodec.encodeStart(ops, input.palette).map(paletteTag -> {
                    int bits = strategy.bits(input.palette.size());
                    if (bits == 0) return ops.createMap(Map.of("palette", paletteTag));
                    int perLong = 64 / bits;
                    long[] longs = new long[(input.indices.length + perLong - 1) / perLong];
                    for (int i = 0; i < input.indices.length; i++) {
                        longs[i / perLong] |= (long) input.indices[i] << (i % perLong) * bits;
                    }
                    O data = ops.createList(IntStream.range(0, longs.length).mapToObj(i -> ops.createLong(longs[i])));
                    return ops.createMap(Map.of("palette", paletteTag, "data", data));
                });
            }
        };
    }

    public static final class Strategy {
        public static final Strategy f_188137_ = new Strategy(16, 4);
        public static final Strategy f_188138_ = new Strategy(4, 1);

        /** Values along one edge of the cube. */
        final int f_188139_;
        private final int minBits;

        Strategy(int edge, int minBits) {
            this.f_188139_ = edge;
            this.minBits = minBits;
        }

        int index(int x, int y, int z) {
            return (y * f_188139_ + z) * f_188139_ + x;
        }

        /** Bits per index for a palette of that size (0 when one value fills the cube). */
        int bits(int paletteSize) {
            if (paletteSize <= 1) return 0;
            return Math.max(minBits, 32 - Integer.numberOfLeadingZeros(paletteSize - 1));
        }
    }
}
