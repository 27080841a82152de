uniform mat4 u_Matrix;
attribute vec4 vPosition;
attribute vec2 aTextureCord;
varying vec2 vTextureCord;

void main() {
    gl_Position = u_Matrix * vPosition;
    vTextureCord = aTextureCord;
}
