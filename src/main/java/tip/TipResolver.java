/*
 * Maps robot codes to display strings through four fixed lookup tables: faults, statuses, warnings
 * and extras. Each lookup scans its table in order and returns the first row whose code matches.
 * An unknown code yields empty strings, never an exception. Fault rows carry a second resource for
 * the summary, where 0 means no summary exists. The other three tables share the private find
 * helper.
 */
package tip;

import android.content.Context;

import com.quadanex.cleanrobot.R;

/**
 * The texts the home screens show for the robot's codes: fault title and summary, status, warning
 * and edit tips. The same codes and texts as ActivityHome's error and tip bars.
 */
public class TipResolver {

    /** fault code, title, summary (0: none) */
    private static final int[][] EXCEPTIONS = {
            {100, R.string.fault_title_100, R.string.fault_summery_100},
            {500, R.string.fault_title_500, R.string.fault_summery_500},
            {501, R.string.fault_title_501, R.string.fault_summery_501},
            {502, R.string.fault_title_502_518, R.string.fault_summery_502_518},
            {503, R.string.fault_title_503, R.string.fault_summery_503},
            {504, R.string.fault_title_504, R.string.fault_summery_504},
            {505, R.string.fault_title_505, R.string.fault_summery_505},
            {506, R.string.fault_title_506, R.string.fault_summery_506},
            {507, R.string.fault_title_507, 0},
            {508, R.string.fault_title_508, R.string.fault_summery_508},
            {509, R.string.fault_title_509, R.string.fault_summery_509},
            {510, R.string.fault_title_510, R.string.fault_summery_510},
            {511, R.string.fault_title_511_512, R.string.fault_summery_511_512},
            {512, R.string.fault_title_511_512, R.string.fault_summery_511_512},
            {513, R.string.fault_title_513_514, R.string.fault_summery_513_514},
            {514, R.string.fault_title_513_514, R.string.fault_summery_513_514},
            {515, R.string.fault_title_515, R.string.fault_summery_515},
            {517, R.string.fault_title_517, R.string.fault_summery_517},
            {518, R.string.fault_title_502_518, R.string.fault_summery_502_518},
            {519, R.string.fault_title_519, R.string.fault_summery_519},
            {520, R.string.fault_title_520, R.string.fault_summery_520},
            {521, R.string.fault_title_521, R.string.fault_summery_521},
            {522, R.string.fault_title_522, R.string.fault_summery_522},
            {523, R.string.fault_title_523, R.string.fault_summery_523},
            {525, R.string.fault_title_525, 0},
            {526, R.string.fault_title_526, 0},
            {529, R.string.fault_title_529, R.string.fault_summery_529},
            {533, R.string.fault_title_533, R.string.fault_detailed_533},
            {534, R.string.fault_title_534, R.string.fault_detailed_534},
            {550, R.string.fault_title_550, 0},
            {551, R.string.fault_title_551, 0},
            {559, R.string.fault_title_559, R.string.fault_summery_559},
            {560, R.string.fault_title_560, R.string.fault_summery_560},
            {561, R.string.fault_title_561, R.string.fault_summery_561},
            {562, R.string.fault_title_562, R.string.fault_summery_562},
            {563, R.string.fault_title_563, R.string.fault_summery_563},
            {565, R.string.fault_title_565, R.string.fault_summery_565},
            {566, R.string.fault_title_566, R.string.fault_summery_566},
            {567, R.string.fault_title_567, 0},
            {568, R.string.fault_title_568, 0},
            {569, R.string.fault_title_569, 0},
            {570, R.string.fault_title_570, 0},
            {572, R.string.fault_title_572, 0},
            {573, R.string.fault_title_573, R.string.fault_summery_573},
            {574, R.string.fault_title_574, 0},
            {581, R.string.fault_title_581, R.string.fault_summery_581},
            {582, R.string.fault_title_582, R.string.fault_summery_582},
            {583, R.string.fault_title_583, R.string.fault_summery_583},
            {584, R.string.fault_title_584, R.string.fault_summery_584},
            {585, R.string.fault_title_585, R.string.fault_summery_585},
            {586, R.string.fault_title_586, R.string.fault_summery_586},
            {587, R.string.fault_title_587, R.string.fault_summery_587},
            {588, R.string.fault_title_588, R.string.fault_summery_588},
            {589, R.string.fault_title_589, R.string.fault_summery_589},
            {590, R.string.fault_title_590, 0},
            {591, R.string.fault_title_591, 0},
            {592, R.string.fault_title_592, 0},
            {593, R.string.fault_title_593, 0},
            {594, R.string.fault_title_594, 0},
            {611, R.string.fault_title_611, R.string.fault_summery_611},
            {612, R.string.fault_title_612, R.string.fault_summery_612},
            {2003, R.string.fault_title_2003, 0},
    };

    /**
     * Rows of {code, text resource}, searched only by getStatusTip.
     */
    private static final int[][] STATUSES = {
            {2100, R.string.fault_broken_go_home},
            {2101, R.string.fault_broken_charing},
            {2102, R.string.home_clean_ok_go_home},
            {2103, R.string.home_status_charging},
            {2104, R.string.home_status_recharge},
            {2105, R.string.fault_robot_chaging_finish},
            {2106, R.string.fault_broken_charging_wait},
            {2107, R.string.fault_global_appoint_clean},
            {2108, R.string.fault_robot_relocalition_ing},
            {2109, R.string.fault_robot_repeat_cleaning},
            {2110, R.string.fault_robot_self_checking},
            {2111, R.string.home_status_create_map},
            {2112, R.string.home_mode_create_map},
    };

    /**
     * Code 2003 appears here and also in EXCEPTIONS. Because the tables are separate,
     * getWarningTip and getExceptionTips each return their own text for it.
     */
    private static final int[][] WARNINGS = {
            {2000, R.string.fault_handppen_dust_box_full},
            {2003, R.string.fault_low_power_plan_dis},
            {2007, R.string.fault_title_2007},
            {2012, R.string.fault_title_2012},
            {2013, R.string.fault_title_2013},
            {2014, R.string.fault_title_2014},
            {2015, R.string.fault_title_2015},
            {2017, R.string.fault_title_2017},
            {2114, R.string.fault_title_2114},
    };

    /**
     * Small codes 1 to 3 reached through getExtraTip. Any other code gives "".
     */
    private static final int[][] EXTRAS = {
            {1, R.string.home_status_connecting},
            {2, R.string.home_area_edit_tip},
            {3, R.string.home_wall_edit_tip},
    };

    /**
     * Title and summary of a fault; both empty for an unknown code.
     */
    public static String[] getExceptionTips(Context context, int code) {
        // A linear scan of about sixty rows. If a code were listed twice, the first row would win.
        for (int[] row : EXCEPTIONS) {
            if (row[0] == code) {
                // A summary id of 0 becomes "". For example, 507 returns its title text with an
                // empty summary. Codes 502 and 518 return the same pair of texts because their
                // rows share resources.
                return new String[]{context.getString(row[1]), row[2] == 0 ? "" : context.getString(row[2])};
            }
        }
        // A fresh two-element array, so callers can always index 0 and 1 without a null check.
        return new String[]{"", ""};
    }

    public static String getStatusTip(Context context, int code) {
        // For example, 2103 returns the charging status text, and a code such as 2099 that appears
        // in no row returns "".
        return find(context, STATUSES, code);
    }

    public static String getWarningTip(Context context, int code) {
        return find(context, WARNINGS, code);
    }

    public static String getExtraTip(Context context, int code) {
        return find(context, EXTRAS, code);
    }

    /**
     * Shared by the three single-text tables. It compares only column 0 and returns the string for
     * column 1.
     */
    private static String find(Context context, int[][] table, int code) {
        for (int[] row : table) {
            if (row[0] == code) {
                return context.getString(row[1]);
            }
        }
        // An empty string for an unknown code lets callers tell "no tip" apart without handling
        // null.
        return "";
    }
}
