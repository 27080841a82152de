/*
 * Stand-in for NewbieGuide's HighLight (not served): the shapes a highlighted view may take.
 */
package com.app.hubert.guide.model;

public interface HighLight {
    enum Shape {
        CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE
    }
}
