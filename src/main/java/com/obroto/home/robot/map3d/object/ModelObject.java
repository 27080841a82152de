/*
 * Builds one colored GL entity for each parsed model part held by the application and draws them
 * in list order with the given matrix state. Parts without material data are drawn opaque white.
 * An exception during construction is printed and leaves the sprites built so far, possibly none.
 */
package com.obroto.home.robot.map3d.object;

import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.map3d.MyGLSurfaceView;
import com.obroto.home.robot.map3d.utils.GLEntity;
import com.obroto.home.robot.map3d.utils.GLObjColorEntity;
import com.obroto.home.robot.map3d.utils.MatrixState;
import com.obroto.home.robot.map3d.utils.ObjInfo;

import java.util.ArrayList;

public class ModelObject {
    private ArrayList<ObjInfo> objDatas;
    private ArrayList<GLEntity> mObjSprites = new ArrayList<>();

    MyGLSurfaceView myGLSurfaceView;

    public ModelObject(MyGLSurfaceView glSurfaceView, String sourceFileName) {
        try {
            this.myGLSurfaceView = glSurfaceView;
            // The application's list is read once, here; later changes to it are not picked up by
            // this object.
            this.objDatas = MyApplication.getInstance().getObjDatas();
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加载所有obj
    private void init() {
        // Clears earlier sprites so the list holds exactly one entity per part.
        mObjSprites.clear();
        if (objDatas != null) {
            for (ObjInfo objInfo : objDatas) {
                // Without material data, 0xffffffff (opaque white) and alpha 1 are used.
                int color = objInfo.mtlData != null ? objInfo.mtlData.Kd_Color : 0xffffffff;
                float alpha = objInfo.mtlData != null ? objInfo.mtlData.alpha : 1;
                GLObjColorEntity sprite = new GLObjColorEntity(objInfo.aVertices, objInfo.aNormals, color, alpha);
                mObjSprites.add(sprite);
            }
        }
    }

    public void draw(MatrixState matrixStack) {
        // Draws in list order with one shared MatrixState.
        for (GLEntity sprite : mObjSprites) {
            sprite.onDraw(matrixStack);
        }
    }
}
