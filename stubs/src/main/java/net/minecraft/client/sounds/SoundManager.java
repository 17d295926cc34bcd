// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

/** Keeps the sounds that are playing, ticks the tickable ones, and records every sound played or stopped. */
public class SoundManager {
    public record Played(ResourceLocation location, SoundSource source, float volume, float pitch,
                         double x, double y, double z, boolean looping) {
        @Override
        public String toString() {
            return String.format("sound %s (%s) volume %.2f pitch %.2f at %.1f,%.1f,%.1f%s", location,
                    source.m_12676_(), volume, pitch, x, y, z, looping ? " looping" : "");
        }
    }

    private final List<SoundInstance> playing = new ArrayList<>();
    private final List<Played> played = new ArrayList<>();
    private final List<String> stopped = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        played.add(new Played(sound.m_7904_(), sound.m_8070_(), sound.m_7769_(), sound.m_7783_(),
                sound.m_7772_(), sound.m_7780_(), sound.m_7778_(), sound.m_7775_()));
        if (sound.m_7775_() || sound instanceof TickableSoundInstance) {
            playing.add(sound);
        }
    }

    public void m_120399_(SoundInstance sound) {
        if (playing.remove(sound)) {
            stopped.add(String.valueOf(sound.m_7904_()));
        }
    }

    /** Stops the playing sounds with this location (any location when null) in this source (any when null). */
    public void m_120386_(ResourceLocation location, SoundSource source) {
        Iterator<SoundInstance> it = playing.iterator();
        while (it.hasNext()) {
            SoundInstance sound = it.next();
            if ((location == null || location.equals(sound.m_7904_())) && (source == null || source == sound.m_8070_())) {
                it.remove();
                stopped.add(String.valueOf(sound.m_7904_()));
            }
        }
        stopped.add("stop " + location + " in " + (source == null ? "all" : source.m_12676_()));
    }

    /** One client tick: tickable sounds tick and leave when they stop. */
    public void m_120389_(boolean paused) {
        if (paused) {
            return;
        }
        Iterator<SoundInstance> it = playing.iterator();
        while (it.hasNext()) {
            SoundInstance sound = it.next();
            if (sound instanceof TickableSoundInstance tickable) {
                tickable.m_7788_();
                if (tickable.m_7801_()) {
                    it.remove();
                    stopped.add(String.valueOf(sound.m_7904_()));
                }
            }
        }
    }

    public List<SoundInstance> playing() {
        return playing;
    }

    public List<Played> played() {
        return played;
    }

    public List<String> stopped() {
        return stopped;
    }
}
