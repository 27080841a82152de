package app.map;

import android.content.Context;

import com.mivevo.bean.CleanRoomChain;

import java.util.ArrayList;
import java.util.List;

/**
 * The door thresholds of the clean plan, as the chain points the robot reports.
 */
public class WallLayer extends AreaDrawer {
    private final List<CleanRoomChain.ChainPoint> chainList = new ArrayList<>();

    public WallLayer(Context context) {
        super(context);
    }

    public void setChainList(List<CleanRoomChain.ChainPoint> chains) {
        chainList.clear();
        if (chains != null) {
            chainList.addAll(chains);
        }
    }
}
