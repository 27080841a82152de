uniform mat4 uMVPMatrix;
uniform mat4 uMMatrix;
uniform vec3 uLightLocation;
uniform vec3 uCamera;
attribute vec3 aPosition;
attribute vec3 aNormal;
varying float vLight;

void main() {
    gl_Position = uMVPMatrix * vec4(aPosition, 1.0);
    vec3 position = (uMMatrix * vec4(aPosition, 1.0)).xyz;
    vec3 normal = normalize((uMMatrix * vec4(aNormal, 0.0)).xyz);
    vec3 toLight = normalize(uLightLocation - position);
    vec3 toCamera = normalize(uCamera - position);
    float diffuse = max(dot(normal, toLight), 0.0);
    float specular = pow(max(dot(normal, normalize(toLight + toCamera)), 0.0), 20.0);
    vLight = 0.35 + 0.55 * diffuse + 0.1 * specular;
}
