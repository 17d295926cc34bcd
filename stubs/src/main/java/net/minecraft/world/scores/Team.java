// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.world.scores;

import java.util.Collection;

/** A team: its name, its members and whom its name tags show to. */
public abstract class Team {
    public boolean m_83536_(Team other) {
        return other != null && this == other;
    }

    public abstract String m_5758_();

    public abstract Visibility m_7470_();

    public abstract Collection<String> m_6809_();

    public enum Visibility {
        ALWAYS,
        NEVER,
        HIDE_FOR_OTHER_TEAMS,
        HIDE_FOR_OWN_TEAM
    }
}
