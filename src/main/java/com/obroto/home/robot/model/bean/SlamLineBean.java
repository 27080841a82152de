package com.obroto.home.robot.model.bean;

/**
 * A line of the map's slam outline as the map view last drew it (the view keeps a list of them).
 */
public class SlamLineBean {
}
