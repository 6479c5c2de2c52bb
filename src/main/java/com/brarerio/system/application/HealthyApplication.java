/*
 * Sets up process-wide services when the app starts and exposes them through a static instance.
 * onCreate opens two private SharedPreferences files and configures the Universal Image Loader
 * singleton: three threads, LIFO order so the latest requests load first, a 10 MB memory cache, a
 * disk cache and an AuthImageDownloader. It then gives OkHttpUtils a client with a persistent
 * cookie jar, and finally installs a crash handler. That handler schedules LoginActivity to open
 * one second after it kills the process. displayImage and displayImage2 build display options and
 * pass recognised URIs to the loader, and getIsLogined ties the login flag to network state.
 */
package com.brarerio.system.application;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;

import com.brarerio.system.R;
import com.brarerio.system.beans.AuthImageDownloader;
import com.brarerio.system.cookjar.ClearableCookieJar;
import com.brarerio.system.cookjar.PersistentCookieJar;
import com.brarerio.system.cookjar.SetCookieCache;
import com.brarerio.system.cookjar.SharedPrefsCookiePersistor;
import com.brarerio.system.hxhelp.DemoHXSDKHelper;
import com.brarerio.system.utils.NetWorkUtils;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HealthyApplication extends Application {

    //app中用到的上下文
    public Context aplicationContext;
    /**
     * Assigned in onCreate and returned by getInstance; it is null until the platform has created
     * the application.
     */
    public static HealthyApplication instance;

    //声明一个保存在SharedPreferences中的相关键值对
    public SharedPreferences mShared;
    public SharedPreferences.Editor editor;
    /**
     * The editors are created once and shared by all callers, so each caller must commit or apply
     * its own changes.
     */
    public SharedPreferences mShared_login;
    public SharedPreferences.Editor editor_login;

    public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
    /**
     * Read once in onCreate; when false, no default crash handler is installed.
     */
    protected boolean isNeedCaughtException = true;
    private MyUncaughtExceptionHandler uncaughtExceptionHandler;
    private PendingIntent restartIntent;
    private String packageName;
    public ArrayList<AppCompatActivity> activitieList = new ArrayList<>();

    public String docImageUrl;//医护人员头像
    public String getDocImageUrl() {
        return docImageUrl;
    }
    public void setDocImageUrl(String docImageUrl) {
        this.docImageUrl = docImageUrl;
    }

    public boolean isLogined;//是否已登录
    /**
     * Losing the network overwrites the stored flag with false, not only the returned value, so
     * this keeps returning false after connectivity returns until setLogined(true) is called
     * again.
     */
    public boolean getIsLogined(){
        //没有网络时视为未登录
        boolean isNetWorkConnected = NetWorkUtils.isNetWorkConnected(getApplicationContext());
        if (!isNetWorkConnected){
            isLogined=false;
        }
        return isLogined;
    }
    public void setLogined(boolean logined) {
        isLogined = logined;
    }

    public boolean isShow;
    public boolean isShow() {
        return isShow;
    }
    public void setShow(boolean show) {
        isShow = show;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance must be assigned first, because the preference lookups just below go through
        // it.
        instance = this;
        aplicationContext = this;
        mShared = instance.getSharedPreferences("birds",
                Context.MODE_PRIVATE);
        editor = mShared.edit();
        //mShared_login中存放登录相关的数据
        mShared_login = instance.getSharedPreferences("login",
                Context.MODE_PRIVATE);
        editor_login = mShared_login.edit();

        // Needed before catchException, which builds the restart intent's class name from the
        // package name.
        packageName = getPackageName();  //获取包名
/*************************************   开发工具类     *******************************************/
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(aplicationContext).
                threadPoolSize(3)
                .memoryCache(new LruMemoryCache(10*1024*1024)).memoryCacheSize(10 * 1024 * 1024).
                        diskCache(createDiskCache()).
                        discCacheSize(50 * 1024 * 1024).discCacheFileCount(100)
                .imageDownloader(new AuthImageDownloader(aplicationContext))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        //Initialize ImageLoader with configuration
        ImageLoader.getInstance().init(config);

/*************************************   网络框架初始化     *******************************************/
        ClearableCookieJar cookieJar1 = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(getApplicationContext()));
        // Connect and read timeouts are 10000 ms each; the cookie jar is a PersistentCookieJar
        // over a SetCookieCache and a SharedPrefsCookiePersistor built on the application context.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                //其他配置
                .cookieJar(cookieJar1)
                .build();
        // From here on, OkHttpUtils requests use this client, its timeouts and its cookie jar.
        OkHttpUtils.initClient(okHttpClient);
        /*************************************   全局异常捕获     *******************************************/
        if (isNeedCaughtException)
            catchException();  //捕获异常

    }

    private void catchException() {
        //设置重启的意图
        Intent intent = new Intent();
        intent.setClassName(packageName, packageName + ".activity.LoginActivity");
        // With FLAG_UPDATE_CURRENT, a later request for an equal intent updates the existing
        // PendingIntent instead of creating a second one.
        restartIntent = PendingIntent.getActivity(getApplicationContext(), -1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Installed as the process-wide default, so an uncaught exception on any thread ends in
        // this handler.
        uncaughtExceptionHandler = new MyUncaughtExceptionHandler();
        //设置该类为未捕获异常的拦截器
        Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
    }

    /**
     * Disk cache in the app's own cache directory: an LRU cache capped at 50 * 1024 * 1024 =
     * 52428800 bytes and 100 files, or an UnlimitedDiskCache in the same directory if building it
     * throws IOException.
     */
    private DiskCache createDiskCache() {
        File cacheDir = StorageUtils.getIndividualCacheDirectory(aplicationContext);
        try {
            return new LruDiskCache(cacheDir, null, new HashCodeFileNameGenerator(), 50 * 1024 * 1024, 100);
        } catch (IOException e) {
            return new UnlimitedDiskCache(cacheDir);
        }
    }

    private class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
        public MyUncaughtExceptionHandler(){
        }
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // Only the exception message is logged and reported, so the stack trace reaches
            // neither the log nor MobclickAgent.
            Log.e("TAG","ERROR：" + thread.getName() + "   " + ex.getMessage());
            // 上传可跟踪程序来的错误信息至友盟后台
            MobclickAgent.reportError(aplicationContext, ex.getMessage());
            //设置闹钟，1s后打开登录界面
            AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            // RTC uses wall-clock time; the alarm is registered before the process dies so the
            // login screen opens about 1000 ms later.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent); // 1秒钟后重启应用
            // The process ends right after the alarm is set, so the reopening comes only from that
            // alarm.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    public static HealthyApplication getInstance() {
        return instance;
    }

    //下载图片
    public void displayImage(String mResName, ImageView imageView,int resourId) {
        // Unlike displayImage2, there is no loading placeholder and no rounding, and the caller
        // chooses the failure image through resourId.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.ic_launcher) // URI地址为空时显示的图片
                .showImageOnFail(resourId) // 下载图片失败时显示的图片
                .bitmapConfig(Bitmap.Config.ARGB_8888) // 使用的图片格式
                .cacheInMemory(true) // 把图片缓存进内存
                .cacheOnDisk(true).build();//把图片缓存到硬盘
        if (mResName.startsWith("https://")) {
            ImageLoader.getInstance().displayImage(mResName, imageView, options);
        }else if (mResName.startsWith("http://")){
            ImageLoader.getInstance().displayImage(mResName,imageView,options);
        }else if(mResName.startsWith("assets://")){
            ImageLoader.getInstance().displayImage(mResName,imageView,options);
        }else if(mResName.startsWith("file:///mnt")){
            ImageLoader.getInstance().displayImage(mResName,imageView,options);
        }else if(mResName.startsWith("content://")){
            ImageLoader.getInstance().displayImage(mResName,imageView,options);
        }else if(mResName.startsWith("drawable://")){
            ImageLoader.getInstance().displayImage(mResName,imageView,options);
        }else{
            ImageLoader.getInstance().displayImage("http://images.example/image/ic_launcher.png",imageView,options);

        }
    }
    public void displayImage2(String mResName, ImageView imageView, int round) {
        if (null==mResName){
            mResName="http://";
        }
        // round is the corner radius given to RoundedBitmapDisplayer, and the launcher icon is
        // shown while loading, on failure and for an empty URI.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.ic_launcher) // URI地址为空时显示的图片
                .showImageOnFail(R.mipmap.ic_launcher) // 下载图片失败时显示的图片
                .showImageOnLoading(R.mipmap.ic_launcher)//正在下载时显示的图片
                .bitmapConfig(Bitmap.Config.ARGB_8888) // 使用的图片格式
                .cacheInMemory(true) // 把图片缓存进内存
                .cacheOnDisk(true)//把图片缓存到硬盘
                .displayer(new RoundedBitmapDisplayer(round))
                .build();
        // Same prefix dispatch as displayImage, so unrecognised strings also load the fixed
        // fallback image URL, here with rounded corners.
        if (mResName.startsWith("https://")) {
            ImageLoader.getInstance().displayImage(mResName, imageView, options);
        }else if (mResName.startsWith("http://")){
            ImageLoader.getInstance().displayImage(mResName,imageView,options);
        }else if(mResName.startsWith("assets://")){
            ImageLoader.getInstance().displayImage(mResName,imageView,options);
        }else if(mResName.startsWith("file:///mnt")){
            ImageLoader.getInstance().displayImage(mResName,imageView,options);
        }else if(mResName.startsWith("content://")){
            ImageLoader.getInstance().displayImage(mResName,imageView,options);
        }else if(mResName.startsWith("drawable://")){
            ImageLoader.getInstance().displayImage(mResName,imageView,options);
        }else{
            ImageLoader.getInstance().displayImage("http://images.example/image/ic_launcher.png",imageView,options);

        }
    }

}
