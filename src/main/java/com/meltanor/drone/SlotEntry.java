package com.meltanor.drone;

import java.util.Map;

/**
 * One hard-point of a drone's parts: its id (also its name), where the payload sits on the model, and the item
 * it carries in each loadout (loadout name -> item id).
 */
public final class SlotEntry {
    private final String id;
    private final BoneTransform transform;
    private final Map<String, String> items;

    public SlotEntry(String id, BoneTransform transform, Map<String, String> items) {
        this.id = id;
        this.transform = transform;
        this.items = items;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return id;
    }

    public BoneTransform getTransform() {
        return transform;
    }

    /** The item this slot carries in the named loadout ("" when it carries none). */
    public String getItemId(String loadout) {
        return items.getOrDefault(loadout, "");
    }

    /** The registry key of what this slot holds, under the given prefix. */
    public String buildKey(String prefix) {
        return prefix + id;
    }

    /** The name shown for this slot: its binding if it has one, else its id. */
    public String nameFor(Map<String, String> bindings) {
        return bindings.getOrDefault(id, id);
    }
}
