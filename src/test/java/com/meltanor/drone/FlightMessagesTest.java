package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;

/**
 * Every message registered on NetworkHandler.CHANNEL that carries fields comes back from its registered encoder
 * and decoder (the channel's own encode/decode through a FriendlyByteBuf) with its fields equal.
 */
class FlightMessagesTest extends GameTestBase {
    @Test
    void everyRegisteredMessageRoundTripsItsFields() throws Exception {
        reset();
        Method encode = NetworkHandler.CHANNEL.getClass().getDeclaredMethod("encode", Object.class);
        Method decode = NetworkHandler.CHANNEL.getClass().getDeclaredMethod("decode", FriendlyByteBuf.class);
        encode.setAccessible(true);
        decode.setAccessible(true);
        List<String> wrong = new ArrayList<>();
        int checked = 0;
        for (Class<?> type : NetworkHandler.CHANNEL.messageTypes()) {
            List<Field> fields = Arrays.stream(type.getDeclaredFields()).filter(f -> !Modifier.isStatic(f.getModifiers())).toList();
            Constructor<?> ctor = Arrays.stream(type.getDeclaredConstructors())
                    .max(Comparator.comparingInt(Constructor::getParameterCount)).orElseThrow();
            if (fields.isEmpty() || ctor.getParameterCount() == 0) continue;
            ctor.setAccessible(true);
            Class<?>[] params = ctor.getParameterTypes();
            // Second pass: the flags alternate true/false, so two flags written in each other's place show.
            for (boolean flags : new boolean[] {false, true}) {
                Object[] args = new Object[params.length];
                try {
                    for (int i = 0; i < params.length; i++) {
                        args[i] = flags && params[i] == boolean.class ? (Object) (i % 2 == 0) : sample(params[i], i);
                    }
                } catch (IllegalArgumentException e) {
                    wrong.add(type.getSimpleName() + ": " + e.getMessage());
                    break;
                }
                Object message = ctor.newInstance(args), back;
                try {
                    back = decode.invoke(NetworkHandler.CHANNEL, encode.invoke(NetworkHandler.CHANNEL, message));
                } catch (java.lang.reflect.InvocationTargetException e) {
                    wrong.add(type.getSimpleName() + ": " + e.getCause());
                    break;
                }
                if (!flags) checked++;
                for (Field f : fields) {
                    if (flags && f.getType() != boolean.class) continue;
                    f.setAccessible(true);
                    Object a = f.get(message), b = f.get(back);
                    if (!same(a, b, 3)) wrong.add(type.getSimpleName() + "." + f.getName() + ": " + a + " -> " + b);
                }
            }
        }
        assertTrue(checked > 30, "messages checked: " + checked);
        assertTrue(wrong.isEmpty(), String.join("\n", wrong));
    }

    /** Equal values; objects without their own equals are compared field by field. */
    private static boolean same(Object a, Object b, int depth) throws IllegalAccessException {
        if (Objects.deepEquals(a, b)) return true;
        if (a == null || b == null || a.getClass() != b.getClass() || depth == 0 || a.getClass().isArray()) return false;
        if (a instanceof Iterable<?> x && b instanceof Iterable<?> y) {
            List<Object> lx = new ArrayList<>(), ly = new ArrayList<>();
            x.forEach(lx::add);
            y.forEach(ly::add);
            if (lx.size() != ly.size()) return false;
            for (int i = 0; i < lx.size(); i++) if (!same(lx.get(i), ly.get(i), depth - 1)) return false;
            return true;
        }
        try {
            if (a.getClass().getMethod("equals", Object.class).getDeclaringClass() != Object.class) return false;
        } catch (NoSuchMethodException e) {
            return false;
        }
        for (Class<?> c = a.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                if (!same(f.get(a), f.get(b), depth - 1)) return false;
            }
        }
        return true;
    }

    /** A distinct, non-default value of each parameter type (small: bytes and channels stay in range). */
    private static Object sample(Class<?> t, int i) {
        int n = 3 + i;
        if (t == int.class || t == Integer.class) return 13 + 16 * i; // flag bytes: all but "removed"
        if (t == long.class || t == Long.class) return 1000L + n;
        if (t == float.class || t == Float.class) return n + 0.25F;
        if (t == double.class || t == Double.class) return n + 0.5;
        if (t == boolean.class || t == Boolean.class) return false; // "reset"/"removed" flags would drop the other fields
        if (t == byte.class || t == Byte.class) return (byte) n;
        if (t == short.class || t == Short.class) return (short) n;
        if (t == String.class) return "s" + n;
        if (t == UUID.class) return new UUID(n, 7L * n);
        if (t == Vec3.class) return new Vec3(n, n + 1, n + 2);
        if (t == BlockPos.class) return new BlockPos(n, 64 + n, -n);
        if (t == Optional.class) return Optional.of(new UUID(n, n));
        if (t == CompoundTag.class) {
            CompoundTag tag = new CompoundTag();
            tag.m_128405_("n", n);
            return tag;
        }
        if (t == ResourceLocation.class) return new ResourceLocation("fpvdrone", "s" + n);
        if (t == Vector3f.class) return new Vector3f(n, n + 1, n + 2);
        if (t == RateProfile.class) return RateProfile.create();
        if (t == FlightPlan.class) return new FlightPlan(List.of(new FlightRates(n, n + 1, n + 2)), FlightMode.DIVE);
        if (t == List.class) return new ArrayList<>();
        if (t.isEnum()) return t.getEnumConstants()[t.getEnumConstants().length - 1];
        throw new IllegalArgumentException("no sample for " + t);
    }
}
