/*
 * Looks up or updates a pig farm, each call returning a JSONObject.
 */
package com.zenronia.bny.model;

import com.zenronia.bny.bean.PigFarmBean;

import org.json.JSONObject;

public interface IPigFarm {
    public JSONObject search(String pk_pigfarm);
    
    public JSONObject update(PigFarmBean bean);
}
