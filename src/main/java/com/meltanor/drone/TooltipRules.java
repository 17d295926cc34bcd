package com.meltanor.drone;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The parts a drone profile takes, as tooltip rows: the batteries it accepts (required)
 * and the payload cards it can carry (optional). TooltipEvents marks the installed ones.
 */
public final class TooltipRules {
    private static final String REQUIRED = "tooltip.fpvdrone.required";
    private static final String OPTIONAL = "tooltip.fpvdrone.optional";

    private TooltipRules() {
    }

    /** One row: a label key with the id of the item shown beside it, or a text-only row (no item). */
    public record Entry(String label, String itemId, int color) {
        public boolean isTextOnly() {
            return itemId == null;
        }
    }

    public static List<Entry> getRules(String profileName) {
        DroneConfig config = DroneProfiles.get(profileName);
        List<Entry> rules = new ArrayList<>();
        for (AnimationName battery : BatteryPresets.getAll().values()) {
            if (config.hasFeature(battery.getName())) {
                add(rules, REQUIRED, battery.getItemId());
            }
        }
        for (BoneRef card : config.getCardOptions()) {
            Item item = ModItems.getBombByName(card.getItemId());
            if (item != null) {
                ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
                add(rules, OPTIONAL, key.toString());
            }
        }
        return rules;
    }

    private static void add(List<Entry> rules, String label, String itemId) {
        for (Entry rule : rules) {
            if (itemId.equals(rule.itemId())) {
                return;
            }
        }
        rules.add(new Entry(label, itemId, 0));
    }
}
