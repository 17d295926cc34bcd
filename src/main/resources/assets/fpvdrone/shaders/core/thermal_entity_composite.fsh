#version 150

uniform sampler2D Sampler0;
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

// Entities: warm bodies at entityTemp, cooled by absorption over distance, in the AGC window.
void main() {
    vec4 albedo = texture(Sampler0, texCoord0);
    if (albedo.a < 0.1) discard;
    float k = 1.0 - exp(-atmosphericAbsorption * vertexDistance);
    float heat = mix(entityTemp, ambientTemp, k);
    heat = clamp((heat - agcMin) / max(agcMax - agcMin, 0.001), 0.0, 1.0);
    fragColor = vec4(vec3(heat), albedo.a);
}
