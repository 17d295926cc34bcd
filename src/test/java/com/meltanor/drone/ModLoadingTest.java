package com.meltanor.drone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

/** The mod loads in the host the Forge way with its items, block, entities, sounds, messages and key mappings. */
class ModLoadingTest extends GameTestBase {
    private static Set<String> ours(IForgeRegistry<?> registry) {
        return registry.getKeys().stream().filter(key -> key.m_135827_().equals("fpvdrone"))
                .map(ResourceLocation::m_135815_).collect(Collectors.toSet());
    }

    @Test
    void registersEverythingAtStart() {
        game();
        assertEquals(38, ours(ForgeRegistries.ITEMS).size());
        assertEquals(Set.of("reb_jammer"), ours(ForgeRegistries.BLOCKS));
        assertEquals(Set.of("reb_jammer"), ours(ForgeRegistries.BLOCK_ENTITY_TYPES));
        assertEquals(Set.of("pilot_body", "drone", "dropped_bomb", "ramp", "loitering_munition"), ours(ForgeRegistries.ENTITY_TYPES));
        assertTrue(ours(ForgeRegistries.SOUND_EVENTS).contains("fpv_connect"));
        assertEquals(54, NetworkHandler.CHANNEL.messageTypes().size());
        assertTrue(ModLoader.fired(RegisterKeyMappingsEvent.class).getMappings().contains(CallSiteLinks.armKey));
        assertEquals(5, ModLoader.fired(EntityRenderersEvent.RegisterRenderers.class).getEntityRenderers().keySet().stream()
                .filter(type -> ForgeRegistries.ENTITY_TYPES.getKey(type).m_135827_().equals("fpvdrone")).count());
    }
}
