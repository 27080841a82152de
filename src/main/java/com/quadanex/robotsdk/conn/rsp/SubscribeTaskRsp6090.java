/*
 * Holds a did, a control string and a list of CleanOrder objects taken from SubscribeTask6090,
 * with plain getters and setters and no constructor. toString prints the list through
 * List.toString, so each order appears in CleanOrder's debug format. When orders is null, it
 * prints "orders=null".
 */
package com.quadanex.robotsdk.conn.rsp;

import java.io.Serializable;
import java.util.List;

public class SubscribeTaskRsp6090  implements Serializable {

    private int did;
    private String control;

    public int getDid() {
        return did;
    }

    private List<SubscribeTask6090.DataBean.CleanOrder> orders;

    public String getControl() {
        return control;
    }

    public List<SubscribeTask6090.DataBean.CleanOrder> getOrders() {
        return orders;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public void setControl(String control) {
        this.control = control;
    }

    public void setOrders(List<SubscribeTask6090.DataBean.CleanOrder> orders) {
        this.orders = orders;
    }

    @Override
    public String toString() {
        return "SubscribeTaskRsp6090{" +
                "did=" + did +
                ", control='" + control + '\'' +
                ", orders=" + orders +
                '}';
    }
}
