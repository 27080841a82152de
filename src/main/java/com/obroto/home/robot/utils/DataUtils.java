package com.obroto.home.robot.utils;

import android.graphics.Point;
import android.util.Base64;

import com.obroto.home.robot.R;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.bean.MapDataBean;
import com.obroto.home.robot.bean.MapRoomInfoBean;
import com.obroto.home.robot.bean.PartitionBean;
import com.obroto.home.robot.bean.SaveMapDataInfoBean;
import com.obroto.home.robot.model.bean.VirtualWallBean;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The robots' data formats: big-endian byte fields, bit sets, the saved-map encodings and the texts
 * shown for them.
 * <p>
 * A saved map's packets (Base64 each) use the map packet of the real-time map: byte 0 = 0x00, byte 1
 * reserved, 2-3 origin x, 4-5 origin y, 6-7 cells per row, then (type, count) byte pairs of cells,
 * row by row; a cell (row r, column c) lies at (originX - r, c - originY).
 * A saved map's info packets are tagged by their first byte: 0x05 the charger (x, y as 2 bytes each,
 * then its heading), 0x08 the rooms (a count byte, then per room a 4-byte id bit, x and y as 2 bytes
 * each), 0x09 the doors (a count byte, then per door a type byte and start x, y, end x, y as 2 bytes
 * each), 0x0A the rooms next to each room (a count byte, then per room its id and their ids, 4 bytes each). The room names of a map (MapRoomInfo1..3) are Base64 of "mapId,mapName,id,name,id,name...".
 */
public class DataUtils {

    // ------------------------------------------------------------------ bytes and bits

    /** A signed 16-bit big-endian value at offset, e.g. {0xFF, 0xFE} gives -2. */
    public static int bytesToInt(byte[] src, int offset) {
        return (short) (((src[offset] & 0xFF) << 8) | (src[offset + 1] & 0xFF));
    }

    /** A signed 16-bit big-endian value of two bytes. */
    public static int bytesToInt(byte high, byte low) {
        return (short) (((high & 0xFF) << 8) | (low & 0xFF));
    }

    /** A 32-bit big-endian value (as many bytes as given, up to four). */
    public static int bytesToInt(byte[] src) {
        int value = 0;
        for (int i = 0; i < src.length && i < 4; i++) {
            value = (value << 8) | (src[i] & 0xFF);
        }
        return value;
    }

    /** An unsigned 16-bit big-endian value at offset, e.g. {0xFF, 0xFE} gives 65534. */
    public static int bytesToInt2(byte[] src, int offset) {
        return ((src[offset] & 0xFF) << 8) | (src[offset + 1] & 0xFF);
    }

    /** The four bytes of a value, most significant first. */
    public static byte[] intToBytes4(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /** Bit index of the value (0 or 1). */
    public static int getBiInInt(int value, int index) {
        return (value >> index) & 1;
    }

    public static int setBitTo1(int value, int index) {
        return value | (1 << index);
    }

    /** The index of the lowest set bit, or -1 for 0 (a room id bit gives its partition number - 1). */
    public static int getBit1Index(int value) {
        return value == 0 ? -1 : Integer.numberOfTrailingZeros(value);
    }

    /** A point packed as x in the high 16 bits and y in the low 16 bits (both signed). */
    public static int[] intToXY(int value) {
        return new int[]{(short) (value >>> 16), (short) value};
    }

    // ------------------------------------------------------------------ saved maps

    /** The map ids of a SaveMapId (Base64 of 4-byte ids); 0 marks an empty slot. */
    public static List<Integer> decodeSaveMapId(String saveMapId) {
        List<Integer> ids = new ArrayList<>();
        if (saveMapId == null) {
            return ids;
        }
        byte[] bytes = Base64.decode(saveMapId, Base64.DEFAULT);
        for (int i = 0; i + 3 < bytes.length; i += 4) {
            ids.add(bytesToInt(new byte[]{bytes[i], bytes[i + 1], bytes[i + 2], bytes[i + 3]}));
        }
        return ids;
    }

    public static String encodeSaveMapId(List<Integer> ids) {
        byte[] bytes = new byte[ids.size() * 4];
        for (int i = 0; i < ids.size(); i++) {
            System.arraycopy(intToBytes4(ids.get(i)), 0, bytes, i * 4, 4);
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /** The cells of a saved map's packets, with the map's bounds. */
    public static MapDataBean parseSaveMapDataX9(String[] packets) {
        List<Coordinate> coordinates = new ArrayList<>();
        if (packets != null) {
            for (String packet : packets) {
                if (packet == null) {
                    continue;
                }
                byte[] by = Base64.decode(packet, Base64.DEFAULT);
                if (by.length < 8 || (by[0] & 0xFF) != 0x00) {
                    continue;
                }
                int originX = bytesToInt(by, 2);
                int originY = bytesToInt(by, 4);
                int width = Math.max(1, bytesToInt2(by, 6));
                int row = 0;
                int column = 0;
                for (int i = 9; i < by.length; i += 2) {
                    int type = by[i - 1] & 0xFF;
                    int count = by[i] & 0xFF;
                    for (int j = 0; j < count; j++) {
                        if (type != 0 && type != 3) {
                            coordinates.add(new Coordinate(originX - row, column - originY, type));
                        }
                        if (column < width - 1) {
                            column++;
                        } else {
                            column = 0;
                            row++;
                        }
                    }
                }
            }
        }
        return new MapDataBean(coordinates);
    }

    /** The same for the robots before the X9 (their saved maps use the same packets). */
    public static MapDataBean parseSaveMapData(String[] packets) {
        return parseSaveMapDataX9(packets);
    }

    /** The charger, rooms and doors of a saved map's info packets, or null when none are there. */
    public static SaveMapDataInfoBean parseSaveMapInfo(String[] packets, boolean isX9) {
        if (packets == null || packets.length == 0) {
            return null;
        }
        SaveMapDataInfoBean info = new SaveMapDataInfoBean();
        boolean any = false;
        for (String packet : packets) {
            if (packet == null) {
                continue;
            }
            byte[] by = Base64.decode(packet, Base64.DEFAULT);
            if (by.length == 0) {
                continue;
            }
            switch (by[0] & 0xFF) {
                case 0x05:
                    if (by.length >= 5) {
                        info.setChargePoint(new Point(bytesToInt(by, 1), -bytesToInt(by, 3)));
                        info.setChangeDirection(by.length > 5 ? by[5] & 0xFF : 0);
                        any = true;
                    }
                    break;
                case 0x08: {
                    int count = by.length > 1 ? by[1] & 0xFF : 0;
                    for (int i = 0, c = 2; i < count && c + 7 < by.length; i++, c += 8) {
                        int id = bytesToInt(new byte[]{by[c], by[c + 1], by[c + 2], by[c + 3]});
                        info.getRooms().add(new PartitionBean(id, bytesToInt(by, c + 4), -bytesToInt(by, c + 6)));
                    }
                    any = true;
                    break;
                }
                case 0x09: {
                    int count = by.length > 1 ? by[1] & 0xFF : 0;
                    for (int i = 0, c = 2; i < count && c + 8 < by.length; i++, c += 9) {
                        int type = by[c] & 0xFF;
                        float[] points = {bytesToInt(by, c + 1), -bytesToInt(by, c + 3), bytesToInt(by, c + 5), -bytesToInt(by, c + 7)};
                        info.getGates().add(new VirtualWallBean(type, 0x04, points, 1));
                    }
                    any = true;
                    break;
                }
                case 0x0A: {
                    // the rooms next to each room (a count byte, then per room its id and the set of
                    // its neighbours, 4 bytes each), after the rooms packet
                    int count = by.length > 1 ? by[1] & 0xFF : 0;
                    for (int i = 0, c = 2; i < count && c + 7 < by.length; i++, c += 8) {
                        int id = bytesToInt(new byte[]{by[c], by[c + 1], by[c + 2], by[c + 3]});
                        for (PartitionBean room : info.getRooms()) {
                            if (room.getPartitionId() == id) {
                                room.setSurroundPartition(bytesToInt(new byte[]{by[c + 4], by[c + 5], by[c + 6], by[c + 7]}));
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return any ? info : null;
    }

    /** See {@link #parseRoomInfo(String, String, HashMap, Map)}. */
    public static boolean parseRoomInfo(String mapId, String roomInfo, HashMap<String, String> roomNames) {
        return parseRoomInfo(mapId, roomInfo, roomNames, null);
    }

    /**
     * Reads the room names of a map from one MapRoomInfo property: when it belongs to mapId, the names
     * go into roomNames (room id to name) and the map's entry into mapInfos (when given); false when the
     * property holds another map or nothing.
     */
    public static boolean parseRoomInfo(String mapId, String roomInfo, HashMap<String, String> roomNames,
                                        Map<Integer, MapRoomInfoBean> mapInfos) {
        if (roomInfo == null || roomInfo.isEmpty() || mapId == null) {
            return false;
        }
        String text;
        try {
            text = new String(Base64.decode(roomInfo, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return false;
        }
        String[] parts = text.split(",", -1);
        if (parts.length < 2 || !parts[0].equals(mapId)) {
            return false;
        }
        for (int i = 2; i + 1 < parts.length; i += 2) {
            roomNames.put(parts[i], parts[i + 1]);
        }
        if (mapInfos != null) {
            MapRoomInfoBean bean = new MapRoomInfoBean();
            try {
                bean.setMapId(Integer.parseInt(parts[0]));
            } catch (NumberFormatException e) {
                return false;
            }
            bean.setMapName(parts[1]);
            bean.setMapRoomStr(roomInfo);
            mapInfos.put(bean.getMapId(), bean);
        }
        return true;
    }

    // ------------------------------------------------------------------ texts

    private static DecimalFormat format(String pattern) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
    }

    /** One decimal, e.g. 2.25 gives "2.3". */
    public static String formatDecimal1(float value) {
        return format("0.0").format(value);
    }

    /** An area in square metres in the chosen unit ("m²" or "ft²"), one decimal. */
    public static String formateArea(float squareMetres, String unit) {
        if (unit != null && unit.startsWith("ft")) {
            return formatDecimal1(squareMetres * 10.7639f) + "ft²";
        }
        return formatDecimal1(squareMetres) + "m²";
    }

    /** The same as a whole number, as the A8s shows it. */
    public static String formateAreaX660(float squareMetres, String unit) {
        if (unit != null && unit.startsWith("ft")) {
            return Math.round(squareMetres * 10.7639f) + "ft²";
        }
        return Math.round(squareMetres) + "m²";
    }

    /** "hh:mm" of an hour and a minute. */
    public static String formatTimeNumber(int hour, int minute) {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    /** The hour and minute of a "hh:mm" text (with the given separator); 0:0 when it cannot be read. */
    public static int[] parseTimeString(String text, String separator) {
        int[] result = new int[2];
        if (text == null) {
            return result;
        }
        String[] parts = text.split(java.util.regex.Pattern.quote(separator));
        try {
            for (int i = 0; i < 2 && i < parts.length; i++) {
                result[i] = Integer.parseInt(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return new int[2];
        }
        return result;
    }

    /** A duration in minutes (as the record lists read it) as "1h 5min" or "5min". */
    public static String toTimeText(int minutes) {
        minutes = Math.max(0, minutes);
        int hours = minutes / 60;
        return hours > 0 ? hours + "h " + (minutes % 60) + "min" : minutes + "min";
    }

    private static String text(int resId) {
        return MyApplication.getInstance().getString(resId);
    }

    /** The days of a schedule (bit 0 Monday ... bit 6 Sunday; 128 = once). */
    public static String getScheduleWeek(int week) {
        if (week == 128 || week == 0) {
            return text(R.string.schedule_once);
        }
        if ((week & 0x7F) == 0x7F) {
            return text(R.string.schedule_every_day);
        }
        int[] days = {R.string.schedule_mon, R.string.schedule_tue, R.string.schedule_wed, R.string.schedule_thu,
                R.string.schedule_fri, R.string.schedule_sat, R.string.schedule_sun};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if (getBiInInt(week, i) == 1) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(text(days[i]));
            }
        }
        return sb.toString();
    }

    /** Whether day index (0 Monday ... 6 Sunday) is in the schedule's days. */
    public static boolean getScheduleWeekChecked(int week, int index) {
        return week != 128 && getBiInInt(week, index) == 1;
    }

    /** The days a fixed daily slot stands for: slot 1 Monday ... slot 7 Sunday. */
    public static int getWeekByIndex(int keyIndex) {
        return keyIndex >= 1 && keyIndex <= 7 ? 1 << (keyIndex - 1) : 0;
    }

    /** "Clean n time(s)". */
    public static String getScheduleTimes(int loop) {
        return MyApplication.getInstance().getString(R.string.toast_clean_times, Math.max(1, loop));
    }

    /** The names of the rooms in a room bit set, in id order, joined by commas. */
    public static String getScheduleRooms(int rooms, HashMap<String, String> roomNames) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            int bit = 1 << i;
            if ((rooms & bit) != 0) {
                String name = roomNames == null ? null : roomNames.get(String.valueOf(bit));
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(name == null || name.isEmpty() ? text(R.string.room_default_name) + (i + 1) : name);
            }
        }
        return sb.toString();
    }

    /** The voice language of a "BeepType" code. */
    public static String getLanguageByCode(int code) {
        int[] languages = {R.string.voice_language_chinese, R.string.voice_language_english, R.string.voice_language_german,
                R.string.voice_language_french, R.string.voice_language_spanish, R.string.voice_language_italian,
                R.string.voice_language_japanese, R.string.voice_language_korean, R.string.voice_language_russian};
        return code >= 1 && code <= languages.length ? text(languages[code - 1]) : text(R.string.voice_language_default);
    }

    /** The power mode of a clean (1 quiet, 2 standard, 3 strong). */
    public static String getPerformanceMode(int powerMode) {
        switch (powerMode) {
            case 1:
                return text(R.string.performance_mode_quiet);
            case 3:
                return text(R.string.performance_mode_strong);
            default:
                return text(R.string.performance_mode_standard);
        }
    }

    /** The tag shown for why a clean stopped: finished, stopped by the user, or ended by an error. */
    public static int getStopReasonImg(int stopReason) {
        switch (stopReason) {
            case 1:
                return R.drawable.ic_clean_finished;
            case 2:
                return R.drawable.ic_clean_stopped;
            default:
                return R.drawable.ic_clean_error;
        }
    }
}
