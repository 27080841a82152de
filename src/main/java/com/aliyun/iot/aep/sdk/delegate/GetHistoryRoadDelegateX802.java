/*
 * Downloads a device's stored road data over a time window, page by page, and delivers it as one
 * list. Each getRealHistoryMap call requests up to 200 items ending at end. The callback appends
 * the parsed items to beanList and, if another page may exist, moves end back to the last item's
 * timestamp and calls itself again. When a page is short or reaches start, the accumulated list is
 * reversed and passed to onSuccess. Any failure ends the chain with onFailed.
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
import com.aliyun.iot.aep.sdk.bean.RealTimeMapRoadDataX802;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetHistoryRoadDelegateX802 {
    private static final String TAG = "GetHistoryRoadDelegate";
    private IoTAPIClient ioTAPIClient;
    private String iotId;
    /**
     * Lower bound for every page. It is never changed, unlike end.
     */
    private long start;
    /**
     * Moved earlier after each full page, so it holds the last page's bound once the chain
     * finishes.
     */
    private long end;
    private OnAliResponse<List<RealTimeMapRoadDataX802>> onAliResponse;
    /**
     * Accumulates items across all pages of one chain and is never cleared, so a second chain on
     * the same instance would append to it.
     */
    private List<RealTimeMapRoadDataX802> beanList = new ArrayList<>();
    public GetHistoryRoadDelegateX802(IoTAPIClient ioTAPIClient, String iotId, long start, long end, OnAliResponse<List<RealTimeMapRoadDataX802>> onAliResponse) {
        this.ioTAPIClient = ioTAPIClient;
        this.iotId = iotId;
        this.start = start;
        this.end = end;
        this.onAliResponse = onAliResponse;
    }

    /**
     * Sends one page; the callback calls this again for the next page, so one external call may
     * lead to several requests.
     */
    public void getRealHistoryMap() {

        Map<String, Object> queryParams = new HashMap<>();
        queryParams.put("iotId", iotId);
        queryParams.put("identifier", "RealMapRoadData");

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
                // A network failure on any page ends the chain without delivering items gathered
                // from earlier pages.
                onAliResponse.onFailed(0, e.getMessage());

            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                try {

                    if (ioTResponse.getCode() == 200) {
                        Log.d(TAG, "getCleaningHistory-----DATA:     " + ioTResponse.getData().toString());
                        JSONObject jsonObject = JSON.parseObject(ioTResponse.getData().toString());

                        JSONArray arr = jsonObject.getJSONArray("items");
                        // A missing items field is a failure, while an empty array still goes on
                        // to the success path.
                        if (arr == null) {
                            onAliResponse.onFailed(0, "road data is empty");
                            return;
                        }
                        for (int i = 0; i < arr.size(); i++) {
                            JSONObject object = arr.getJSONObject(i);
                            String dataString = object.getString("data");
                            RealTimeMapRoadDataX802 dataBean = new Gson().fromJson(dataString, RealTimeMapRoadDataX802.class);
                            beanList.add(dataBean);
                        }
                        // Uses the last item of the page; for an empty page it falls back to start
                        // so that the repeat test below fails.
                        long timeStamp = arr.isEmpty() ? start : arr.getJSONObject(arr.size() - 1).getLong("timestamp");
                        Log.d(TAG,"SLAM TIME: " + timeStamp + " ----:" + start +"-----:" + arr.size());

                        // A full page may mean older data remains; fetch the next page ending at the oldest timestamp
                        if(arr.size() == 200 && timeStamp > start){
                            Log.d(TAG,"进一步获取数据..........");
                            // For example, with 200 items, a last timestamp of 1500 and a start of
                            // 1000, the next request covers 1000 to 1500.
                            end = timeStamp;
                            getRealHistoryMap();
                        }else{
                            // Reversed once, after the final page, across the items of all pages
                            // in the order they were received.
                            Collections.reverse(beanList);
                            onAliResponse.onSuccess(beanList);
                        }

                    } else {
                        // Passes the HTTP-level code through, unlike the other failures, which
                        // report 0.
                        onAliResponse.onFailed(ioTResponse.getCode(), "road data request failed");
                    }
                }catch (Exception e){
                    onAliResponse.onFailed(0, e.getMessage());
                }
            }
        });
    }
}
