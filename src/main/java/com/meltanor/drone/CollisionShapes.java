package com.meltanor.drone;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CollisionShapes {
	private static final Logger LOG = LoggerFactory.getLogger(CollisionShapes.class);

	public static final String COLLISION_TAG = "collision";
	public static final String WHEELS_TAG = "wheels";
	public static final String INTERACT_SUFFIX = "_interact";

	private static final Map<String, List<BoxData>> allShapes = new ConcurrentHashMap<>();
	private static final Map<String, List<BoxData>> bodyShapes = new ConcurrentHashMap<>();
	private static final Map<String, List<BoxData>> interactShapes = new ConcurrentHashMap<>();
	private static final Map<String, Boolean> hasCollisionCache = new ConcurrentHashMap<>();
	private static final Map<String, Matrix4f> partTransforms = new ConcurrentHashMap<>();
	private static final Map<String, Matrix4f> pivotTransforms = new ConcurrentHashMap<>();

	private CollisionShapes() {}

	public static void clearCaches() {
		allShapes.clear();
		bodyShapes.clear();
		interactShapes.clear();
		hasCollisionCache.clear();
		partTransforms.clear();
		pivotTransforms.clear();
	}

	public static Matrix4f getPartTransform(String resource, String partName) {
		if (resource == null || resource.isEmpty() || partName == null || partName.isEmpty()) {
			return new Matrix4f();
		}
		String cacheKey = resource + "#" + partName.toLowerCase(Locale.ROOT);
		return new Matrix4f(partTransforms.computeIfAbsent(cacheKey,
				k -> callPartTransform(resource, partName.toLowerCase(Locale.ROOT))));
	}

	private static Matrix4f readPartTransform(String geoResource, String partName) {
		String resourcePath = "/assets/meltanor/" + geoResource;
		try (InputStream is = CollisionShapes.class.getResourceAsStream(resourcePath)) {
			if (is == null) {
				return new Matrix4f();
			}
			JsonObject json = JsonParser.parseReader(new InputStreamReader(is, StandardCharsets.UTF_8)).getAsJsonObject();
			JsonArray geoArray = json.getAsJsonArray(InvokeDispatch.decodeString("k7h20SMro6yeWEERpy7Zzz5n", -4576831025474410692L));
			if (geoArray == null || geoArray.isEmpty()) {
				return new Matrix4f();
			}

			JsonObject geo = geoArray.get(0).getAsJsonObject();
			JsonArray bones = geo.getAsJsonArray(InvokeDispatch.decodeString("/pwaBaA=", 3553109459667933051L));
			if (bones == null) {
				return new Matrix4f();
			}

			Map<String, JsonObject> byName = new LinkedHashMap<>();
			Map<String, String> parentByName = new HashMap<>();
			for (var element : bones) {
				JsonObject bone = element.getAsJsonObject();
				String name = callPartName(bone,
						InvokeDispatch.decodeString("CjXlyQ==", -7831424880198243556L), "");
				if (name.isEmpty()) {
					continue;
				}
				String key = name.toLowerCase(Locale.ROOT);
				byName.put(key, bone);
				String parent = callPartParent(bone,
						InvokeDispatch.decodeString("9KELGRHk", -7386688473546728931L), "");
				if (!parent.isEmpty()) {
					parentByName.put(key, parent.toLowerCase(Locale.ROOT));
				}
			}

			if (!byName.containsKey(partName)) {
				return new Matrix4f();
			}
			return callComposePart(partName, byName, parentByName);
		} catch (Exception e) {
			return new Matrix4f();
		}
	}

	public static Matrix4f getPivotTransform(String resource, String partName) {
		if (resource == null || resource.isEmpty() || partName == null || partName.isEmpty()) {
			return new Matrix4f();
		}
		String cacheKey = resource + "#" + partName.toLowerCase(Locale.ROOT);
		return new Matrix4f(pivotTransforms.computeIfAbsent(cacheKey,
				k -> callPivotTransform(resource, partName.toLowerCase(Locale.ROOT))));
	}

	private static Matrix4f readPivotTransform(String geoResource, String partName) {
		String resourcePath = "/assets/meltanor/" + geoResource;
		try (InputStream is = CollisionShapes.class.getResourceAsStream(resourcePath)) {
			if (is == null) {
				return new Matrix4f();
			}
			JsonObject json = JsonParser.parseReader(new InputStreamReader(is, StandardCharsets.UTF_8)).getAsJsonObject();
			JsonArray geoArray = json.getAsJsonArray(InvokeDispatch.decodeString("vcCabU1zJ8BzBQuNsFgHq3B8", 5218117009570950869L));
			if (geoArray == null || geoArray.isEmpty()) {
				return new Matrix4f();
			}

			JsonObject geo = geoArray.get(0).getAsJsonObject();
			JsonArray bones = geo.getAsJsonArray(InvokeDispatch.decodeString("aQsIbH4=", 9165610659856742221L));
			if (bones == null) {
				return new Matrix4f();
			}

			Map<String, JsonObject> byName = new LinkedHashMap<>();
			Map<String, String> parentByName = new HashMap<>();
			for (var element : bones) {
				JsonObject bone = element.getAsJsonObject();
				String name = callPivotName(bone,
						InvokeDispatch.decodeString("G5Plug==", -1340065219053744861L), "");
				if (name.isEmpty()) {
					continue;
				}
				String key = name.toLowerCase(Locale.ROOT);
				byName.put(key, bone);
				String parent = callPivotParent(bone,
						InvokeDispatch.decodeString("8V5IYfe/", 1160803115521660598L), "");
				if (!parent.isEmpty()) {
					parentByName.put(key, parent.toLowerCase(Locale.ROOT));
				}
			}

			JsonObject target = byName.get(partName);
			if (target == null) {
				return new Matrix4f();
			}
			Matrix4f chain = callComposePivot(partName, byName, parentByName);
			float[] pivot = callReadPivotVector(target,
					InvokeDispatch.decodeString("Gw+8W+4=", -4321655722178605212L));
			chain.translate(-pivot[0] / InvokeDispatch.decodeFloat(-1251764047, 4259993939013292454L),
					pivot[1] / InvokeDispatch.decodeFloat(-1942415117, 3266542729751401788L),
					pivot[2] / InvokeDispatch.decodeFloat(1815331915, 4039434352843145746L));
			return chain;
		} catch (Exception e) {
			return new Matrix4f();
		}
	}

	public static boolean hasCollision(String modelName) {
		if (modelName == null || modelName.isEmpty()) {
			return false;
		}
		return hasCollisionCache.computeIfAbsent(modelName, CollisionShapes::loadHasCollision);
	}

	private static boolean loadHasCollision(String modelName) {
		String resourcePath = "/assets/meltanor/" + modelName;
		try (InputStream is = CollisionShapes.class.getResourceAsStream(resourcePath)) {
			if (is == null) {
				return false;
			}
			JsonObject json = JsonParser.parseReader(new InputStreamReader(is, StandardCharsets.UTF_8)).getAsJsonObject();
			JsonArray geoArray = json.getAsJsonArray(InvokeDispatch.decodeString("rbnxram2eg+x+D+oWwzT2lox", -4121235051464576839L));
			if (geoArray == null || geoArray.isEmpty()) {
				return false;
			}

			JsonObject geo = geoArray.get(0).getAsJsonObject();
			JsonArray bones = geo.getAsJsonArray(InvokeDispatch.decodeString("enyO6hI=", 6889984433402428823L));
			if (bones == null) {
				return false;
			}

			for (var element : bones) {
				JsonObject bone = element.getAsJsonObject();
				String type = callTypeName(bone,
						InvokeDispatch.decodeString("cba1OQ==", -5393466749026877242L), "");
				if (type.toLowerCase(Locale.ROOT).equals(InvokeDispatch.decodeString("GhOMqtKa", -57475346111160292L))) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	public static List<BoxData> getAllShapes(String modelName) {
		if (modelName == null || modelName.isEmpty()) {
			return List.of();
		}
		return allShapes.computeIfAbsent(modelName, CollisionShapes::loadAllShapes);
	}

	public static List<BoxData> getBodyShapes(String modelName) {
		if (modelName == null || modelName.isEmpty()) {
			return List.of();
		}
		return bodyShapes.computeIfAbsent(modelName, name -> callLoadBodyShapes(name, ShapeFilter.NO_WHEELS));
	}

	public static List<BoxData> getInteractShapes(String modelName) {
		if (modelName == null || modelName.isEmpty()) {
			return List.of();
		}
		return interactShapes.computeIfAbsent(modelName, name -> callLoadInteractShapes(name, ShapeFilter.INTERACT_ONLY));
	}

	private static List<BoxData> loadAllShapes(String modelName) {
		return callLoadAllShapes(modelName, ShapeFilter.ALL);
	}

	private static List<BoxData> loadShapes(String geoResource, ShapeFilter filter) {
		String resourcePath = "/assets/meltanor/" + geoResource;
		try (InputStream is = CollisionShapes.class.getResourceAsStream(resourcePath)) {
			if (is == null) {
				return List.of();
			}
			JsonObject json = JsonParser.parseReader(new InputStreamReader(is, StandardCharsets.UTF_8)).getAsJsonObject();
			return callParseShapes(json, filter);
		} catch (Exception e) {
			return List.of();
		}
	}

	private static List<BoxData> parseShapes(JsonObject json, ShapeFilter filter) {
		JsonArray geoArray = json.getAsJsonArray(InvokeDispatch.decodeString("FdPSiqxlIxi6bB4V06GQ6QGP", -4165576739744719140L));
		if (geoArray == null || geoArray.isEmpty()) {
			return List.of();
		}

		JsonObject geo = geoArray.get(0).getAsJsonObject();
		JsonArray bones = geo.getAsJsonArray(InvokeDispatch.decodeString("eIBJhR0=", 5778592977827916918L));
		if (bones == null) {
			return List.of();
		}

		Map<String, JsonObject> byName = new LinkedHashMap<>();
		Map<String, String> parentByName = new HashMap<>();
		for (var element : bones) {
			JsonObject bone = element.getAsJsonObject();
			String name = callShapeName(bone,
					InvokeDispatch.decodeString("OXDWYw==", 6571115246763935508L), "");
			if (name.isEmpty()) {
				continue;
			}
			String key = name.toLowerCase(Locale.ROOT);
			byName.put(key, bone);
			String parent = callShapeParent(bone,
					InvokeDispatch.decodeString("felBZVp/", 2088918770689703783L), "");
			if (!parent.isEmpty()) {
				parentByName.put(key, parent.toLowerCase(Locale.ROOT));
			}
		}

		List<BoxData> shapes = new ArrayList<>();
		for (Map.Entry<String, JsonObject> entry : byName.entrySet()) {
			if (!callHasCollisionChain(entry.getKey(), parentByName,
					InvokeDispatch.decodeString("qRUO2D+sUuoL", 545631619108736422L))) {
				continue;
			}

			boolean isInteract = entry.getKey().endsWith(InvokeDispatch.decodeString("l6FEd+lbnEYE", -3827522180028829674L));
			if (filter == ShapeFilter.INTERACT_ONLY) {
				if (!isInteract) {
					continue;
				}
			} else if (isInteract) {
				continue;
			} else if (filter == ShapeFilter.NO_WHEELS
					&& callHasWheelsChain(entry.getKey(), parentByName,
							InvokeDispatch.decodeString("WBNK6uaN", 7707831101363440613L))) {
				continue;
			}

			String partName = isInteract
					? entry.getKey().substring(0, entry.getKey().length()
							- InvokeDispatch.decodeString("HIdZ6jvBYhAL", 4472101074587084811L).length())
					: entry.getKey();
			Matrix4f transform = callComposeShape(entry.getKey(), byName, parentByName);

			JsonArray cubes = entry.getValue().getAsJsonArray(InvokeDispatch.decodeString("3mUo2KY=", -2119353249444303212L));
			if (cubes == null) {
				continue;
			}

			for (var cubeElement : cubes) {
				JsonObject cube = cubeElement.getAsJsonObject();
				BoxData box = callParseBox(cube, transform, partName);
				if (box != null) {
					shapes.add(box);
				}
			}
		}

		return shapes.isEmpty() ? List.of() : List.copyOf(shapes);
	}

	private static boolean chainContains(String name, Map<String, String> parentByName, String ancestor) {
		// the guard stops on cyclic parent links
		int guard = 0;
		for (String current = name; current != null && guard++ < 256; current = parentByName.get(current)) {
			if (current.equals(ancestor)) {
				return true;
			}
		}
		return false;
	}

	private static Matrix4f composeTransform(String name, Map<String, JsonObject> byName,
			Map<String, String> parentByName) {
		List<String> chain = new ArrayList<>();
		int guard = 0;
		for (String current = name; current != null && guard++ < 256; current = parentByName.get(current)) {
			chain.add(0, current);
		}

		Matrix4f result = new Matrix4f();
		for (String current : chain) {
			JsonObject bone = byName.get(current);
			if (bone == null) {
				continue;
			}
			callApplyTransform(result,
					callReadOffset(bone, InvokeDispatch.decodeString("ErovU8Q=", 8323941767235990703L)),
					callReadRotation(bone, InvokeDispatch.decodeString("bsM3PXfsDgQ=", 5541079056847614050L)));
		}
		return result;
	}

	private static void applyTransform(Matrix4f transform, float[] pivotPx, float[] rotationDeg) {
		float px = pivotPx[0] / InvokeDispatch.decodeFloat(-1379009798, -950286906092075566L);
		float py = pivotPx[1] / InvokeDispatch.decodeFloat(1455864195, -1906257226867918318L);
		float pz = pivotPx[2] / InvokeDispatch.decodeFloat(-1912532274, 968735176192545884L);
		transform.translate(-px, py, pz);
		transform.rotateZ((float) Math.toRadians(rotationDeg[2]));
		transform.rotateY((float) Math.toRadians(-rotationDeg[1]));
		transform.rotateX((float) Math.toRadians(-rotationDeg[0]));
		transform.translate(px, -py, -pz);
	}

	private static BoxData parseBox(JsonObject cube, Matrix4f transform, String boneName) {
		float[] originPx = callReadPosition(cube,
				InvokeDispatch.decodeString("A/YW27aJ", 4176618498754867375L));
		float[] sizePx = callReadExtent(cube,
				InvokeDispatch.decodeString("Y6MTBw==", -5026472738739842034L));
		float[] pivotPx = callReadPivotOffset(cube,
				InvokeDispatch.decodeString("VpoBGxg=", -452060127019400271L));
		float[] rotation = callReadAngles(cube,
				InvokeDispatch.decodeString("VGrDQBhuJoE=", 3192664221189834214L));

		float centerX = -(originPx[0] + sizePx[0] * InvokeDispatch.decodeFloat(435064571, 6375323589728389586L))
				/ InvokeDispatch.decodeFloat(483577876, 9201935305186680281L);
		float centerY = (originPx[1] + sizePx[1] * InvokeDispatch.decodeFloat(-132688968, 4203135784741999741L))
				/ InvokeDispatch.decodeFloat(300237284, 3651319536289742104L);
		float centerZ = (originPx[2] + sizePx[2] * InvokeDispatch.decodeFloat(100374096, 7013245715215454156L))
				/ InvokeDispatch.decodeFloat(1535605867, -3341085911613407097L);
		Vector3f halfExtents = new Vector3f(
				Math.abs(sizePx[0]) / InvokeDispatch.decodeFloat(1090530556, 3728390969596415189L),
				Math.abs(sizePx[1]) / InvokeDispatch.decodeFloat(-453313119, 1354532141112893384L),
				Math.abs(sizePx[2]) / InvokeDispatch.decodeFloat(-264098396, 4935945412254655238L)
		);

		if (halfExtents.x < InvokeDispatch.decodeFloat(-9210334, -5322158029636346824L)
				&& halfExtents.y < InvokeDispatch.decodeFloat(-605683220, -5312976775215816840L)
				&& halfExtents.z < InvokeDispatch.decodeFloat(-2122702064, -2069375231802464584L)) {
			return null;
		}

		Matrix4f boxTransform = new Matrix4f(transform);
		callApplyPivot(boxTransform, pivotPx, rotation);

		Vector3f local = new Vector3f(centerX, centerY, centerZ);
		Vector3f world = boxTransform.transformPosition(local);
		Quaternionf rot = boxTransform.getNormalizedRotation(new Quaternionf());

		double volume = Math.max(Math.abs((double) sizePx[0] * sizePx[1] * sizePx[2]),
				InvokeDispatch.decodeDouble(-3604419169917650368L, -425850402343107091L));

		return new BoxData(world, halfExtents, rot, volume, boneName);
	}

	private static String stringOr(JsonObject obj, String key, String fallback) {
		return obj.has(key) && obj.get(key).isJsonPrimitive() ? obj.get(key).getAsString() : fallback;
	}

	private static float[] readVector3(JsonObject obj, String key) {
		float[] result = new float[3];
		if (obj.has(key) && obj.get(key).isJsonArray()) {
			JsonArray arr = obj.getAsJsonArray(key);
			for (int i = 0; i < 3 && i < arr.size(); i++) {
				result[i] = arr.get(i).getAsFloat();
			}
		}
		return result;
	}

	// Each call helper links its call site once through the dispatch bootstrap and caches it in a cell.
	private static String callPartName(JsonObject arg0, String arg1, String arg2) {
		var linked = CallSiteLinkage.cells.get(0);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"run", stringOrType(), -289556401209313693L, hasCollisionHandle(),
						stringOrHandle(), pivotTransformHandle(), getAllShapesHandle()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(0, null, error);
			}
		}
		try { return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}

	private static java.lang.invoke.MethodHandle bootstrapHandle() {
		var linked = CallSiteLinkage.cells.get(1);
		if (linked == null) {
			try {
				java.lang.invoke.MethodHandle h = MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType());
				linked = CallSiteLinkage.keep(1, h, null);
			} catch (ReflectiveOperationException e) {
				linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
			} catch (LinkageError e) {
				linked = CallSiteLinkage.keep(1, null, e);
			}
		}
		return (java.lang.invoke.MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] params = {
			MethodHandles.Lookup.class,
			String.class,
			MethodType.class,
			long.class,
			java.lang.invoke.MethodHandle[].class
		};
		return MethodType.methodType(java.lang.invoke.CallSite.class, params);
	}

	private static MethodType stringOrType() {
		var params = new Class<?>[] { JsonObject.class, String.class, String.class };
		return MethodType.methodType(String.class, params);
	}

	private static java.lang.invoke.MethodHandle hasCollisionHandle() {
		var linked = CallSiteLinkage.cells.get(2);
		if (linked == null) {
			try {
				java.lang.invoke.MethodHandle h = MethodHandles.lookup().findStatic(CollisionShapes.class,
						"hasCollision", hasCollisionType());
				linked = CallSiteLinkage.keep(2, h, null);
			} catch (ReflectiveOperationException e) {
				linked = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(e));
			} catch (LinkageError e) {
				linked = CallSiteLinkage.keep(2, null, e);
			}
		}
		return (java.lang.invoke.MethodHandle) linked.get();
	}

	private static MethodType hasCollisionType() {
		var params = new Class<?>[] { String.class };
		return MethodType.methodType(boolean.class, params);
	}

	private static java.lang.invoke.MethodHandle stringOrHandle() {
		var linked = CallSiteLinkage.cells.get(3);
		if (linked == null) {
			try {
				java.lang.invoke.MethodHandle h = MethodHandles.lookup().findStatic(CollisionShapes.class,
						"stringOr", stringOrType());
				linked = CallSiteLinkage.keep(3, h, null);
			} catch (ReflectiveOperationException e) {
				linked = CallSiteLinkage.keep(3, null, CallSiteLinkage.failure(e));
			} catch (LinkageError e) {
				linked = CallSiteLinkage.keep(3, null, e);
			}
		}
		return (java.lang.invoke.MethodHandle) linked.get();
	}

	private static java.lang.invoke.MethodHandle pivotTransformHandle() {
		var linked = CallSiteLinkage.cells.get(4);
		if (linked == null) {
			try {
				java.lang.invoke.MethodHandle h = MethodHandles.lookup().findStatic(CollisionShapes.class,
						"getPivotTransform", pairToMatrixType());
				linked = CallSiteLinkage.keep(4, h, null);
			} catch (ReflectiveOperationException e) {
				linked = CallSiteLinkage.keep(4, null, CallSiteLinkage.failure(e));
			} catch (LinkageError e) {
				linked = CallSiteLinkage.keep(4, null, e);
			}
		}
		return (java.lang.invoke.MethodHandle) linked.get();
	}

	private static MethodType pairToMatrixType() {
		var params = new Class<?>[] { String.class, String.class };
		return MethodType.methodType(Matrix4f.class, params);
	}

	private static java.lang.invoke.MethodHandle getAllShapesHandle() {
		var linked = CallSiteLinkage.cells.get(5);
		if (linked == null) {
			try {
				java.lang.invoke.MethodHandle h = MethodHandles.lookup().findStatic(CollisionShapes.class,
						"getAllShapes", nameToListType());
				linked = CallSiteLinkage.keep(5, h, null);
			} catch (ReflectiveOperationException e) {
				linked = CallSiteLinkage.keep(5, null, CallSiteLinkage.failure(e));
			} catch (LinkageError e) {
				linked = CallSiteLinkage.keep(5, null, e);
			}
		}
		return (java.lang.invoke.MethodHandle) linked.get();
	}

	private static MethodType nameToListType() {
		var params = new Class<?>[] { String.class };
		return MethodType.methodType(List.class, params);
	}

	private static String callPartParent(JsonObject arg0, String arg1, String arg2) {
		var linked = CallSiteLinkage.cells.get(6);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"invoke", stringOrType(), 3968514088396587244L, pivotTransformHandle(),
						partTransformHandle(), stringOrHandle(), getBodyShapesHandle()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(6, null, error);
			}
		}
		try { return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}

	private static java.lang.invoke.MethodHandle partTransformHandle() {
		var linked = CallSiteLinkage.cells.get(7);
		if (linked == null) {
			try {
				java.lang.invoke.MethodHandle h = MethodHandles.lookup().findStatic(CollisionShapes.class,
						"getPartTransform", pairToMatrixType());
				linked = CallSiteLinkage.keep(7, h, null);
			} catch (ReflectiveOperationException e) {
				linked = CallSiteLinkage.keep(7, null, CallSiteLinkage.failure(e));
			} catch (LinkageError e) {
				linked = CallSiteLinkage.keep(7, null, e);
			}
		}
		return (java.lang.invoke.MethodHandle) linked.get();
	}

	private static java.lang.invoke.MethodHandle getBodyShapesHandle() {
		var linked = CallSiteLinkage.cells.get(8);
		if (linked == null) {
			try {
				java.lang.invoke.MethodHandle h = MethodHandles.lookup().findStatic(CollisionShapes.class,
						"getBodyShapes", nameToListType());
				linked = CallSiteLinkage.keep(8, h, null);
			} catch (ReflectiveOperationException e) {
				linked = CallSiteLinkage.keep(8, null, CallSiteLinkage.failure(e));
			} catch (LinkageError e) {
				linked = CallSiteLinkage.keep(8, null, e);
			}
		}
		return (java.lang.invoke.MethodHandle) linked.get();
	}

	private static Matrix4f callComposePart(String arg0, Map arg1, Map arg2) {
		var linked = CallSiteLinkage.cells.get(9);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"perform", composeTransformType(), 4232392104902202799L, hasCollisionHandle(),
						composeTransformHandle(), getAllShapesHandle(),
						pivotTransformHandle()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(9, null, error);
			}
		}
		try { return (Matrix4f) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}

	private static MethodType composeTransformType() {
		var params = new Class<?>[] { String.class, Map.class, Map.class };
		return MethodType.methodType(Matrix4f.class, params);
	}

	private static java.lang.invoke.MethodHandle composeTransformHandle() {
		var linked = CallSiteLinkage.cells.get(10);
		if (linked == null) {
			try {
				java.lang.invoke.MethodHandle h = MethodHandles.lookup().findStatic(CollisionShapes.class,
						"composeTransform", composeTransformType());
				linked = CallSiteLinkage.keep(10, h, null);
			} catch (ReflectiveOperationException e) {
				linked = CallSiteLinkage.keep(10, null, CallSiteLinkage.failure(e));
			} catch (LinkageError e) {
				linked = CallSiteLinkage.keep(10, null, e);
			}
		}
		return (java.lang.invoke.MethodHandle) linked.get();
	}

	private static String callPivotName(JsonObject arg0, String arg1, String arg2) {
		var linked = CallSiteLinkage.cells.get(11);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"perform", stringOrType(), 444232415040286379L, pivotTransformHandle(),
						stringOrHandle(), hasCollisionHandle(), partTransformHandle()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(11, null, error);
			}
		}
		try { return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}

	private static String callPivotParent(JsonObject arg0, String arg1, String arg2) {
		var linked = CallSiteLinkage.cells.get(12);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"perform", stringOrType(), -809825771985206483L, stringOrHandle(),
						clearCachesHandle(), pivotTransformHandle(), getAllShapesHandle()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(12, null, error);
			}
		}
		try { return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}

	private static java.lang.invoke.MethodHandle clearCachesHandle() {
		var linked = CallSiteLinkage.cells.get(13);
		if (linked == null) {
			try {
				java.lang.invoke.MethodHandle h = MethodHandles.lookup().findStatic(CollisionShapes.class,
						"clearCaches", clearCachesType());
				linked = CallSiteLinkage.keep(13, h, null);
			} catch (ReflectiveOperationException e) {
				linked = CallSiteLinkage.keep(13, null, CallSiteLinkage.failure(e));
			} catch (LinkageError e) {
				linked = CallSiteLinkage.keep(13, null, e);
			}
		}
		return (java.lang.invoke.MethodHandle) linked.get();
	}

	private static MethodType clearCachesType() {
		var params = new Class<?>[] {};
		return MethodType.methodType(void.class, params);
	}

	private static java.lang.invoke.MethodHandle getInteractShapesHandle() {
		var linked = CallSiteLinkage.cells.get(15);
		if (linked == null) {
			try {
				java.lang.invoke.MethodHandle h = MethodHandles.lookup().findStatic(CollisionShapes.class,
						"getInteractShapes", nameToListType());
				linked = CallSiteLinkage.keep(15, h, null);
			} catch (ReflectiveOperationException e) {
				linked = CallSiteLinkage.keep(15, null, CallSiteLinkage.failure(e));
			} catch (LinkageError e) {
				linked = CallSiteLinkage.keep(15, null, e);
			}
		}
		return (java.lang.invoke.MethodHandle) linked.get();
	}

	private static Matrix4f callComposePivot(String arg0, Map arg1, Map arg2) {
		var linked = CallSiteLinkage.cells.get(14);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"apply", composeTransformType(), 931290809387571235L, getInteractShapesHandle(),
						getAllShapesHandle(), clearCachesHandle(), composeTransformHandle()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(14, null, error);
			}
		}
		try { return (Matrix4f) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}

	private static float[] callReadPivotVector(JsonObject arg0, String arg1) {
		var linked = CallSiteLinkage.cells.get(16);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"apply", readVector3Type(), 3395468361593301909L, pivotTransformHandle(),
						clearCachesHandle(), hasCollisionHandle(), readVector3Handle()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(16, null, error);
			}
		}
		try { return (float[]) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}

	private static MethodType readVector3Type() {
		var params = new Class<?>[] { JsonObject.class, String.class };
		return MethodType.methodType(float[].class, params);
	}

	private static java.lang.invoke.MethodHandle readVector3Handle() {
		var linked = CallSiteLinkage.cells.get(17);
		if (linked == null) {
			try {
				java.lang.invoke.MethodHandle h = MethodHandles.lookup().findStatic(CollisionShapes.class,
						"readVector3", readVector3Type());
				linked = CallSiteLinkage.keep(17, h, null);
			} catch (ReflectiveOperationException e) {
				linked = CallSiteLinkage.keep(17, null, CallSiteLinkage.failure(e));
			} catch (LinkageError e) {
				linked = CallSiteLinkage.keep(17, null, e);
			}
		}
		return (java.lang.invoke.MethodHandle) linked.get();
	}

	private static String callTypeName(JsonObject arg0, String arg1, String arg2) {
		var linked = CallSiteLinkage.cells.get(18);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"perform", stringOrType(), -3228080092953144088L, getAllShapesHandle(),
						stringOrHandle(), pivotTransformHandle(), getBodyShapesHandle()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(18, null, error);
			}
		}
		try { return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}

	private static List callLoadBodyShapes(String arg0, ShapeFilter arg1) {
		var linked = CallSiteLinkage.cells.get(19);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"run", loadShapesType(), 6513873811183497239L, getAllShapesHandle(),
						loadShapesHandle(), hasCollisionHandle(), pivotTransformHandle()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(19, null, error);
			}
		}
		try { return (List) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}

	private static MethodType loadShapesType() {
		var params = new Class<?>[] { String.class, ShapeFilter.class };
		return MethodType.methodType(List.class, params);
	}

	private static java.lang.invoke.MethodHandle loadShapesHandle() {
		var linked = CallSiteLinkage.cells.get(20);
		if (linked == null) {
			try {
				java.lang.invoke.MethodHandle h = MethodHandles.lookup().findStatic(CollisionShapes.class,
						"loadShapes", loadShapesType());
				linked = CallSiteLinkage.keep(20, h, null);
			} catch (ReflectiveOperationException e) {
				linked = CallSiteLinkage.keep(20, null, CallSiteLinkage.failure(e));
			} catch (LinkageError e) {
				linked = CallSiteLinkage.keep(20, null, e);
			}
		}
		return (java.lang.invoke.MethodHandle) linked.get();
	}

	private static List callLoadAllShapes(String arg0, ShapeFilter arg1) {
		var linked = CallSiteLinkage.cells.get(21);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"run", loadShapesType(), -3503855985202575473L, partTransformHandle(),
						getBodyShapesHandle(), getAllShapesHandle(), loadShapesHandle()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(21, null, error);
			}
		}
		try { return (List) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}

	private static List callParseShapes(JsonObject arg0, ShapeFilter arg1) {
		var linked = CallSiteLinkage.cells.get(22);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"invoke", parseShapesType(), 8391275758252223076L, parseShapesHandle(),
						getInteractShapesHandle(), hasCollisionHandle(), getBodyShapesHandle()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(22, null, error);
			}
		}
		try { return (List) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}

	private static MethodType parseShapesType() {
		var params = new Class<?>[] { JsonObject.class, ShapeFilter.class };
		return MethodType.methodType(List.class, params);
	}

	private static java.lang.invoke.MethodHandle parseShapesHandle() {
		var linked = CallSiteLinkage.cells.get(23);
		if (linked == null) {
			try {
				java.lang.invoke.MethodHandle h = MethodHandles.lookup().findStatic(CollisionShapes.class,
						"parseShapes", parseShapesType());
				linked = CallSiteLinkage.keep(23, h, null);
			} catch (ReflectiveOperationException e) {
				linked = CallSiteLinkage.keep(23, null, CallSiteLinkage.failure(e));
			} catch (LinkageError e) {
				linked = CallSiteLinkage.keep(23, null, e);
			}
		}
		return (java.lang.invoke.MethodHandle) linked.get();
	}

	private static String callShapeName(JsonObject arg0, String arg1, String arg2) {
		var linked = CallSiteLinkage.cells.get(24);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"apply", stringOrType(), -8555469099884194323L, getBodyShapesHandle(),
						pivotTransformHandle(), stringOrHandle(), clearCachesHandle()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(24, null, error);
			}
		}
		try { return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}

	private static String callShapeParent(JsonObject arg0, String arg1, String arg2) {
		var linked = CallSiteLinkage.cells.get(25);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"run", stringOrType(), -4677445637388737479L, hasCollisionHandle(),
						partTransformHandle(), getBodyShapesHandle(), stringOrHandle()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(25, null, error);
			}
		}
		try { return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}

	private static boolean callHasCollisionChain(String arg0, Map arg1, String arg2) {
		var linked = CallSiteLinkage.cells.get(26);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"run", chainContainsType(), 4081238968692633499L, clearCachesHandle(),
						chainContainsHandle(), pivotTransformHandle(), hasCollisionHandle()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(26, null, error);
			}
		}
		try { return (boolean) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}

	private static MethodType chainContainsType() {
		var params = new Class<?>[] { String.class, Map.class, String.class };
		return MethodType.methodType(boolean.class, params);
	}

	private static java.lang.invoke.MethodHandle chainContainsHandle() {
		var linked = CallSiteLinkage.cells.get(27);
		if (linked == null) {
			try {
				java.lang.invoke.MethodHandle h = MethodHandles.lookup().findStatic(CollisionShapes.class,
						"chainContains", chainContainsType());
				linked = CallSiteLinkage.keep(27, h, null);
			} catch (ReflectiveOperationException e) {
				linked = CallSiteLinkage.keep(27, null, CallSiteLinkage.failure(e));
			} catch (LinkageError e) {
				linked = CallSiteLinkage.keep(27, null, e);
			}
		}
		return (java.lang.invoke.MethodHandle) linked.get();
	}

	private static boolean callHasWheelsChain(String arg0, Map arg1, String arg2) {
		var linked = CallSiteLinkage.cells.get(28);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"dispatch", chainContainsType(), 5314034254907646855L, clearCachesHandle(),
						chainContainsHandle(), getInteractShapesHandle(), pivotTransformHandle()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(28, null, error);
			}
		}
		try { return (boolean) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}

	private static Matrix4f callComposeShape(String arg0, Map arg1, Map arg2) {
		var linked = CallSiteLinkage.cells.get(29);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"apply", composeTransformType(), 4503391555822580652L, composeTransformHandle(),
						getInteractShapesHandle(), clearCachesHandle(), pivotTransformHandle()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(29, null, error);
			}
		}
		try { return (Matrix4f) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}

	private static BoxData callParseBox(JsonObject arg0, Matrix4f arg1, String arg2) {
		var linked = CallSiteLinkage.cells.get(30);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"invoke", parseBoxType(), -2622191821122517259L, pivotTransformHandle(),
						hasCollisionHandle(), parseBoxHandle(), partTransformHandle()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(30, null, error);
			}
		}
		try { return (BoxData) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}

	private static MethodType parseBoxType() {
		var params = new Class<?>[] { JsonObject.class, Matrix4f.class, String.class };
		return MethodType.methodType(BoxData.class, params);
	}

	private static java.lang.invoke.MethodHandle parseBoxHandle() {
		var linked = CallSiteLinkage.cells.get(31);
		if (linked == null) {
			try {
				java.lang.invoke.MethodHandle h = MethodHandles.lookup().findStatic(CollisionShapes.class,
						"parseBox", parseBoxType());
				linked = CallSiteLinkage.keep(31, h, null);
			} catch (ReflectiveOperationException e) {
				linked = CallSiteLinkage.keep(31, null, CallSiteLinkage.failure(e));
			} catch (LinkageError e) {
				linked = CallSiteLinkage.keep(31, null, e);
			}
		}
		return (java.lang.invoke.MethodHandle) linked.get();
	}

	private static void callApplyTransform(Matrix4f arg0, float[] arg1, float[] arg2) {
		var linked = CallSiteLinkage.cells.get(32);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"apply", applyTransformType(), -9126676450353870611L, partTransformHandle(),
						getBodyShapesHandle(), applyTransformHandle(), getInteractShapesHandle()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(32, null, error);
			}
		}
		try { ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}

	private static MethodType applyTransformType() {
		var params = new Class<?>[] { Matrix4f.class, float[].class, float[].class };
		return MethodType.methodType(void.class, params);
	}

	private static java.lang.invoke.MethodHandle applyTransformHandle() {
		var linked = CallSiteLinkage.cells.get(33);
		if (linked == null) {
			try {
				java.lang.invoke.MethodHandle h = MethodHandles.lookup().findStatic(CollisionShapes.class,
						"applyTransform", applyTransformType());
				linked = CallSiteLinkage.keep(33, h, null);
			} catch (ReflectiveOperationException e) {
				linked = CallSiteLinkage.keep(33, null, CallSiteLinkage.failure(e));
			} catch (LinkageError e) {
				linked = CallSiteLinkage.keep(33, null, e);
			}
		}
		return (java.lang.invoke.MethodHandle) linked.get();
	}

	private static float[] callReadOffset(JsonObject arg0, String arg1) {
		var linked = CallSiteLinkage.cells.get(34);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"resolve", readVector3Type(), -4504559892273933899L, readVector3Handle(),
						hasCollisionHandle(), partTransformHandle(), clearCachesHandle()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(34, null, error);
			}
		}
		try { return (float[]) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}

	private static float[] callReadRotation(JsonObject arg0, String arg1) {
		var linked = CallSiteLinkage.cells.get(35);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"apply", readVector3Type(), 7686414568876249093L, getInteractShapesHandle(),
						readVector3Handle(), getBodyShapesHandle(), pivotTransformHandle()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(35, null, error);
			}
		}
		try { return (float[]) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}

	private static float[] callReadPosition(JsonObject arg0, String arg1) {
		var linked = CallSiteLinkage.cells.get(36);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"apply", readVector3Type(), -6838099191443565705L, partTransformHandle(),
						readVector3Handle(), clearCachesHandle(), getBodyShapesHandle()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(36, null, error);
			}
		}
		try { return (float[]) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}

	private static float[] callReadExtent(JsonObject arg0, String arg1) {
		var linked = CallSiteLinkage.cells.get(37);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"perform", readVector3Type(), 8331067778725356163L, getAllShapesHandle(),
						pivotTransformHandle(), getBodyShapesHandle(), readVector3Handle()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(37, null, error);
			}
		}
		try { return (float[]) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}

	private static float[] callReadPivotOffset(JsonObject arg0, String arg1) {
		var linked = CallSiteLinkage.cells.get(38);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"perform", readVector3Type(), 3854213023739116197L, getAllShapesHandle(),
						pivotTransformHandle(), readVector3Handle(), getBodyShapesHandle()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(38, null, error);
			}
		}
		try { return (float[]) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}

	private static float[] callReadAngles(JsonObject arg0, String arg1) {
		var linked = CallSiteLinkage.cells.get(39);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"perform", readVector3Type(), -3088360722843781219L, readVector3Handle(),
						partTransformHandle(), clearCachesHandle(), getAllShapesHandle()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(39, null, error);
			}
		}
		try { return (float[]) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}

	private static void callApplyPivot(Matrix4f arg0, float[] arg1, float[] arg2) {
		var linked = CallSiteLinkage.cells.get(40);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"perform", applyTransformType(), -7764252338097322120L, hasCollisionHandle(),
						getBodyShapesHandle(), getInteractShapesHandle(), applyTransformHandle()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(40, null, error);
			}
		}
		try { ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}

	private static List callLoadInteractShapes(String arg0, ShapeFilter arg1) {
		var linked = CallSiteLinkage.cells.get(41);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(41, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"run", loadShapesType(), -1293032202431496940L, getInteractShapesHandle(),
						getBodyShapesHandle(), pivotTransformHandle(), loadShapesHandle()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(41, null, error);
			}
		}
		try { return (List) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}

	private static Matrix4f callPivotTransform(String arg0, String arg1) {
		var linked = CallSiteLinkage.cells.get(42);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(42, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"resolve", pairToMatrixType(), 544144935741510884L, readPivotTransformHandle(),
						getBodyShapesHandle(), getInteractShapesHandle(), getAllShapesHandle()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(42, null, error);
			}
		}
		try { return (Matrix4f) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}

	private static java.lang.invoke.MethodHandle readPivotTransformHandle() {
		var linked = CallSiteLinkage.cells.get(43);
		if (linked == null) {
			try {
				java.lang.invoke.MethodHandle h = MethodHandles.lookup().findStatic(CollisionShapes.class,
						"readPivotTransform", pairToMatrixType());
				linked = CallSiteLinkage.keep(43, h, null);
			} catch (ReflectiveOperationException e) {
				linked = CallSiteLinkage.keep(43, null, CallSiteLinkage.failure(e));
			} catch (LinkageError e) {
				linked = CallSiteLinkage.keep(43, null, e);
			}
		}
		return (java.lang.invoke.MethodHandle) linked.get();
	}

	private static Matrix4f callPartTransform(String arg0, String arg1) {
		var linked = CallSiteLinkage.cells.get(44);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(44, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"resolve", pairToMatrixType(), -1288394603298418365L, getAllShapesHandle(),
						pivotTransformHandle(), readPartTransformHandle(), partTransformHandle()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(44, null, error);
			}
		}
		try { return (Matrix4f) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
	}

	private static java.lang.invoke.MethodHandle readPartTransformHandle() {
		var linked = CallSiteLinkage.cells.get(45);
		if (linked == null) {
			try {
				java.lang.invoke.MethodHandle h = MethodHandles.lookup().findStatic(CollisionShapes.class,
						"readPartTransform", pairToMatrixType());
				linked = CallSiteLinkage.keep(45, h, null);
			} catch (ReflectiveOperationException e) {
				linked = CallSiteLinkage.keep(45, null, CallSiteLinkage.failure(e));
			} catch (LinkageError e) {
				linked = CallSiteLinkage.keep(45, null, e);
			}
		}
		return (java.lang.invoke.MethodHandle) linked.get();
	}

	private enum ShapeFilter {
		ALL,
		NO_WHEELS,
		INTERACT_ONLY
	}

	private static final class CallSiteLinkage {
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(46);
		final Object value;
		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinkage keep(int id, Object value, LinkageError error) {
			cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
			return cells.get(id);
		}

		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
			try {
				Object value = bootstrap.invokeWithArguments(args);
				if (!(value instanceof java.lang.invoke.CallSite)) {
					throw new ClassCastException();
				}
				java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) value;
				if (!site.getTarget().type().equals((MethodType) args[2])) {
					throw new WrongMethodTypeException();
				}
				return site;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError) {
				return (LinkageError) e.getCause();
			}
			LinkageError out = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) {
				out = new IllegalAccessError(e.getMessage());
			}
			if (e instanceof NoSuchMethodException) {
				out = new NoSuchMethodError(e.getMessage());
			}
			if (e instanceof NoSuchFieldException) {
				out = new NoSuchFieldError(e.getMessage());
			}
			out.initCause(e.getCause() == null ? e : e.getCause());
			return out;
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T) t;
		}
	}
}
