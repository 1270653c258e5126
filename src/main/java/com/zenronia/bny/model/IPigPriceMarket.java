/*
 * Declares price-market calls: publishing a report for a user, two searches and fetching price
 * info, each returning a JSONObject.
 */
package com.zenronia.bny.model;

import com.zenronia.bny.bean.PigPriceMarketBean;

import org.json.JSONObject;

public interface IPigPriceMarket {
    public JSONObject add(PigPriceMarketBean bean, String user_id);
    public JSONObject serach(PigPriceMarketBean bean);
    public JSONObject serachByDate(PigPriceMarketBean bean);
    public JSONObject showPriceInfo(PigPriceMarketBean bean, String user_id);
}
