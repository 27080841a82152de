/*
 * Holds two wall textures, a normal one and an edit variant, and draws the inherited quad with
 * whichever one the caller picks. The drawables are decoded at construction, uploaded once in
 * createTexture and then recycled. setWallPoints fills the quad and scales the texture coordinates
 * by the wall's extent.
 */
package map.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.quadanex.cleanrobot.R;

public class WallLayer extends BaseLayer {

    protected Bitmap wallBitmap;
    protected Bitmap wallEditBitmap;
    protected int wallTexture;
    protected int wallEditTexture;

    private static final int wallRes = R.drawable.wall_line;
    private static final int wallEditRes = R.drawable.wall_line_edit;

    public WallLayer(Context context) {
        super(context);

        //loadWalls
        wallBitmap = BitmapFactory.decodeResource(context.getResources(), wallRes, null);
        wallEditBitmap = BitmapFactory.decodeResource(context.getResources(), wallEditRes, null);
    }

    /**
     * Loads both textures and then frees the bitmaps, so they are gone after the first call. It
     * returns 0 because drawWall and drawEditWall set textureId themselves before each draw.
     */
    @Override
    public int createTexture() {
        wallTexture = loadTexture(wallBitmap);
        wallEditTexture = loadTexture(wallEditBitmap);
        recycleBitmaps();

        return 0;
    }

    /**
     * Must follow createTexture, since wallEditTexture is 0 before it runs.
     */
    public void drawEditWall(int positionId, int texCoodId) {
        textureId = wallEditTexture;
        draw(positionId, texCoodId);
    }

    public void drawWall(int positionId, int texCoodId) {
        textureId = wallTexture;
        draw(positionId, texCoodId);
    }

    @Override
    public void release() {
        recycleBitmaps();
        GLES20.glDeleteTextures(1, new int[]{wallTexture},0);
        GLES20.glDeleteTextures(1, new int[]{wallEditTexture},0);
    }

    @Override
    public void recycleBitmaps() {
        if (wallBitmap != null && !wallBitmap.isRecycled()) {
            wallBitmap.recycle();
            wallBitmap = null;
        }

        if(wallEditBitmap !=null && !wallEditBitmap.isRecycled()){
            wallEditBitmap.recycle();
            wallEditBitmap =null;
        }
    }

    /**
     * points holds four x, y corners, stored in the order 0, 3, 1, 2. Texture coordinates at
     * indices 3 and 7 become 16 times the x extent between corners 0 and 2 divided by 0.4, and
     * those at indices 4 and 6 get the same from the y extent. Example: a 0.8-wide wall gives 2 *
     * 16 = 32.
     */
    public void setWallPoints(float[] points){
        float xScale = (float)(Math.abs(points[0] - points[4]) / 0.4) ;
        float yScale = (float)(Math.abs(points[1] - points[5]) / 0.4) ;
        positionArray[0] = points[0]; positionArray[1] = points[1];
        positionArray[2] = points[6]; positionArray[3] = points[7];
        positionArray[4] = points[2]; positionArray[5] = points[3];
        positionArray[6] = points[4]; positionArray[7] = points[5];
        texCoordArray[3] = texCoordArray[7] = xScale * 16;
        texCoordArray[4] = texCoordArray[6] = yScale * 16;
        positionBuffer.put(positionArray);
        positionBuffer.position(0);
        texCoordBuffer.put(texCoordArray);
        texCoordBuffer.position(0);
    }

}
