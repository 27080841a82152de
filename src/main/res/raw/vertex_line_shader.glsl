uniform mat4 u_Matrix;
attribute vec4 vPosition;

void main() {
    gl_Position = u_Matrix * vPosition;
}
