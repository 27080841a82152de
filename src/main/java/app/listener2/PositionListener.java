/*
 * Callback that is handed the new int position whenever a position change is reported.
 */
package app.listener2;

public interface PositionListener {

    void onPositionChanged(int position);

}
