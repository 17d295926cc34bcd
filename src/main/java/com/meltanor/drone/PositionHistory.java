/*
 * Keeps a FIFO of up to 24 positions and hands them back oldest first. A sample is skipped only
 * when it is both closer to the last recorded position than a distance threshold and sooner than a
 * time threshold, both taken from InvokeDispatch. skippedCount counts skipped samples and evicted
 * entries, and getStatus uses it to pick one of three strings: for 0, for 1 to 9, or for 10 and
 * more.
 */
package com.meltanor.drone;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Vector3f;

public final class PositionHistory {
  private static final int MAX_SIZE = 24;
  private static final float MIN_MOVE_SQUARED = 0.3500f * 0.3500f;

  private final Deque<Vector3f> history = new ArrayDeque<>(MAX_SIZE);
  private Vector3f lastPosition = new Vector3f();
  private long lastTimestamp = InvokeDispatch.mixLong(2991881399591982211L, -1910566890187560943L);
  private int skippedCount = 0;

  public boolean tryRecord(Vector3f position, long timestamp) {
    if (lastPosition.distanceSquared(position) < InvokeDispatch.decodeFloat(-1753059566, 7367589719413310088L) &&
        (timestamp - lastTimestamp < InvokeDispatch.mixLong(-1186676720153291873L, 4690953419038365009L))) {
      skippedCount++;
      return false;
    }

    // When full, the oldest entry is evicted to make room, and the eviction also counts as
    // skipped.
    if (history.size() >= MAX_SIZE) {
      history.removeFirst();
      skippedCount++;
    }

    // The caller's vector is stored, not copied, so mutating it afterwards also changes the queued
    // entry and lastPosition.
    history.addLast(position);
    lastPosition = position;
    lastTimestamp = timestamp;
    return true;
  }

  public Vector3f takeOldest() {
    Vector3f oldest = history.pollFirst();
    // An empty queue returns lastPosition, a zero vector before any record; reset() does not clear
    // it.
    return oldest != null ? oldest : lastPosition;
  }

  public int getHistorySize() {
    return history.size();
  }

  public int getSkippedCount() {
    return skippedCount;
  }

  public void reset() {
    history.clear();
    skippedCount = 0;
    lastTimestamp = InvokeDispatch.mixLong(5181308523530229526L, 3712568976337376872L);
  }

  public String getStatus() {
    if (skippedCount == 0)
      return InvokeDispatch.decodeString("jirxawIufG+ccXVWJms=", -1254215982113938023L);
    if (skippedCount < 10)
      return InvokeDispatch.decodeString("y5pxGXOfFRM0SrfSVWQ+", -4981985510724409014L);
    return InvokeDispatch.decodeString("DOMjw+DOqnHqYFMJqYUkCJAfGQz/SV8GwdT9dsbIUSlEA20l2S7BxHg=", 5824050276764515856L);
  }
}
