package com.meltanor.drone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Spatial hash grid that buckets boxes by the cell containing their position.
 */
public final class SpatialHashGrid {

    private final double cellSize;
    /**
     * Maps each occupied cell key to the boxes whose position falls in that cell.
     */
    private final Map<Long, List<CollisionBox>> cells = new HashMap<>();

    /**
     * Expects a positive cellSize. With zero, the division gives infinities or NaN and keys
     * collapse together.
     */
    public SpatialHashGrid(double cellSize) {
        this.cellSize = cellSize;
    }

    /** Clear all cells. */
    public void clear() {
        cells.clear();
    }

    /** Insert a collision primitive into the grid. */
    public void insert(CollisionBox box) {
        // Only the box's position picks the cell, so a query at another point inside a large box
        // can miss it.
        long key = cellKey(box.position().f_82479_, box.position().f_82480_, box.position().f_82481_);
        cells.computeIfAbsent(key, k -> new ArrayList<>()).add(box);
    }

    /** Query the cell containing a world position. */
    public List<CollisionBox> query(double px, double py, double pz) {
        long key = cellKey(px, py, pz);
        // An empty cell gives an immutable empty list. A non-empty result is the grid's own
        // bucket.
        return cells.getOrDefault(key, List.of());
    }

    private long cellKey(double x, double y, double z) {
        // floor rounds negative coordinates down. With cellSize 4, x = -1 gives cell -1, not 0.
        long cx = (long) Math.floor(x / cellSize);
        long cy = (long) Math.floor(y / cellSize);
        long cz = (long) Math.floor(z / cellSize);
        // After the multiply and xor, different cells can share a key, so a query may also return
        // boxes from another cell.
        return cx * InvokeDispatch.mixLong(-2801998156375689719L, -2215746747265309484L) ^ cy * InvokeDispatch.mixLong(-6652402248886138810L, 4213882783505948848L) ^ cz * InvokeDispatch.mixLong(-2716459163463762738L, -4937431824281283921L);
    }

    /** Number of occupied cells. */
    public int size() {
        return cells.size();
    }
}
