/*
 * Resolves Bedrock models by ResourceLocation and keeps loaded models in one concurrent map and
 * failed lookups in another, so a resolved path is served from a map until clearCache empties
 * both. On a miss, getModel does not call loadModel directly. Instead, callGetModel links a
 * CallSite through InvokeDispatch's bootstrap method, hands it handles to clearCache, loadModel
 * and getModel, and invokes its target. loadModel reads the resource as UTF-8 JSON and passes the
 * tree through runSanitize before binding it to BedrockModelPOJO. Each linked handle or call site,
 * or the error raised while linking it, is stored in CallSiteLinkage's shared cells and reused.
 */
package com.meltanor.drone;

import com.github.mcmodderanchor.simplebedrockmodel.v1.common.model.BedrockModel;
import com.github.mcmodderanchor.simplebedrockmodel.v1.common.resource.GsonUtil;
import com.github.mcmodderanchor.simplebedrockmodel.v1.common.resource.pojo.BedrockModelPOJO;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads Bedrock models from client resources and caches both loaded models and misses.
 */
public final class BedrockModelCache {
    private static final Logger LOGGER = LoggerFactory.getLogger("MeltaNor/SBM");
    /**
     * Successful loads, keyed by path. ConcurrentHashMap rejects null keys, so getModel(null)
     * throws NullPointerException at the first lookup.
     */
    private static final Map<ResourceLocation, BedrockModel> modelCache = new ConcurrentHashMap<>();
    /**
     * Paths whose load came back null. Only the key is consulted; the TRUE value is never read.
     */
    private static final Map<ResourceLocation, Boolean> missingModels = new ConcurrentHashMap<>();

    private BedrockModelCache() {}

    /**
     * Checks the hit map first, then the miss map, and only then goes through callGetModel. A
     * non-null result is cached as a hit and a null one as a miss, so a missing or broken resource
     * is not read again until clearCache runs. If the call site throws, both maps are left
     * unchanged.
     */
    public static BedrockModel getModel(ResourceLocation modelPath) {
        BedrockModel cached = modelCache.get(modelPath);
        if (cached != null) {
            return cached;
        }
        if (missingModels.containsKey(modelPath)) {
            return null;
        }
        BedrockModel model = callGetModel(modelPath);
        if (model != null) {
            modelCache.put(modelPath, model);
        } else {
            // Recording the null lets later calls for this path return from the containsKey check
            // above without touching resources.
            missingModels.put(modelPath, Boolean.TRUE);
        }
        return model;
    }

    /**
     * Returns null in four cases: the resource manager has no resource at location, the JSON
     * parses to null (as an empty stream does), binding yields null, or any Exception is thrown
     * while reading, sanitizing or building. Errors are not caught and propagate to the caller.
     */
    private static BedrockModel loadModel(ResourceLocation location) {
        // The resource manager is fetched from the Minecraft client object on every call rather
        // than kept in a field.
        ResourceManager resourceManager = Minecraft.m_91087_().m_91098_();
        Optional<Resource> resource = resourceManager.m_213713_(location);
        if (resource.isEmpty()) {
            return null;
        }
        // try-with-resources closes the reader, and with it the stream from m_215507_, on every
        // exit path, including the early null returns.
        try (Reader reader = new InputStreamReader(resource.get().m_215507_(), StandardCharsets.UTF_8)) {
            JsonObject root = GsonUtil.CLIENT_GSON.fromJson(reader, JsonObject.class);
            if (root == null) {
                return null;
            }
            // The tree is changed in place before binding, so whatever the call site removes never
            // reaches BedrockModelPOJO.
            runSanitize(root);
            BedrockModelPOJO pojo = GsonUtil.CLIENT_GSON.fromJson(root, BedrockModelPOJO.class);
            if (pojo == null) {
                return null;
            }
            return new BedrockModel(pojo);
        } catch (Exception e) {
            // Parse and construction failures end here as null, which getModel then records as a
            // miss.
            return null;
        }
    }

    // Walks the JSON tree and removes one key from a given object member wherever it occurs.
    private static void sanitizeJson(JsonElement element) {
        // A Java null ends this branch. JsonNull and primitives fail both tests below and are left
        // untouched.
        if (element == null) {
            return;
        }
        if (element.isJsonObject()) {
            JsonObject obj = element.getAsJsonObject();
            JsonElement child = obj.get(InvokeDispatch.decode("+RB23cvJXlgK", -7478257641880130676L));
            // The second key is removed only when the member under the first key is itself a JSON
            // object. A primitive or array stored there is left as it is.
            if (child != null && child.isJsonObject()) {
                child.getAsJsonObject().remove(InvokeDispatch.decode("OD2FHND5zQ==", -1668982380547653842L));
            }
            // Each member value, including the object just trimmed, is handed to invokeSanitize's
            // call site rather than to a direct recursive call.
            for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
                invokeSanitize(entry.getValue());
            }
        } else if (element.isJsonArray()) {
            // Array elements go to applySanitize's call site instead of invokeSanitize's.
            for (JsonElement nested : element.getAsJsonArray()) {
                applySanitize(nested);
            }
        }
    }

    /**
     * Forgets both hits and misses, so every path is read from resources again on its next
     * request. Linked call sites in CallSiteLinkage are kept.
     */
    public static void clearCache() {
        modelCache.clear();
        missingModels.clear();
    }

    /**
     * Holds each resolved call site or method handle, or the linkage error it failed with.
     */
    private static final class CallSiteLinkage {
        /**
         * Holds nine slots: 0 the getModel site, 1 the bootstrap handle, 2 clearCache, 3
         * loadModel, 4 getModel, 5 the runSanitize site, 6 sanitizeJson, 7 the invokeSanitize
         * site, and 8 the applySanitize site.
         */
        static final AtomicReferenceArray<CallSiteLinkage> __cells = new AtomicReferenceArray<>(9);

        /**
         * The resolved handle or call site. It is null whenever error is set.
         */
        private final Object value;

        /**
         * The failure recorded at link time. When it is non-null, get rethrows it.
         */
        private final LinkageError error;

        private CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores candidate only if the cell is still empty, then returns whatever the cell holds.
         * When two threads link the same slot at once, both end up using the first stored result,
         * success or failure.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            CallSiteLinkage candidate = new CallSiteLinkage(value, error);
            __cells.compareAndSet(index, null, candidate);
            return __cells.get(index);
        }

        /**
         * Throws the same stored error object on every call, so a failed link is permanent for its
         * slot rather than retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the lookup, name, call site type, long and handles the caller
         * passes. It then requires the result to be a CallSite whose target type equals args[2],
         * the expected type. That check is what lets callers use invokeExact without a type
         * mismatch. Errors pass through unchanged; any other Throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle __bootstrap, Object... __args) {
            try {

                Object __site = __bootstrap.invokeWithArguments(__args);
                if (!(__site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) __site).getTarget().type().equals(__args[2])) {
                    throw new WrongMethodTypeException();
                }
                return __site;
            } catch (Error e) {
                throw e;
            } catch (Throwable __t) {
                throw new BootstrapMethodError(__t);
            }
        }

        static Object constant(MethodHandle __bootstrap, Object... __args) {
            try {
                if (__bootstrap.type().parameterCount() < 2
                        || __bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle __converter = MethodHandles.identity((Class<?>) __args[2]);
                return __converter.invoke(__bootstrap.invokeWithArguments(__args));
            } catch (Error e) {
                throw e;
            } catch (Throwable __t) {
                throw new BootstrapMethodError(__t);
            }
        }

        /**
         * Turns a reflective lookup failure into a LinkageError. A LinkageError cause is returned
         * as is. IllegalAccessException, NoSuchMethodException and NoSuchFieldException become the
         * matching Error types. Any other kind, such as ClassNotFoundException, stays an
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException __cause) {
            if (__cause.getCause() instanceof LinkageError) {
                return (LinkageError) __cause.getCause();
            }
            LinkageError __error = new IncompatibleClassChangeError(__cause.getMessage());
            if (__cause instanceof IllegalAccessException) {
                __error = new IllegalAccessError(__cause.getMessage());
            }
            if (__cause instanceof NoSuchMethodException) {
                __error = new NoSuchMethodError(__cause.getMessage());
            }
            if (__cause instanceof NoSuchFieldException) {
                __error = new NoSuchFieldError(__cause.getMessage());
            }
            // The new error's cause is the inner cause when there is one, otherwise the exception
            // itself. For example, a NoSuchMethodException with no cause yields a
            // NoSuchMethodError caused by that exception.
            __error.initCause(__cause.getCause() == null ? __cause : __cause.getCause());
            return __error;
        }
    }

    /**
     * Links slot 0 on first use, then invokes its target with modelPath. A linkage failure is
     * stored and rethrown here and on every later call. Any Throwable from the target, checked or
     * not, is rethrown unchanged through ThrowableCompat.
     */
    private static BedrockModel callGetModel(ResourceLocation modelPath) {
        CallSiteLinkage __link = CallSiteLinkage.__cells.get(0);
        if (__link == null) {
            try {
                final MethodType __callsiteType = modelType();
                // The bootstrap and the three handles are resolved before linking. A LinkageError
                // from any of them is caught below and stored as this site's error as well.
                MethodHandle __bootstrapHandle = bootstrapHandle();
                MethodHandle __arg0 = handleClearCache();
                MethodHandle __arg1 = handleLoadModel();
                MethodHandle __arg2 = handleGetModel();
                __link = CallSiteLinkage.keep(0, CallSiteLinkage.site(__bootstrapHandle, MethodHandles.lookup(), "perform", __callsiteType, 2322207444938679731L, __arg0, __arg1, __arg2), null);
            } catch (LinkageError __error) {
                __link = CallSiteLinkage.keep(0, null, __error);
            }
        }
        try {
            // The BedrockModel cast and the ResourceLocation argument give the invocation the type
            // (ResourceLocation)BedrockModel, exactly the modelType that site verified.
            return (BedrockModel) ((CallSite) __link.get()).getTarget().invokeExact(modelPath);
        } catch (Throwable __t) {
            throw ThrowableCompat.rethrowAsUnchecked(__t);
        }
    }

    /**
     * Resolves InvokeDispatch.v5suI once into slot 1, and every call site in this class shares it.
     * A ReflectiveOperationException is converted through failure; either kind of failure is
     * stored, so every later call rethrows it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage __hl = CallSiteLinkage.__cells.get(1);
        if (__hl == null) {
            try {
                java.lang.invoke.MethodHandles.Lookup __lookup = MethodHandles.lookup();
                MethodType __type = bootstrapType();
                MethodHandle __resolved = __lookup.findStatic(InvokeDispatch.class, "v5suI", __type);
                __hl = CallSiteLinkage.keep(1, __resolved, null);
            } catch (ReflectiveOperationException __err) {
                __hl = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(__err));
            } catch (LinkageError __link) {
                __hl = CallSiteLinkage.keep(1, null, __link);
            }
        }
        return (MethodHandle) __hl.get();
    }

    /**
     * This is the bootstrap signature (Lookup, String, MethodType, long, MethodHandle[]) returning
     * CallSite. findStatic requires v5suI to declare exactly this type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] __params = {MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class};
        return MethodType.methodType(CallSite.class, __params);
    }

    /**
     * (ResourceLocation)BedrockModel, used for the loadModel and getModel lookups and as the slot
     * 0 call site type.
     */
    private static MethodType modelType() {
        Class<?>[] params = {ResourceLocation.class};
        return MethodType.methodType(BedrockModel.class, params);
    }

    /**
     * Slot 2 handle to clearCache, resolved with the ()void type from voidType.
     */
    private static MethodHandle handleClearCache() {
        CallSiteLinkage __hl = CallSiteLinkage.__cells.get(2);
        if (__hl == null) {
            try {
                java.lang.invoke.MethodHandles.Lookup __lookup = MethodHandles.lookup();
                MethodType __type = voidType();
                MethodHandle __resolved = __lookup.findStatic(BedrockModelCache.class, "clearCache", __type);
                __hl = CallSiteLinkage.keep(2, __resolved, null);
            } catch (ReflectiveOperationException __err) {
                __hl = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(__err));
            } catch (LinkageError __link) {
                __hl = CallSiteLinkage.keep(2, null, __link);
            }
        }
        return (MethodHandle) __hl.get();
    }

    private static MethodType voidType() {
        Class<?>[] params = {};
        return MethodType.methodType(void.class, params);
    }

    /**
     * Slot 3 handle to the private loadModel. The lookup is created inside this class, so it has
     * private access and findStatic can see the method.
     */
    private static MethodHandle handleLoadModel() {
        CallSiteLinkage __hl = CallSiteLinkage.__cells.get(3);
        if (__hl == null) {
            try {
                java.lang.invoke.MethodHandles.Lookup __lookup = MethodHandles.lookup();
                MethodType __type = modelType();
                MethodHandle __resolved = __lookup.findStatic(BedrockModelCache.class, "loadModel", __type);
                __hl = CallSiteLinkage.keep(3, __resolved, null);
            } catch (ReflectiveOperationException __err) {
                __hl = CallSiteLinkage.keep(3, null, CallSiteLinkage.failure(__err));
            } catch (LinkageError __link) {
                __hl = CallSiteLinkage.keep(3, null, __link);
            }
        }
        return (MethodHandle) __hl.get();
    }

    /**
     * Slot 4 handle back to the public getModel. It is passed to every call site this class links.
     */
    private static MethodHandle handleGetModel() {
        CallSiteLinkage __hl = CallSiteLinkage.__cells.get(4);
        if (__hl == null) {
            try {
                java.lang.invoke.MethodHandles.Lookup __lookup = MethodHandles.lookup();
                MethodType __type = modelType();
                MethodHandle __resolved = __lookup.findStatic(BedrockModelCache.class, "getModel", __type);
                __hl = CallSiteLinkage.keep(4, __resolved, null);
            } catch (ReflectiveOperationException __err) {
                __hl = CallSiteLinkage.keep(4, null, CallSiteLinkage.failure(__err));
            } catch (LinkageError __link) {
                __hl = CallSiteLinkage.keep(4, null, __link);
            }
        }
        return (MethodHandle) __hl.get();
    }

    /**
     * Links slot 5 with handles to sanitizeJson, clearCache and getModel, then invokes its target
     * on root. The target returns nothing, so any change it makes shows up only in root, which
     * loadModel binds next.
     */
    private static void runSanitize(JsonElement root) {
        CallSiteLinkage __link = CallSiteLinkage.__cells.get(5);
        if (__link == null) {
            try {
                final MethodType __callsiteType = sanitizeType();
                MethodHandle __bootstrapHandle = bootstrapHandle();
                MethodHandle __arg0 = handleSanitizeJson();
                MethodHandle __arg1 = handleClearCache();
                MethodHandle __arg2 = handleGetModel();
                __link = CallSiteLinkage.keep(5, CallSiteLinkage.site(__bootstrapHandle, MethodHandles.lookup(), "run", __callsiteType, 6253951200699113752L, __arg0, __arg1, __arg2), null);
            } catch (LinkageError __error) {
                __link = CallSiteLinkage.keep(5, null, __error);
            }
        }
        try {
            ((CallSite) __link.get()).getTarget().invokeExact(root);
        } catch (Throwable __t) {
            throw ThrowableCompat.rethrowAsUnchecked(__t);
        }
    }

    /**
     * (JsonElement)void. The bare invokeExact statements in runSanitize, invokeSanitize and
     * applySanitize have exactly this type because no result is cast.
     */
    private static MethodType sanitizeType() {
        Class<?>[] params = {JsonElement.class};
        return MethodType.methodType(void.class, params);
    }

    /**
     * Slot 6 handle to the private sanitizeJson, found with sanitizeType.
     */
    private static MethodHandle handleSanitizeJson() {
        CallSiteLinkage __hl = CallSiteLinkage.__cells.get(6);
        if (__hl == null) {
            try {
                java.lang.invoke.MethodHandles.Lookup __lookup = MethodHandles.lookup();
                MethodType __type = sanitizeType();
                MethodHandle __resolved = __lookup.findStatic(BedrockModelCache.class, "sanitizeJson", __type);
                __hl = CallSiteLinkage.keep(6, __resolved, null);
            } catch (ReflectiveOperationException __err) {
                __hl = CallSiteLinkage.keep(6, null, CallSiteLinkage.failure(__err));
            } catch (LinkageError __link) {
                __hl = CallSiteLinkage.keep(6, null, __link);
            }
        }
        return (MethodHandle) __hl.get();
    }

    /**
     * Slot 7 site, used by sanitizeJson for each object member value. It is linked with handles to
     * getModel, sanitizeJson and clearCache in that order, and a stored link failure is rethrown
     * on every call.
     */
    private static void invokeSanitize(JsonElement arg) {
        CallSiteLinkage __link = CallSiteLinkage.__cells.get(7);
        if (__link == null) {
            try {
                final MethodType __callsiteType = sanitizeType();
                MethodHandle __bootstrapHandle = bootstrapHandle();
                MethodHandle __arg0 = handleGetModel();
                MethodHandle __arg1 = handleSanitizeJson();
                MethodHandle __arg2 = handleClearCache();
                __link = CallSiteLinkage.keep(7, CallSiteLinkage.site(__bootstrapHandle, MethodHandles.lookup(), "invoke", __callsiteType, -1976878492773947116L, __arg0, __arg1, __arg2), null);
            } catch (LinkageError __error) {
                __link = CallSiteLinkage.keep(7, null, __error);
            }
        }
        try {
            ((CallSite) __link.get()).getTarget().invokeExact(arg);
        } catch (Throwable __t) {
            throw ThrowableCompat.rethrowAsUnchecked(__t);
        }
    }

    /**
     * Slot 8 site, used by sanitizeJson for each array element. It follows the same pattern as
     * invokeSanitize, but with the handles ordered getModel, clearCache, sanitizeJson and with its
     * own name and long.
     */
    private static void applySanitize(JsonElement arg) {
        CallSiteLinkage __link = CallSiteLinkage.__cells.get(8);
        if (__link == null) {
            try {
                final MethodType __callsiteType = sanitizeType();
                MethodHandle __bootstrapHandle = bootstrapHandle();
                MethodHandle __arg0 = handleGetModel();
                MethodHandle __arg1 = handleClearCache();
                MethodHandle __arg2 = handleSanitizeJson();
                __link = CallSiteLinkage.keep(8, CallSiteLinkage.site(__bootstrapHandle, MethodHandles.lookup(), "apply", __callsiteType, 8572603503094744708L, __arg0, __arg1, __arg2), null);
            } catch (LinkageError __error) {
                __link = CallSiteLinkage.keep(8, null, __error);
            }
        }
        try {
            ((CallSite) __link.get()).getTarget().invokeExact(arg);
        } catch (Throwable __t) {
            throw ThrowableCompat.rethrowAsUnchecked(__t);
        }
    }

    private static final class ThrowableCompat {
        private ThrowableCompat() {
        }

        /**
         * At each call site T is inferred as RuntimeException, and the cast to T is unchecked
         * after erasure. As a result, any Throwable, checked ones included, leaves unchanged
         * without a throws clause. The RuntimeException return type only lets callers write throw,
         * so the compiler sees that path end.
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrowAsUnchecked(Throwable __t) throws T {
            throw (T) __t;
        }
    }

}
