package com.obroto.home.robot.activity;

/**
 * Where a schedule cleans. The same screen as ScheduleAreaX9Activity (the same views and
 * handlers); the schedule editors open that one, and this name stays for its binding.
 */
public class ScheduleAreaActivity extends ScheduleAreaX9Activity {
}
