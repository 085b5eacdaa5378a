/*
 * Turns server replies into objects. fromJson maps a whole reply onto a BaseBean subclass with
 * Gson, and parseJsonToCityInfoList flattens a city document into one list whose entries each
 * carry a group label.
 */
package com.talvitec.baozi.net;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.talvitec.baozi.bean.BaseBean;
import com.talvitec.baozi.bean.CityInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * json解析类
 */
public class JsonParse {

	/**
	 * 解析json数据
	 * 
	 * @param jsonData
	 *            json数据
	 * @param cls
	 *            Class
	 * @return cls的实例；json格式错误时也是cls的实例（IsSuccess为false）
	 */
	public static <T extends BaseBean> T fromJson(String jsonData,
			Class<T> cls) {
		T baseBean = null;
		Gson gson = new Gson();
		try {

			baseBean = gson.fromJson(jsonData, cls);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();

			// On malformed JSON a fixed failure reply is parsed into cls, so callers still get an
			// object with IsSuccess false. A null or empty jsonData does not throw, and Gson then
			// returns null.
			baseBean = gson.fromJson("{\"IsSuccess\":false,\"Msg\":\"服务器那边出错了\",\"Code\":\"1\"}", cls);
		}
		return baseBean;
	}

	/**
	 * 将json转换为城市信息的list
	 * 
	 * @param jsonValue
	 *            json
	 * @return List<CityInfo> 返回城市信息list
	 */
	public static List<CityInfo> parseJsonToCityInfoList(String jsonValue) {
		// Hot cities come first, labelled 热门, then each group under All labelled with its key. For
		// example, {"Hot":[{"name":"A"}],"All":{"B":[{"name":"B1"}]}} gives [A/热门, B1/B]. A
		// JSONException stops parsing and returns whatever was added so far.
		List<CityInfo> cityInfoList = new ArrayList<CityInfo>();
		try {
			JSONObject jsonObject = new JSONObject(jsonValue);
			JSONArray mHotNameArray = jsonObject.getJSONArray("Hot");
			int hotCityCount = mHotNameArray.length();

			for (int i = 0; i < hotCityCount; i++) {
				JSONObject mHotNameObject = mHotNameArray.getJSONObject(i);
				CityInfo cityInfo = new CityInfo();
				cityInfo.setCityName(mHotNameObject.getString("name"));

				cityInfo.setFirstName("热门");
				cityInfoList.add(cityInfo);
			}

			JSONObject mAllObject = jsonObject.getJSONObject("All");
			// Groups are added in the order keys() yields them. No sorting happens here.
			Iterator<String> keysIterator = mAllObject.keys();
			String key = "";
			JSONArray mAllArray = null;
			while (keysIterator.hasNext()) {
				key = keysIterator.next();
				mAllArray = mAllObject.getJSONArray(key);
				int count = mAllArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject mAllNameObject = mAllArray.getJSONObject(i);
					CityInfo cityInfo = new CityInfo();
					cityInfo.setCityName(mAllNameObject.getString("name"));

					cityInfo.setFirstName(key);
					cityInfoList.add(cityInfo);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cityInfoList;

	}

}
