#version 150

uniform sampler2D Sampler0;
uniform int passIndex;
uniform vec2 direction;
uniform vec2 texSize;
uniform float threshold;

in vec2 texCoord;
out vec4 fragColor;

float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }

// Pass 0 keeps what is brighter than threshold; passes 1 and 2 blur it along direction.
void main() {
    if (passIndex == 0) {
        vec3 c = texture(Sampler0, texCoord).rgb;
        fragColor = vec4(luma(c) > threshold ? c : vec3(0.0), 1.0);
        return;
    }
    vec2 step = direction / texSize;
    vec3 sum = texture(Sampler0, texCoord).rgb * 0.4;
    sum += (texture(Sampler0, texCoord + step).rgb + texture(Sampler0, texCoord - step).rgb) * 0.2;
    sum += (texture(Sampler0, texCoord + step * 2.0).rgb + texture(Sampler0, texCoord - step * 2.0).rgb) * 0.1;
    fragColor = vec4(sum, 1.0);
}
