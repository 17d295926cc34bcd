package com.meltanor.drone;

import java.util.List;

/** A named group of a drone's slots (a mount or pod), shown and hidden together. */
public final class AttachPoint {
    private final String name;
    private final List<String> slotIds;

    public AttachPoint(String name, List<String> slotIds) {
        this.name = name;
        this.slotIds = slotIds;
    }

    public String getName() {
        return name;
    }

    public List<String> getSlotIds() {
        return slotIds;
    }

    public List<String> getSlotNames() {
        return slotIds;
    }
}
