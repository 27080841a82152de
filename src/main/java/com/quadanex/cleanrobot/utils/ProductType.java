/*
 * Enumerates the product models, each with a numeric type and a display name, and maps raw device
 * type codes to them. fromDeviceType translates codes 13, 14, 16, 17 and 19 to models, and any
 * other code yields TYPE_200GD.
 */
package com.quadanex.cleanrobot.utils;

public enum ProductType {
    TYPE_200GC(0,"200GC"),
    TYPE_200GD(1,"200GD"),
    TYPE_200VD(2,"200VD"),
    TYPE_200GD2(3,"200GD2"),
    TYPE_200VD2(4,"200VD2");

    private int type;
    private String name;

    ProductType(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * Device codes differ from the enum's own type values; for example, code 14 gives TYPE_200GC,
     * whose getType() is 0.
     */
    public static ProductType fromDeviceType(int deviceType)
    {
        switch (deviceType)
        {
            case 13:
                return TYPE_200GD;
            case 14:
                return TYPE_200GC;
            case 16:
                return TYPE_200VD;
            case 17:
                return TYPE_200GD2;
            case 19:
                return TYPE_200VD2;
            default:
                return TYPE_200GD;
        }
    }
}
