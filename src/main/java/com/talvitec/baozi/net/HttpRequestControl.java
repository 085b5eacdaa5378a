/*
 * Turns each server endpoint into a static call that sends a request under SERVER_HOST_URL and
 * reports the reply to an HttpRequestListener. Each public method fixes a relative path and hands
 * it, with the caller's RequestParams, to httpPost. The exceptions are getCommissionList,
 * getCityList and GetProblem, which call httpGet with null params. Both helpers build a fresh
 * AsyncHttpClient per request with a 10-second timeout, so no client state is shared between
 * calls. Both also route success and failure alike through httpResponse. The public methods return
 * before any reply exists; the only result is the later onRequestFinish call carrying the status
 * code and the body text or null.
 */
package com.talvitec.baozi.net;

import android.util.Log;

import com.talvitec.baozi.util.CLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 封装网络请求类
 * 
 */
public class HttpRequestControl {

	/**
	 * http请求的response回调接口
	 * 
	 */
	public interface HttpRequestListener {
		/**
		 * 
		 * @param httpResponseStatus
		 *            http请求返回状态
		 * @param responseBody
		 *            响应的内容
		 */
		public void onRequestFinish(int httpResponseStatus, String responseBody);
	}

	// 自己服务器的Url
	private static final String SERVER_HOST_URL = "http://api.sample-app.example/";
	// 关于我们Url
	public static final String ABOUT_US = SERVER_HOST_URL
			+ "basic/index.aspx";
	// 用户协议Url
	public static final String XIE_YI = SERVER_HOST_URL
			+ "basic/index.aspx?id=3";

	// 查询用户是否已注册接口
	private static final String API_USER_IsRegister = "User.asmx/IsRegister";
	// 用户注册接口
	private static final String API_USER_REGISTER = "User.asmx/Register";
	// 发送验证码接口
	private static final String API_SMS_SEND_VERCODE = "SMS.asmx/Send";
	// 用户登录接口
	private static final String API_USER_Login = "User.asmx/Login";
	// 用户找回密码接口类型
	private static final String API_USER_FindPwd = "User.asmx/FindPwd";
	// 用户重置密码接口
	private static final String API_USER_ResetPwd = "User.asmx/ResetPwd";
	// 用户修改密码接口
	private static final String API_USER_ModifyPwd = "User.asmx/ModifyPwd";
	// 修改手机号
	private static final String API_USER_ModifyMobile = "User.asmx/ModifyMobile";
	// 用户修改昵称接口
	private static final String API_USER_ModifyNN = "User.asmx/ModifyNN";
	/**
	 * 用户反馈接口
	 */
	private static final String API_OTHER_SETFEEDBACK = "Other.asmx/SetFeedback";
	/**
	 * 接口功能:获取城市域红包 接口类型:Act.asmx/GetCityActList
	 */
	private static final String API_ACT_GETCITYACTLIST = "Act.asmx/GetCityActList";
	/**
	 * 接口功能:通过ID获取红包详情 接口类型:Act.asmx/GetDetailsById
	 */
	private static final String API_ACT_GETDETAILSBYID = "Act.asmx/GetDetailsById";
	/**
	 * 接口功能:通过红包关联的商户，红包类别，以及其它的信息获取红包 接口类型：Act.asmx/GetBusinessListById
	 */
	private static final String API_ACT_GETBUSINESSLISTBYID = "Act.asmx/GetBusinessListById";
	/**
	 * 接口功能:获取搜索结果红包 接口类型：Search.asmx/GetResultList
	 */
	private static final String API_ACT_GETRESULTLIST = "Search.asmx/GetResultList";
	/**
	 * 接口功能:领取红包 接口类型：Act.asmx/GrabBaozi
	 */
	private static final String API_ACT_GRABBAOZI = "Act.asmx/GrabBaozi";
	/**
	 * 接口功能:获取赠送的红包 接口类型：Coupon.asmx/GetSharingList
	 */

	private static final String API_COUPON_GET_SHARING_LIST = "Coupon.asmx/GetSharingList";
	/**
	 * 获取用户的全部红包
	 */
	private static final String API_COUPON_GET_ALL_LIST = "Coupon.asmx/GetList";
	/**
	 * 接口功能：获取分类列表 接口类型：Category.asmx/GetList
	 */
	private static final String API_CATEGORY_GETLIST = "Category.asmx/GetList";
	/**
	 * 接口功能：获取热搜关键字 接口地址：Search.asmx/GetHotKeyList
	 */
	private static final String API_SEARCH_GETHOTKEYLIST = "Search.asmx/GetHotKeyList";

	/**
	 * 获取商户详细信息
	 */
	private static final String API_SHOP_GETDETAILSBYID = "Shop.asmx/GetDetailsById";
	/**
	 * 获取用户收藏的商户列表
	 * 
	 */
	private static final String API_SHOP_GETFAVORITESBUSINESS = "Shop.asmx/GetFavoritesBusListByMId";
	/**
	 * 获取用户收藏的红包列表
	 * 
	 */
	private static final String API_GET_FAVORITES_ACTLIST_BYMID = "Act.asmx/GetFavoritesActListByMId";
	/**
	 * 收藏或者取消收藏红包
	 */
	private static final String API_FAVORITES_ADD_CANCEL = "Favorites.asmx/Add2CancelActFav";
	/**
	 * 收藏或者取消收藏商户
	 */
	private static final String API_BUS_FAVORITES_ADD_CANCEL = "Favorites.asmx/Add2CancelBusFav";
	/**
	 * 获取用户的银行卡列表
	 * 
	 */
	private static final String API_GET_HONGBAO_BANKCARD = "UserCard.asmx/GetList";

	/**
	 * 接口功能:获取区县列表 接口类型：Area.asmx/GetCounty
	 */
	private static final String API_AREA_GETCOUNTY = "Area.asmx/GetCounty";
	/**
	 * 接口功能:获取区县标签 接口类型：Area.asmx/GetCountyTag
	 */
	private static final String API_AREA_GETCOUNTYTAG = "Area.asmx/GetCountyTag";

	/**
	 * 接口功能:获取分类标签 接口类型：Category.asmx/GetTagById
	 */
	private static final String API_CATEGORY_GETTAGBYID = "Category.asmx/GetTagById";
	/**
	 * 接口功能:添加银行卡 接口类型：UserCard.asmx/Add
	 */
	private static final String API_ADD_HONGBAO_BANKCARD = "UserCard.asmx/Add";

	/**
	 * 接口功能:删除银行卡 接口类型：UserCard.asmx/Delete
	 */
	private static final String API_DELETE_HONGBAO_BANKCARD = "UserCard.asmx/Delete";
	/**
	 * 删除收藏的商户
	 */
	private static final String API_DELETE_FAV_BUSINESS = "Favorites.asmx/DelBusFav";
	/**
	 * 删除收藏的红包
	 */
	private static final String API_DELETE_FAV_HONGBAO = "Favorites.asmx/DelActFav";
	/**
	 * <p>
	 * 用户信息统计
	 */
	private static final String API_USER_StatisticsInfo = "User.asmx/StatisticsInfo";

	/**
	 * 主页的城市广告数
	 * 
	 */
	private static final String API_GET_HOMECITY_ADV = "Adv.asmx/GetHomeCityAdv";
	/**
	 * 推送的消息提示
	 * 
	 */
	private static final String API_USER_SetMsgTip = "User.asmx/SetMsgTip";
	/**
	 * 用户登出
	 * 
	 */
	private static final String API_USER_LOGOUT = "User.asmx/Logout";
	/**
	 * 用户头像上传
	 * 
	 */
	private static final String API_USER_MODIFYPHOTO = "User.asmx/ModifyPhoto";
	/**
	 * 主页广告详情
	 * 
	 */
	private static final String API_GET_HOME_ADV_DETAIL = "Adv.asmx/GetDetailsById";
	/**
	 * <p>
	 * 获取我的红包详情
	 * 
	 */
	private static final String API_USER_MY_HONGBAO_DETAIL = "Coupon.asmx/GetDetailsById";
	/**
	 * 获取我赠送的红包 接口类型：Coupon.asmx/GetDetailsBySharingId
	 */
	private static final String API_USER_MY_HONGBAO_ZENGSONG_DETAIL = "Coupon.asmx/GetDetailsBySharingId";
	/**
	 * 获取红包分享id 接口类型：Coupon.asmx/SharingById
	 */
	private static final String API_SHARING = "Coupon.asmx/SharingById";
	/**
	 * <p>
	 * 获取子用户列表
	 * 
	 */
	private static final String API_URL_GETSUBMEMBER = "User.asmx/GetSubMember";
	/**
	 * <p>
	 * 获取提现记录列表
	 * 
	 */
	private static final String API_GET_ADVANCE_LIST = "UserCard.asmx/GetAdvanceList";
	/**
	 * <p>
	 * 获取消费记录列表
	 * 
	 */
	private static final String API_GET_CONSUMPTION_LIST = "UserCard.asmx/GetConsumptionList";
	/**
	 * <p>
	 * 获取我的返利列表
	 * 
	 */
	private static final String API_GET_COMMISSION_LIST = "UserCard.asmx/GetCommissionList";
	/**
	 * <p>
	 * 用户返利统计
	 * 
	 */
	private static final String API_STATISTICS_COMMISSION = "UserCard.asmx/StatisticsCommission";
	/**
	 * <p>
	 * 获取城市列表
	 * 
	 */
	private static final String API_AREA_GET_CITYLIST = "Area.asmx/GetCityList";
	/**
	 * <p>
	 * 获取常见问题列表
	 * 
	 */
	private static final String API_OTHER_GET_PROBLEM = "Other.asmx/GetProblem";

	/**
	 * <p>
	 * 获取消息列表
	 * 
	 */
	private static final String API_GET_MESSAGE_LIST = "Other.asmx/GetMessageList";
	/**
	 * <p>
	 * 删除消息
	 * 
	 */
	private static final String API_DEL_MESSAGE_BYID = "Other.asmx/DelMessageById";
	/**
	 * <p>
	 * 修改消息
	 * 
	 */
	private static final String API_UPDATE_MESSAGE_BYID = "Other.asmx/UpdateMessageById";
	/**
	 * <p>
	 * 获取商家地址列表
	 * 
	 */
	private static final String API_SHOP_GetMapBusList = "Shop.asmx/GetMapBusList";
	/**
	 * <p>
	 * 根据商家id获取商家活动列表
	 * 
	 */
	private static final String API_SHOP_GetActListByBid = "Shop.asmx/GetActListByBid";

	/**
	 * Sends a GET to SERVER_HOST_URL + url, with params added to the request when non-null. Both
	 * library callbacks feed httpResponse, so the listener sees a failure as an ordinary reply
	 * told apart only by its status code, and the Throwable is dropped.
	 */
	private static void httpGet(String url, RequestParams params,
			final HttpRequestListener httpRequestListener) {
		// A new client per call means the timeout set next applies only to this one request and
		// nothing is reused between calls.
		AsyncHttpClient client = new AsyncHttpClient();
		// The value is in milliseconds, so 10000 lets a request wait 10 seconds before it is given
		// up and reported through onFailure.
		client.setTimeout(10000);
		// Null params take the overload without parameters. The three GET wrappers always pass
		// null, so they always take this branch.
		if (params == null) {
			client.get(SERVER_HOST_URL + url, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// The raw bytes go on unchanged; httpResponse decides between a decoded string
					// and null.
					httpResponse(statusCode, responseBody, httpRequestListener);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					// 如果失败，也走平常的逻辑
					httpResponse(statusCode, responseBody, httpRequestListener);
				}

			});
		} else {
			// The logged text joins the URL and params.toString() directly with nothing between
			// them, so it is not character for character the URL the library builds.
			CLog.d("httpGet", SERVER_HOST_URL + url +params.toString());
			client.get(SERVER_HOST_URL + url, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							httpResponse(statusCode, responseBody, httpRequestListener);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// This is the same handling as the null-params branch: a failed GET
							// that still has a body, such as an error page with status 500, hands
							// that body text to the listener.
							httpResponse(statusCode, responseBody, httpRequestListener);
						}
					});
		}
	}

	/**
	 * Every public wrapper except the three GET ones ends here. It uses the same one-shot client,
	 * 10-second timeout and shared success and failure handling as httpGet, but posts params
	 * instead of adding them to the URL.
	 */
	private static void httpPost(String url, final RequestParams params,
			final HttpRequestListener httpRequestListener) {
		AsyncHttpClient client = new AsyncHttpClient();

		client.setTimeout(10000);
		// 参数中可能含有密码等敏感信息，只记录请求地址
		CLog.d("httpPost", SERVER_HOST_URL + url);
		// The call returns at once. The reply comes later through exactly one of the two callbacks
		// below.
		client.post(SERVER_HOST_URL + url, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						httpResponse(statusCode, responseBody, httpRequestListener);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						// A failure is not separated from a success. The status code, for example
						// 401 or 500, and any body reach the listener exactly as they would on
						// success.
						httpResponse(statusCode, responseBody, httpRequestListener);
					}
				});
	}

	/**
	 * Converts the raw reply into the listener's form: body bytes become a String using the
	 * platform default charset, and a missing body becomes null. The listener is called first and
	 * the reply is logged afterwards, so an exception thrown by the listener skips the log line.
	 * httpRequestListener has to be non-null because both branches call it without a check.
	 */
	private static void httpResponse(int httpResponseStatus,
			byte[] responseBody, HttpRequestListener httpRequestListener) {
		// Listeners must cope with a null body alongside any status code, on the success path as
		// well as the failure path.
		if (responseBody != null) {

			// The listener receives the full body text with no parsing. Turning it into beans, for
			// example with JsonParse.fromJson, is left to the caller.
			httpRequestListener.onRequestFinish(httpResponseStatus, new String(
					responseBody));
			// The bytes are decoded a second time just for the log, and the whole body is logged.
			// This differs from httpPost, which keeps request params out of its log line.
			Log.d("httpResponse", httpResponseStatus + "  "
					+ new String(responseBody));

		} else {
			httpRequestListener.onRequestFinish(httpResponseStatus, null);
			// Concatenating with an empty string turns the int status into the log message.
			Log.d("httpResponse", httpResponseStatus + "");
		}

	}

	/***
	 * 用户注册接口
	 * 
	 * @param params
	 */
	public static void userRegister(RequestParams params,
			HttpRequestListener httpRequestListener) {
		// Like every wrapper below, this queues the request and returns immediately. params is
		// passed through untouched, and the outcome arrives only via httpRequestListener.
		httpPost(API_USER_REGISTER, params, httpRequestListener);
	}

	/***
	 * 发送验证码
	 * 
	 * @param params
	 */
	public static void sendSMS(RequestParams params,
			HttpRequestListener httpRequestListener) {
		httpPost(API_SMS_SEND_VERCODE, params, httpRequestListener);
	}

	/**
	 * 用户登录接口
	 * 
	 * @param params
	 * @param httpRequestListener
	 */
	public static void userLogin(RequestParams params,
			HttpRequestListener httpRequestListener) {
		// The posted credentials do not reach the log because httpPost logs only the URL, but the
		// reply body is still logged in full by httpResponse.
		httpPost(API_USER_Login, params, httpRequestListener);
	}

	/**
	 * 用户找回密码接口
	 * 
	 * @param params
	 * @param httpRequestListener
	 */
	public static void findPwd(RequestParams params,
			HttpRequestListener httpRequestListener) {
		httpPost(API_USER_FindPwd, params, httpRequestListener);
	}

	/**
	 * 用户重置密码接口
	 * 
	 * @param params
	 * @param httpRequestListener
	 */
	public static void resetPwd(RequestParams params,
			HttpRequestListener httpRequestListener) {
		httpPost(API_USER_ResetPwd, params, httpRequestListener);
	}

	/**
	 * 用户修改密码接口
	 * 
	 * @param params
	 * @param httpRequestListener
	 */
	public static void modifyPwd(RequestParams params,
			HttpRequestListener httpRequestListener) {
		// Posts to User.asmx/ModifyPwd, a separate path from the ResetPwd and FindPwd calls above,
		// each with its own params.
		httpPost(API_USER_ModifyPwd, params, httpRequestListener);
	}

	/**
	 * 修改手机号
	 * 
	 * @param params
	 * @param httpRequestListener
	 */
	public static void modifyMobile(RequestParams params,
			HttpRequestListener httpRequestListener) {
		httpPost(API_USER_ModifyMobile, params, httpRequestListener);
	}

	/**
	 * 用户修改昵称接口
	 * 
	 * @param params
	 * @param httpRequestListener
	 */
	public static void modifyNN(RequestParams params,
			HttpRequestListener httpRequestListener) {
		// Posts to User.asmx/ModifyNN. Whatever the caller puts in params is sent as is, with no
		// checking here.
		httpPost(API_USER_ModifyNN, params, httpRequestListener);
	}

	/**
	 * 用户反馈接口 用户作用：提供给用户反馈做相关建议
	 * 
	 * @param params
	 * @param httpRequestListener
	 */
	public static void setFeedback(RequestParams params,
			HttpRequestListener httpRequestListener) {
		httpPost(API_OTHER_SETFEEDBACK, params, httpRequestListener);
	}

	/**
	 * 接口功能:获取城市域红包
	 * 
	 * 接口类型: Act.asmx/GetCityActList
	 */
	public static void getCityActList(RequestParams params,
			HttpRequestListener httpRequestListener) {
		httpPost(API_ACT_GETCITYACTLIST, params, httpRequestListener);
	}

	/**
	 * 接口功能:通过ID获取红包详情
	 * 
	 * 接口类型: Act.asmx/GetDetailsById
	 */
	public static void getDetailsById(RequestParams params,
			HttpRequestListener httpRequestListener) {
		// Posts to Act.asmx/GetDetailsById. GetDetailsById further down differs only in letter
		// case and posts to Coupon.asmx instead, so the case of the name decides which service
		// answers.
		httpPost(API_ACT_GETDETAILSBYID, params, httpRequestListener);
	}

	/**
	 * 接口功能:通过红包关联的商户，红包类别，以及其它的信息获取红包
	 * 
	 * 接口类型：Act.asmx/GetBusinessListById
	 */
	public static void getBusinessListById(RequestParams params,
			HttpRequestListener httpRequestListener) {
		httpPost(API_ACT_GETBUSINESSLISTBYID, params, httpRequestListener);
	}

	/**
	 * 获取搜索结果红包
	 * 
	 * @param params
	 * @param httpRequestListener
	 */
	public static void getResultList(RequestParams params,
			HttpRequestListener httpRequestListener) {
		// Despite the ACT prefix in the constant's name, the path posted to is
		// Search.asmx/GetResultList.
		httpPost(API_ACT_GETRESULTLIST, params, httpRequestListener);
	}

	/**
	 * 接口功能:领取红包
	 */
	public static void grabBaozi(RequestParams params,
			HttpRequestListener httpRequestListener) {
		httpPost(API_ACT_GRABBAOZI, params, httpRequestListener);
	}

	/**
	 * 获取赠送的红包
	 */
	public static void getSharingCouponList(RequestParams params,
			HttpRequestListener httpRequestListener) {
		// Coupon.asmx/GetSharingList. getAllCouponList below uses Coupon.asmx/GetList under the
		// same service.
		httpPost(API_COUPON_GET_SHARING_LIST, params, httpRequestListener);
	}

	/**
	 * 获取所有红包
	 */
	public static void getAllCouponList(RequestParams params,
			HttpRequestListener httpRequestListener) {
		httpPost(API_COUPON_GET_ALL_LIST, params, httpRequestListener);
	}

	/***
	 * 接口功能:分类返回接口 接口类型: Category.asmx/GetList
	 */
	public static void getList(RequestParams params,
			HttpRequestListener httpRequestListener) {
		// Posts to Category.asmx/GetList. getAllCouponList posts to Coupon.asmx/GetList, so the
		// two share only the last path segment.
		httpPost(API_CATEGORY_GETLIST, params, httpRequestListener);
	}

	/***
	 * 获取热点搜索的关键字
	 */
	public static void getHotKeyList(RequestParams params,
			HttpRequestListener httpRequestListener) {
		httpPost(API_SEARCH_GETHOTKEYLIST, params, httpRequestListener);
	}

	/**
	 * 获取商户详细信息
	 */
	public static void getBusinessDetailsById(RequestParams params,
			HttpRequestListener httpRequestListener) {
		// Posts to Shop.asmx/GetDetailsById. The same last segment is also used under the Act, Adv
		// and Coupon services by other wrappers in this class.
		httpPost(API_SHOP_GETDETAILSBYID, params, httpRequestListener);
	}

	/**
	 * 获取用户收藏的商户列表
	 */
	public static void getMineFavBusiness(RequestParams params,
			HttpRequestListener httpRequestListener) {
		httpPost(API_SHOP_GETFAVORITESBUSINESS, params, httpRequestListener);
	}

	/**
	 * 获取用户收藏的红包列表
	 * 
	 */
	public static void getMineFavHongBao(RequestParams params,
			HttpRequestListener httpRequestListener) {
		httpPost(API_GET_FAVORITES_ACTLIST_BYMID, params, httpRequestListener);
	}

	/**
	 * 收藏或者取消收藏红包
	 * 
	 */
	public static void add2CancelActFav(RequestParams params,
			HttpRequestListener httpRequestListener) {
		// One path serves both adding and cancelling. Nothing here chooses between them, so that
		// is left to params and the server.
		httpPost(API_FAVORITES_ADD_CANCEL, params, httpRequestListener);
	}

	/**
	 * 收藏或者取消收藏商户
	 * 
	 */
	public static void add2CancelBusFav(RequestParams params,
			HttpRequestListener httpRequestListener) {
		httpPost(API_BUS_FAVORITES_ADD_CANCEL, params, httpRequestListener);
	}

	/**
	 * 添加红包银行卡
	 * 
	 */
	public static void addHongBaoBankCard(RequestParams params,
			HttpRequestListener httpRequestListener) {
		httpPost(API_ADD_HONGBAO_BANKCARD, params, httpRequestListener);
	}

	/**
	 * 删除红包银行卡
	 * 
	 */
	public static void deleteHongBaoBankCard(RequestParams params,
			HttpRequestListener httpRequestListener) {
		httpPost(API_DELETE_HONGBAO_BANKCARD, params, httpRequestListener);
	}

	/***
	 * 获取银行卡列表
	 * 
	 * @param params
	 * @param httpRequestListener
	 */
	public static void getBankCard(RequestParams params,
			HttpRequestListener httpRequestListener) {
		// Lists cards through UserCard.asmx/GetList. Adding and deleting use the sibling paths Add
		// and Delete under the same service.
		httpPost(API_GET_HONGBAO_BANKCARD, params, httpRequestListener);
	}

	/**
	 * 删除收藏商户
	 * 
	 */
	public static void deleteFavBusiness(RequestParams params,
			HttpRequestListener httpRequestListener) {
		httpPost(API_DELETE_FAV_BUSINESS, params, httpRequestListener);
	}

	/**
	 * 删除收藏红包
	 * 
	 */
	public static void deleteFAvHongBao(RequestParams params,
			HttpRequestListener httpRequestListener) {
		httpPost(API_DELETE_FAV_HONGBAO, params, httpRequestListener);
	}

	/**
	 * 获取主页的城市广告数
	 */
	public static void getHomeCityAdv(RequestParams params,
			HttpRequestListener httpRequestListener) {
		// Posts to Adv.asmx/GetHomeCityAdv. getHomeAdvDetail reads a single entry from
		// Adv.asmx/GetDetailsById.
		httpPost(API_GET_HOMECITY_ADV, params, httpRequestListener);
	}

	/**
	 * 更新推送信息
	 * 
	 */
	public static void setMsgTip(RequestParams params,
			HttpRequestListener httpRequestListener) {
		httpPost(API_USER_SetMsgTip, params, httpRequestListener);
	}

	/***
	 * 用户退出登录接口
	 * 
	 * @param params
	 * @param httpRequestListener
	 */
	public static void logout(RequestParams params,
			HttpRequestListener httpRequestListener) {
		httpPost(API_USER_LOGOUT, params, httpRequestListener);
	}

	/**
	 * 用户修改头像
	 * 
	 * @param params
	 * @param httpRequestListener
	 */
	public static void ModifyPhoto(RequestParams params,
			HttpRequestListener httpRequestListener) {
		// Posts to User.asmx/ModifyPhoto with whatever RequestParams the caller built, sharing the
		// 10-second timeout of all other posts.
		httpPost(API_USER_MODIFYPHOTO, params, httpRequestListener);
	}

	/***
	 * 获取主页广告的详细信息
	 * 
	 * @param params
	 * @param httpRequestListener
	 */
	public static void getHomeAdvDetail(RequestParams params,
			HttpRequestListener httpRequestListener) {
		httpPost(API_GET_HOME_ADV_DETAIL, params, httpRequestListener);
	}

	/**
	 * 获取我的红包详情
	 */

	public static void GetDetailsById(RequestParams params,
			HttpRequestListener httpRequestListener) {
		// Posts to Coupon.asmx/GetDetailsById, not the Act path used by getDetailsById.
		httpPost(API_USER_MY_HONGBAO_DETAIL, params, httpRequestListener);
	}

	/**
	 * 获取我赠与的红包详情
	 */
	public static void GetDetailsBySharingId(RequestParams params,
			HttpRequestListener httpRequestListener) {
		httpPost(API_USER_MY_HONGBAO_ZENGSONG_DETAIL, params, httpRequestListener);
	}

	/**
	 * 获取分享的红包id
	 */
	public static void SharingById(RequestParams params,
			HttpRequestListener httpRequestListener) {
		httpPost(API_SHARING, params, httpRequestListener);
	}

	/**
	 * 获取子用户列表
	 * 
	 */
	public static void getSubMemberList(RequestParams params,
			HttpRequestListener httpRequestListener) {
		httpPost(API_URL_GETSUBMEMBER, params, httpRequestListener);
	}

	/**
	 * 获取提现记录列表
	 * 
	 */
	public static void getAdvanceList(RequestParams params,
			HttpRequestListener httpRequestListener) {
		// UserCard.asmx serves the advance, consumption and commission lists. This wrapper and
		// getMineConsumptionList post, while getCommissionList uses GET.
		httpPost(API_GET_ADVANCE_LIST, params, httpRequestListener);
	}

	/**
	 * 获取消费记录列表
	 * 
	 */
	public static void getMineConsumptionList(RequestParams params,
			HttpRequestListener httpRequestListener) {
		httpPost(API_GET_CONSUMPTION_LIST, params, httpRequestListener);
	}

	/**
	 * 获取我的返利项目
	 * 
	 */
	public static void getCommissionList(HttpRequestListener httpRequestListener) {
		// Sent as a GET with null params, so only the fixed path is requested. The method has no
		// params argument, so nothing from the caller can be attached.
		httpGet(API_GET_COMMISSION_LIST, null, httpRequestListener);
	}

	/**
	 * 获取我的返利统计
	 * 
	 */
	public static void getMineStatisticsCommission(RequestParams params,
			HttpRequestListener httpRequestListener) {
		httpPost(API_STATISTICS_COMMISSION, params, httpRequestListener);
	}

	/**
	 * 获取城市列表
	 * 
	 */
	public static void getCityList(HttpRequestListener httpRequestListener) {
		// Also a parameterless GET through httpGet's null branch. The city body text reaches the
		// listener undecoded like every other reply.
		httpGet(API_AREA_GET_CITYLIST, null, httpRequestListener);
	}

	/**
	 * 获取Q&A
	 * 
	 * */
	public static void GetProblem(HttpRequestListener httpRequestListener) {
		// The third GET wrapper; every other public call in the class posts.
		httpGet(API_OTHER_GET_PROBLEM, null, httpRequestListener);
	}

	/***
	 * 获取用户信息统计
	 * 
	 * @param params
	 * @param httpRequestListener
	 */
	public static void statisticsInfo(RequestParams params,
			HttpRequestListener httpRequestListener) {
		// Posts to User.asmx/StatisticsInfo. A separate call, getMineStatisticsCommission, covers
		// commission figures under UserCard.asmx.
		httpPost(API_USER_StatisticsInfo, params, httpRequestListener);
	}

	/**
	 * 获取消息列表
	 * 
	 */

	public static void getMessageList(RequestParams params,
			HttpRequestListener httpRequestListener) {
		httpPost(API_GET_MESSAGE_LIST, params, httpRequestListener);
	}

	/**
	 * 删除消息
	 * 
	 */
	public static void delMessageById(RequestParams params,
			HttpRequestListener httpRequestListener) {
		// Deleting and updating a message use two separate Other.asmx paths. Which message is
		// affected depends only on what params holds.
		httpPost(API_DEL_MESSAGE_BYID, params, httpRequestListener);
	}

	/**
	 * 修改消息
	 * 
	 */
	public static void updateMessageById(RequestParams params,
			HttpRequestListener httpRequestListener) {
		httpPost(API_UPDATE_MESSAGE_BYID, params, httpRequestListener);
	}

	/**
	 * 获取商家地址列表
	 * 
	 */
	public static void getMapBusList(RequestParams params,
			HttpRequestListener httpRequestListener) {
		// Posts to Shop.asmx/GetMapBusList. getActListByBid below uses Shop.asmx/GetActListByBid.
		httpPost(API_SHOP_GetMapBusList, params, httpRequestListener);
	}

	/**
	 * <p>
	 * 根据商家id获取商家活动列表
	 * 
	 */
	public static void getActListByBid(RequestParams params,
			HttpRequestListener httpRequestListener) {
		httpPost(API_SHOP_GetActListByBid, params, httpRequestListener);
	}

	/**
	 * 查询用户是否已注册
	 */
	public static void IsRegister(RequestParams params,
			HttpRequestListener httpRequestListener) {
		// Capitalised like a type name, but it is a plain static call that posts to
		// User.asmx/IsRegister.
		httpPost(API_USER_IsRegister, params, httpRequestListener);
	}
}
