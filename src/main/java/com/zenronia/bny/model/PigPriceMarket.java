/*
 * Sends pig price-market requests to the server: publishing a price report, fetching price info
 * for a city and date, and two price searches. Each method builds a new RequestHeader, fills a
 * JSON body from a PigPriceMarketBean, posts both through HttpConnect.post and returns the reply,
 * or null when a JSONException is caught. Every method reads bean.cityBean.cityName, so a bean
 * without a cityBean throws a NullPointerException before any request is sent.
 */
package com.zenronia.bny.model;

import com.zenronia.bny.bean.PigPriceMarketBean;
import com.zenronia.bny.bean.RequestHeader;
import com.zenronia.bny.net.HttpConnect;
import com.zenronia.bny.util.CommonConfigs;
import com.zenronia.bny.util.DateFormat;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PigPriceMarket implements IPigPriceMarket {

    @Override
    public JSONObject add(PigPriceMarketBean bean, String user_id) {
        JSONObject responceJson = null;
        RequestHeader requestHeader = new RequestHeader();
        // The header matches the other model classes: tokenId is "0", transactionId "11", and
        // reqTime is the current time formatted as yyyyMMddHHmmss.
        requestHeader.reqCode = "yyz01004";
        requestHeader.reqTime = DateFormat.formateTime(new Date().getTime(), "yyyyMMddHHmmss");
        requestHeader.transactionId = "11";
        requestHeader.tokenId = "" + 0;
        requestHeader.imei = CommonConfigs.imei;
        requestHeader.deviceType = "a";
        JSONObject requestBody = new JSONObject();

        try {
            // The sender id in the body is CommonConfigs.USER_ID. The report fields come from the
            // bean, and org.json drops any field whose value is null.
            requestBody.put("user_id", CommonConfigs.USER_ID);
            requestBody.put("cityName", bean.cityBean.cityName);
            requestBody.put("date", bean.date);
            requestBody.put("wsy", bean.wsy);
            requestBody.put("nsy", bean.nsy);
            requestBody.put("corn", bean.corn);
            requestBody.put("dp", bean.dp);
            requestBody.put("priceTrend", bean.priceTrend);
            requestBody.put("sender", bean.sender);
            requestBody.put("desc", bean.desc);

            responceJson = HttpConnect.post("http://www.farm-service.example/Bny/PublishPriceInfo", requestHeader,
                    requestBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return responceJson;
    }

    @Override
    public JSONObject showPriceInfo(PigPriceMarketBean bean, String user_id) {
        JSONObject responceJson = null;
        RequestHeader requestHeader = new RequestHeader();
        // showPriceInfo is the only method here with its own request code; the other three share
        // one.
        requestHeader.reqCode = "yyz01007";
        requestHeader.reqTime = DateFormat.formateTime(new Date().getTime(), "yyyyMMddHHmmss");
        requestHeader.transactionId = "11";
        requestHeader.tokenId = "" + 0;
        requestHeader.imei = CommonConfigs.imei;
        requestHeader.deviceType = "a";
        JSONObject requestBody = new JSONObject();

        try {
            // Only city and date go in the body; the type keys are not sent.
            requestBody.put("cityName", bean.cityBean.cityName);
            requestBody.put("date", bean.date);

            responceJson = HttpConnect.post("http://www.farm-service.example/Bny/PigPriceMarket", requestHeader,
                    requestBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return responceJson;
    }

    @Override
    public JSONObject serach(PigPriceMarketBean bean) {
        JSONObject responceJson = null;
        RequestHeader requestHeader = new RequestHeader();
        requestHeader.reqCode = "yyz01004";
        requestHeader.reqTime = DateFormat.formateTime(new Date().getTime(), "yyyyMMddHHmmss");
        requestHeader.transactionId = "11";
        requestHeader.tokenId = "" + 0;
        requestHeader.imei = CommonConfigs.imei;
        requestHeader.deviceType = "a";
        JSONObject requestBody = new JSONObject();

        try {
            // Sends city, date, type and child type exactly as held in the bean.
            requestBody.put("cityName", bean.cityBean.cityName);
            requestBody.put("date", bean.date);
            requestBody.put("pk_type", bean.pk_type);
            requestBody.put("pk_child_type", bean.pk_child_type);

            responceJson = HttpConnect.post("http://www.farm-service.example/Bny/SearchPigPrice", requestHeader,
                    requestBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return responceJson;
    }

    @Override
    public JSONObject serachByDate(PigPriceMarketBean bean) {
        JSONObject responceJson = null;
        RequestHeader requestHeader = new RequestHeader();
        requestHeader.reqCode = "yyz01004";
        requestHeader.reqTime = DateFormat.formateTime(new Date().getTime(), "yyyyMMddHHmmss");
        requestHeader.transactionId = "11";
        requestHeader.tokenId = "" + 0;
        requestHeader.imei = CommonConfigs.imei;
        requestHeader.deviceType = "a";
        JSONObject requestBody = new JSONObject();

        try {
            requestBody.put("cityName", bean.cityBean.cityName);
            requestBody.put("date", bean.date);
            requestBody.put("pk_type", bean.pk_type);
            requestBody.put("pk_child_type", bean.pk_child_type);

            // The body is built exactly as in serach; only the endpoint differs.
            responceJson = HttpConnect.post("http://www.farm-service.example/Bny/SearchPigPriceByTime", requestHeader,
                    requestBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return responceJson;
    }

}
