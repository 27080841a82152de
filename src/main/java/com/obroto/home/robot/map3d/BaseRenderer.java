/*
 * Marker type for this package's renderers; it only extends GLSurfaceView.Renderer.
 */
package com.obroto.home.robot.map3d;

import android.opengl.GLSurfaceView;

public interface BaseRenderer extends GLSurfaceView.Renderer {

}
