#version 150

uniform sampler2D Sampler0;
uniform float absorption;
uniform float ambientTemp;
uniform vec2 texSize;

in vec2 texCoord;
out vec4 fragColor;

float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }

// Atmospheric absorption: the image is pulled towards the ambient level.
void main() {
    vec3 c = texture(Sampler0, texCoord).rgb;
    float k = clamp(absorption * 100.0, 0.0, 1.0);
    fragColor = vec4(mix(c, vec3(ambientTemp), k), 1.0);
}
