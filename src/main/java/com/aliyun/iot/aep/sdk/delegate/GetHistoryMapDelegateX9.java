/*
 * Fetches a device's stored real-time map packets over one time window, one timeline query per
 * block index, and delivers them together. Each getRealHistoryMap call sends an async request. Its
 * callback parses the returned items and fills the shared beanMap, keyed by block index, with each
 * packet in the slot for its pack id. Every finished request increments the synchronized
 * completion counter, and only the 9th completion triggers the final callback, so one instance
 * serves one batch of 9 calls.
 */
package com.aliyun.iot.aep.sdk.delegate;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.bean.RealTimeMapBeanX9;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class GetHistoryMapDelegateX9 {
    private static final String TAG = "GetHistoryMapDelegate";
    private IoTAPIClient ioTAPIClient;
    private String iotId;
    private long start;
    private long end;
    /**
     * Called once in total, by the callback whose completion is the 9th, with either the full map
     * or a failure.
     */
    private OnAliResponse<Map<Integer, RealTimeMapBeanX9[]>> onAliResponse;
    /**
     * Written from every request's callback; block index maps to a packet array indexed by pack
     * id.
     */
    private Map<Integer, RealTimeMapBeanX9[]> beanMap = new HashMap<>();
    /**
     * Incremented only in checkIsComplete and never reset.
     */
    private int completeRequestCount;
    public GetHistoryMapDelegateX9(IoTAPIClient ioTAPIClient, String iotId, long start, long end, OnAliResponse<Map<Integer, RealTimeMapBeanX9[]>> onAliResponse) {
        this.ioTAPIClient = ioTAPIClient;
        this.iotId = iotId;
        this.start = start;
        this.end = end;
        this.onAliResponse = onAliResponse;
    }

    /**
     * Non-blocking; the data for this block arrives later through the callback.
     */
    public void getRealHistoryMap(int blockIndex) {

        Map<String, Object> queryParams = new HashMap<>();
        queryParams.put("iotId", iotId);
        // The property name carries the block number, for example "RealMapData_5" for block 5.
        // blockIndex is also added to the params so the callback can recover it.
        queryParams.put("identifier", "RealMapData_" +blockIndex);
        queryParams.put("blockIndex",blockIndex);
        queryParams.put("start", start);
        Log.d(TAG,"历史数据结束时间："+end);
        queryParams.put("end", end);
        queryParams.put("pageSize", 200);
        queryParams.put("ordered", false);

        IoTRequest ioTRequest = new IoTRequestBuilder()
                .setAuthType("iotAuth")
                .setScheme(Scheme.HTTPS)
                .setPath("/thing/property/timeline/get")
                .setApiVersion("1.0.2")
                .setParams(queryParams)
                .build();
        ioTAPIClient.send(ioTRequest, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                Log.e(TAG, "getCleaningHistory onFailure e = " + e.toString());
                // Counts as a completion. onFailed fires only if this is the 9th, otherwise the
                // error is just logged.
                if(checkIsComplete()) onAliResponse.onFailed(0, e.getMessage());

            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                // Other codes parse nothing but are still counted below.
                if (ioTResponse.getCode() == 200) {
                    try {
                        // Unboxes the Integer placed in the request params for this block.
                        int blockIndex = (int) ioTRequest.getParams().get("blockIndex");
                        Log.d(TAG, "getCleaningHistory block index   " + blockIndex);
                        JSONObject jsonObject = JSON.parseObject(ioTResponse.getData().toString());

                        JSONArray arr = jsonObject.getJSONArray("items");
                        int blockTimestamp = 0;
                        if (arr != null) {
                            for (int i = 0; i < arr.size(); i++) {
                                JSONObject object = arr.getJSONObject(i);
                                String dataString = object.getString("data");
                                RealTimeMapBeanX9 dataBean = new Gson().fromJson(dataString, RealTimeMapBeanX9.class);
                                dataBean.setBlockIndex(blockIndex);
                                // Locks onto the updateTime of the first item; later items from a
                                // different update are ignored for this block.
                                if(blockTimestamp == 0) blockTimestamp = dataBean.getUpdateTime();
                                if(dataBean.getUpdateTime() == blockTimestamp){
                                    RealTimeMapBeanX9[] blockBeanArr = beanMap.get(blockIndex);
                                    if(blockBeanArr  == null){
                                        // Length realPackNum + 1 covers pack ids 0 to realPackNum;
                                        // realPackNum 2 gives 3 slots. It is created from the
                                        // first packet kept for the block.
                                        blockBeanArr = new RealTimeMapBeanX9[dataBean.getRealPackNum() + 1];
                                        beanMap.put(blockIndex, blockBeanArr);
                                    }
                                    blockBeanArr[dataBean.getRealPackId()] = dataBean;
                                }
                            }
                            Log.d(TAG, "size-------" + arr.size());
                        }
                    } catch (Exception e) {
                        // Reports the parse error right away and skips the completion count for
                        // this response.
                        onAliResponse.onFailed(0, e.getMessage());
                        return;
                    }
                }
                // The shared map goes to onSuccess only when this completion is the 9th.
                if(checkIsComplete()) onAliResponse.onSuccess(beanMap);

            }
        });
    }
    /**
     * The lock keeps increments from concurrent callbacks intact; the result is true for exactly
     * the 9th call.
     */
    private synchronized boolean checkIsComplete(){
        completeRequestCount ++;
        if(completeRequestCount == 9) return true;
        return false;
    }
}
