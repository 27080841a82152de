precision mediump float;
uniform vec4 uColor;
varying float vLight;

void main() {
    vec4 base = uColor.a > 0.0 ? uColor : vec4(0.84, 0.86, 0.9, 1.0);
    gl_FragColor = vec4(base.rgb * vLight, base.a);
}
