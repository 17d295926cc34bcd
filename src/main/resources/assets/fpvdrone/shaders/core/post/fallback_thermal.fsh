#version 150

uniform sampler2D Sampler0;
uniform sampler2D Sampler1;
uniform float nearPlane;
uniform float farPlane;
uniform float ambientTemp;

in vec2 texCoord;
out vec4 fragColor;

float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }

// Screen-space thermal: brightness as heat, cooled towards the ambient temperature with distance.
void main() {
    vec3 c = texture(Sampler0, texCoord).rgb;
    float z = texture(Sampler1, texCoord).r * 2.0 - 1.0;
    float depth = (2.0 * nearPlane * farPlane) / (farPlane + nearPlane - z * (farPlane - nearPlane));
    float fade = clamp(depth / farPlane, 0.0, 1.0);
    float heat = mix(luma(c), ambientTemp, fade);
    fragColor = vec4(vec3(heat), 1.0);
}
