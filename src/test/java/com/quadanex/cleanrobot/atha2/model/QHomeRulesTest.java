/*
 * Checks two lookups of WorkModeTable: isKnownMode must accept every listed mode value and reject
 * -1 and 1000, and inArray must find the first dockModes entry among mainModes but not -1.
 */
package com.quadanex.cleanrobot.atha2.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Rules of the Q home screens: the work-mode tables of atha2.model.
 */
public class QHomeRulesTest {

    @Test
    public void knownModesAreTheLastEntryOfEachGroup() {
        // Each value is checked on its own, and the failure message names the mode that failed.
        for (int mode : new int[]{0, 29, 23, 65, 40, 35, 14, 55, 60}) {
            assertTrue("known " + mode, WorkModeTable.isKnownMode(mode));
        }
        assertFalse(WorkModeTable.isKnownMode(-1));
        assertFalse(WorkModeTable.isKnownMode(1000));
    }

    @Test
    public void mainModesHoldTheDockMode() {
        assertTrue(WorkModeTable.inArray(WorkModeTable.mainModes, WorkModeTable.dockModes[0]));
        assertFalse(WorkModeTable.inArray(WorkModeTable.mainModes, -1));
    }
}
