// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.client.renderer.block;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Block models: every block is a full cube whose faces use the sprite block/NAME from the block atlas (air has no
 * faces); grass, leaves, vines and water faces are tinted (tint index 0), as vanilla's models mark them.
 */
public class BlockModelShaper {
    private final ModelManager modelManager;
    private final Map<Block, BakedModel> models = new HashMap<>();

    public BlockModelShaper(ModelManager modelManager) {
        this.modelManager = modelManager;
    }

    public BakedModel m_110893_(BlockState state) {
        return models.computeIfAbsent(state.m_60734_(), this::bake);
    }

    public TextureAtlasSprite m_110882_(BlockState state) {
        return m_110893_(state).m_6160_();
    }

    private BakedModel bake(Block block) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
        String name = id == null ? "unregistered" : id.m_135815_();
        TextureAtlas atlas = modelManager.m_119428_(TextureAtlas.f_118259_);
        TextureAtlasSprite sprite = atlas.m_118316_(new ResourceLocation(id == null ? "minecraft" : id.m_135827_(), "block/" + name));
        Map<Direction, List<BakedQuad>> faces = new EnumMap<>(Direction.class);
        if (!name.endsWith("air")) {
            boolean tinted = name.contains("grass") || name.contains("leaves") || name.contains("vine")
                    || name.contains("fern") || name.equals("water") || name.equals("lily_pad");
            for (Direction direction : Direction.values()) {
                faces.put(direction, List.of(new BakedQuad(tinted ? 0 : -1, direction, sprite)));
            }
        }
        return new SimpleBakedModel(List.of(), faces, true, sprite);
    }
}
