/*
 * Maps numeric error codes to error entries. Each entry pairs a code with an IErrorProvider that
 * supplies the name, description, icon and detail items used by ErrorView and
 * ErrorDetailsActivity. toErrorEnum turns a received code into an entry, and hasDetailsUI decides
 * whether that entry can open the details screen. KEY names the event channel on which codes are
 * posted.
 */
package com.obroto.home.robot.ui.error;

import com.obroto.home.robot.R;
import com.obroto.home.robot.ui.error.provider.ErrorProviderBLY;
import com.obroto.home.robot.ui.error.provider.ErrorProviderBLZ;
import com.obroto.home.robot.ui.error.provider.ErrorProviderBS;
import com.obroto.home.robot.ui.error.provider.ErrorProviderBSY;
import com.obroto.home.robot.ui.error.provider.ErrorProviderBSZ;
import com.obroto.home.robot.ui.error.provider.ErrorProviderBXG;
import com.obroto.home.robot.ui.error.provider.ErrorProviderDC;
import com.obroto.home.robot.ui.error.provider.ErrorProviderFS;
import com.obroto.home.robot.ui.error.provider.ErrorProviderGS;
import com.obroto.home.robot.ui.error.provider.ErrorProviderLD;
import com.obroto.home.robot.ui.error.provider.ErrorProviderLJX;
import com.obroto.home.robot.ui.error.provider.ErrorProviderLW;
import com.obroto.home.robot.ui.error.provider.ErrorProviderNone;
import com.obroto.home.robot.ui.error.provider.ErrorProviderOBS;
import com.obroto.home.robot.ui.error.provider.ErrorProviderQB;
import com.obroto.home.robot.ui.error.provider.ErrorProviderRobotSK;
import com.obroto.home.robot.ui.error.provider.ErrorProviderSX;
import com.obroto.home.robot.ui.error.provider.ErrorProviderSimple;
import com.obroto.home.robot.ui.error.provider.ErrorProviderTD;
import com.obroto.home.robot.ui.error.provider.ErrorProviderTLY;
import com.obroto.home.robot.ui.error.provider.ErrorProviderWLX;
import com.obroto.home.robot.ui.error.provider.ErrorProviderXuanKong;
import com.obroto.home.robot.ui.error.provider.ErrorProviderYQ;
import com.obroto.home.robot.ui.error.provider.IErrorProvider;

public enum ErrorEnum {
    /**
     * Each code is written twice, once for the enum and once for its provider's constructor, and
     * the two match in every entry. The codes also run in declaration order from 0 to 30.
     */
    none(0, new ErrorProviderNone(0), "无错误"),
    bxg(1, new ErrorProviderBXG(1), "保险杠异常"),
    obs(2, new ErrorProviderOBS(2), "OBS组件异常"),
    yq(3, new ErrorProviderYQ(3), "沿墙组件异常"),
    td(4, new ErrorProviderTD(4), "探地组件异常"),
    xuanKong(5, new ErrorProviderXuanKong(5), "机器悬空"),

    wxl(6, new ErrorProviderWLX(6), "万向轮异常"),
    zbs(7, new ErrorProviderBSZ(7), "左边刷异常"),
    ybs(8, new ErrorProviderBSY(8), "右边刷异常"),
    bs(9, new ErrorProviderBS(9), "边刷异常"),
    zbl(10, new ErrorProviderBLZ(10), "左边轮异常"),
    ybl(11, new ErrorProviderBLY(11), "右边轮异常"),
    gs(12, new ErrorProviderGS(12), "滚刷异常"),
    fs(13, new ErrorProviderFS(13), "风扇异常"),
    /**
     * Entries built with ErrorProviderSimple carry a string resource and, per hasDetailsUI, have
     * no details page.
     */
    sb(14, new ErrorProviderSimple(14, R.string.adapter_error_sb, 0), "水泵异常"),
    qb(15, new ErrorProviderQB(15), "气泵异常"),
    ljx(16, new ErrorProviderLJX(16), "垃圾箱异常"),
    sx(17, new ErrorProviderSX(17), "水箱异常"),
    lw(18, new ErrorProviderLW(18), "滤网异常"),
    dc(19, new ErrorProviderDC(19), "电池异常"),
    tly(20, new ErrorProviderTLY(20), "陀螺仪组件异常"),
    ld(21, new ErrorProviderLD(21), "雷达组件异常"),

    sxt(22, new ErrorProviderSimple(22, R.string.adapter_error_sxt, 0), "摄像头组件异常"),
    robot_sk(23, new ErrorProviderRobotSK(23), "主机受困"),
    gl(24, new ErrorProviderSimple(24, R.string.adapter_error_gl, 0), "光流组件异常"),
    qt(25, new ErrorProviderSimple(25, R.string.adapter_error_qt, 0), "其他异常"),
    gx(26, new ErrorProviderSimple(26, R.string.adapter_error_gx, 0), "清扫光线弱"),
    qsx(27, new ErrorProviderSimple(27, R.string.adapter_error_clean_water_box, 0), "清水箱异常"),
    wsx(28, new ErrorProviderSimple(28, R.string.adapter_error_dirty_water_box, 0), "污水箱异常"),
    batteryLowAndFailSearch(29, new ErrorProviderSimple(29, R.string.error_code_battery_low_and_fail_search, 0),
            "电量过低，探索失败"),
    batteryLowAndRecharge(30, new ErrorProviderSimple(30, R.string.error_code_battery_low_and_recharge, 0),
            "电量过低，请充电"),
    /**
     * The lone semicolon ends the constant list so that fields and methods can follow.
     */
    ;
    private final int code;
    /**
     * This field is public so that the views read display data straight from the entry.
     */
    public final IErrorProvider provider;
    private final String zh;

    ErrorEnum(int code, IErrorProvider provider, String zh) {
        this.code = code;
        this.provider = provider;
        this.zh = zh;
    }

    public boolean hasDetailsUI() {
        // Only the provider's class is checked. For example, sb (14, Simple) returns false and bxg
        // (1, BXG) returns true.
        return !(provider instanceof ErrorProviderSimple) && !(provider instanceof ErrorProviderNone);
    }

    public static ErrorEnum toErrorEnum(int errorCode) {
        // A linear scan over all 31 constants that compares the stored code, not the ordinal.
        for (ErrorEnum on : values()) {
            if (errorCode == on.code) {
                return on;
            }
        }
        // Any unmatched code, such as 99 or -1, falls back to none, which ErrorView treats as no
        // error and hides.
        return none;
    }

    /**
     * Channel key on which ErrorView observes Integer error codes.
     */
    public static final String KEY = "ErrorCode";
}
