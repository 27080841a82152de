/*
 * Request body for resetting consumables. Gson writes it from the fields as clientType, data
 * (control and resetType) and targets. targets is left null by the constructor; by Gson's default,
 * null fields are left out.
 */
package com.quadanex.robotsdk.conn.req;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class ConsumablesReq implements Serializable {

    /**
     * Fixed to "ROBOT", with no setter to change it.
     */
    private String clientType = "ROBOT";
    private ResetConsumables data;
    private List<Integer> targets;

    public ConsumablesReq(ResetConsumables data) {
        this.data = data;
    }

    public ResetConsumables getData() {
        return data;
    }

    public List<Integer> getTargets() {
        return targets;
    }

    public void setData(ResetConsumables data) {
        this.data = data;
    }

    public void setTargets(List<Integer> targets) {
        this.targets = targets;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * Written by Gson as the data object, holding just control and resetType.
     */
    public static class ResetConsumables  implements Serializable {
        private String control;
        private int resetType;

        public ResetConsumables(String control, int resetType) {
            this.control = control;
            this.resetType = resetType;
        }

        public String getControl() {
            return control;
        }

        public int getResetType() {
            return resetType;
        }

        public void setControl(String control) {
            this.control = control;
        }

        public void setResetType(int resetType) {
            this.resetType = resetType;
        }
    }



}
