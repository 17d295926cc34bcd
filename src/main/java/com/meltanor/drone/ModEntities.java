package com.meltanor.drone;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES =
        DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "fpvdrone");

    public static final RegistryObject<EntityType<PlayerMirrorEntity>> PILOT_BODY =
        ENTITIES.register("pilot_body",
            () -> EntityType.Builder.m_20704_(PlayerMirrorEntity::new, MobCategory.MISC)
                .m_20699_(InvokeDispatch.decodeFloat(-43829822, 3176322543255822249L), InvokeDispatch.decodeFloat(687301418, 2507516382520330778L))
                .m_20702_(32)
                .m_20717_(2)
                .m_20712_(InvokeDispatch.decodeString("EqAspLHGmz0v3w==", -3860648126046061822L)));

    public static final RegistryObject<EntityType<DroneEntity>> DRONE =
        ENTITIES.register("drone", () ->
            EntityType.Builder.m_20704_(DroneEntity::new, MobCategory.MISC)
                .m_20699_(InvokeDispatch.decodeFloat(1773055625, -8674597346617503337L), InvokeDispatch.decodeFloat(-666147461, 7556075935739496553L))
                .m_20702_(64)
                .m_20717_(1)
                .m_20712_(InvokeDispatch.decodeString("xViCGlU=", -1012740015793458423L)));

    public static final RegistryObject<EntityType<GuidedProjectile>> DROPPED_BOMB =
        ENTITIES.register("dropped_bomb", () ->
            EntityType.Builder.m_20704_(GuidedProjectile::new, MobCategory.MISC)
                .m_20699_(InvokeDispatch.decodeFloat(330407872, 5578873543095623315L), InvokeDispatch.decodeFloat(-379050987, -5598471218011278226L))
                .m_20719_()
                .m_20702_(64)
                .m_20717_(1)
                .m_20712_(InvokeDispatch.decodeString("JyZRfafe2JG80Djq", 7822777545801303476L)));

    public static final RegistryObject<EntityType<RampEntity>> RAMP =
        ENTITIES.register("ramp", () ->
            EntityType.Builder.m_20704_(RampEntity::new, MobCategory.MISC)
                .m_20699_(2.0F, 1.0F)
                .m_20702_(10)
                .m_20717_(20)
                .m_20712_(InvokeDispatch.decodeString("LM/1LQ==", -9205946308737696973L)));

    public static final RegistryObject<EntityType<LoiteringMunitionEntity>> LOITERING_MUNITION =
        ENTITIES.register("loitering_munition", () ->
            EntityType.Builder.m_20704_(LoiteringMunitionEntity::new, MobCategory.MISC)
                .m_20699_(InvokeDispatch.decodeFloat(1404302461, -4626778546523334363L), InvokeDispatch.decodeFloat(870575432, -8499295299591509148L))
                .m_20719_()
                .m_20702_(128)
                .m_20717_(3)
                .m_20712_(InvokeDispatch.decodeString("EynPvKdY+FtW+k/WxU4BMK88", 5498348475238843835L)));
}
