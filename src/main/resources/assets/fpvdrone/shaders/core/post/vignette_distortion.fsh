#version 150

uniform sampler2D Sampler0;
uniform vec2 texSize;

in vec2 texCoord;
out vec4 fragColor;

float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }

// Slight barrel distortion of the lens and a dark vignette.
void main() {
    vec2 d = texCoord - 0.5;
    float r2 = dot(d, d);
    vec2 uv = 0.5 + d * (1.0 + 0.08 * r2);
    vec3 c = (uv.x < 0.0 || uv.x > 1.0 || uv.y < 0.0 || uv.y > 1.0) ? vec3(0.0) : texture(Sampler0, uv).rgb;
    fragColor = vec4(c * (1.0 - 0.6 * r2 * 2.0), 1.0);
}
