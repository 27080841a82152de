/*
 * Holds the latest known state of one cleaning robot as a process-wide shared object. update
 * copies each reported field from a DeviceCurrentStatus into it, and description formats some of
 * those fields as multi-line text. Readers use the public fields directly, so they see whatever
 * the most recent update or direct assignment wrote.
 */
package com.quadanex.cleanrobot.utils;

import com.quadanex.robotsdk.conn.DeviceCurrentStatus;

public class RobotStatus {
    public static RobotStatus sInstance;

    /**
     * Creates the shared instance lazily on the first call; later calls return that same object.
     */
    public static RobotStatus getInstance() {
        if (sInstance == null) {
            sInstance = new RobotStatus();
        }
        return sInstance;
    }

    /**
     * 设备ID
     */
    public int did;
    public int map_head_id;
    /**
     * 分区清扫标志
     */
    public int areaCleanFlag;
    /**
     * 工作模式原始值
     */
    public int workModeT = -1;
    /**
     * 工作模式
     */
    public WorkMode workMode = WorkMode.DEFAULT;


    /**
     * 电量
     */
    public int battary;
    /**
     * 充电状态
     */
    public int chargeStatus;
    public int type;
    /**
     * 错误码
     */
    public int faultCode;
    /**
     * 风机模式
     */
    public int cleanPerference;
    /**
     * 重复次数
     */
    public int repeatClean;
    /**
     * 当前清扫已用时间
     */
    public int cleanTime;
    /**
     * 当前清扫面积
     */
    public int cleanSize;
    /**
     * 水量
     */
    public int waterlevel;
    /**
     * 尘盒状态
     */
    public int dustBox_type;
    /**
     * 拖布状态
     */
    public int mop_type;
    /**
     * 控制方式
     */
    public String control;
    /**
     * update leaves this field and the station, task-preference fields below untouched; they
     * change only when assigned directly.
     */
    public String systemVersion;

    public int station_act;
    public int dustAction;
    public int back_to_wash;

    public int taskId;

    public int preferType;

    /**
     * Builds four lines of text: the nickname from AppCache.deviceInfo, then the IDs, then mode
     * and fault code, then battery, charge state, fan, water, dust-box and mop values. Fields such
     * as cleanTime, cleanSize and repeatClean are not included.
     */
    public String description() {
        return AppCache.deviceInfo.getNickname()
                + "\n设备ID:" + did + " , mapID"+map_head_id+" , taskId" + taskId
                + "\n工作模式:" + workMode + ",错误码:" + faultCode
                + "\n电量:" + battary
                + " 充电状态:" + chargeStatus + "\n"
                + " 风机:" + cleanPerference
                + " 水量:" + waterlevel
                + " 尘盒:" + dustBox_type
                + " 拖布:" + mop_type
                + "\n";
    }

    /**
     * Writes into the instance returned by getInstance rather than into this object, so calling it
     * on any RobotStatus refreshes the shared one. Fields not copied here keep their previous
     * values.
     */
    public void update(DeviceCurrentStatus currentStatus) {
        RobotStatus.getInstance().did = currentStatus.getDid();
        RobotStatus.getInstance().map_head_id= currentStatus.getMap_head_id();
        RobotStatus.getInstance().areaCleanFlag= currentStatus.getAreaCleanFlag();

        // Keeps the raw numeric mode beside the enum from WorkMode.valueOf, so the exact reported
        // value is kept; before the first update it stays -1.
        getInstance().workModeT = currentStatus.getWorkMode();
        getInstance().workMode = WorkMode.valueOf(currentStatus.getWorkMode());
        getInstance().battary = currentStatus.getBattary();
        getInstance().chargeStatus = currentStatus.getChargeStatus();
        getInstance().type = currentStatus.getType();
        getInstance().faultCode = currentStatus.getFaultCode();
        getInstance().cleanPerference = currentStatus.getCleanPerference();
        getInstance().repeatClean = currentStatus.getRepeatClean();
        getInstance().cleanTime = currentStatus.getCleanTime();
        getInstance().cleanSize = currentStatus.getCleanSize();
        getInstance().waterlevel = currentStatus.getWaterlevel();
        getInstance().dustBox_type = currentStatus.getDustBox_type();
        getInstance().mop_type = currentStatus.getMop_type();
        getInstance().control = currentStatus.getControl();
        getInstance().taskId=currentStatus.getTaskId();
    }
}
