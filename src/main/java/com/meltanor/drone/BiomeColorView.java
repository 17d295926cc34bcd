package com.meltanor.drone;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.util.Mth;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public final class BiomeColorView implements BlockAndTintGetter {
    private Registry<Biome> biomeRegistry;
    private int[] biomeIds;
    private int originX;
    private int originZ;

    public BiomeColorView configure(Registry<Biome> registry, int[] ids, int originX, int originZ) {
        this.biomeRegistry = registry;
        this.biomeIds = ids;
        this.originX = originX;
        this.originZ = originZ;
        return this;
    }

    @Override
    public int m_6171_(BlockPos blockPos, ColorResolver resolver) {
        Biome biome = biomeAt(blockPos.m_123341_(), blockPos.m_123343_());
        if (biome == null) {
            return -1;
        }
        return resolver.m_130045_(biome, blockPos.m_123341_(), blockPos.m_123343_());
    }

    private Biome biomeAt(int x, int z) {
        if (biomeRegistry == null || biomeIds == null) {
            return null;
        }
        int localX = Mth.m_14045_(x - originX, 0, 15);
        int localZ = Mth.m_14045_(z - originZ, 0, 15);
        int id = biomeIds[localZ * 16 + localX];
        return biomeRegistry.m_7942_(id);
    }

    @Override
    public float m_7717_(Direction direction, boolean shade) {
        return 1f;
    }

    @Override
    public LevelLightEngine m_5518_() {
        return null;
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return null;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return Blocks.f_50016_.m_49966_();
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return Fluids.f_76191_.m_76145_();
    }

    @Override
    public int m_141928_() {
        return 16;
    }

    @Override
    public int m_141937_() {
        return 0;
    }
}
