#version 150

uniform sampler2D Sampler0;
uniform sampler2D Sampler2;
uniform int thermalOn;
uniform float gameTime;
uniform float biomeTemp;
uniform float weatherMod;
uniform float agcMin;
uniform float agcMax;
uniform float ambientTemp;
uniform float atmosphericAbsorption;
uniform int frameCount;
uniform float entityTemp;

in vec2 texCoord0;
in float vertexDistance;

out vec4 fragColor;

// cutout blocks: the block's heat comes from the thermal atlas (red channel), cooled towards the ambient
// temperature by atmospheric absorption over distance, then scaled into the AGC window.
void main() {
    vec4 albedo = texture(Sampler0, texCoord0);
    if (albedo.a < 0.1) discard;
    float heat = texture(Sampler2, texCoord0).r;
    float k = 1.0 - exp(-atmosphericAbsorption * vertexDistance);
    heat = mix(heat, ambientTemp + biomeTemp * 0.1, k) * weatherMod;
    heat = clamp((heat - agcMin) / max(agcMax - agcMin, 0.001), 0.0, 1.0);
    fragColor = vec4(vec3(heat), 1.0);
}
