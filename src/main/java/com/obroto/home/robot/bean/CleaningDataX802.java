/*
 * Holds cleaning coordinates split into 25 numbered regions, each in its own list, and can merge
 * them into one. getPointList maps a region number to its live list, so callers add points by
 * fetching a region and appending to it. getAllPointList concatenates regions 1 through 25, in
 * order, into a new CopyOnWriteArrayList. Region numbers outside 1..25 are not rejected; they get
 * pointList1.
 */
package com.obroto.home.robot.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CleaningDataX802 {
    /**
     * Each list starts empty, and no code here reassigns or clears it. So getPointList always
     * returns these same instances, and changes made through them persist in this object.
     */
    private List<Coordinate> pointList1 = new ArrayList<>();
    private List<Coordinate> pointList2 = new ArrayList<>();
    private List<Coordinate> pointList3 = new ArrayList<>();
    private List<Coordinate> pointList4 = new ArrayList<>();
    private List<Coordinate> pointList5 = new ArrayList<>();
    private List<Coordinate> pointList6 = new ArrayList<>();
    private List<Coordinate> pointList7 = new ArrayList<>();
    private List<Coordinate> pointList8 = new ArrayList<>();
    private List<Coordinate> pointList9 = new ArrayList<>();
    private List<Coordinate> pointList10 = new ArrayList<>();
    private List<Coordinate> pointList11 = new ArrayList<>();
    private List<Coordinate> pointList12 = new ArrayList<>();
    private List<Coordinate> pointList13 = new ArrayList<>();
    private List<Coordinate> pointList14 = new ArrayList<>();
    private List<Coordinate> pointList15 = new ArrayList<>();
    private List<Coordinate> pointList16 = new ArrayList<>();
    private List<Coordinate> pointList17 = new ArrayList<>();
    private List<Coordinate> pointList18 = new ArrayList<>();
    private List<Coordinate> pointList19 = new ArrayList<>();
    private List<Coordinate> pointList20 = new ArrayList<>();
    private List<Coordinate> pointList21 = new ArrayList<>();
    private List<Coordinate> pointList22 = new ArrayList<>();
    private List<Coordinate> pointList23 = new ArrayList<>();
    private List<Coordinate> pointList24 = new ArrayList<>();
    private List<Coordinate> pointList25 = new ArrayList<>();

    /**
     * Builds a fresh list on each call. The copy holds the same Coordinate objects, so editing an
     * element of the result changes the stored point, but adding or removing items does not change
     * any region.
     */
    public List<Coordinate> getAllPointList() {
        // A CopyOnWriteArrayList copies its array on every write, so each addAll below costs one
        // copy of the growing list. Iterating the result never throws
        // ConcurrentModificationException.
        List<Coordinate> allPointList = new CopyOnWriteArrayList<>();
        // regions are numbered 1..25; index 0 would fall back to pointList1 again
        for(int i = 1; i <= 25; i++) {
            // Example: if regions 1 and 2 hold 3 and 5 points and the rest are empty, the result
            // has 8 points, with region 1's points first.
            if(getPointList(i)!=null){
                allPointList.addAll(getPointList(i));
            }

        }
        return allPointList;
    }

    public List<Coordinate> getPointList(int region) {
        // Starting from pointList1 means the default branch returns region 1's list instead of
        // null. That branch is hit by 0, by negatives and by anything above 25, so
        // getPointList(26) and getPointList(1) return the same object.
        List<Coordinate> coordinates = pointList1;
        switch (region) {
            case 1:
                coordinates = pointList1;
                break;
            case 2:
                coordinates = pointList2;
                break;
            case 3:
                coordinates = pointList3;
                break;
            case 4:
                coordinates = pointList4;
                break;
            case 5:
                coordinates = pointList5;
                break;
            case 6:
                coordinates = pointList6;
                break;
            case 7:
                coordinates = pointList7;
                break;
            case 8:
                coordinates = pointList8;
                break;
            case 9:
                coordinates = pointList9;
                break;
            case 10:
                coordinates = pointList10;
                break;
            case 11:
                coordinates = pointList11;
                break;
            case 12:
                coordinates = pointList12;
                break;
            case 13:
                coordinates = pointList13;
                break;
            case 14:
                coordinates = pointList14;
                break;
            case 15:
                coordinates = pointList15;
                break;
            case 16:
                coordinates = pointList16;
                break;
            case 17:
                coordinates = pointList17;
                break;
            case 18:
                coordinates = pointList18;
                break;
            case 19:
                coordinates = pointList19;
                break;
            case 20:
                coordinates = pointList20;
                break;
            case 21:
                coordinates = pointList21;
                break;
            case 22:
                coordinates = pointList22;
                break;
            case 23:
                coordinates = pointList23;
                break;
            case 24:
                coordinates = pointList24;
                break;
            case 25:
                coordinates = pointList25;
                break;
            default:
                break;
        }
        return coordinates;
    }
}
