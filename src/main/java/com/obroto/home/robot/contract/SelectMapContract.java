/*
 * Declares, as nested interfaces inside a plain class, the contract for choosing among saved maps.
 * The presenter holds the SaveMapBean list, and it fetches, deletes, saves, adds, edits and
 * applies maps, several of them by position. The view refreshes the list, shows tip or callback
 * dialogs and closes the page.
 */
package com.obroto.home.robot.contract;

import com.obroto.home.robot.base.BaseView;
import com.obroto.home.robot.bean.MapRoomInfoBean;
import com.obroto.home.robot.bean.SaveMapBean;
import com.obroto.home.robot.fragment.UniversalDialog;

import java.util.List;

public class SelectMapContract {
    public interface View extends BaseView {

        void notifyDataSetChanged();

        void showTipDialog(int type);

        /**
         * The UniversalDialog.OnRightButtonClck listener is passed in together with the dialog
         * type.
         */
        void showCallbackDialog(int type, UniversalDialog.OnRightButtonClck listener);

        void finishPage();

        /** The robot's answer to a command the presenter sent for the screen; nothing to show by default. */
        default void onAliResponse(Object response) {
        }
    }

    public interface Presenter {

        List<SaveMapBean> getSaveMapData();

        void getMapList(boolean isAutoSelect);

        void deleteMap(int position);

        void saveMap();

        void addMap();

        void editMap();

        void applyMap(int position);

        int getSelectMapId();

        MapRoomInfoBean getMapRoomInfo(int position);

        void resetSelectedMap();

        void onEnsureNewMap();

        boolean isRefreshing();
    }
}
