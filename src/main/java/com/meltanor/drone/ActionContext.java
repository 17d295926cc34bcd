package com.meltanor.drone;

import java.util.Map;

/**
 * One interaction point of an entity's profile: the key it is picked by (TrailActionPacket) and found under
 * (the hitbox bone it sits on), its name, the service that handles it (ServiceRegistry id), the translation key
 * describing it, its free properties (e.g. the item a laptop connection needs), the slot it loads and the target
 * it toggles, and the action it stands for when the player looks at it.
 */
public final class ActionContext {
    private final String key;
    private final String name;
    private final String handlerId;
    private final String descriptionKey;
    private final Map<String, String> properties;
    private final String slotKey;
    private final String targetId;
    private final String action;

    public ActionContext(String key, String name, String handlerId, String descriptionKey, Map<String, String> properties,
                         String slotKey, String targetId, String action) {
        this.key = key;
        this.name = name;
        this.handlerId = handlerId;
        this.descriptionKey = descriptionKey;
        this.properties = properties;
        this.slotKey = slotKey;
        this.targetId = targetId;
        this.action = action;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getHandlerId() {
        return handlerId;
    }

    public String descriptionKey() {
        return descriptionKey;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public String getSlotKey() {
        return slotKey;
    }

    public String targetId() {
        return targetId;
    }

    public String getAction() {
        return action;
    }
}
