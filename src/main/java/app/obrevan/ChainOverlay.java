package app.obrevan;

import android.content.Context;

import com.mivevo.bean.CleanRoomChain;
import com.mivevo.glview.GlobalView;

import java.util.ArrayList;
import java.util.List;

/**
 * The door thresholds between rooms. Each door value appears on the chains of the two rooms it
 * joins; the first and the last chain point with that value are the ends of its door line.
 */
public class ChainOverlay {
    private final Context context;
    private final List<DoorLine> chains = new ArrayList<>();
    private float resolution;
    private int cleanMode;

    public ChainOverlay(Context context) {
        this.context = context;
    }

    public void setResolution(float resolution) {
        this.resolution = resolution;
    }

    public void onUpdated(int cleanMode) {
        this.cleanMode = cleanMode;
    }

    /**
     * Chain points are grid cells of the loaded map; their ends are converted to GL units.
     */
    public void updateChains(List<CleanRoomChain.ChainPoint> points) {
        chains.clear();
        if (points == null) {
            return;
        }
        List<Integer> values = new ArrayList<>();
        for (CleanRoomChain.ChainPoint point : points) {
            if (!values.contains(point.getValue())) {
                values.add(point.getValue());
            }
        }
        for (int value : values) {
            CleanRoomChain.ChainPoint first = null;
            CleanRoomChain.ChainPoint last = null;
            for (CleanRoomChain.ChainPoint point : points) {
                if (point.getValue() == value) {
                    if (first == null) {
                        first = point;
                    }
                    last = point;
                }
            }
            DoorLine line = new DoorLine(context);
            line.setResolution(resolution);
            line.setDoorId(value);
            line.setDoorStartX((first.getX() + GridMap.originX) * GlobalView.screenResolution);
            line.setDoorStartY((first.getY() + GridMap.originY) * GlobalView.screenResolution);
            line.setDoorEndX((last.getX() + GridMap.originX) * GlobalView.screenResolution);
            line.setDoorEndY((last.getY() + GridMap.originY) * GlobalView.screenResolution);
            line.setVisible(cleanMode < 20 || cleanMode == 31);
            chains.add(line);
        }
    }

    public List<DoorLine> getChains() {
        return new ArrayList<>(chains);
    }

    public void hide() {
        for (DoorLine line : chains) {
            line.hide();
        }
        chains.clear();
    }
}
