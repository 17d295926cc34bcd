// Stand-in for Minecraft 1.20.1: only what the fpvdrone mod calls.
package net.minecraft.world.level.block.state;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** What every block shares: its properties (air, collision, shape, fluid, resistance, map colour, tags). */
public abstract class BlockBehaviour {
    protected final Properties f_60439_;

    protected BlockBehaviour(Properties properties) {
        this.f_60439_ = properties;
    }

    public float m_7325_() {
        return f_60439_.resistance;
    }

    public static class Properties {
        boolean air;
        boolean hasCollision = true;
        VoxelShape shape = Shapes.m_83144_();
        FluidState fluid = Fluids.f_76191_.m_76145_();
        float resistance;
        float friction = 0.6F;
        MapColor mapColor = MapColor.STONE;
        final Set<TagKey<Block>> tags = new HashSet<>();

        private Properties() {
        }

        public static Properties of() {
            return new Properties();
        }

        /** A copy of another block's properties (tags excepted). */
        public static Properties m_60926_(BlockBehaviour block) {
            Properties from = block.f_60439_;
            Properties p = new Properties();
            p.air = from.air;
            p.hasCollision = from.hasCollision;
            p.shape = from.shape;
            p.fluid = from.fluid;
            p.resistance = from.resistance;
            p.mapColor = from.mapColor;
            p.friction = from.friction;
            return p;
        }

        public Properties air() {
            this.air = true;
            return noCollission();
        }

        public Properties noCollission() {
            this.hasCollision = false;
            this.shape = Shapes.m_83040_();
            return this;
        }

        public Properties liquid(FluidState fluid) {
            this.fluid = fluid;
            return noCollission();
        }

        public Properties resistance(float resistance) {
            this.resistance = resistance;
            return this;
        }

        public Properties friction(float friction) {
            this.friction = friction;
            return this;
        }

        public Properties mapColor(MapColor color) {
            this.mapColor = color;
            return this;
        }

        @SafeVarargs
        public final Properties tags(TagKey<Block>... tags) {
            this.tags.addAll(java.util.List.of(tags));
            return this;
        }
    }
}
