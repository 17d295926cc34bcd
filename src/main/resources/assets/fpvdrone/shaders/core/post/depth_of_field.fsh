#version 150

uniform sampler2D Sampler0;
uniform sampler2D Sampler1;
uniform vec2 direction;
uniform vec2 texSize;
uniform float focusDistance;
uniform float aperture;
uniform float nearPlane;
uniform float farPlane;

in vec2 texCoord;
out vec4 fragColor;

float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }

// Depth of field: blur along direction grows with the distance from the focus plane.
void main() {
    float z = texture(Sampler1, texCoord).r * 2.0 - 1.0;
    float depth = (2.0 * nearPlane * farPlane) / (farPlane + nearPlane - z * (farPlane - nearPlane));
    float coc = clamp(abs(depth - focusDistance) / max(focusDistance, 0.001) * aperture, 0.0, 1.0) * 4.0;
    vec2 step = direction / texSize * coc;
    vec3 sum = texture(Sampler0, texCoord).rgb * 0.4;
    sum += texture(Sampler0, texCoord + step).rgb * 0.2;
    sum += texture(Sampler0, texCoord - step).rgb * 0.2;
    sum += texture(Sampler0, texCoord + step * 2.0).rgb * 0.1;
    sum += texture(Sampler0, texCoord - step * 2.0).rgb * 0.1;
    fragColor = vec4(sum, 1.0);
}
