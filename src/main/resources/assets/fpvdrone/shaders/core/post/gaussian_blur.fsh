#version 150

uniform sampler2D Sampler0;
uniform vec2 direction;
uniform vec2 texSize;

in vec2 texCoord;
out vec4 fragColor;

float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }

// Separable 9-tap gaussian blur along direction.
void main() {
    vec2 step = direction / texSize;
    vec3 sum = texture(Sampler0, texCoord).rgb * 0.227027;
    sum += texture(Sampler0, texCoord + step * 1.0).rgb * 0.194595;
    sum += texture(Sampler0, texCoord - step * 1.0).rgb * 0.194595;
    sum += texture(Sampler0, texCoord + step * 2.0).rgb * 0.121622;
    sum += texture(Sampler0, texCoord - step * 2.0).rgb * 0.121622;
    sum += texture(Sampler0, texCoord + step * 3.0).rgb * 0.054054;
    sum += texture(Sampler0, texCoord - step * 3.0).rgb * 0.054054;
    sum += texture(Sampler0, texCoord + step * 4.0).rgb * 0.016216;
    sum += texture(Sampler0, texCoord - step * 4.0).rgb * 0.016216;
    fragColor = vec4(sum, 1.0);
}
