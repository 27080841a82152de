/*
 * Maps point-to-go status codes to states, each with a string resource for display. A code is
 * looked up by a linear scan over values(), either from an int or from a PointToGoBean's Enable
 * field. Unknown codes and a null bean both map to invalid.
 */
package com.obroto.home.robot.bean;

import com.aliyun.iot.aep.sdk.bean.PointToGoBean;
import com.obroto.home.robot.R;

public enum PointToGoEnum {
    invalid(0, R.string.ptg_invalid),
    /**
     * start and goingToTarget share one message, so codes 1 and 2 show the same text.
     */
    start(1, R.string.ptg_going_to_target),
    goingToTarget(2, R.string.ptg_going_to_target),
    cleaning(3, R.string.ptg_cleaning),
    returning(4, R.string.ptg_returning),
    /**
     * Codes jump from 4 to 12, so 5 through 11 resolve to invalid.
     */
    failedGoToTarget(12, R.string.ptg_failed_go_to_target),
    failedGoToTargetAndReturning(13, R.string.ptg_failed_go_to_target_and_returning),
    failedReturn(14, R.string.ptg_failed_return);

    private final int value;
    private final int descRes;

    PointToGoEnum(int value, int descRes) {
      this.value = value;
      this.descRes = descRes;
    }

    public int getValue() {
      return value;
    }


    public int getDescRes() {
      return descRes;
    }

    public static PointToGoEnum toPointToGoEnum(int cse) {
      for (PointToGoEnum se : values()) {
        if (se.value == cse) {
          return se;
        }
      }
      return PointToGoEnum.invalid;
    }

    public static PointToGoEnum toPointToGoEnum(PointToGoBean bean) {
      if(bean == null)
        return invalid;
      for (PointToGoEnum se : values()) {
        if (se.value == bean.Enable) {
          return se;
        }
      }
      return PointToGoEnum.invalid;
    }
  }
