/*
 * Supplies fastjson type tokens for lists of avatar, ranking and odds models; each call creates an
 * anonymous subclass so the generic element type survives erasure during parsing.
 */
package com.quaderel.news.util;

import com.alibaba.fastjson.TypeReference;
import com.quaderel.news.model.AvatartModel;
import com.quaderel.news.model.gson.RankingGsonModel;
import com.quaderel.news.model.match_odds.OddsDataModel;

import java.util.List;

public class JsonTypeReferences {
    public static TypeReference<List<AvatartModel>> avatarListType(){
        return  new TypeReference<List<AvatartModel>>(){};
    }

    public static TypeReference<List<RankingGsonModel>> rankingListType(){
        return  new TypeReference<List<RankingGsonModel>>(){};
    }

    public static TypeReference<List<OddsDataModel>> oddsListType(){
        return new TypeReference<List<OddsDataModel>>(){};
    }
}
