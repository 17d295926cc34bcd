#version 150

uniform sampler2D Sampler0;
uniform vec2 texSize;
uniform float fpnReduction;

in vec2 texCoord;
out vec4 fragColor;

float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }

// Fixed-pattern noise: faint vertical column stripes, reduced by fpnReduction.
float hash(float x) { return fract(sin(x * 12.9898) * 43758.5453); }
void main() {
    vec3 c = texture(Sampler0, texCoord).rgb;
    float column = hash(floor(texCoord.x * texSize.x)) - 0.5;
    fragColor = vec4(c + vec3(column * 0.03 * (1.0 - fpnReduction)), 1.0);
}
