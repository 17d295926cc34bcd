package com.meltanor.drone;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PresetRegistry {
   private static final Logger LOGGER = LoggerFactory.getLogger(PresetRegistry.class);
   public static final String OPENER = "opener";
   static final String ARMOR = "armor";
   private static final Map<String, ArmorConfig> PRESETS = new LinkedHashMap<>();

   static {
      PRESETS.put(OPENER, createOpener());
   }

   private PresetRegistry() {
      super();
   }

   // The public method names below are resolved by name through the linked call sites.
   public static Optional<ArmorConfig> findPreset(String name) {
      return name != null && !name.isEmpty() ? Optional.ofNullable(PRESETS.get(name)) : Optional.empty();
   }

   public static ArmorConfig getPreset(String name) {
      return (ArmorConfig) presetLookupSite(name).orElseGet(() -> PRESETS.get(InvokeDispatch.decodeString("JTv78Wdk", -2787730515866676724L)));
   }

   public static Map<String, ArmorConfig> getPresets() {
      return Collections.unmodifiableMap(PRESETS);
   }

   public static void reload() {
      Map loaded = loadJsonSite(InvokeDispatch.decodeString("v2BQqdY=", 395996543909732558L));
      PRESETS.clear();
      PRESETS.put(InvokeDispatch.decodeString("sLNPBr8f", 3404617979638249081L), createOpenerSite());

      for (Map.Entry entry : (Set<Map.Entry>)loaded.entrySet()) {
         parseCodecSite(
               ArmorConfig.CODEC, (JsonObject)entry.getValue(), InvokeDispatch.decodeString("qYoW/Lo=", 4648370108943197371L), (String)entry.getKey()
            )
            .ifPresent(parsed -> PRESETS.put((String)entry.getKey(), ((ArmorConfig)parsed).withName((String)entry.getKey())));
      }
   }

   private static ArmorConfig createOpener() {
      List bones = List.of(
         new BoneRef(
            InvokeDispatch.decodeString("jB7Wng==", -8111452154506775296L),
            InvokeDispatch.decodeString("ZQosyJ9qOwuYXHrsKEXE79AP", 6839174641851752137L),
            boneTransformSite(InvokeDispatch.decodeString("xB1NkEEzEUz1qhIZXg==", -6400396046586687271L))
         )
      );
      return new ArmorConfig(
         InvokeDispatch.decodeString("v5583xaT", -521256095432190773L),
         InvokeDispatch.decodeString("SSVFOPUmvCafiov88RKjmbMF56o=", 8728725152416677831L),
         InvokeDispatch.decodeString("2UUGPh4=", -1632874854354905576L),
         InvokeDispatch.decodeString("iw+t7Bco0vXuKv1l4SxxyCrVEw==", 6469586505345511964L),
         InvokeDispatch.decodeString("TTdeOI4Af/+mKzGOwpwLi+x65AFQKKYyM+Y=", 790849224699445402L),
         InvokeDispatch.decodeFloat(1597620485, -8090631372816072545L),
         InvokeDispatch.decodeString("d66ICea2qsn0b9AXfA==", 5249793760147533975L),
         true,
         InvokeDispatch.decodeString("lt5aYA==", 2635586743747445556L),
         bones,
         InvokeDispatch.decodeString("mS0gFVSyi+XoVNg97o4F", 6964906751000727902L)
      );
   }

   private static Optional presetLookupSite(String name) {
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(0,
               CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", findPresetType(), 3597572471586167888L,
                  reloadHandle(), findPresetHandle(), getPresetHandle(), getPresetsHandle()), null);
         } catch (LinkageError ex) {
            linked = CallSiteLinker.keep(0, null, ex);
         }
      }
      try {
         return (Optional)((CallSite)linked.get()).getTarget().invokeExact(name);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
         } catch (ReflectiveOperationException ex) {
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex));
         } catch (LinkageError ex) {
            linked = CallSiteLinker.keep(1, null, ex);
         }
      }
      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      return MethodType.methodType(
         CallSite.class,
         MethodHandles.Lookup.class,
         String.class,
         MethodType.class,
         long.class,
         MethodHandle[].class
      );
   }

   private static MethodType findPresetType() {
      return MethodType.methodType(Optional.class, String.class);
   }

   private static MethodHandle reloadHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(PresetRegistry.class, "reload", reloadType()), null);
         } catch (ReflectiveOperationException ex) {
            linked = CallSiteLinker.keep(2, null, CallSiteLinker.failure(ex));
         } catch (LinkageError ex) {
            linked = CallSiteLinker.keep(2, null, ex);
         }
      }
      return (MethodHandle)linked.get();
   }

   private static MethodType reloadType() {
      return MethodType.methodType(void.class);
   }

   private static MethodHandle findPresetHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(3, MethodHandles.lookup().findStatic(PresetRegistry.class, "findPreset", findPresetType()), null);
         } catch (ReflectiveOperationException ex) {
            linked = CallSiteLinker.keep(3, null, CallSiteLinker.failure(ex));
         } catch (LinkageError ex) {
            linked = CallSiteLinker.keep(3, null, ex);
         }
      }
      return (MethodHandle)linked.get();
   }

   private static MethodHandle getPresetHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(4, MethodHandles.lookup().findStatic(PresetRegistry.class, "getPreset", getPresetType()), null);
         } catch (ReflectiveOperationException ex) {
            linked = CallSiteLinker.keep(4, null, CallSiteLinker.failure(ex));
         } catch (LinkageError ex) {
            linked = CallSiteLinker.keep(4, null, ex);
         }
      }
      return (MethodHandle)linked.get();
   }

   private static MethodType getPresetType() {
      return MethodType.methodType(ArmorConfig.class, String.class);
   }

   private static MethodHandle getPresetsHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(5, MethodHandles.lookup().findStatic(PresetRegistry.class, "getPresets", getPresetsType()), null);
         } catch (ReflectiveOperationException ex) {
            linked = CallSiteLinker.keep(5, null, CallSiteLinker.failure(ex));
         } catch (LinkageError ex) {
            linked = CallSiteLinker.keep(5, null, ex);
         }
      }
      return (MethodHandle)linked.get();
   }

   private static MethodType getPresetsType() {
      return MethodType.methodType(Map.class);
   }

   private static Map loadJsonSite(String name) {
      CallSiteLinker linked = CallSiteLinker.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(6,
               CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", loadJsonType(), -840424759936060863L,
                  loadJsonHandle()), null);
         } catch (LinkageError ex) {
            linked = CallSiteLinker.keep(6, null, ex);
         }
      }
      try {
         return (Map)((CallSite)linked.get()).getTarget().invokeExact(name);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodType loadJsonType() {
      return MethodType.methodType(Map.class, String.class);
   }

   private static MethodHandle loadJsonHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(7, MethodHandles.lookup().findStatic(JsonConfigUtils.class, "loadJsonDirectory", loadJsonType()), null);
         } catch (ReflectiveOperationException ex) {
            linked = CallSiteLinker.keep(7, null, CallSiteLinker.failure(ex));
         } catch (LinkageError ex) {
            linked = CallSiteLinker.keep(7, null, ex);
         }
      }
      return (MethodHandle)linked.get();
   }

   private static ArmorConfig createOpenerSite() {
      CallSiteLinker linked = CallSiteLinker.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(8,
               CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", createOpenerType(), -5428807884269223300L,
                  reloadHandle(), findPresetHandle(), createOpenerHandle(), getPresetHandle()), null);
         } catch (LinkageError ex) {
            linked = CallSiteLinker.keep(8, null, ex);
         }
      }
      try {
         return (ArmorConfig)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodType createOpenerType() {
      return MethodType.methodType(ArmorConfig.class);
   }

   private static MethodHandle createOpenerHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(9, MethodHandles.lookup().findStatic(PresetRegistry.class, "createOpener", createOpenerType()), null);
         } catch (ReflectiveOperationException ex) {
            linked = CallSiteLinker.keep(9, null, CallSiteLinker.failure(ex));
         } catch (LinkageError ex) {
            linked = CallSiteLinker.keep(9, null, ex);
         }
      }
      return (MethodHandle)linked.get();
   }

   private static Optional parseCodecSite(Codec codec, JsonObject json, String ctx, String name) {
      CallSiteLinker linked = CallSiteLinker.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(10,
               CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", parseCodecType(), -896998030231046533L,
                  parseCodecHandle()), null);
         } catch (LinkageError ex) {
            linked = CallSiteLinker.keep(10, null, ex);
         }
      }
      try {
         return (Optional)((CallSite)linked.get()).getTarget().invokeExact(codec, json, ctx, name);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodType parseCodecType() {
      return MethodType.methodType(
         Optional.class,
         Codec.class,
         JsonObject.class,
         String.class,
         String.class
      );
   }

   private static MethodHandle parseCodecHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(11, MethodHandles.lookup().findStatic(JsonConfigUtils.class, "parseCodec", parseCodecType()), null);
         } catch (ReflectiveOperationException ex) {
            linked = CallSiteLinker.keep(11, null, CallSiteLinker.failure(ex));
         } catch (LinkageError ex) {
            linked = CallSiteLinker.keep(11, null, ex);
         }
      }
      return (MethodHandle)linked.get();
   }

   private static BoneTransform boneTransformSite(String spec) {
      CallSiteLinker linked = CallSiteLinker.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(12,
               CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "run", boneTransformType(), -4281543135677507871L,
                  boneTransformHandle()), null);
         } catch (LinkageError ex) {
            linked = CallSiteLinker.keep(12, null, ex);
         }
      }
      try {
         return (BoneTransform)((CallSite)linked.get()).getTarget().invokeExact(spec);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodType boneTransformType() {
      return MethodType.methodType(BoneTransform.class, String.class);
   }

   private static MethodHandle boneTransformHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(13, MethodHandles.lookup().findStatic(BoneTransform.class, "forBone", boneTransformType()), null);
         } catch (ReflectiveOperationException ex) {
            linked = CallSiteLinker.keep(13, null, CallSiteLinker.failure(ex));
         } catch (LinkageError ex) {
            linked = CallSiteLinker.keep(13, null, ex);
         }
      }
      return (MethodHandle)linked.get();
   }

   private static final class CallSiteLinker {
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(14);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         super();
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         CallSiteLinker created = new CallSiteLinker(value, error);
         cells.compareAndSet(cell, null, created);
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else {
               CallSite callSite = (CallSite)made;
               if (!callSite.getTarget().type().equals(arguments[2])) {
                  throw new WrongMethodTypeException();
               } else {
                  return made;
               }
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0).equals(MethodHandles.Lookup.class)) {
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         }

         LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());

         if (thrown instanceof IllegalAccessException) {
            error = new IllegalAccessError(thrown.getMessage());
         }

         if (thrown instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(thrown.getMessage());
         }

         if (thrown instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(thrown.getMessage());
         }

         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
