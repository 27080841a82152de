/*
 * Event object carrying an integer id and an optional array of parameters.
 */
package com.quadanex.cleanrobot.bean;

public class EventMsg {
    /**    事件标识    */
    private int eventId;
    /**    事件信息伴随的参数     */
    private Object[] params;

    public EventMsg(int eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;
    }

    /**
     * Replaces a null array with an empty one on first call, so callers can iterate without a null
     * check. The one-argument constructor leaves params null until this runs.
     */
    public Object[] getParams() {
        if (params == null) {
            params = new Object[0];
        }
        return params;
    }

    /**
     * 事件信息构造方法：
     *
     * @param eventId 事件标识
     * @param params  事件信息伴随的参数
     */
    public EventMsg(int eventId, Object... params) {
        this.eventId = eventId;
        // A call such as new EventMsg(5, (Object[]) null) passes a null array. That array is
        // skipped here and later turned into an empty one by getParams.
        if (params != null) {
            this.params = params;
        }
    }
}
