/*
 * Application object that holds logged-in user data, city names and location in public fields,
 * restored from SpUtil at start-up, and sets up logging and the shared image loader. Other code
 * reaches it through the static getInstance. isLoadImageNoneWifi combines the current network type
 * with a stored setting to decide whether images should load.
 */
package com.talvitec.baozi.android;

import com.baidu.frontia.FrontiaApplication;
import com.talvitec.baozi.net.NetStatus;
import com.talvitec.baozi.util.CLog;
import com.talvitec.baozi.util.Constants;
import com.talvitec.baozi.util.SpUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;

public class KsApplication extends FrontiaApplication {

    private static KsApplication application; // 应用程序对象
    public static String FIRST_LAUNCH="first_launch";

    public String id="";
    public String token="";
    public String mobile = "";
    public String Guid="";
    public String nickName="";
    public String Photo= "";
    public String RedCount = "";
    public String CommissionMoney="";
    public String SubCount="";
    public String mSelectCity;
    public String mLocationCity = "南昌市";

    public double geoLat;
    public double geoLng;

    /**
     * 获取实例
     */
    public synchronized static KsApplication getInstance() {
        return application;
    }

    @Override
    public void onCreate() {
        // Assigned before anything else so getInstance already returns this instance during
        // super.onCreate and the init calls below.
        application = this;
        super.onCreate();
        // With the value fixed at "dev", only the last branch runs and the log level is set to 0.
        String environment = "dev";
        if(environment.equals("production")) {
            CLog.setLogLevel(4);
        } else if(environment.equals("beta")) {
            CLog.setLogLevel(3);
        } else {
            CLog.setLogLevel(0);
        }
        initCityName();
        initImageLoader();
    }

    private void initCityName() {
        mSelectCity = SpUtil.getStringSp(SpUtil.SELECT_CITY_NAME);
        // Overwrites the "南昌市" default with whatever value is stored.
        mLocationCity = SpUtil.getStringSp(SpUtil.LOCATION_CITY_NAME);
        token=SpUtil.getStringSp(SpUtil.USER_INFO_TOKE);             //令牌
        id=SpUtil.getStringSp(SpUtil.USER_INFO_ID);                  //用户id
        nickName=SpUtil.getStringSp(SpUtil.USER_INFO_NICK_NAME);     //昵称
        Photo=SpUtil.getStringSp(SpUtil.USER_INFO_PHOTO);            //头像
        mobile =SpUtil.getStringSp(SpUtil.USER_INFO_MOBILE);         //手机号
        Guid=SpUtil.getStringSp(SpUtil.USER_INFO_GUID_CODE);         //用户guid
    }

    private void initImageLoader() {
        // LIFO order starts the most recently requested images first, such as rows just scrolled
        // into view; disk entries go under Constants.IMAGE_CACHE_PATH with no size limit.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(application)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(5 * 1024 * 1024))
                .memoryCacheSize(10 * 1024 * 1024)
                .diskCache(new UnlimitedDiscCache(new File(Constants.IMAGE_CACHE_PATH)))
                .writeDebugLogs()
                .build();
        // Runs after build, turning the library's debug logging off despite writeDebugLogs in the
        // builder.
        L.writeDebugLogs(false);
        // The loader must be initialised before any image is displayed; doing it in onCreate puts
        // it ahead of every activity.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Images load on wifi and never without a network. On any other network type, the
     * IS_LOAD_IMV_NONE_WIFI setting decides.
     */
    public boolean isLoadImageNoneWifi() {
        boolean result = true;
        int netStatus = NetStatus.getNetWorkType(this);
        boolean isLoad = SpUtil.getBooleanSp(SpUtil.IS_LOAD_IMV_NONE_WIFI);
        // 0 = no network, 4 = wifi
        switch (netStatus) {
            case 0:
                result = false;
                break;
            case 4:
                result = true;
                break;
            default:
                // For example, a network type of 2 with the setting false yields false.
                if (isLoad) result = true;
                else result = false;
                break;
        }
        return result;
    }

}
