/*
 * Plain mutable holder that pairs an id and a type id with a list of poses, reusing the Pose type
 * that MaterialSpInfo parses. It does no parsing of its own; its fields are filled only through
 * the setters, and setPoseList keeps the reference to the list it is given.
 */
package com.mivevo.bean;

import java.util.List;

public class MaterialSpecialInfo {

    private int id;
    private int typeId;
    private List<MaterialSpInfo.Pose> poseList;


    public MaterialSpecialInfo() {
    }

    public int getId() {
        return id;
    }

    public int getTypeId() {
        return typeId;
    }

    public List<MaterialSpInfo.Pose> getPoseList() {
        return poseList;
    }

    @Override
    public String toString() {
        return "MatericalSpecialInfo{" +
                "id=" + id +
                ", typeId=" + typeId +
                ", mPoseList=" + poseList +
                '}';
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setPoseList(List<MaterialSpInfo.Pose> poseList) {

        this.poseList = poseList;
    }
}
