package com.meltanor.mixin.embeddium;

import com.meltanor.drone.InvokeDispatch;
import com.meltanor.drone.ShaderCompat;

import me.jellysquid.mods.sodium.client.gl.shader.ShaderLoader;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 当 Embeddium 加载方块层 Shader 时注入，
 * 向顶点与片段着色器源码中追加 MeltaNor 热成像相关代码。
 */
@Mixin(value = ShaderLoader.class, remap = false)
public class ShaderLoaderMixin {

    private static final Logger LOGGER = LoggerFactory.getLogger("meltanor.ShaderLoaderMixin");
    private static final String[] MELTANOR_BLOCK_LAYER_PREFIXES = new String[]{
        "blocks/block_layer_opaque",
        "blocks/block_layer_cutout",
        "blocks/block_layer_cutout_mipped",
        "blocks/block_layer_translucent"
    };

    private static boolean patchedVertex = false;
    private static boolean patchedFragment = false;

    @Inject(method = { "getShaderSource" }, at = { @At("RETURN") }, cancellable = true, remap = false)
    private static void meltanor$onGetShaderSource(ResourceLocation name, CallbackInfoReturnable<String> cir) {
        String source = cir.getReturnValue();
        if (source == null || source.isEmpty()) {
            return;
        }

        String shaderPath = name.m_135815_();
        
        // 检查是顶点还是片段着色器
        boolean isVertex = name.m_135827_().equals(InvokeDispatch.decodeString("9BGqH8Rw", -5737922907044709465L)) &&
                meltanor$isBlockLayerShader(shaderPath, InvokeDispatch.decodeString("7Tb7WA==", -5481261843638779198L));
        boolean isFragment = name.m_135827_().equals(InvokeDispatch.decodeString("aQJTohFN", -5370990863022496718L)) &&
                meltanor$isBlockLayerShader(shaderPath, InvokeDispatch.decodeString("dMm7GQ==", -8930968785417541111L));

        if (isVertex) {
            try {
                String newSource = meltanor$patchVertexShader(source);
                cir.setReturnValue(newSource);
                if (!patchedVertex) {
                    patchedVertex = true;
                }
            } catch (Exception e) {
                ShaderCompat.logMessage(InvokeDispatch.decodeString("50RfqW5+Mm4nfYrYtP44TKjjKTJ6MQK+WZ0o4SqUlTacm/4Xjs0o", 1725720964927601899L));
            }
        } else if (isFragment) {
            try {
                String newSource = meltanor$patchFragmentShader(source);
                cir.setReturnValue(newSource);
                if (!patchedFragment) {
                    patchedFragment = true;
                }
            } catch (Exception e) {
                ShaderCompat.logMessage(InvokeDispatch.decodeString("udPMN/k5GJHx89cv0c73oiqzNiG7PYx667d/HwabcV3la6MiQ+PBulg=", 3545327021605099649L));
            }
        }
    }

    private static boolean meltanor$isBlockLayerShader(String shaderPath, String layer) {
        if (!shaderPath.endsWith(layer)) {
            return false;
        }

        for (String prefix : MELTANOR_BLOCK_LAYER_PREFIXES) {
            if (shaderPath.equals(prefix + layer)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 向 Embeddium 顶点着色器源码中注入 MeltaNor 热成像数据声明，
     * 并在最后一个 '}' 之前写入 v_FpvWorldPos / v_FpvBlockLight / v_FpvSkyLight。
     */
    private static String meltanor$patchVertexShader(String source) {
        String attrAnchor = InvokeDispatch.decodeString("atNFTN5WdYP+ePY=", -6660170708360814868L);
        int attrIdx = source.indexOf(attrAnchor);
        if (attrIdx == -1) {
            throw new RuntimeException(InvokeDispatch.decodeString("gDzdiFQggpo2JCgJN/cLmdglu3FnLcXpzy9M2QXru0ac1CxjIzgv17Z1cg==", -9123009407185741596L));
        }
        // 插入到锚点之前的声明代码
        String attrEnd = InvokeDispatch.decodeString("8cZbHo5p2iGI4aV6IZqqO54qI0TiQeU03G5/+NuXQxEUSe0jKO9ZDZZLrouIAwOwBkVmop1FbsKTypwVSrdnGq0YGjsIAo6n17uwkXfE", 2965708269430727646L);
        String before = source.substring(0, attrIdx);
        String after = source.substring(attrIdx);

        // 在最后一个 '}' 之前注入，即主函数的闭合花括号
        int lastClosingBrace = after.lastIndexOf('}');
        if (lastClosingBrace == -1) {
            throw new RuntimeException(InvokeDispatch.decodeString("6/ov7TReqkbuGGZBMu/hLVF6rWUAUk1FuTpGb431fUlI0zJhy0eIvVdKp4nwNNRO2+1mtxkR3w==", 5046295533007288776L));
        }
        
        // 光照变量名：默认值不存在时改用备选名
        String lightVar = InvokeDispatch.decodeString("U87o9PKY0gxUm9SehPXSAho3xW8e", -3640022330980014248L); // 默认
        if (!source.contains(lightVar) && source.contains(InvokeDispatch.decodeString("BzZGs78XiLPavJ48", 1366775197648118812L))) {
            lightVar = InvokeDispatch.decodeString("rhA02V9EdYj5bwTU", -5833372776429435049L);
        }
        
        // 位置变量名：默认值不存在时依次尝试备选名
        String posVar = InvokeDispatch.decodeString("HOs+cBjWfX6QeS11BcE=", 361073955834106261L); // 默认
        if (!source.contains(posVar)) {
            if (source.contains(InvokeDispatch.decodeString("eDans1AFtNw=", 2326493633443540472L))) {
                posVar = InvokeDispatch.decodeString("dhz+x/FoAXM=", -78132026571460957L);
            } else if (source.contains(InvokeDispatch.decodeString("gTs4H/4v9FXE6Q==", 9130046481121154057L))) {
                posVar = InvokeDispatch.decodeString("UAV87kBkralEVA==", -1419574026083520804L);
            }
        }

        String beforeClose = after.substring(0, lastClosingBrace);
        String afterClose = after.substring(lastClosingBrace);

        // 片段着色器中的热成像代码消费 v_FpvWorldPos / v_FpvBlockLight / v_FpvSkyLight。
        String injectCode = 
            "\n    v_FpvWorldPos = " + posVar + ";\n" +
            "    v_FpvBlockLight = clamp(float(" + lightVar + ".x) / 256.0, 0.0, 1.0);\n" +
            "    v_FpvSkyLight = clamp(float(" + lightVar + ".y) / 256.0, 0.0, 1.0);\n";

        return before + attrEnd + beforeClose + injectCode + afterClose;
    }

    /**
     * 向 Embeddium 片段着色器源码中注入 MeltaNor 热成像代码。
     * 检查 u_FpvThermalActive，启用时输出灰度热成像颜色（可选地经过雾函数）并返回。
     */
    private static String meltanor$patchFragmentShader(String source) {
        String mainAnchor = InvokeDispatch.decodeString("zwBYXayADpJA2+U=", -2594567165181159494L);
        int mainIdx = source.indexOf(mainAnchor);
        if (mainIdx == -1) {
            throw new RuntimeException(InvokeDispatch.decodeString("Fj32Eh9+3CQZ/JdJ+kYdnRcSzP4aWEA2YNKyQayw6YaDCwEUZOTaAJ1JCKF+", -517656151306980808L));
        }

        // 插入到锚点之前的声明代码
        String defines = InvokeDispatch.decodeString("YK9D4BV1dxrsRH1CYJGhb+pCXC+97Kpljz22fp8q/i6axWA+akc2i4ayhBA5nCeR1NjKUbcTvJF2AJffcAB8zoOCFacla7ytPnt75y1km1b/b9I7wnWjYyegSQHXpkbKqa3SIH03nBJPeScoyDVn8jhan6/AqB1XYNPvaQN30m7eC/JkbB/e104qHu0EjjPxwoMXVvIhIrppeEohzTOv8df1R/lfvoDo0+iHT8lHXVflq7mpLfp4qiuCDG937zGmJBTauHG1sxDeD3ZaOHDLReR/ZsoEjMhBG2Eks2AAX1qSyYUQkdvjfS23HRxJvQbD0CeIjVmGiws/31A5Xpi/qW/ZTdsYOyTQQWFV2k3+nuz0mscgy5Oq9pbNbu+Jg+bgniXZjUFxHIOaBg2ShoWLYD+zWXWBZrlplGTsm/0Tb+qM/7DVVV5wk4IfSdfWQ6/zTqDICdjCugXd7tm3Mywbfc8CTPYIJ/Il9RPmiJdWfxGuB69M4vOp2cck9SHy5D1wgjxEFZ8joQ==", -8230916498018379327L);

        String beforeMain = source.substring(0, mainIdx);
        String afterMain = source.substring(mainIdx);

        // 找到主函数的结束位置 - 查找最后一个 '}'
        int lastClosingBrace = afterMain.lastIndexOf('}');
        if (lastClosingBrace == -1) {
            throw new RuntimeException(InvokeDispatch.decodeString("tFHSCFXjYx8O3Wu5aPOJxPM7f56ISVsh4WhGj02cCW7wWPZKTVzMpywb9NAlP5zCoqwnz+M6aShl", 6726975179207171067L));
        }

        // 输出颜色变量名：默认值不存在时依次尝试备选名
        String colorVar = InvokeDispatch.decodeString("3EDnH94I1PhB", -7431299148502431L); // 默认
        if (!source.contains(colorVar)) {
            if (source.contains(InvokeDispatch.decodeString("OrCHJMopYr4J", -4349856533460073600L))) {
                colorVar = InvokeDispatch.decodeString("YBk9fvClMKUV", -4285596038988961923L);
            } else if (source.contains(InvokeDispatch.decodeString("4jnm9tB0bcuFnbL3", 1903022285623754981L))) {
                colorVar = InvokeDispatch.decodeString("NCd5qvc9qN+axrK2", 6104296717099045426L);
            }
        }

        // 用于采样热成像纹理的坐标变量名
        String texCoordVar = InvokeDispatch.decodeString("2YE+SHhaY+rSDg==", -1965177281560513896L);
        if (!source.contains(texCoordVar) && source.contains(InvokeDispatch.decodeString("VVnURdp1F3hp", 363497642989173642L))) {
            texCoordVar = InvokeDispatch.decodeString("PSW6fVFGZmST", 5156480879613578112L);
        }

        // 构建雾函数调用
        String fogCall = null;
        if (source.contains(InvokeDispatch.decodeString("kHbE3CWE2Gri5A==", -3796116584968925225L))) {
            int fogDistIdx = source.indexOf(InvokeDispatch.decodeString("cvGPdIZ0c/poiw==", -4582740066586827283L));
            int fogDistEnd = source.indexOf("\n", fogDistIdx);
            if (fogDistEnd != -1) {
                fogCall = InvokeDispatch.decodeString("9ZR/pO33IIRU5lS/8PVlDfdUe25nY0WgG94u4dhWHXunlits3lMT+ER0T3gbcnG+QjTzZ3JcnzB5vLym9bUqilEn+QyLqh+8GW8=", -8559153165246547917L);
            }
        }
        else if (source.contains(InvokeDispatch.decodeString("noXnRA==", 8795348913764998470L))) {
            // 取出已有调用括号内的参数，保留第一个之后的参数
            int linearFogIdx = source.indexOf(InvokeDispatch.decodeString("p6wegA==", -5855840660682878846L));
            int firstParen = source.indexOf("(", linearFogIdx);
            int firstCloseParen = source.indexOf(")", firstParen);
            if (firstParen != -1 && firstCloseParen != -1) {
                String fogParams = source.substring(firstParen + 1, firstCloseParen);
                String[] fogParts = fogParams.split(",");
                if (fogParts.length >= 2) {
                    StringBuilder newFogCall = new StringBuilder(InvokeDispatch.decodeString("rPbhyddKPnhl18JxDIbikQs=", 6209625447946217168L));
                    for (int i = 1; i < fogParts.length; i++) {
                        newFogCall.append(",").append(fogParts[i].trim());
                    }
                    newFogCall.append(")");
                    fogCall = newFogCall.toString();
                }
            }
        }

        // 如果上述方法均失败，则使用带默认参数的 _linearFog 或不带雾的颜色
        if (fogCall == null) {
            String fogDistVar = InvokeDispatch.decodeString("/qyAnYLIjXtRS4V83cA=", -3307156252709899281L);
            if (!source.contains(fogDistVar)) {
                if (source.contains(InvokeDispatch.decodeString("NF7Fcsd1ltZXFA==", -4842016843945443903L))) {
                    fogDistVar = InvokeDispatch.decodeString("Y8ZJc10JhOc95g==", 8217350575899316064L);
                } else if (source.contains(InvokeDispatch.decodeString("1EFrf088GfN1QtKXWqY=", -6556674447442933755L))) {
                    fogDistVar = InvokeDispatch.decodeString("+js8kUvh/V0tgm7KSKc=", 6955093256965075047L);
                }
            }
            if (source.contains(InvokeDispatch.decodeString("YNSD6wClMzwW9g==", -8587369752315365060L))) {
                fogCall = "_linearFog(thermalColor, " + fogDistVar + ", u_FogColor, u_FogStart, u_FogEnd)";
            } else {
                fogCall = InvokeDispatch.decodeString("xDE6d3PQInHuyNPq", -5236464388348527556L);
            }
        }

        // 热成像分支：启用时计算表观温度并直接返回
        String stubCode = 
            "\n    if (u_FpvThermalActive == 1) {\n" +
            "        ivec2 meltanorThermalSize = textureSize(u_FpvThermalTex, 0);\n" +
            "        ivec2 meltanorThermalTexel = clamp(ivec2(" + texCoordVar + " * vec2(meltanorThermalSize)), ivec2(0), meltanorThermalSize - ivec2(1));\n" +
            "        vec4 thermalData = texelFetch(u_FpvThermalTex, meltanorThermalTexel, 0);\n" +
            "        float baseTemp = thermalData.r;\n" +
            "        float emissivity = thermalData.g;\n" +
            "        float matType = thermalData.b;\n" +
            "        float thermalMass = thermalData.a;\n" +
            "\n" +
            "        if (thermalMass < 0.01) {\n" +
            "            discard;\n" +
            "        }\n" +
            "\n" +
            "        if (emissivity < 0.02) {\n" +
            "            baseTemp = 0.12;\n" +
            "            emissivity = 0.90;\n" +
            "            matType = 0.0;\n" +
            "        }\n" +
            "\n" +
            "        float blockHeat = pow(v_FpvBlockLight, 1.5) * 0.65;\n" +
            "        float T_apparent = 0.0;\n" +
            "\n" +
            "        float roofCool = 0.0;\n" +
            "\n" +
            "        if (matType > 0.6 && matType < 0.9) {\n" +
            "            // Water\n" +
            "            float wave = meltanor_hash(" + texCoordVar + " * 50.0 + vec2(float(u_FpvFrameCount) * 0.01)) * 0.02;\n" +
            "            T_apparent = baseTemp + wave;\n" +
            "            T_apparent = mix(T_apparent, 1.0, blockHeat);\n" +
            "            T_apparent = T_apparent - roofCool;\n" +
            "        } else if (matType > 0.1 && matType < 0.4) {\n" +
            "            // Glass\n" +
            "            T_apparent = baseTemp;\n" +
            "        } else {\n" +
            "            // Normal / Metal / Fire\n" +
            "            float sunAngle = (u_FpvGameTime - 0.25) * 2.0 * 3.14159265;\n" +
            "            bool isMetal = (matType > 0.4 && matType < 0.6);\n" +
            "            float solarCoeff = isMetal ? 0.45 : 0.18;\n" +
            "            float solarHeat = v_FpvSkyLight * u_FpvWeatherMod * solarCoeff * 0.25;\n" +
            "            float dayFactor = max(0.0, cos((u_FpvGameTime - 0.25) * 2.0 * 3.14159265));\n" +
            "            float metalRetained = isMetal ? dayFactor * 0.18 : 0.0;\n" +
            "            float T_surface = mix(baseTemp, 1.0, blockHeat);\n" +
            "            T_surface = T_surface + solarHeat + metalRetained;\n" +
            "            T_surface = T_surface - roofCool;\n" +
            "            float envReflection = u_FpvAmbientTemp;\n" +
            "            T_apparent = mix(envReflection, T_surface, emissivity);\n" +
            "        }\n" +
            "\n" +
            "        T_apparent = clamp(T_apparent, 0.0, 1.0);\n" +
            "        vec4 thermalColor = vec4(T_apparent, T_apparent, T_apparent, 1.0);\n" +
            "        " + colorVar + " = " + fogCall + ";\n" +
            "        return;\n" +
            "    }\n";

        String beforeClose = afterMain.substring(0, lastClosingBrace);
        String afterClose = afterMain.substring(lastClosingBrace);

        String result = meltanor$injectThermalBeforeDiscard(beforeClose, stubCode);

        return beforeMain + defines + result + afterClose;
    }

    /**
     * 在匹配到的语句之后的第一个分号后插入代码；
     * 找不到匹配或分号时追加到末尾。
     */
    private static String meltanor$injectThermalBeforeDiscard(String code, String injection) {
        String discardPattern = InvokeDispatch.decodeString("aeo3o07UMCI=", -4451367358972718946L);
        int idx = code.indexOf(discardPattern);
        if (idx == -1) {
            return code + injection;
        }
        int discardEnd = code.indexOf(';', idx);
        if (discardEnd == -1) {
            return code + injection;
        }
        return code.substring(0, discardEnd + 1) + injection + code.substring(discardEnd + 1);
    }
}
