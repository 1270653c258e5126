/*
 * Sends pig-farm lookups and edits to the server. Each method builds a new RequestHeader, fills a
 * JSON body and passes both to HttpConnect.post, returning its reply, or null when a JSONException
 * is caught.
 */
package com.zenronia.bny.model;

import com.zenronia.bny.bean.PigFarmBean;
import com.zenronia.bny.bean.RequestHeader;
import com.zenronia.bny.net.HttpConnect;
import com.zenronia.bny.util.CommonConfigs;
import com.zenronia.bny.util.DateFormat;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PigFarm implements IPigFarm {

    @Override
    public JSONObject search(String pk_pigfarm) {
        JSONObject responceJson = null;
        RequestHeader requestHeader = new RequestHeader();
        // Headers are built the same way in both methods: tokenId is the string "0", transactionId
        // "11", deviceType "a", and reqTime is the current time as 14 digits, year first down to
        // seconds.
        requestHeader.reqCode = "yyz01004";
        requestHeader.reqTime = DateFormat.formateTime(new Date().getTime(), "yyyyMMddHHmmss");
        requestHeader.transactionId = "11";
        requestHeader.tokenId = "" + 0;
        requestHeader.imei = CommonConfigs.imei;
        requestHeader.deviceType = "a";
        JSONObject requestBody = new JSONObject();

        try {
            // In Android's org.json, putting a null value removes the key, so a null pk_pigfarm
            // yields an empty body.
            requestBody.put("pk_pigfarm", pk_pigfarm);
            responceJson = HttpConnect.post("http://www.farm-service.example/Bny/SelectPigfarmServlet", requestHeader,
                    requestBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return responceJson;
    }

    @Override
    public JSONObject update(PigFarmBean bean) {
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
            // The farm key and user id come from CommonConfigs rather than the bean, so both must
            // be set before this is called.
            requestBody.put("pk_pigfarm", CommonConfigs.PK_PIG_FARM);
            requestBody.put("pigfarm", bean.getPigfarm());
            requestBody.put("pigfarmer", bean.getPigfarmer());
            requestBody.put("phone", bean.getPhone());
            requestBody.put("introduce", bean.getIntroduce());
            requestBody.put("user_id", CommonConfigs.USER_ID);
            
            responceJson = HttpConnect.post("http://www.farm-service.example/Bny/UpdatePigfarmServlet", requestHeader,
                    requestBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return responceJson;
    }

}
