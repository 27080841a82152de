/*
 * Rasterises a room contour into a rows×cols grid, flood fills its interior, then finds where the
 * line through two given points meets wall cells on each side of an interior point.
 * findContourLineT drives the work: fillMap writes the contour values and calls seedFloodFill,
 * which grows the region round by round through generateNewSeeks. The anchor is the segment's
 * midpoint, or the first interior cell walked to from its start, once searchNeigborhood confirms
 * its 3x3 block is interior. processFindCrossPoint then walks each way along the line to the
 * nearest wall cell on it. Grids are flat int arrays indexed y * cols + x, and the helpers mutate
 * the arrays and points passed to them in place.
 */
package com.quadanex.cleanrobot.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewSplitUtil {

    private static final String TAG = "Robot/NewSplitUtil";

    /**
     * Default value of a TPoint built without a value; findContourLineT rejects a cross point
     * still carrying it. It is static because the static TPoint class reads it.
     */
    private static int USELESS_VALUE = 200;
    private int MAX_VALUE = Integer.MAX_VALUE;
    private float THRESHOLD_OFFSET = 0.1f;
    private float THRESHOLD_INTERVAL = 0.1f;
    /**
     * Bound on the Manhattan distance from each cross point to its segment end; at
     * Integer.MAX_VALUE any sum below it passes.
     */
    private int THRESHOLD_DISTANCE_FROM_START_END = Integer.MAX_VALUE;
    /**
     * Cell value processFindCrossPoint treats as wall; only cells holding exactly 88 can end its
     * walk.
     */
    private int WALL_VALUE = 88;
    /**
     * Cross points whose value is any of 0 to 10 are rejected; indexOf boxes the int argument, so
     * the match is by value.
     */
    private List DOOR_VALUE = Arrays.asList(new Integer[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10});
    /**
     * Background value: the whole grid starts as this, and the flood fill spreads only through
     * cells still holding it.
     */
    private int EMPTY_VALUE = 255;
    /**
     * Value the flood fill writes into every reached cell; the anchor search and the neighbourhood
     * check test for it.
     */
    private int INSIDE_VALUE = 50;
    /**
     * A wall cell counts as lying on the line only if its perpendicular distance to y = k*x + b is
     * strictly below this, compared after a float cast.
     */
    private int OFFSET_THRESHOLD = 1;
    private int X_MIN_THRESHOLD = 1;

    /**
     * Offsets for the four edge neighbours (x-1, x+1, y-1, y+1), so the flood fill never moves
     * diagonally.
     */
    int[][] four_neighbourhood = {{-1, 0}, {1, 0}, {0, -1}, {0, 1}};

    List roomValueArray;
    List fillAllArray;

    public NewSplitUtil() {
        roomValueArray = new ArrayList();
        fillAllArray = new ArrayList();
    }

    private int INT_MAX = 214000000;
    private int foundChain = 100;
    /**
     * Value of a not-found TPoint(-1, -1, -1); a cross point still holding it was never replaced
     * by a wall cell.
     */
    private int undefined = -1;


    /**
     * Appends e unless it has the same x and y as the last element. Only the last element is
     * checked, so a repeat further back is still added, and value is ignored. Returns the same
     * list it mutated.
     */
    public List<TPoint> addUniqueElement(List<TPoint> points, TPoint e) {
        if (points.size() == 0) {
            points.add(e);
        } else if (points.get(points.size() - 1).x != e.x || points.get(points.size() - 1).y != e.y) {
            points.add(e);
        }
        return points;
    }

    /**
     * True when the cell at pose holds anything other than room_value; rows is not used and pose
     * must lie inside the grid.
     */
    public boolean checkPoseIsBorder(TPoint pose, int cols, int rows, int[] map, int room_value) {
        int current_pose_room_value = map[pose.y * cols + pose.x];
        return current_pose_room_value != room_value;
    }

    // 水 填充
    public int[] fillMap(int[] map, List<TPoint> roomArray, int rows, int cols, int minX, int minY) {

        // Writes each contour point's value into map in place, flood fills from (minX, minY) so
        // reachable EMPTY_VALUE cells become INSIDE_VALUE, and returns the filled grid. An empty
        // array signals a contour point outside the grid.
        Log.i(TAG, "fillMap: - - roomCenterX " + minX + " ,roomCenterY  " + minY + " , rows  " + rows + " , cols " + cols);

        // Fill contour
        List<TPoint> data = new ArrayList<>();

        for (int i = 0; i < roomArray.size(); i++) {
            // One contour point outside the grid aborts the whole fill; points written before it
            // stay in map, but the caller drops the map on the empty return.
            if (isOutOfBounds(roomArray.get(i).getX(), roomArray.get(i).getY(), rows, cols)) {
                Log.i(TAG, "isOutOfBounds: 错误开始了   ");
                return new int[]{};
            }

            // Contour cells keep their own values, so they bound the fill, which crosses only
            // EMPTY_VALUE cells.
            map[roomArray.get(i).getY() * cols + roomArray.get(i).getX()] = roomArray.get(i).getValue();
        }

        // Fill area
        // 水填充前
        TPoint seed = new TPoint(minX, minY, -1);
        // The seed's value is recorded for logging only; seedFloodFill recolours the seed cell
        // whatever it holds.
        seed.value = map[seed.y * cols + seed.x];
        Log.i(TAG, "fillMap:111-- 漫水前- seed " + seed);
        TResult seek_ret = seedFloodFill(seed, EMPTY_VALUE, INSIDE_VALUE, data, map, rows, cols);

        List<TPoint> resultData = seek_ret.getNew_seek_deque();
        int[] newMap = seek_ret.getNew_map();

        // 漫水后地图统计
        int count50 = 0;
        int count255 = 0;
        int count1 = 0;


        // The counts of 50, 255 and -1 cells are only logged; nothing is decided on them.
        for (int i = 0; i < newMap.length; i++) {
            count50 = count50 + (newMap[i] == 50 ? 1 : 0);
            count255 = count255 + (newMap[i] == 255 ? 1 : 0);
            count1 = count1 + (newMap[i] == -1 ? 1 : 0);
        }

        Log.i(TAG, "fillMap: 漫水后 " + "  count50 : " + count50 + " ," + "count255: " + count255 + " , count1  " + count1);

        // seek_ret.new_map is good now
        return newMap;
    }

    /**
     * Returns a TResult with flag true and left and right coordinates when the line through (minX,
     * minY) and (maxX, maxY) meets wall cells on both sides of an interior anchor; every other
     * path returns the initial result with flag false. The grid must be filled before the anchor
     * search, and the right search runs before the left one because the left search walks only
     * when the right one found a wall.
     */
    public TResult findContourLineT(int cols,
                                    int rows,
                                    int minX,
                                    int minY,
                                    int maxX,
                                    int maxY,
                                    int dis_limit,
                                    List<TPoint> contour,
                                    int roomCenterX,
                                    int roomCenterY) {
        TResult result = new TResult();
        result.setFlag(false);

        TPoint pmin = new TPoint(minX, minY);
        TPoint pmax = new TPoint(maxX, maxY);


        // fill image
        int[] map = new int[rows * cols];

        Log.i(TAG, "findContourLineT: rows  " + rows + " ,cols " + cols + " , " + (rows * cols));

        // Every cell starts as EMPTY_VALUE so the flood fill can tell unfilled floor from contour
        // cells.
        for (int i = 0; i < (rows * cols); i++) {
            map[i] = EMPTY_VALUE;
        }

        Log.i(TAG, "findContourLineT: rows  " + rows + " ,cols " + cols + " , roomCenterX  " + roomCenterX + " , roomCenterY  " + roomCenterY + " , " + contour.size());

        map = fillMap(map, contour, rows, cols, roomCenterX, roomCenterY);

        Log.i(TAG, "findContourLineT: rows  " + rows + " ,cols " + cols + " , " + map.length);

        // fillMap returns an empty array when a contour point lies outside the grid.
        if (map.length < 1) {
            return result;
        }

        int count50 = 0;
        int count255 = 0;
        int count1 = 0;

        for (int i = 0; i < map.length; i++) {
            count50 = count50 + (map[i] == 50 ? 1 : 0);
            count255 = count255 + (map[i] == 255 ? 1 : 0);
            count1 = count1 + (map[i] == -1 ? 1 : 0);
        }

        Log.i(TAG, "findContourLineT: " + "count50 : " + count50 + " , " + "count255: " + count255 + " ," + "count1: " + count1);

        TPoint right_cross = new TPoint(-1, -1, -1);
        TPoint left_cross = new TPoint(-1, -1, -1);
        // The sums are divided as ints before rounding, so the midpoint is truncated: x values 3
        // and 6 give 4.
        TPoint middle = new TPoint(
                Math.round((pmin.x + pmax.x) / 2),
                Math.round(((pmin.y + pmax.y) / 2)));

        // The 0.0001 keeps a vertical segment from dividing by zero and gives it a very large
        // slope instead, which sends the walks below into their y-stepping branches. Example: pmin
        // (0,0) and pmax (4,2) give k of about 0.49999 and b of about 0.00005.
        double k = (pmax.y - pmin.y) / ((double) (pmax.x - pmin.x) + 0.0001);
        double b = pmax.y - k * pmax.x;

        // Walk position used when the midpoint is not usable; it starts at pmin and moves toward
        // pmax along the line.
        TPoint tmp_middle = new TPoint(-1, -1, -1);
        tmp_middle.x = pmin.x;
        tmp_middle.y = pmin.y;


        Log.i(TAG, "findContourLineT: -----....  " + map.length + " ,cols  " + cols);

        // pmin is indexed here with no bounds check, so it must lie inside the grid.
        tmp_middle.value = map[tmp_middle.y * (cols) + tmp_middle.x];

        TPoint tmp_start = new TPoint(-1, -1, -1);
        tmp_start.x = Math.round((pmax.x + pmin.x) / 2);
        tmp_start.y =  Math.round(((pmax.y + pmin.y) / 2));

        Log.i(TAG, "findContourLineT: tmp_start.x : " + tmp_start.x + " , " + "tmp_start.y: " + tmp_start.y);

        // TODO : what's this condition mean
        boolean is_in_area = false;
        TResult local_ret;
        // The midpoint is used directly only if it is an interior cell whose in-grid 3x3 block is
        // all interior.
        if (isInMatrix(tmp_start, 0, cols, rows)) {
            if (map[tmp_start.y * cols + tmp_start.x] == INSIDE_VALUE) {
                Log.i(TAG, "findContourLineT: 11111  ");
                int radius = 1;
                // searchNeigborhood checks only points whose value is INSIDE_VALUE, so the value
                // is set before the call.
                tmp_start.value = INSIDE_VALUE;
                local_ret = searchNeigborhood(tmp_start, map, radius, rows, cols);
                is_in_area = local_ret.isFlag();
                tmp_start = local_ret.getNewPoint();
            }
        }

        Log.i(TAG, "findContourLineT: is_in_area : " + is_in_area);
        Log.i(TAG, "findContourLineT: " + "count50 : " + count50 + " , " + "count255: " + count255 + " ," + "count1: " + count1);


        if (is_in_area) {
            middle.x = Math.round((pmax.x + pmin.x) / 2);
            middle.y = Math.round((pmax.y + pmin.y) / 2);
            middle.value = INSIDE_VALUE;
        } else {
            boolean found_middle = false;

            if (isInMatrix(tmp_middle, 0, cols, rows)) {
                tmp_middle.value = map[tmp_middle.y * cols + tmp_middle.x];
            }

            // Steps one cell at a time from pmin toward pmax, along x when |k| <= 1 and along y
            // otherwise, recomputing the other coordinate from the line. It stops at an interior
            // cell whose 3x3 block passes searchNeigborhood.
            while (tmp_middle.value != INSIDE_VALUE) {
                if (Math.abs(k) <= 1 && pmax.x - pmin.x >= 0) {
                    tmp_middle.x += 1;
                    tmp_middle.y = (int) Math.round((tmp_middle.x * k + b));
                } else if (Math.abs(k) <= 1 && pmax.x - pmin.x < 0) {
                    tmp_middle.x -= 1;
                    tmp_middle.y = (int) Math.round((tmp_middle.x * k + b));
                } else if ((k > 1 && pmax.x - pmin.x >= 0) || (k < -1 && pmax.x - pmin.x < 0)) {
                    tmp_middle.y += 1;
                    tmp_middle.x = (int) Math.round(((tmp_middle.y - b) / k));
                } else {
                    tmp_middle.y -= 1;
                    tmp_middle.x = (int) Math.round(((tmp_middle.y - b) / k));
                }

                if (isInMatrix(tmp_middle, 0, cols, rows)) {
                    tmp_middle.value = map[tmp_middle.y * cols + tmp_middle.x];

                    if (tmp_middle.value == INSIDE_VALUE) {
                        int radius = 1;

                        // a failed neighbourhood check resets the value, so the walk goes on
                        local_ret = searchNeigborhood(tmp_middle, map, radius, rows, cols);

                        found_middle = local_ret.isFlag();
                        tmp_middle = local_ret.getNewPoint();
                    }
                } else {
                    // Leaving the grid before an anchor is found ends the search with flag false.
                    Log.i(TAG, "findContourLineT: k : " + k + " , " + "b: " + b);

                    return result;
                }
            }
        }


        if (!is_in_area) {
            // middle now refers to the same object as tmp_middle.
            middle = tmp_middle;
        }

        Log.i(TAG, "findContourLineT: middle.x : " + middle.x + " ,  middle.y: " + middle.y);


        // 记录左边最近点
        TPoint tmp_point_1 = new TPoint(middle.x, middle.y, middle.value);
        Log.i(TAG, "findContourLineT: middle.value : " + map[middle.y * cols + middle.x]);
        // The anchor must be strictly inside the grid, with row 0 and column 0 excluded, and still
        // hold INSIDE_VALUE.
        if (middle.x > 0 && middle.x < cols && middle.y > 0 && middle.y < rows && map[middle.y * cols + middle.x] == INSIDE_VALUE) {

            Log.i(TAG, "The middle point is inside the area !! 1: " + middle);
            // processFindCrossPoint moves middle itself along the line, so the left search below
            // starts from tmp_point_1, the copy taken before this call.
            TResult right_end_res = processFindCrossPoint(map, middle, right_cross, dis_limit, cols, rows, true, false, k, b, true);
            Log.i(TAG, "The middle point is inside the area !! 2: " + tmp_point_1);

            boolean find_right_cross_poing_flag = right_end_res.isFlag();
            right_cross = right_end_res.getNewPoint();

            Log.i(TAG, "The middle point is find_right_cross_poing_flag : " + find_right_cross_poing_flag);


            // The right search's flag is passed as find_cross_point_flag, so without a right wall
            // the left search does no walking and returns left_cross unchanged with flag false.
            TResult left_end_res = processFindCrossPoint(map, tmp_point_1, left_cross, dis_limit, cols, rows, find_right_cross_poing_flag, false, k, b, false);
            boolean find_left_cross_point = left_end_res.isFlag();
            left_cross = left_end_res.getNewPoint();


            Log.i(TAG, "  result_left.x : " + left_cross.x);
            Log.i(TAG, "  result_left.y : " + left_cross.y);
            Log.i(TAG, "  result_left.value : " + left_cross.value);

            Log.i(TAG, "  result_right.x : " + right_cross.x);
            Log.i(TAG, "  result_right.y : " + right_cross.y);
            Log.i(TAG, "  result_right.value : " + right_cross.value);

            int middle_x = Math.round((left_cross.x + right_cross.x) / 2);
            int middle_y = Math.round((left_cross.y + right_cross.y) / 2);


            Log.i(TAG, "findContourLineT: result_right " + right_cross.value);
            Log.i(TAG, "findContourLineT: result_left " + (left_cross.value == right_cross.value));

            Log.i(TAG, "findContourLineT: result_left door  " + DOOR_VALUE.indexOf(right_cross.value));

            // Accepted only when both ends were replaced by real cells (not -1 or USELESS_VALUE),
            // sit at different cells, are not door values 0 to 10, and lie within
            // THRESHOLD_DISTANCE_FROM_START_END of pmin and pmax. Found ends are wall cells
            // holding 88, so the equals test differs only by position.
            if (left_cross.value != undefined && right_cross.value != undefined &&
                    left_cross.value != USELESS_VALUE && right_cross.value != USELESS_VALUE &&
                    !left_cross.equals(right_cross) &&
                    DOOR_VALUE.indexOf(left_cross.value) < 0 &&
                    DOOR_VALUE.indexOf(right_cross.value) < 0 &&
                    Math.abs(left_cross.x - pmin.x) + Math.abs(left_cross.y - pmin.y) < THRESHOLD_DISTANCE_FROM_START_END &&
                    Math.abs(right_cross.x - pmax.x) + Math.abs(right_cross.y - pmax.y) < THRESHOLD_DISTANCE_FROM_START_END) {

                // Only the coordinates go into the result; the cross points' values are dropped.
                TResult new_result = new TResult();
                new_result.setFlag(true);
                new_result.setLeft_x(left_cross.x);
                new_result.setLeft_y(left_cross.y);
                new_result.setRight_x(right_cross.x);
                new_result.setRight_y(right_cross.y);

                return new_result;
            }
        } else {
            return result;
        }

        right_cross = new TPoint(-1, -1, -1);
        left_cross = new TPoint(-1, -1, -1);
        return result;
    }

    /**
     * Pushes each in-grid edge neighbour of point that holds lastcolor onto deque and recolours it
     * to newcolor at once, so a cell is queued only once even if several seeds touch it. deque and
     * map are mutated in place and returned in the TResult.
     */
    public TResult generateNewSeeks(TPoint point, int lastcolor, int newcolor,
                                    List<TPoint> deque, int[] map, int rows, int cols) {
        int x, y, nx, ny;
        int dir = 0;
        x = point.x;
        y = point.y;
        TPoint seek = new TPoint(-1, -1, -1);

        for (dir = 0; dir < 4; dir++) {
            nx = x + four_neighbourhood[dir][0];
            ny = y + four_neighbourhood[dir][1];
            if (!isOutOfBounds(nx, ny, rows, cols)) {
                if (map[ny * cols + nx] == lastcolor) {
                    deque.add(new TPoint(nx, ny, -1));
                    map[ny * cols + nx] = newcolor;
                }
            }
        }

        TResult result = new TResult();
        result.setNew_seek_deque(deque);
        result.setNew_map(map);

        return result;
    }

    // 水填充
    private TResult seedFloodFill(TPoint seek_start, int originalColor, int newColor, List<TPoint> boundDeque, int[] map, int rows, int cols) {
        // Breadth-first fill in rounds: each round expands every cell of the previous round, and
        // the loop ends when a round adds nothing. Example: a 3x3 block of 255 around a centre
        // seed fills the 4 edge neighbours in round one, the 4 corners in round two, then stops.
        TResult result = new TResult();
        List<TPoint> bound = new ArrayList<>();

        // out of area, stop now
        if (isOutOfBounds(seek_start.x, seek_start.y, rows, cols)) {
            // An out-of-grid seed returns a TResult with no map or list set.
            return result;
        }

        List<TPoint> next_seeks = new ArrayList<>();
        List<TPoint> new_seeks = new ArrayList<>();

        next_seeks.add(seek_start);
        // The seed is recoloured unconditionally, even if it holds a contour value, and spreading
        // starts from it.
        map[seek_start.y * cols + seek_start.x] = newColor;
        // bound only ever receives the seed, so the returned list holds that single point.
        bound = addUniqueElement(bound, seek_start);

        while (next_seeks.size() != 0) {
            new_seeks = new ArrayList<>();
            for (int i = 0; i < next_seeks.size(); i++) {
                TResult outputs = generateNewSeeks(next_seeks.get(i), originalColor, newColor, new_seeks, map, rows, cols);
                new_seeks = outputs.getNew_seek_deque();
                map = outputs.getNew_map();
            }
            next_seeks = new_seeks;
            new ArrayList<>();
        }

        result.setNew_seek_deque(bound);
        result.setNew_map(map);

        return result;
    }

    /**
     * True when color is room_value itself, room_value + 50 or -(room_value + 50); for room 3
     * these are 3, 53 and -53.
     */
    public boolean checkColorValueIsRoom(int color, int room_value) {
        return color == room_value || color - 50 == room_value || (-color - 50 == room_value);
    }

    /**
     * Walks cross_start along y = k*x + b in steps of dis_limit, toward larger x (or larger y when
     * |k| > 1) if if_find_right and the other way otherwise. It stops at the first window holding
     * a wall cell on the line and returns that cell with flag true. If the window leaves the grid
     * first, it returns the passed cross_end and flag. cross_start is moved in place.
     */
    public TResult processFindCrossPoint(int[] map,
                                         TPoint cross_start,
                                         TPoint cross_end,
                                         int dis_limit,
                                         int cols,
                                         int rows,
                                         boolean find_cross_point_flag,
                                         boolean dis_flag_for_last,
                                         double k,
                                         double b,
                                         boolean if_find_right) {

        TPoint half_neighbor = new TPoint(-1, -1, -1);
        boolean bound_found_flag = false;
        TResult new_result = new TResult();

        if (find_cross_point_flag) {
            // 最近墙
            while (isInMatrix(cross_start, dis_limit, cols, rows)) {
                // (dis_limit*2+1)*(dis_limit*2+1)区域
                List<List<TPoint>> neighbor = new ArrayList<>();
                // The window is (2*dis_limit+1) cells square around cross_start, so dis_limit 2
                // gives 5x5. The loop condition keeps the whole window inside the grid, which is
                // why the scan below indexes map without its own bounds check.
                for (int i = 0; i < dis_limit * 2 + 1; i++) {
                    neighbor.add(new ArrayList<>());
                }
                for (int i = 0; i < dis_limit * 2 + 1; i++) {
                    for (int j = 0; j < dis_limit * 2 + 1; j++) {
                        neighbor.get(i).add(j, new TPoint(-1, -1, -1));
                    }
                }

                // Generate subarray, if meet a boundary, break.
                for (int col_i = 0; col_i < dis_limit * 2 + 1; col_i++) {
                    // Scans x offsets in the outer loop and y offsets in the inner one and stops
                    // at the first WALL_VALUE cell. That cell need not lie on the line; it only
                    // centres the finer search below.
                    for (int row_j = 0; row_j < dis_limit * 2 + 1; row_j++) {
                        neighbor.get(col_i).get(row_j).x = cross_start.x - dis_limit + col_i;
                        neighbor.get(col_i).get(row_j).y = cross_start.y - dis_limit + row_j;
                        if (map[neighbor.get(col_i).get(row_j).y * cols + neighbor.get(col_i).get(row_j).x] == WALL_VALUE) {
                            half_neighbor.x = neighbor.get(col_i).get(row_j).x;
                            half_neighbor.y = neighbor.get(col_i).get(row_j).y;
                            half_neighbor.value = map[neighbor.get(col_i).get(row_j).y * cols + neighbor.get(col_i).get(row_j).x];
                            dis_flag_for_last = true;
                            bound_found_flag = true;
                            break;
                        }
                    }

                    if (bound_found_flag) {
                        break;
                    }
                }
                // Generate subarray end.


                if (bound_found_flag) {
                    // Collects every wall cell in an 11x11 window around that first wall; this
                    // window can cross the grid edge, so each cell is bounds-checked.
                    int neighbor_radius = 5;
                    List<List<TPoint>> boundary_search_neighbor = new ArrayList<>();

                    for (int i = 0; i < neighbor_radius * 2 + 1; i++) {
                        boundary_search_neighbor.add(new ArrayList<>());
                    }
                    for (int i = 0; i < neighbor_radius * 2 + 1; i++) {
                        for (int j = 0; j < (neighbor_radius * 2 + 1); j++) {
                            boundary_search_neighbor.get(i).add(j, new TPoint(-1, -1, -1));
                        }
                    }

                    List<TPoint> wall_points = new ArrayList<>();

                    for (int col_i = 0; col_i < neighbor_radius * 2 + 1; col_i++) {
                        for (int row_j = 0; row_j < neighbor_radius * 2 + 1; row_j++) {
                            boundary_search_neighbor.get(col_i).get(row_j).x = half_neighbor.x - neighbor_radius + col_i;
                            boundary_search_neighbor.get(col_i).get(row_j).y = half_neighbor.y - neighbor_radius + row_j;

                            if (isInMatrix(boundary_search_neighbor.get(col_i).get(row_j), 0, cols, rows) &&
                                    map[boundary_search_neighbor.get(col_i).get(row_j).y * cols + boundary_search_neighbor.get(col_i).get(row_j).x] == WALL_VALUE) {
                                TPoint tmp_point = new TPoint(-1, -1, -1);

                                tmp_point.x = boundary_search_neighbor.get(col_i).get(row_j).x;
                                tmp_point.y = boundary_search_neighbor.get(col_i).get(row_j).y;
                                tmp_point.value = WALL_VALUE;
                                wall_points.add(tmp_point);
                            }
                        }
                    }

                    List<TPoint> meet_line_search_result = new ArrayList<>();

                    // keep the wall points lying on the line y = k * x + b
                    for (int i = 0; i < wall_points.size(); i++) {

                        // Perpendicular distance from the cell to the line k*x - y + b = 0.
                        // Example with k 0 and b 10: cell (5, 10) gives 0 and is kept, while (5,
                        // 11) gives 1 and is dropped because the test is strict.
                        double d = Math.abs(k * wall_points.get(i).getX() - wall_points.get(i).getY() + b) / Math.sqrt(k * k + 1);

                        if ((float) d < OFFSET_THRESHOLD) {
                            meet_line_search_result.add(wall_points.get(i));
                        }
                    }

                    if (meet_line_search_result.size() > 0) {
                        // Of the on-line walls, the one nearest cross_start by Manhattan distance
                        // wins; on a tie the first in scan order, smaller x offset first, is kept.
                        float near_meet_dis = Math.abs(meet_line_search_result.get(0).getX() - cross_start.x) + Math.abs(meet_line_search_result.get(0).getY() - cross_start.y);

                        cross_end = meet_line_search_result.get(0);

                        for (int i = 0; i < meet_line_search_result.size(); i++) {
                            float dis_meet = Math.abs(meet_line_search_result.get(i).getX() - cross_start.x) + Math.abs(meet_line_search_result.get(i).getY() - cross_start.y);

                            if (dis_meet < near_meet_dis) {
                                near_meet_dis = dis_meet;
                                cross_end = meet_line_search_result.get(i);
                            }
                        }
                    } else {
                        // No wall lies on the line, so both flags reset and the walk moves past
                        // this window.
                        dis_flag_for_last = false;
                        bound_found_flag = false;
                    }
                }


                if (bound_found_flag) {
                    break;
                }

                // 方向
                if (Math.abs(k) <= 1) {
                    // The window moves dis_limit cells, half its width, so consecutive windows
                    // overlap, and the other coordinate is recomputed from the line. Example with
                    // k 0.5, b 0 and dis_limit 2: x 4 moves to 6 and y becomes 3.
                    if (if_find_right) {
                        cross_start.x += dis_limit;
                        cross_start.y = (int) Math.round(((double) cross_start.x * k + b));
                    }
                    if (!if_find_right) {
                        cross_start.x -= dis_limit;
                        cross_start.y = (int) Math.round(((double) cross_start.x * k + b));
                    }
                } else {
                    if (if_find_right) {
                        cross_start.y += dis_limit;
                        cross_start.x = (int) (Math.round(((double) cross_start.y - b) / k));
                    }
                    if (!if_find_right) {
                        cross_start.y -= dis_limit;
                        cross_start.x = (int) ((Math.round(((double) cross_start.y - b) / k)));
                    }
                }
            }// while
        }

        new_result.setNewPoint(cross_end);
        new_result.setFlag(dis_flag_for_last);
        return new_result;
    }


    /**
     * Checks the (2*radius_tmp+1) square around middle_TPoint. If any in-grid cell is not
     * INSIDE_VALUE, it sets the point's value to EMPTY_VALUE and returns flag false; otherwise
     * flag true. Cells outside the grid are skipped, so a point on the edge can pass. A point not
     * holding INSIDE_VALUE gets flag false and no point, so callers set or check the value first.
     */
    public TResult searchNeigborhood(TPoint middle_TPoint, int[] map, int radius_tmp, int rows, int cols) {
        TResult newResult = new TResult();

        if (middle_TPoint.value == INSIDE_VALUE) {
            List<List<TPoint>> neighbor = new ArrayList<>();
            for (int i = 0; i < radius_tmp * 2 + 1; i++) {
                neighbor.add(new ArrayList<>());
            }
            for (int i = 0; i < radius_tmp * 2 + 1; i++) {
                for (int j = 0; j < radius_tmp * 2 + 1; j++) {
                    neighbor.get(i).add(j, new TPoint(-1, -1, -1));
                }
            }

            for (int i = 0; i < radius_tmp * 2 + 1; i++) {
                for (int j = 0; j < radius_tmp * 2 + 1; j++) {
                    neighbor.get(i).get(j).x = middle_TPoint.x - radius_tmp + i;
                    neighbor.get(i).get(j).y = middle_TPoint.y - radius_tmp + j;
                    if (isInMatrix(neighbor.get(i).get(j), 0, cols, rows)) {
                        neighbor.get(i).get(j).value = map[neighbor.get(i).get(j).y * cols + neighbor.get(i).get(j).x];
                        if (neighbor.get(i).get(j).value != INSIDE_VALUE) {
                            // Marking the point EMPTY_VALUE is what keeps findContourLineT's walk
                            // going past a rejected cell.
                            middle_TPoint.value = EMPTY_VALUE;
                            newResult.setFlag(false);
                            newResult.setNewPoint(middle_TPoint);
                            return newResult;
                        }
                    }
                }
            }

            newResult.setFlag(true);
            newResult.setNewPoint(middle_TPoint);

            return newResult;
        } else {
            return newResult;
        }

    }


    /**
     * True when all four corners of the square of half-width radius around pose lie in [0, cols)
     * by [0, rows), so the whole square fits. Example with cols 10 and radius 2: x 2 fits (corners
     * 0 and 4), x 8 does not (corner 10). Arguments come as cols then rows, the reverse of
     * isOutOfBounds.
     */
    public boolean isInMatrix(TPoint pose, int radius, int cols, int rows) {
        TPoint ne_pose = new TPoint(pose.x - radius, pose.y + radius);
        TPoint nw_pose = new TPoint(pose.x + radius, pose.y + radius);
        TPoint se_pose = new TPoint(pose.x - radius, pose.y - radius);
        TPoint sw_pose = new TPoint(pose.x + radius, pose.y - radius);

        if (ne_pose.x >= 0 && ne_pose.x < cols &&
                ne_pose.y >= 0 && ne_pose.y < rows &&
                nw_pose.x >= 0 && nw_pose.x < cols &&
                nw_pose.y >= 0 && nw_pose.y < rows &&
                se_pose.x >= 0 && se_pose.x < cols &&
                se_pose.y >= 0 && se_pose.y < rows &&
                sw_pose.x >= 0 && sw_pose.x < cols &&
                sw_pose.y >= 0 && sw_pose.y < rows) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isOutOfBounds(int x, int y, int rows, int cols) {

        if (x == 402 && y == 0) {
            Log.i(TAG, "isOutOfBounds: 错误开始了  x " + x + " , y " + y + " , rows " + rows + " , cols " + cols);
        }

        // Every out-of-grid query is logged before the answer is returned; the parameters come as
        // rows then cols.
        if (x < 0 || y < 0 || x > cols - 1 || y > rows - 1) {
            Log.i(TAG, "isOutOfBounds:    x " + x + " , y " + y + " , rows " + rows + " , cols " + cols + " , " + (x > cols - 1) + " , " + (y > rows - 1));
        }

        if (x < 0 || y < 0 || x > cols - 1 || y > rows - 1) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Shared return holder: the flood fill sets map and list, the searches set point and flag, and
     * findContourLineT sets flag and end coordinates. Unset fields stay null, false or 0. It is
     * non-static, so it is created from a NewSplitUtil instance.
     */
    public class TResult {
        private TPoint newPoint;
        private List<TPoint> new_seek_deque;
        private int[] new_map;
        private boolean flag;
        private int left_x;
        private int left_y;
        private int right_x;
        private int right_y;

        public TPoint getNewPoint() {
            return newPoint;
        }

        public void setNewPoint(TPoint newPoint) {
            this.newPoint = newPoint;
        }

        public List<TPoint> getNew_seek_deque() {
            return new_seek_deque;
        }

        public void setNew_seek_deque(List<TPoint> new_seek_deque) {
            this.new_seek_deque = new_seek_deque;
        }

        public int[] getNew_map() {
            return new_map;
        }

        public void setNew_map(int[] new_map) {
            this.new_map = new_map;
        }

        public boolean isFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        public int getLeft_x() {
            return left_x;
        }

        public void setLeft_x(int left_x) {
            this.left_x = left_x;
        }

        public int getLeft_y() {
            return left_y;
        }

        public void setLeft_y(int left_y) {
            this.left_y = left_y;
        }

        public int getRight_x() {
            return right_x;
        }

        public void setRight_x(int right_x) {
            this.right_x = right_x;
        }

        public int getRight_y() {
            return right_y;
        }

        public void setRight_y(int right_y) {
            this.right_y = right_y;
        }
    }


    /**
     * Grid cell with a value; coordinates default to -1 and the value to USELESS_VALUE. The search
     * methods change these fields in place, so a point passed in may come back moved or revalued.
     */
    public static class TPoint {
        private int x = -1;
        private int y = -1;
        private int value = USELESS_VALUE;

        public TPoint() {
        }

        public TPoint(int x, int y, int value) {
            this.x = x;
            this.y = y;
            this.value = value;
        }

        /**
         * Leaves value at USELESS_VALUE.
         */
        public TPoint(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "TPoint{" +
                    "x=" + x +
                    ", y=" + y +
                    ", value=" + value +
                    '}';
        }

        /**
         * Equality includes value, so the same cell holding different values compares unequal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            TPoint tPoint = (TPoint) o;
            return x == tPoint.x &&
                    y == tPoint.y &&
                    value == tPoint.value;
        }

    }

}
