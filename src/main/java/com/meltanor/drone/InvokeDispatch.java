package com.meltanor.drone;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Call-site bootstrap, static method dispatch and decoding of XOR-encoded strings and constants. */
public final class InvokeDispatch {
    private InvokeDispatch() {}

    private static final long MULTIPLIER = 3935559000370003845L;
    private static final long INCREMENT = 2685821657736338717L;
    private static final Map<String, MethodHandle> HANDLE_CACHE = new ConcurrentHashMap<>();

    public static String decodeString(String encoded, long seed) {
        byte[] bytes = Base64.getDecoder().decode(encoded);
        long state = seed;
        for (int i = 0; i < bytes.length; i++) {
            state = state * MULTIPLIER + INCREMENT;
            bytes[i] ^= (byte) (state >>> 33);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    // The same algorithms under the names other call sites use.
    public static String decode(String encoded, long seed) { return decodeString(encoded, seed); }
    public static String stringConstant(String encoded, long seed) { return decodeString(encoded, seed); }
    public static String unmaskString(String encoded, long seed) { return decodeString(encoded, seed); }

    public static int mixInt(int value, long seed) {
        long state = seed * MULTIPLIER + INCREMENT;
        return value ^ (int) (state >>> 16);
    }

    public static int decodeInt(int value, long seed) { return mixInt(value, seed); }
    public static int intConstant(int value, long seed) { return mixInt(value, seed); }
    public static int unmaskInt(int value, long seed) { return mixInt(value, seed); }

    public static float decodeFloat(int bits, long seed) {
        return Float.intBitsToFloat(mixInt(bits, seed));
    }

    public static float decode(int bits, long seed) { return decodeFloat(bits, seed); }
    public static float constFloat(int bits, long seed) { return decodeFloat(bits, seed); }
    public static float floatConstant(int bits, long seed) { return decodeFloat(bits, seed); }
    public static float factorValue(int bits, long seed) { return decodeFloat(bits, seed); }
    public static float mixFloat(int bits, long seed) { return decodeFloat(bits, seed); }
    public static float decodeNumber(int bits, long seed) { return decodeFloat(bits, seed); }
    public static float decodeIntDouble(int bits, long seed) { return decodeFloat(bits, seed); }
    public static float readFloat(int bits, long seed) { return decodeFloat(bits, seed); }
    public static float unmaskFloat(int bits, long seed) { return decodeFloat(bits, seed); }

    public static long mixLong(long value, long seed) {
        long state = seed * MULTIPLIER + INCREMENT;
        return value ^ (state ^ (state << 21) ^ (state >>> 9));
    }

    public static long decodeLong(long value, long seed) { return mixLong(value, seed); }
    public static long tickValue(long value, long seed) { return mixLong(value, seed); }
    public static long longConstant(long value, long seed) { return mixLong(value, seed); }
    public static long unmaskLong(long value, long seed) { return mixLong(value, seed); }
    public static long resolveLong(long value, long seed) { return mixLong(value, seed); }

    public static double decodeDouble(long bits, long seed) {
        return Double.longBitsToDouble(mixLong(bits, seed));
    }

    public static double decode(long bits, long seed) { return decodeDouble(bits, seed); }
    public static double doubleConstant(long bits, long seed) { return decodeDouble(bits, seed); }
    public static double constDouble(long bits, long seed) { return decodeDouble(bits, seed); }
    public static double distanceValue(long bits, long seed) { return decodeDouble(bits, seed); }
    public static double decodeValue(long bits, long seed) { return decodeDouble(bits, seed); }
    public static double mixDouble(long bits, long seed) { return decodeDouble(bits, seed); }
    public static double decodeScalar(long bits, long seed) { return decodeDouble(bits, seed); }
    public static double decodeConstant(long bits, long seed) { return decodeDouble(bits, seed); }
    public static double realConstant(long bits, long seed) { return decodeDouble(bits, seed); }
    public static double readDouble(long bits, long seed) { return decodeDouble(bits, seed); }
    public static double unmaskDouble(long bits, long seed) { return decodeDouble(bits, seed); }

    // Bootstrap method; looked up by name from the call sites.
    public static CallSite v5suI(MethodHandles.Lookup lookup,
                                 String name,
                                 MethodType type,
                                 long seed,
                                 MethodHandle... candidates) {
        int index = pickSlot(name, seed, candidates.length);
        return new ConstantCallSite(candidates[index]);
    }

    private static int pickSlot(String name, long seed, int length) {
        long state = seed;
        for (int i = 0; i < name.length(); i++) {
            state = state * MULTIPLIER + INCREMENT + name.charAt(i);
        }
        long mixed = state ^ (state >>> 33);
        return (int) Long.remainderUnsigned(mixed, length);
    }

    private static MethodHandle resolveHandle(String encClass, long seedClass,
                                              String encOwner, long seedOwner,
                                              String encDesc, long seedDesc) {
        String className = decodeString(encClass, seedClass);
        String ownerName = decodeString(encOwner, seedOwner);
        String desc = decodeString(encDesc, seedDesc);
        String key = className + '#' + ownerName + '#' + desc;
        MethodHandle cached = HANDLE_CACHE.get(key);
        if (cached != null) return cached;
        try {
            ClassLoader cl = InvokeDispatch.class.getClassLoader();
            Class<?> owner = Class.forName(className, true, cl);
            MethodType type = MethodType.fromMethodDescriptorString(desc, cl);
            MethodHandle mh = MethodHandles.lookup().findStatic(owner, ownerName, type);
            HANDLE_CACHE.put(key, mh);
            return mh;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Hidden dispatch failed for " + key, e);
        }
    }

    public static void invokeVoid(String encClass, long seedClass,
                                  String encOwner, long seedOwner,
                                  String encDesc, long seedDesc) {
        MethodHandle handle = resolveHandle(encClass, seedClass, encOwner, seedOwner, encDesc, seedDesc);
        try {
            handle.invoke();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    public static Object invokeObject(String encClass, long seedClass,
                                      String encOwner, long seedOwner,
                                      String encDesc, long seedDesc) {
        MethodHandle handle = resolveHandle(encClass, seedClass, encOwner, seedOwner, encDesc, seedDesc);
        try {
            return handle.invoke();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    public static void dispatch(String encClass, long seedClass, String encOwner, long seedOwner, String encDesc, long seedDesc) {
        invokeVoid(encClass, seedClass, encOwner, seedOwner, encDesc, seedDesc);
    }

    public static void callEncoded(String encClass, long seedClass, String encOwner, long seedOwner, String encDesc, long seedDesc) {
        invokeVoid(encClass, seedClass, encOwner, seedOwner, encDesc, seedDesc);
    }

    public static Object invoke(String encClass, long seedClass, String encOwner, long seedOwner, String encDesc, long seedDesc) {
        return invokeObject(encClass, seedClass, encOwner, seedOwner, encDesc, seedDesc);
    }

    public static Object resolveEncoded(String encClass, long seedClass, String encOwner, long seedOwner, String encDesc, long seedDesc) {
        return invokeObject(encClass, seedClass, encOwner, seedOwner, encDesc, seedDesc);
    }

    /** Like invokeObject but for static methods that return long. */
    public static long invokeLong(String encClass, long seedClass,
                                  String encOwner, long seedOwner,
                                  String encDesc, long seedDesc) {
        MethodHandle handle = resolveHandle(encClass, seedClass, encOwner, seedOwner, encDesc, seedDesc);
        try {
            return (long) handle.invoke();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }
}
