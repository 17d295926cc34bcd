package com.meltanor.drone;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * A battery preset (BatteryPresets): cell count, capacity, C rating, cell voltage and weight,
 * the GeckoLib model and texture drawn on the drone, and the battery item it belongs to.
 * The name is the preset's key; it is not part of the JSON/NBT form (see withName).
 */
public final class AnimationName {
    public static final Codec<AnimationName> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("translationKey").forGetter(preset -> preset.translationKey),
            Codec.INT.fieldOf("cells").forGetter(preset -> preset.cells),
            Codec.INT.fieldOf("capacityMah").forGetter(preset -> preset.capacityMah),
            Codec.INT.fieldOf("cRating").forGetter(preset -> preset.cRating),
            Codec.FLOAT.fieldOf("cellVoltage").forGetter(preset -> preset.cellVoltage),
            Codec.FLOAT.fieldOf("weight").forGetter(preset -> preset.weight),
            Codec.STRING.fieldOf("model").forGetter(preset -> preset.modelPath),
            Codec.STRING.fieldOf("texture").forGetter(preset -> preset.texturePath),
            Codec.STRING.fieldOf("item").forGetter(preset -> preset.itemId)
    ).apply(instance, (translationKey, cells, capacityMah, cRating, cellVoltage, weight, modelPath, texturePath, itemId) ->
            new AnimationName("", translationKey, cells, capacityMah, cRating, cellVoltage, weight, modelPath, texturePath, itemId)));

    private final String name;
    private final String translationKey;
    private final int cells;
    private final int capacityMah;
    private final int cRating;
    private final float cellVoltage;
    private final float weight;
    private final String modelPath;
    private final String texturePath;
    private final String itemId;

    public AnimationName(String name, String translationKey, int cells, int capacityMah, int cRating, float cellVoltage,
                         float weight, String modelPath, String texturePath, String itemId) {
        this.name = name;
        this.translationKey = translationKey;
        this.cells = cells;
        this.capacityMah = capacityMah;
        this.cRating = cRating;
        this.cellVoltage = cellVoltage;
        this.weight = weight;
        this.modelPath = modelPath;
        this.texturePath = texturePath;
        this.itemId = itemId;
    }

    public AnimationName withName(String name) {
        return new AnimationName(name, translationKey, cells, capacityMah, cRating, cellVoltage, weight, modelPath, texturePath, itemId);
    }

    /** The preset's key (its label in VideoSettings, its id in the model cache). */
    public String getName() {
        return name;
    }

    public String getLabel() {
        return name;
    }

    public String getId() {
        return name;
    }

    public int getCount() {
        return cells;
    }

    public int getCapacity() {
        return capacityMah;
    }

    public int getRate() {
        return cRating;
    }

    /** Volts per cell (VideoSettings multiplies it by the cell count). */
    public float getFrameDuration() {
        return cellVoltage;
    }

    /** Weight in grams, added to the drone's total weight. */
    public float getFrameInterval() {
        return weight;
    }

    public String getModelPath() {
        return modelPath;
    }

    public String getTexturePath() {
        return texturePath;
    }

    /** Registry id of the battery item, e.g. "fpvdrone:battery". */
    public String getItemId() {
        return itemId;
    }

    public String resourceId() {
        return itemId;
    }
}
