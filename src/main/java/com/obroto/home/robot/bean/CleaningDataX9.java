package com.obroto.home.robot.bean;

/**
 * The map cells of an X9 robot's clean, split into its numbered map blocks (the same regions as the
 * X802's).
 */
public class CleaningDataX9 extends CleaningDataX802 {
}
