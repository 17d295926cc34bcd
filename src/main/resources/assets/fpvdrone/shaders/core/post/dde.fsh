#version 150

uniform sampler2D Sampler0;

in vec2 texCoord;
out vec4 fragColor;

float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }

// Digital detail enhancement: pass-through.
void main() {
    fragColor = vec4(texture(Sampler0, texCoord).rgb, 1.0);
}
