// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

/** Teams by name, and which team each player (by name) is in. */
public class Scoreboard {
    private final Map<String, PlayerTeam> teamsByName = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    @Nullable
    public PlayerTeam m_83489_(String teamName) {
        return teamsByName.get(teamName);
    }

    public PlayerTeam m_83492_(String teamName) {
        PlayerTeam team = teamsByName.get(teamName);
        if (team != null) {
            throw new IllegalArgumentException("A team with the name '" + teamName + "' already exists!");
        }
        team = new PlayerTeam(this, teamName);
        teamsByName.put(teamName, team);
        return team;
    }

    public boolean m_6546_(String playerName, PlayerTeam team) {
        if (teamsByPlayer.containsKey(playerName)) {
            m_83495_(playerName);
        }
        teamsByPlayer.put(playerName, team);
        team.m_6809_().add(playerName);
        return true;
    }

    public boolean m_83495_(String playerName) {
        PlayerTeam team = teamsByPlayer.remove(playerName);
        if (team == null) {
            return false;
        }
        team.m_6809_().remove(playerName);
        return true;
    }

    @Nullable
    public PlayerTeam m_83500_(String playerName) {
        return teamsByPlayer.get(playerName);
    }

    public Collection<PlayerTeam> m_83491_() {
        return teamsByName.values();
    }
}
