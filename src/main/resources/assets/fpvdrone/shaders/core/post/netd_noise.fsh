#version 150

uniform sampler2D Sampler0;
uniform int frameCount;
uniform vec2 texSize;

in vec2 texCoord;
out vec4 fragColor;

float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }

// Temporal sensor noise, new every frame.
float hash(vec2 p) { return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453); }
void main() {
    vec3 c = texture(Sampler0, texCoord).rgb;
    float n = hash(floor(texCoord * texSize) + float(frameCount)) - 0.5;
    fragColor = vec4(c + vec3(n * 0.04), 1.0);
}
