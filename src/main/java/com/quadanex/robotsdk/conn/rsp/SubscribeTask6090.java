/*
 * Models scheduled cleaning orders that are exchanged with the robot as JSON. The outer object
 * holds clientType "ROBOT", target ids and a DataBean, and its toString serializes the whole tree
 * with Gson. DataBean carries a control name plus a single CleanOrder, a list of them, or both;
 * any that is left null is dropped from the JSON. Each CleanOrder holds scheduling and map fields
 * and owns three lists: RoomPer settings, Virwall entries and Area entries. Area and Virwall each
 * define their own Point class, which stores coordinates as strings and parses them back on
 * demand.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * There is no constructor, so callers create the object empty and fill it through the setters.
 * Until setData and setTargets are called, those fields stay null and are left out of toString's
 * JSON.
 */
public class SubscribeTask6090 implements Serializable {

    private String clientType = "ROBOT";
    private DataBean data;
    private List<Integer> targets;

    public String getClientType() {
        return clientType;
    }

    public DataBean getData() {
        return data;
    }

    public List<Integer> getTargets() {
        return targets;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setTargets(List<Integer> targets) {
        this.targets = targets;
    }

    @Override
    public String toString() {
        // Gson reads the nested DataBean, CleanOrder and list element classes by their fields, so
        // none of the hand-written toString methods below affect this JSON.
        return new Gson().toJson(this);
    }

    /**
     * There is no constructor, so control, order and orders all start as null and only the setters
     * fill them.
     */
    public static class DataBean implements Serializable {

        private String control;
        /**
         * Holds one order, while orders holds several. Both may be set at once, and Gson writes
         * each non-null one under its own key, "order" or "orders".
         */
        private CleanOrder order;
        private List<CleanOrder> orders;

        public String getControl() {
            return control;
        }

        public CleanOrder getOrder() {
            return order;
        }

        public List<CleanOrder> getOrders() {
            return orders;
        }

        public void setControl(String control) {
            this.control = control;
        }

        public void setOrder(CleanOrder order) {
            this.order = order;
        }

        public void setOrders(List<CleanOrder> orders) {
            this.orders = orders;
        }

        @Override
        public String toString() {
            // This produces debug text, not JSON; only the outer class's toString produces JSON.
            // Each nested order prints through CleanOrder.toString.
            return "DataBean{" +
                    "control='" + control + '\'' +
                    ", order=" + order +
                    ", orders=" + orders +
                    '}';
        }

        /**
         * Gson creates CleanOrder through its implicit no-arg constructor, so the three list
         * fields start as empty ArrayLists. When received JSON lacks those keys, the lists stay
         * empty rather than null. A freshly built order therefore serializes them as [].
         */
        public static class CleanOrder implements Serializable {

            /**
             * The int fields are serialized under their field names, so keys such as "day_time"
             * and "is_global" keep their underscores. Unset ints are written as 0 rather than
             * omitted, because Gson drops only null values.
             */
            private int repeat;
            private int enable;
            private int orderid;
            private String order_name;
            private int weekday;
            private int day_time;
            private int mapid;
            private int is_global;
            private int clean_type;
            /**
             * The setters store a passed list as given, without copying it, so the caller and this
             * order share it. Passing null replaces the empty default, and the key then disappears
             * from the JSON.
             */
            private List<RoomPer> roomPer = new ArrayList<>();
            private List<Virwall> virwallList = new ArrayList<>();
            /**
             * The key is the lower-case "arealist", while the wall list is written as
             * "virwallList", exactly as the fields are named.
             */
            private List<Area> arealist = new ArrayList<>();

            public List<Area> getArealist() {
                return arealist;
            }

            public int getClean_type() {
                return clean_type;
            }

            public int getDay_time() {
                return day_time;
            }

            public int getEnable() {
                return enable;
            }


            public int getIs_global() {
                return is_global;
            }

            public int getMapid() {
                return mapid;
            }

            public String getOrder_name() {
                return order_name;
            }

            public int getOrderid() {
                return orderid;
            }

            public int getRepeat() {
                return repeat;
            }

            public List<RoomPer> getRoomPer() {
                return roomPer;
            }

            public List<Virwall> getVirwallList() {
                return virwallList;
            }


            public int getWeekday() {
                return weekday;
            }

            public void setArealist(List<Area> arealist) {
                this.arealist = arealist;
            }

            public void setClean_type(int clean_type) {
                this.clean_type = clean_type;
            }

            public void setDay_time(int day_time) {
                this.day_time = day_time;
            }

            public void setEnable(int enable) {
                this.enable = enable;
            }

            public void setIs_global(int is_global) {
                this.is_global = is_global;
            }

            public void setMapid(int mapid) {
                this.mapid = mapid;
            }

            public void setOrder_name(String order_name) {
                this.order_name = order_name;
            }

            public void setOrderid(int orderid) {
                this.orderid = orderid;
            }

            public void setRepeat(int repeat) {
                this.repeat = repeat;
            }

            public void setRoomPer(List<RoomPer> roomPer) {
                this.roomPer = roomPer;
            }


            public void setVirwallList(List<Virwall> virwallList) {
                this.virwallList = virwallList;
            }

            public void setWeekday(int weekday) {
                this.weekday = weekday;
            }

            @Override
            public String toString() {
                // Lists print through their elements' toString. Area defines no toString, so each
                // area in arealist prints in Object's default form of class name and hash.
                return "CleanOrder{" +
                        "enable=" + enable +
                        ", repeat=" + repeat +
                        ", orderid=" + orderid +
                        ", order_name=" + order_name +
                        ", weekday=" + weekday +
                        ", day_time=" + day_time +
                        ", mapid=" + mapid +
                        ", is_global=" + is_global +
                        ", clean_type=" + clean_type +
                        ", roomPer=" + roomPer +
                        ", virwallList=" + virwallList +
                        ", arealist=" + arealist +
                        '}';
            }

            /**
             * Holds a named shape: PointList holds points and center holds a single point. count
             * is set on its own, and nothing here keeps it equal to the size of PointList.
             */
            public static class Area implements Serializable {

                private int ID;
                private int Type;
                private String name;
                /**
                 * The lower-case field name makes the JSON key "count", whereas Virwall's matching
                 * field is Count and serializes as "Count". ID, Type and PointList keep their
                 * capitalized names as keys too.
                 */
                private int count;
                private Point center;
                private List<Point> PointList;

                public Point getCenter() {
                    return center;
                }

                public int getCount() {
                    return count;
                }

                public int getID() {
                    return ID;
                }

                public String getName() {
                    return name;
                }

                public List<Point> getPointList() {
                    // Unlike CleanOrder's lists, PointList has no initializer. It is null until
                    // setPointList or deserialization supplies it, and callers must check for null
                    // before iterating.
                    return PointList;
                }

                public int getType() {
                    return Type;
                }

                public void setCenter(Point center) {
                    this.center = center;
                }

                public void setCount(int count) {
                    this.count = count;
                }

                public void setID(int ID) {
                    this.ID = ID;
                }

                public void setName(String name) {
                    this.name = name;
                }

                /**
                 * Stores the list as given; a null here leaves "PointList" out of the JSON.
                 */
                public void setPointList(List<Point> PointList) {
                    this.PointList = PointList;
                }

                public void setType(int Type) {
                    this.Type = Type;
                }

                /**
                 * Coordinates are kept as strings produced by String.valueOf. For example, new
                 * Point(1.5f, -2f) stores "1.5" and "-2.0", and Gson writes them as quoted strings
                 * under "PointX" and "PointY".
                 */
                public static class Point implements Serializable {

                    private String PointX;
                    private String PointY;

                    public Point(float pointX, float pointY) {
                        PointX = String.valueOf(pointX);
                        PointY = String.valueOf(pointY);
                    }

                    /**
                     * Returns the raw string exactly as stored or received, e.g. "1.5", with no
                     * reformatting.
                     */
                    public String getPointX() {
                        return PointX;
                    }

                    /**
                     * Parses PointX back into a float. A non-numeric string such as "abc" set
                     * through setPointX prints the stack trace and yields 0.0, so the result alone
                     * does not tell a bad string from a real zero.
                     */
                    public float getPointXFloat() {
                        float pointx = 0.00f;
                        try {
                            pointx = Float.parseFloat(PointX);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        return pointx;
                    }

                    public String getPointY() {
                        return PointY;
                    }

                    /**
                     * Parses PointY the same way and gives the same 0.0 fallback when the string
                     * is malformed.
                     */
                    public float getPointYFloat() {
                        float pointy = 0.00f;
                        try {
                            pointy = Float.parseFloat(PointY);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        return pointy;
                    }

                    /**
                     * Accepts any string without checking it, so a malformed value only shows up
                     * later, when getPointXFloat returns 0.0.
                     */
                    public void setPointX(String PointX) {
                        this.PointX = PointX;
                    }

                    public void setPointY(String PointY) {
                        this.PointY = PointY;
                    }

                    @Override
                    public String toString() {
                        return "Point{" +
                                "PointX='" + PointX + '\'' +
                                ", PointY='" + PointY + '\'' +
                                '}';
                    }
                }
            }

            /**
             * Has the same set of fields as Area but is a separate class with its own Point type,
             * so Area.Point and Virwall.Point cannot be mixed in one list. Here the count field is
             * named Count, which gives the JSON key "Count".
             */
            public static class Virwall implements Serializable {

                private int ID;
                private int Type;
                private String name;
                private int Count;
                private Point center;
                private List<Point> PointList;

                public Point getCenter() {
                    return center;
                }

                public int getCount() {
                    return Count;
                }

                public int getID() {
                    return ID;
                }

                public String getName() {
                    return name;
                }

                public List<Point> getPointList() {
                    return PointList;
                }

                public int getType() {
                    return Type;
                }

                public void setCenter(Point center) {
                    this.center = center;
                }

                public void setCount(int Count) {
                    this.Count = Count;
                }

                public void setID(int ID) {
                    this.ID = ID;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setPointList(List<Point> PointList) {
                    this.PointList = PointList;
                }

                public void setType(int Type) {
                    this.Type = Type;
                }

                @Override
                public String toString() {
                    // Checks PointList for null and prints null when it is absent. center and name
                    // also print as null when unset, through string concatenation.
                    return "Virwall{" +
                            "PointList=" + (PointList == null ? null : PointList.toString()) +
                            ", center=" + center +
                            ", name='" + name + '\'' +
                            ", count=" + Count +
                            "，id=" + ID +
                            ", type=" + Type +
                            '}';
                }

                /**
                 * Matches Area.Point: it stores String.valueOf of each float, and its float
                 * getters return 0.0 after printing the stack trace when a string does not parse.
                 */
                public static class Point implements Serializable {

                    private String PointX;
                    private String PointY;

                    public Point(float pointX, float pointY) {
                        PointX = String.valueOf(pointX);
                        PointY = String.valueOf(pointY);
                    }

                    public String getPointX() {
                        return PointX;
                    }

                    public float getPointXFloat() {
                        float pointx = 0.00f;
                        try {
                            pointx = Float.parseFloat(PointX);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        return pointx;
                    }

                    public String getPointY() {
                        return PointY;
                    }

                    public float getPointYFloat() {
                        float pointy = 0.00f;
                        try {
                            pointy = Float.parseFloat(PointY);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        return pointy;
                    }

                    public void setPointX(String PointX) {
                        this.PointX = PointX;
                    }

                    public void setPointY(String PointY) {
                        this.PointY = PointY;
                    }

                    @Override
                    public String toString() {
                        return "Point{" +
                                "PointX='" + PointX + '\'' +
                                ", PointY='" + PointY + '\'' +
                                '}';
                    }
                }
            }

            /**
             * Holds one room's settings within a CleanOrder as plain fields with no validation.
             * When a value is unset or missing from received JSON, the ints default to 0 and the
             * booleans to false.
             */
            public static class RoomPer implements Serializable {
                private int room_id;
                private int room_type;
                private String room_name;
                private int cleanmode;
                private int sweep_mode;
                private int windpower;
                private int waterlevel;
                private int twiceclean;
                private int carpet;
                /**
                 * Gson uses field names, so these booleans serialize as "isDone", "isExist" and
                 * "isExpland", even though their accessors are isDone()/setDone(),
                 * isExist()/setExist() and isExpland()/setExpland().
                 */
                private boolean isDone;
                private boolean isExist;
                private int choose;
                private int material_type;
                private int meterialId;
                private boolean isExpland;

                public int getCarpet() {
                    return carpet;
                }

                public int getChoose() {
                    return choose;
                }

                public int getCleanmode() {
                    return cleanmode;
                }


                public int getMaterial_type() {
                    return material_type;
                }

                public int getMeterialId() {
                    return meterialId;
                }

                /**
                 * Reads room_type; the JSON key stays "room_type" regardless of this getter's
                 * name, and setRoomTypeId writes the same field.
                 */
                public int getRoomTypeId() {
                    return room_type;
                }

                public int getRoom_id() {
                    return room_id;
                }

                public String getRoom_name() {
                    return room_name;
                }

                public int getSweep_mode() {
                    return sweep_mode;
                }

                public int getTwiceclean() {
                    return twiceclean;
                }

                public int getWaterlevel() {
                    return waterlevel;
                }

                public int getWindpower() {
                    return windpower;
                }

                public boolean isDone() {
                    return isDone;
                }

                public boolean isExist() {
                    return isExist;
                }

                public boolean isExpland() {
                    return isExpland;
                }


                public void setCarpet(int carpet) {
                    this.carpet = carpet;
                }

                public void setChoose(int choose) {
                    this.choose = choose;
                }

                public void setCleanmode(int cleanmode) {
                    this.cleanmode = cleanmode;
                }

                public void setDone(boolean done) {
                    isDone = done;
                }

                public void setExist(boolean exist) {
                    isExist = exist;
                }

                public void setExpland(boolean expland) {
                    isExpland = expland;
                }

                public void setMaterial_type(int material_type) {
                    this.material_type = material_type;
                }

                public void setMeterialId(int meterialId) {
                    this.meterialId = meterialId;
                }

                public void setRoomTypeId(int room_type) {
                    this.room_type = room_type;
                }

                public void setRoom_id(int room_id) {
                    this.room_id = room_id;
                }

                public void setRoom_name(String room_name) {
                    this.room_name = room_name;
                }

                public void setSweep_mode(int sweep_mode) {
                    this.sweep_mode = sweep_mode;
                }

                public void setTwiceclean(int twiceclean) {
                    this.twiceclean = twiceclean;
                }

                public void setWaterlevel(int waterlevel) {
                    this.waterlevel = waterlevel;
                }

                public void setWindpower(int windpower) {
                    this.windpower = windpower;
                }

                @Override
                public String toString() {
                    return "RoomPer{" +
                            "room_id=" + room_id +
                            ", room_type=" + room_type +
                            ", room_name='" + room_name + '\'' +
                            ", cleanmode=" + cleanmode +
                            ", sweep_mode=" + sweep_mode +
                            ", windpower=" + windpower +
                            ", waterlevel=" + waterlevel +
                            ", twiceclean=" + twiceclean +
                            ", carpet=" + carpet +
                            ", isDone=" + isDone +
                            ", isExist=" + isExist +
                            ", choose=" + choose +
                            ", isExpland=" + isExpland +
                            '}';
                }
            }
        }
    }


}
