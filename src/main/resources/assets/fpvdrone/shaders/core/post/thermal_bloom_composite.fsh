#version 150

uniform sampler2D Sampler0;
uniform sampler2D Sampler1;
uniform float intensity;

in vec2 texCoord;
out vec4 fragColor;

float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }

// Adds the blurred highlights (Sampler1) onto the image.
void main() {
    vec3 c = texture(Sampler0, texCoord).rgb + texture(Sampler1, texCoord).rgb * intensity;
    fragColor = vec4(min(c, vec3(1.0)), 1.0);
}
