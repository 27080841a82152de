package com.quadanex.cleanrobot.atha2.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.req.DeviceManualCtrl;
import com.quadanex.robotsdk.conn.req.ToPointReq;

import org.junit.Test;

import java.util.Collections;


/**
 * Rules of the Q home screens: the work-mode tables of atha2.model, and the robot commands the
 * screens build.
 */
public class QHomeRulesTest {

    @Test
    public void knownModesAreTheLastEntryOfEachGroup() {
        for (int mode : new int[]{0, 29, 23, 65, 40, 35, 14, 55, 60}) {
            assertTrue("known " + mode, WorkModeTable.isKnownMode(mode));
        }
        assertFalse(WorkModeTable.isKnownMode(-1));
        assertFalse(WorkModeTable.isKnownMode(1000));
    }

    @Test
    public void unsetSlotsHoldMinusOneAndMatchNoMode() {
        assertTrue(WorkModeTable.inArray(new int[]{3, 5}, 5));
        assertFalse(WorkModeTable.inArray(new int[]{3, 5}, 4));
        // every table is filled with -1 before its modes are written: a table's modes are >= 0
        int[][] tables = {WorkModeTable.startModes, WorkModeTable.pauseModes, WorkModeTable.spotModes,
                WorkModeTable.edgeModes, WorkModeTable.dockModes, WorkModeTable.returnModes,
                WorkModeTable.errorModes, WorkModeTable.resumeModes, WorkModeTable.stopModes,
                WorkModeTable.wallModes, WorkModeTable.bumpModes, WorkModeTable.resetModes};
        for (int[] table : tables) {
            for (int mode : table) assertTrue(mode >= -1);
        }
        // the tables the screens joined from other names are filled
        assertTrue(WorkModeTable.stopModes[0] >= 0);
        assertTrue(WorkModeTable.wallModes[0] >= 0);
    }

    @Test
    public void setModeCarriesTypeAndValue() {
        JsonObject data = data(new DeviceCtrl(Collections.singletonList(1001), "set_mode", 6, 1).toString());
        assertEquals("set_mode", data.get("control").getAsString());
        assertEquals(6, data.get("type").getAsInt());
        assertEquals(1, data.get("value").getAsInt());
    }

    @Test
    public void deviceCtrlCarriesCtrlTypeAndOperation() {
        JsonObject data = data(new DeviceCtrl(Collections.singletonList(1001), "device_ctrl", 3, 1).toString());
        assertEquals(3, data.get("ctrltype").getAsInt());
        assertEquals(1, data.get("operation").getAsInt());
        assertEquals(-1, data.get("type").getAsInt());
    }

    @Test
    public void directionAndPointCommands() {
        JsonObject manual = JsonParser.parseString(new DeviceManualCtrl(new int[]{1001}, "set_direct", 3).toString()).getAsJsonObject();
        assertEquals("set_direct", manual.getAsJsonObject("data").get("control").getAsString());
        assertEquals(3, manual.getAsJsonObject("data").get("direction").getAsInt());
        assertEquals(1001, manual.getAsJsonArray("targets").get(0).getAsInt());

        ToPointReq point = new ToPointReq(new ToPointReq.NavigationData("set_navigation", 7, 1, 1.5f, -2f));
        point.setTargets(Collections.singletonList(1001));
        JsonObject data = data(point.toString());
        assertEquals(7, data.get("mapid").getAsInt());
        assertEquals(1, data.get("ctrl_value").getAsInt());
        assertEquals(1.5f, data.get("point_x").getAsFloat(), 0f);
    }

    private static JsonObject data(String request) {
        JsonObject o = JsonParser.parseString(request).getAsJsonObject();
        assertEquals("ROBOT", o.get("clientType").getAsString());
        return o.getAsJsonObject("data");
    }
}
