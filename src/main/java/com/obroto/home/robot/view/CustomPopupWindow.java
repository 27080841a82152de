package com.obroto.home.robot.view;

import android.widget.PopupWindow;

/**
 * The app's popup window (the support screens keep a field of it for their type picker).
 */
public class CustomPopupWindow extends PopupWindow {
}
