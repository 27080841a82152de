/*
 * Plain mutable holder for a map point: coordinates, heading phi, an id, a type and a status. The
 * fields are package-private, so other classes in this package can read them directly; only x and
 * y have getters here. The two-argument constructor sets just the coordinates and leaves the other
 * fields at zero.
 */
package com.mivevo.bean;

public class PointBean {
    float x ;
    float y ;
    float phi ;
    int point_id ;
    int point_type ;
    int status ;

    public PointBean() {
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    @Override
    public String toString() {
        return "PointBean{" +
                "x=" + x +
                ", y=" + y +
                ", phi=" + phi +
                ", point_id=" + point_id +
                ", point_type=" + point_type +
                ", status=" + status +
                '}';
    }

    public PointBean(float x, float y) {
        this.x = x;
        this.y = y;

    }

    public void setPhi(float phi) {
        this.phi = phi;
    }

    public float getY() {
        return y;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPointId(int pointId) {
        point_id = pointId;
    }

    public void setPointType(int pointType) {
        point_type = pointType;
    }
}
