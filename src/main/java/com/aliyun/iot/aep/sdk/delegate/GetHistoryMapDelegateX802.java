/*
 * Collects the stored real-time map packets for one device over a fixed time window, one timeline
 * query per block index, and reports them all together. Each getRealHistoryMap call sends an async
 * request, and its callback files the parsed packets into the shared beanMap under that block
 * index, in slots set by pack id. Every finished request, whether it failed or succeeded, goes
 * through the synchronized checkIsComplete counter. Only the completion that brings the count to
 * 25 delivers a result, so one instance is meant to serve one batch of 25 calls.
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
import com.aliyun.iot.aep.sdk.bean.RealTimeMapBeanX802;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class GetHistoryMapDelegateX802 {
    private static final String TAG = "GetHistoryMapDelegate";
    private IoTAPIClient ioTAPIClient;
    private String iotId;
    private long start;
    private long end;
    /**
     * Gets exactly one terminal call, either onSuccess with the whole beanMap or onFailed, from
     * whichever callback completes the 25th request.
     */
    private OnAliResponse<Map<Integer, RealTimeMapBeanX802[]>> onAliResponse;
    /**
     * Shared by all request callbacks of this instance; key is the block index, value is that
     * block's packets indexed by pack id.
     */
    private Map<Integer, RealTimeMapBeanX802[]> beanMap = new HashMap<>();
    /**
     * Only changed inside checkIsComplete, and never reset, so the instance cannot be reused for a
     * second batch.
     */
    private int completeRequestCount;
    public GetHistoryMapDelegateX802(IoTAPIClient ioTAPIClient, String iotId, long start, long end, OnAliResponse<Map<Integer, RealTimeMapBeanX802[]>> onAliResponse) {
        this.ioTAPIClient = ioTAPIClient;
        this.iotId = iotId;
        this.start = start;
        this.end = end;
        this.onAliResponse = onAliResponse;
    }

    /**
     * Returns at once after queuing the request; the parsed data only reaches beanMap inside the
     * callback.
     */
    public void getRealHistoryMap(int blockIndex) {

        Map<String, Object> queryParams = new HashMap<>();
        queryParams.put("iotId", iotId);
        // Each block has its own property, so block 3 queries "RealMapData_3". blockIndex is also
        // put into the params so the callback can read it back from the request.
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
                // A failure still counts as one completion; it reaches onFailed only if it happens
                // to be the 25th, otherwise it is only logged.
                if(checkIsComplete()) onAliResponse.onFailed(0, e.getMessage());

            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                // A non-200 code skips parsing but still falls through to the completion count
                // below.
                if (ioTResponse.getCode() == 200) {
                    try {
                        // Reads back the Integer stored in the params when the request was built;
                        // this local shadows the method's parameter.
                        int blockIndex = (int) ioTRequest.getParams().get("blockIndex");
                        Log.d(TAG, "getCleaningHistory block index   " + blockIndex);
                        JSONObject jsonObject = JSON.parseObject(ioTResponse.getData().toString());

                        JSONArray arr = jsonObject.getJSONArray("items");
                        int blockTimestamp = 0;
                        if (arr != null) {
                            for (int i = 0; i < arr.size(); i++) {
                                JSONObject object = arr.getJSONObject(i);
                                String dataString = object.getString("data");
                                RealTimeMapBeanX802 dataBean = new Gson().fromJson(dataString, RealTimeMapBeanX802.class);
                                dataBean.setBlockIndex(blockIndex);
                                // The first item's updateTime becomes the reference, and items
                                // with any other updateTime are skipped, so a block keeps only
                                // packets from one update.
                                if(blockTimestamp == 0) blockTimestamp = dataBean.getUpdateTime();
                                if(dataBean.getUpdateTime() == blockTimestamp){
                                    RealTimeMapBeanX802[] blockBeanArr = beanMap.get(blockIndex);
                                    if(blockBeanArr  == null){
                                        // Sized realPackNum + 1 so pack ids 0 through realPackNum
                                        // all fit; for example, realPackNum 4 gives 5 slots. The
                                        // array is made once per block, from the first kept
                                        // packet.
                                        blockBeanArr = new RealTimeMapBeanX802[dataBean.getRealPackNum() + 1];
                                        beanMap.put(blockIndex, blockBeanArr);
                                    }
                                    blockBeanArr[dataBean.getRealPackId()] = dataBean;
                                }
                            }
                            Log.d(TAG, "size-------" + arr.size());
                        }
                    } catch (Exception e) {
                        // Returns before checkIsComplete, so a response that fails to parse is
                        // reported at once and is not counted toward the 25.
                        onAliResponse.onFailed(0, e.getMessage());
                        return;
                    }
                }
                // The map is handed over by reference when this completion is the 25th.
                if(checkIsComplete()) onAliResponse.onSuccess(beanMap);

            }
        });
    }
    /**
     * Synchronized so concurrent callbacks do not lose increments; returns true only on the call
     * that makes the count exactly 25.
     */
    private synchronized boolean checkIsComplete(){
        completeRequestCount ++;
        if(completeRequestCount == 25) return true;
        return false;
    }
}
