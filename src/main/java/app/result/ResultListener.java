/*
 * Callback that receives one AreaItem when a result is produced.
 */
package app.result;

import app.map.AreaItem;

public interface ResultListener {

    void onResult(AreaItem areaItem);
}
