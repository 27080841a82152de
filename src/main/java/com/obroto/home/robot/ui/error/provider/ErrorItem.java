/*
 * Holds one troubleshooting step as three immutable Android resource IDs: title text, description
 * text and image.
 */
package com.obroto.home.robot.ui.error.provider;

public class ErrorItem {
    public final int titleRes;
    public final int descRes;
    public final int iconRes;

    public ErrorItem(int titleRes, int descRes, int iconRes) {
        this.titleRes = titleRes;
        this.descRes = descRes;
        this.iconRes = iconRes;
    }
}
