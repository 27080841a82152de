package com.obroto.home.robot.base;

/**
 * The view side of a presenter (the screen or fragment it drives).
 */
public interface BaseView {
}
