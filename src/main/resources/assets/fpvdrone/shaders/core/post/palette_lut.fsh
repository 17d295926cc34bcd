#version 150

uniform sampler2D Sampler0;
uniform sampler2D Sampler1;

in vec2 texCoord;
out vec4 fragColor;

float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }

// Maps the heat (luminance) through the 256x1 palette texture.
void main() {
    float heat = clamp(luma(texture(Sampler0, texCoord).rgb), 0.0, 1.0);
    fragColor = vec4(texture(Sampler1, vec2(heat, 0.5)).rgb, 1.0);
}
