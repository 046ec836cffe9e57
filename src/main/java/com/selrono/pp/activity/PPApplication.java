/*
 * Sets up process-wide state when the app starts: it registers the emoticon codes, takes one
 * location fix, configures the shared image loader and the WeChat, analytics and request-queue
 * clients, and offers QQ sharing helpers and an activity registry for a full exit. onCreate runs
 * these in a fixed order, and setImageLoader depends on F.APPLICATION having been assigned just
 * before it. Every emoticon init method writes to the same static map and master list and to one
 * category list, so lookups by code work for all sets. The location callback writes the coordinate
 * fields asynchronously, after onCreate has returned.
 */
package com.selrono.pp.activity;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.net.RequestQueueManager;
import com.selrono.pp.util.StringUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Application subclass, so the system creates one instance per process and calls onCreate before
 * any activity starts; its public fields and static collections act as shared state for the rest
 * of the app.
 */
public class PPApplication extends Application {
    /**
     * Assigned in onCreate; getInstance returns null for any caller that runs before that.
     */
    private static PPApplication mInstance = null;

    /**
     * Created and started in onCreate, then stopped by its own listener once the first location
     * arrives.
     */
    public LocationClient mLocationClient;

    public boolean m_bKeyRight = true;
    /**
     * Both coordinates stay 0.0 until the first location callback runs, and after it they hold
     * values rounded to two decimals, so readers cannot tell "no fix yet" from a real fix at 0.0
     * by value alone.
     */
    public double mLongitude = 0.0;
    public double mLatitude = 0.0;

    /**
     * Maps each emoticon code, such as ":smile:" or ":c_哭:", to its drawable resource id; a code
     * registered twice keeps only the last id, because put replaces the value.
     */
    public static Map<String, Integer> mEmoticonsId = new HashMap<String, Integer>();
    /**
     * Holds every registered code in registration order, across all sets; it is a list, so calling
     * an init method a second time appends duplicate entries while the map above stays the same
     * size.
     */
    public static List<String> mEmoticons = new ArrayList<String>();

    /**
     * Per-set code lists filled by the init methods below; each code in them also appears in
     * mEmoticons and as a key in mEmoticonsId.
     */
    public static List<String> mEmoticons_Zem = new ArrayList<String>();
    public static List<String> mEmoticons_Zemoji = new ArrayList<String>();
    public static List<String> mEmoticons_Emoji = new ArrayList<String>();
    public static List<String> mEmoticons_DouDing = new ArrayList<String>();
    public static List<String> mEmoticons_Cat = new ArrayList<String>();
    public static List<String> mEmoticons_Dog = new ArrayList<String>();
    public static List<String> mEmoticons_Owl = new ArrayList<String>();

    // 分享到微信
    public static IWXAPI api;

    @Override
    public void onCreate() {
        // The order below matters: the emoticon tables are filled first, the location request
        // starts next, and the image loader is configured only after F.APPLICATION is assigned,
        // because setImageLoader reads it as its context.
        super.onCreate();

        // 注册表情
        initFaceMap();
        // Call order fixes the order of mEmoticons: the emoji set first, then this set, then the
        // cat, dog and owl sets, so index positions in the master list follow that sequence.
        initDouDingFace();
        initCatFace();
        initDogFace();
        initOwlFace();

        // The client is built on the application context rather than an activity, so it holds no
        // reference to any screen.
        mLocationClient = new LocationClient(getApplicationContext());
        // The access key comes from a string resource, so it can change without code edits.
        mLocationClient.setAK(getResources().getString(R.string.map_value));
        // The listener is registered before start, so no callback can be missed.
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceivePoi(BDLocation arg0) {

            }

            @Override
            public void onReceiveLocation(BDLocation arg0) {
                // The raw values are logged before rounding, so the log shows full precision while
                // the fields end up with two decimals.
                mLongitude = arg0.getLongitude();
                mLatitude = arg0.getLatitude();
                Log.i("地理位置", "经度:" + mLongitude + ",纬度:" + mLatitude);
                // Formats to two decimals with US symbols, so the decimal mark is always "."
                // whatever the device locale; for example 116.40738 becomes "116.41" and parses
                // back to 116.41, and 39.9 becomes "39.90" and parses to 39.9.
                DecimalFormat df = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(Locale.US));
                mLongitude = Double.parseDouble(df.format(mLongitude));
                mLatitude = Double.parseDouble(df.format(mLatitude));
                // Stopping after the first callback means the coordinates are taken once per
                // process; moving later does not update them unless something starts the client
                // again.
                mLocationClient.stop();
            }
        });
        // start begins an asynchronous request; onCreate does not wait, so the coordinate fields
        // may still be 0.0 when the first activity reads them.
        mLocationClient.start();
        // Also asks for an offline location, which can answer from cached data when no network fix
        // is available; whichever result arrives first triggers the stop above.
        mLocationClient.requestOfflineLocation();
        System.out.println("开始获取");

        // Both references point to this same object; F.APPLICATION must be set before the next
        // call, which passes it to the image loader builders.
        F.APPLICATION = this;
        mInstance = this;

        // Runs before any activity exists, so every later ImageLoader.getInstance() call finds an
        // initialized loader.
        setImageLoader();

        // 微信分享初始化
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // Registers the same app id that the factory call above used, so later WeChat requests
        // through api go to that registered app.
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Starts the analytics agent with the application object so it covers every activity.
        TCAgent.init(this);

        // Initialized last with the application context; any request made before onCreate finishes
        // would run before this point.
        RequestQueueManager.init(getApplicationContext());
    }

    /**
     * Configures the process-wide ImageLoader singleton once: images are cached in memory and on
     * disk under F.USER_PIC_LOCAL, with one placeholder for loading, empty URIs and failures.
     */
    private void setImageLoader() {
        File cacheDir = new File(F.USER_PIC_LOCAL);
        // The disk cache writes into this directory, so it is created up front; the mkdirs result
        // is not checked.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory at the
        // cost of transparency, and IN_SAMPLE_INT decodes at a power-of-two reduced size; the same
        // photo_default drawable covers the loading, empty-URI and failed cases.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.photo_default).showImageForEmptyUri(R.drawable.photo_default).showImageOnFail(R.drawable.photo_default).build();
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(F.APPLICATION);
        // Up to 10 downloads or decodes run in parallel.
        builder.threadPoolSize(10);
        // LIFO serves the newest request first, so images for the views shown most recently, for
        // example after a fast scroll, load before older queued ones.
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);
        // Keeps a single decoded size per URI in the memory cache; a request at a new size
        // replaces the old bitmap rather than storing both.
        builder.denyCacheImageMultipleSizesInMemory();
        // Cached files are named by StringUtil.getPicLocalUrl instead of the library's default
        // naming, so other code that uses the same helper can locate a cached image from its URI.
        FileNameGenerator fng = new FileNameGenerator() {
            @Override
            public String generate(String imageUri) {
                return StringUtil.getPicLocalUrl(imageUri);
            }
        };
        // The disk cache has no size limit, so files in cacheDir are kept until something else
        // deletes them.
        builder.discCache(new UnlimitedDiscCache(cacheDir, fng));
        builder.imageDownloader(new BaseImageDownloader(F.APPLICATION));
        builder.defaultDisplayImageOptions(options);
        ImageLoaderConfiguration config = builder.build();
        // init takes effect once per process; displayImage calls made before it would fail, which
        // is why onCreate runs this before any activity starts.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Returns the instance stored by onCreate, or null if called earlier.
     */
    public static PPApplication getInstance() {
        return mInstance;
    }

    //分享内容到qq空间
    public void shareToQQzone(final Activity mBaseContext, String content, String url) {
        // Builds the QQ Zone share request from the given text and target URL, with a fixed title
        // and a one-element image list; the keys and integer values are passed to the SDK
        // unchanged.
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "Test");
        params.putString("summary", content);
        params.putString("targetUrl", url);
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add("http://share.example/res/img/picture/ap/small/png/54/150728/1438072145412.png");
        params.putStringArrayList("imageUrl", imageUrls);
        params.putInt("cflag", 1);
        // A new SDK instance is created on every call and bound to the calling activity, which the
        // SDK needs for its UI.
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mBaseContext);
        // Only a completed share gives feedback, a long toast on the activity; cancel and error
        // are ignored.
        mTencent.shareToQzone(mBaseContext, params, new IUiListener() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete(Object arg0) {
                Toast.makeText(mBaseContext, "分享完成", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(UiError arg0) {

            }
        });
    }

    //分享内容到qq
    public static void shareToQQ(final Activity mBaseContext, QQShare mQQShare, String content, String url) {
        // The returned instance is not kept; the share itself goes through the QQShare object the
        // caller passes in.
        Tencent.createInstance("YOUR_QQ_APP_ID", mBaseContext.getApplicationContext());
        final Bundle params = new Bundle();
        // content is used as both title and summary, with a fixed image URL and the given target
        // URL.
        params.putString("title", content);
        params.putString("imageUrl", "http://share.example/res/img/picture/ap/small/png/54/150728/1438072145412.png");
        params.putString("targetUrl", url);
        params.putString("summary", content);
        // The listener captures the activity for its toasts, so the activity stays reachable until
        // the SDK releases the listener.
        mQQShare.shareToQQ(mBaseContext, params, new IUiListener() {

            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete(Object arg0) {
                Toast.makeText(mBaseContext, "分享完成", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(UiError e) {
                // Unlike shareToQzone, an error here shows a long toast asking the user to retry
                // later; cancel still shows nothing.
                Toast.makeText(mBaseContext, "发生错误，请稍候重试", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 退出程序用
     */
    private List<WeakReference<Activity>> activityList = new ArrayList<WeakReference<Activity>>();

    /**
     * Registers an activity so that exit() can finish it later. The list holds it weakly, so a
     * finished activity can be garbage collected before exit() runs.
     */
    public void addActivity(Activity acitivity) {
        // Recreates the list if it is null, so registration keeps working even if the field was
        // cleared.
        if (activityList == null) {
            activityList = new ArrayList<WeakReference<Activity>>();
        }
        // No duplicate check: registering the same activity twice makes exit call finish on it
        // twice.
        this.activityList.add(new WeakReference<Activity>(acitivity));
    }

    /**
     * Drops all references, including ones whose activities were never finished because they had
     * already been collected.
     */
    private void clearActivity() {
        this.activityList.clear();
    }

    /**
     * 完全退出程序
     */
    public void exit() {
        // Walks every registered reference; an entry whose activity was garbage collected returns
        // null and is skipped.
        for (WeakReference<Activity> ref : activityList) {
            Activity activity = ref.get();
            if (activity != null) {
                // finish only asks each activity to close; it returns at once and the activities
                // are destroyed later by the system.
                activity.finish();
            }
        }
        // Cleared after the loop, so a later addActivity starts a fresh registry and a second exit
        // call does nothing to the activities already finished.
        clearActivity();
    }

    /**
     * Registers the emoji set: each entry goes into the code map, the master list and
     * mEmoticons_Emoji, except ":redbag:", which goes into only the map and master list.
     */
    private void initFaceMap() {
        // This code is first in mEmoticons but belongs to no category list, so a picker built from
        // the category lists alone would not offer it.
        mEmoticonsId.put(":redbag:", R.drawable.redbag);
        mEmoticons.add(":redbag:");

        mEmoticonsId.put(":angry:", R.drawable.angry);
        mEmoticons.add(":angry:");
        mEmoticons_Emoji.add(":angry:");

        mEmoticonsId.put(":anguished:", R.drawable.anguished);
        mEmoticons.add(":anguished:");
        mEmoticons_Emoji.add(":anguished:");

        mEmoticonsId.put(":astonished:", R.drawable.astonished);
        mEmoticons.add(":astonished:");
        mEmoticons_Emoji.add(":astonished:");

        mEmoticonsId.put(":blush:", R.drawable.blush);
        mEmoticons.add(":blush:");
        mEmoticons_Emoji.add(":blush:");

        mEmoticonsId.put(":cold_sweat:", R.drawable.cold_sweat);
        mEmoticons.add(":cold_sweat:");
        mEmoticons_Emoji.add(":cold_sweat:");

        mEmoticonsId.put(":confounded:", R.drawable.confounded);
        mEmoticons.add(":confounded:");
        mEmoticons_Emoji.add(":confounded:");

        mEmoticonsId.put(":confused:", R.drawable.confused);
        mEmoticons.add(":confused:");
        mEmoticons_Emoji.add(":confused:");

        mEmoticonsId.put(":disappointed:", R.drawable.disappointed);
        mEmoticons.add(":disappointed:");
        mEmoticons_Emoji.add(":disappointed:");

        mEmoticonsId.put(":disappointed_relieved:", R.drawable.disappointed_relieved);
        mEmoticons.add(":disappointed_relieved:");
        mEmoticons_Emoji.add(":disappointed_relieved:");

        mEmoticonsId.put(":fearful:", R.drawable.fearful);
        mEmoticons.add(":fearful:");
        mEmoticons_Emoji.add(":fearful:");

        mEmoticonsId.put(":flushed:", R.drawable.flushed);
        mEmoticons.add(":flushed:");
        mEmoticons_Emoji.add(":flushed:");

        mEmoticonsId.put(":grin:", R.drawable.grin);
        mEmoticons.add(":grin:");
        mEmoticons_Emoji.add(":grin:");

        mEmoticonsId.put(":grinning:", R.drawable.grinning);
        mEmoticons.add(":grinning:");
        mEmoticons_Emoji.add(":grinning:");

        mEmoticonsId.put(":heart_eyes:", R.drawable.heart_eyes);
        mEmoticons.add(":heart_eyes:");
        mEmoticons_Emoji.add(":heart_eyes:");

        mEmoticonsId.put(":hushed:", R.drawable.hushed);
        mEmoticons.add(":hushed:");
        mEmoticons_Emoji.add(":hushed:");

        mEmoticonsId.put(":imp:", R.drawable.imp);
        mEmoticons.add(":imp:");
        mEmoticons_Emoji.add(":imp:");

        mEmoticonsId.put(":innocent:", R.drawable.innocent);
        mEmoticons.add(":innocent:");
        mEmoticons_Emoji.add(":innocent:");

        mEmoticonsId.put(":joy:", R.drawable.joy);
        mEmoticons.add(":joy:");
        mEmoticons_Emoji.add(":joy:");

        mEmoticonsId.put(":kissing_heart:", R.drawable.kissing_heart);
        mEmoticons.add(":kissing_heart:");
        mEmoticons_Emoji.add(":kissing_heart:");

        mEmoticonsId.put(":kissing_smiling_eyes:", R.drawable.kissing_smiling_eyes);
        mEmoticons.add(":kissing_smiling_eyes:");
        mEmoticons_Emoji.add(":kissing_smiling_eyes:");

        mEmoticonsId.put(":laughing:", R.drawable.laughing);
        mEmoticons.add(":laughing:");
        mEmoticons_Emoji.add(":laughing:");

        mEmoticonsId.put(":mask:", R.drawable.mask);
        mEmoticons.add(":mask:");
        mEmoticons_Emoji.add(":mask:");

        mEmoticonsId.put(":pensive:", R.drawable.pensive);
        mEmoticons.add(":pensive:");
        mEmoticons_Emoji.add(":pensive:");

        mEmoticonsId.put(":persevere:", R.drawable.persevere);
        mEmoticons.add(":persevere:");
        mEmoticons_Emoji.add(":persevere:");

        mEmoticonsId.put(":rage:", R.drawable.rage);
        mEmoticons.add(":rage:");
        mEmoticons_Emoji.add(":rage:");

        mEmoticonsId.put(":scream:", R.drawable.scream);
        mEmoticons.add(":scream:");
        mEmoticons_Emoji.add(":scream:");

        mEmoticonsId.put(":sleeping:", R.drawable.sleeping);
        mEmoticons.add(":sleeping:");
        mEmoticons_Emoji.add(":sleeping:");

        mEmoticonsId.put(":sleepy:", R.drawable.sleepy);
        mEmoticons.add(":sleepy:");
        mEmoticons_Emoji.add(":sleepy:");

        mEmoticonsId.put(":smile:", R.drawable.smile);
        mEmoticons.add(":smile:");
        mEmoticons_Emoji.add(":smile:");

        mEmoticonsId.put(":smiley:", R.drawable.smiley);
        mEmoticons.add(":smiley:");
        mEmoticons_Emoji.add(":smiley:");

        mEmoticonsId.put(":smiling_imp:", R.drawable.smiling_imp);
        mEmoticons.add(":smiling_imp:");
        mEmoticons_Emoji.add(":smiling_imp:");

        mEmoticonsId.put(":smirk:", R.drawable.smirk);
        mEmoticons.add(":smirk:");
        mEmoticons_Emoji.add(":smirk:");

        mEmoticonsId.put(":sob:", R.drawable.sob);
        mEmoticons.add(":sob:");
        mEmoticons_Emoji.add(":sob:");

        mEmoticonsId.put(":stuck_out_tongue:", R.drawable.stuck_out_tongue);
        mEmoticons.add(":stuck_out_tongue:");
        mEmoticons_Emoji.add(":stuck_out_tongue:");

        mEmoticonsId.put(":stuck_out_tongue_closed_eyes:", R.drawable.stuck_out_tongue_closed_eyes);
        mEmoticons.add(":stuck_out_tongue_closed_eyes:");
        mEmoticons_Emoji.add(":stuck_out_tongue_closed_eyes:");

        mEmoticonsId.put(":stuck_out_tongue_winking_eye:", R.drawable.stuck_out_tongue_winking_eye);
        mEmoticons.add(":stuck_out_tongue_winking_eye:");
        mEmoticons_Emoji.add(":stuck_out_tongue_winking_eye:");

        mEmoticonsId.put(":sunglasses:", R.drawable.sunglasses);
        mEmoticons.add(":sunglasses:");
        mEmoticons_Emoji.add(":sunglasses:");

        mEmoticonsId.put(":sweat:", R.drawable.sweat);
        mEmoticons.add(":sweat:");
        mEmoticons_Emoji.add(":sweat:");

        mEmoticonsId.put(":sweat_smile:", R.drawable.sweat_smile);
        mEmoticons.add(":sweat_smile:");
        mEmoticons_Emoji.add(":sweat_smile:");

        mEmoticonsId.put(":triumph:", R.drawable.triumph);
        mEmoticons.add(":triumph:");
        mEmoticons_Emoji.add(":triumph:");

        mEmoticonsId.put(":unamused:", R.drawable.unamused);
        mEmoticons.add(":unamused:");
        mEmoticons_Emoji.add(":unamused:");

        mEmoticonsId.put(":weary:", R.drawable.weary);
        mEmoticons.add(":weary:");
        mEmoticons_Emoji.add(":weary:");

        mEmoticonsId.put(":wink:", R.drawable.wink);
        mEmoticons.add(":wink:");
        mEmoticons_Emoji.add(":wink:");

        mEmoticonsId.put(":worried:", R.drawable.worried);
        mEmoticons.add(":worried:");
        mEmoticons_Emoji.add(":worried:");

        mEmoticonsId.put(":yum:", R.drawable.yum);
        mEmoticons.add(":yum:");
        mEmoticons_Emoji.add(":yum:");

        // Android resource names cannot start with a digit, so the code ":100:" maps to the
        // drawable named f100.
        mEmoticonsId.put(":100:", R.drawable.f100);
        mEmoticons.add(":100:");
        mEmoticons_Emoji.add(":100:");

        mEmoticonsId.put(":airplane:", R.drawable.airplane);
        mEmoticons.add(":airplane:");
        mEmoticons_Emoji.add(":airplane:");

        mEmoticonsId.put(":ambulance:", R.drawable.ambulance);
        mEmoticons.add(":ambulance:");
        mEmoticons_Emoji.add(":ambulance:");

        mEmoticonsId.put(":baby_chick:", R.drawable.baby_chick);
        mEmoticons.add(":baby_chick:");
        mEmoticons_Emoji.add(":baby_chick:");

        mEmoticonsId.put(":beer:", R.drawable.beer);
        mEmoticons.add(":beer:");
        mEmoticons_Emoji.add(":beer:");

        mEmoticonsId.put(":beers:", R.drawable.beers);
        mEmoticons.add(":beers:");
        mEmoticons_Emoji.add(":beers:");

        mEmoticonsId.put(":bus:", R.drawable.bus);
        mEmoticons.add(":bus:");
        mEmoticons_Emoji.add(":bus:");

        mEmoticonsId.put(":christmas_tree:", R.drawable.christmas_tree);
        mEmoticons.add(":christmas_tree:");
        mEmoticons_Emoji.add(":christmas_tree:");

        mEmoticonsId.put(":clap:", R.drawable.clap);
        mEmoticons.add(":clap:");
        mEmoticons_Emoji.add(":clap:");

        mEmoticonsId.put(":congratulations:", R.drawable.congratulations);
        mEmoticons.add(":congratulations:");
        mEmoticons_Emoji.add(":congratulations:");

        mEmoticonsId.put(":crown:", R.drawable.crown);
        mEmoticons.add(":crown:");
        mEmoticons_Emoji.add(":crown:");

        mEmoticonsId.put(":dolphin:", R.drawable.dolphin);
        mEmoticons.add(":dolphin:");
        mEmoticons_Emoji.add(":dolphin:");

        mEmoticonsId.put(":gift_heart:", R.drawable.gift_heart);
        mEmoticons.add(":gift_heart:");
        mEmoticons_Emoji.add(":gift_heart:");

        mEmoticonsId.put(":guitar:", R.drawable.guitar);
        mEmoticons.add(":guitar:");
        mEmoticons_Emoji.add(":guitar:");

        mEmoticonsId.put(":icecream:", R.drawable.icecream);
        mEmoticons.add(":icecream:");
        mEmoticons_Emoji.add(":icecream:");

        mEmoticonsId.put(":lollipop:", R.drawable.lollipop);
        mEmoticons.add(":lollipop:");
        mEmoticons_Emoji.add(":lollipop:");

        mEmoticonsId.put(":mahjong:", R.drawable.mahjong);
        mEmoticons.add(":mahjong:");
        mEmoticons_Emoji.add(":mahjong:");

        mEmoticonsId.put(":moneybag:", R.drawable.moneybag);
        mEmoticons.add(":moneybag:");
        mEmoticons_Emoji.add(":moneybag:");

        mEmoticonsId.put(":muscle:", R.drawable.muscle);
        mEmoticons.add(":muscle:");
        mEmoticons_Emoji.add(":muscle:");

        mEmoticonsId.put(":ok_hand:", R.drawable.ok_hand);
        mEmoticons.add(":ok_hand:");
        mEmoticons_Emoji.add(":ok_hand:");

        mEmoticonsId.put(":pig:", R.drawable.pig);
        mEmoticons.add(":pig:");
        mEmoticons_Emoji.add(":pig:");

        mEmoticonsId.put(":point_up:", R.drawable.point_up);
        mEmoticons.add(":point_up:");
        mEmoticons_Emoji.add(":point_up:");

        mEmoticonsId.put(":police_car:", R.drawable.police_car);
        mEmoticons.add(":police_car:");
        mEmoticons_Emoji.add(":police_car:");

        mEmoticonsId.put(":pray:", R.drawable.pray);
        mEmoticons.add(":pray:");
        mEmoticons_Emoji.add(":pray:");

        mEmoticonsId.put(":punch:", R.drawable.punch);
        mEmoticons.add(":punch:");
        mEmoticons_Emoji.add(":punch:");

        mEmoticonsId.put(":racehorse:", R.drawable.racehorse);
        mEmoticons.add(":racehorse:");
        mEmoticons_Emoji.add(":racehorse:");

        mEmoticonsId.put(":ramen:", R.drawable.ramen);
        mEmoticons.add(":ramen:");
        mEmoticons_Emoji.add(":ramen:");

        mEmoticonsId.put(":ring:", R.drawable.ring);
        mEmoticons.add(":ring:");
        mEmoticons_Emoji.add(":ring:");

        mEmoticonsId.put(":rose:", R.drawable.rose);
        mEmoticons.add(":rose:");
        mEmoticons_Emoji.add(":rose:");

        mEmoticonsId.put(":snake:", R.drawable.snake);
        mEmoticons.add(":snake:");
        mEmoticons_Emoji.add(":snake:");

        mEmoticonsId.put(":strawberry:", R.drawable.strawberry);
        mEmoticons.add(":strawberry:");
        mEmoticons_Emoji.add(":strawberry:");

        mEmoticonsId.put(":sunny:", R.drawable.sunny);
        mEmoticons.add(":sunny:");
        mEmoticons_Emoji.add(":sunny:");

        mEmoticonsId.put(":thumbsdown:", R.drawable.thumbsdown);
        mEmoticons.add(":thumbsdown:");
        mEmoticons_Emoji.add(":thumbsdown:");

        mEmoticonsId.put(":thumbsup:", R.drawable.thumbsup);
        mEmoticons.add(":thumbsup:");
        mEmoticons_Emoji.add(":thumbsup:");

        mEmoticonsId.put(":trophy:", R.drawable.trophy);
        mEmoticons.add(":trophy:");
        mEmoticons_Emoji.add(":trophy:");

        mEmoticonsId.put(":umbrella:", R.drawable.umbrella);
        mEmoticons.add(":umbrella:");
        mEmoticons_Emoji.add(":umbrella:");

        // Short codes work the same way as long ones: ":v:" is a normal map key and list entry.
        mEmoticonsId.put(":v:", R.drawable.v);
        mEmoticons.add(":v:");
        mEmoticons_Emoji.add(":v:");

        mEmoticonsId.put(":violin:", R.drawable.violin);
        mEmoticons.add(":violin:");
        mEmoticons_Emoji.add(":violin:");

        mEmoticonsId.put(":watermelon:", R.drawable.watermelon);
        mEmoticons.add(":watermelon:");
        mEmoticons_Emoji.add(":watermelon:");
    }

    /**
     * Registers the set whose codes are bare Chinese words between colons; each code goes into the
     * map and master list, and most also into mEmoticons_DouDing.
     */
    public void initDouDingFace() {
        mEmoticonsId.put(":微笑:", R.drawable.dd_weixiao);
        mEmoticons.add(":微笑:");
        mEmoticons_DouDing.add(":微笑:");

        mEmoticonsId.put(":瘪嘴:", R.drawable.dd_biezui);
        mEmoticons.add(":瘪嘴:");
        mEmoticons_DouDing.add(":瘪嘴:");

        // The code text and the drawable name need not match word for word: ":色:" maps to dd_se,
        // ":发呆:" to dd_daze.
        mEmoticonsId.put(":色:", R.drawable.dd_se);
        mEmoticons.add(":色:");
        mEmoticons_DouDing.add(":色:");

        mEmoticonsId.put(":发呆:", R.drawable.dd_daze);
        mEmoticons.add(":发呆:");
        mEmoticons_DouDing.add(":发呆:");

        mEmoticonsId.put(":得瑟笑:", R.drawable.dd_proud_laugh);
        mEmoticons.add(":得瑟笑:");
        mEmoticons_DouDing.add(":得瑟笑:");

        mEmoticonsId.put(":流泪:", R.drawable.dd_liulei);
        mEmoticons.add(":流泪:");
        mEmoticons_DouDing.add(":流泪:");

        mEmoticonsId.put(":害羞:", R.drawable.dd_haixiu);
        mEmoticons.add(":害羞:");
        mEmoticons_DouDing.add(":害羞:");

        mEmoticonsId.put(":累:", R.drawable.dd_lei);
        mEmoticons.add(":累:");
        mEmoticons_DouDing.add(":累:");

        mEmoticonsId.put(":大哭:", R.drawable.dd_cry);
        mEmoticons.add(":大哭:");
        mEmoticons_DouDing.add(":大哭:");

        mEmoticonsId.put(":糗大了:", R.drawable.dd_ganga);
        mEmoticons.add(":糗大了:");
        mEmoticons_DouDing.add(":糗大了:");

        mEmoticonsId.put(":生气:", R.drawable.dd_angry);
        mEmoticons.add(":生气:");
        mEmoticons_DouDing.add(":生气:");

        mEmoticonsId.put(":调皮:", R.drawable.dd_tiaopi);
        mEmoticons.add(":调皮:");
        mEmoticons_DouDing.add(":调皮:");

        mEmoticonsId.put(":得瑟:", R.drawable.dd_proud);
        mEmoticons.add(":得瑟:");
        mEmoticons_DouDing.add(":得瑟:");

        mEmoticonsId.put(":犯贱:", R.drawable.dd_fanjian);
        mEmoticons.add(":犯贱:");
        mEmoticons_DouDing.add(":犯贱:");

        mEmoticonsId.put(":吓到:", R.drawable.dd_xiadao);
        mEmoticons.add(":吓到:");
        mEmoticons_DouDing.add(":吓到:");

        mEmoticonsId.put(":委屈:", R.drawable.dd_weiqu);
        mEmoticons.add(":委屈:");
        mEmoticons_DouDing.add(":委屈:");

        mEmoticonsId.put(":二哈:", R.drawable.dd_erha);
        mEmoticons.add(":二哈:");
        mEmoticons_DouDing.add(":二哈:");

        mEmoticonsId.put(":流汗:", R.drawable.dd_liuhan);
        mEmoticons.add(":流汗:");
        mEmoticons_DouDing.add(":流汗:");

        mEmoticonsId.put(":抓狂:", R.drawable.dd_zhuakuang);
        mEmoticons.add(":抓狂:");
        mEmoticons_DouDing.add(":抓狂:");

        mEmoticonsId.put(":吐:", R.drawable.dd_tu);
        mEmoticons.add(":吐:");
        mEmoticons_DouDing.add(":吐:");

        mEmoticonsId.put(":得意:", R.drawable.dd_exultation);
        mEmoticons.add(":得意:");
        mEmoticons_DouDing.add(":得意:");

        mEmoticonsId.put(":幸福:", R.drawable.dd_xinfu);
        mEmoticons.add(":幸福:");
        mEmoticons_DouDing.add(":幸福:");

        mEmoticonsId.put(":闪亮:", R.drawable.dd_shanliang);
        mEmoticons.add(":闪亮:");
        mEmoticons_DouDing.add(":闪亮:");

        mEmoticonsId.put(":哼哼:", R.drawable.dd_hengheng);
        mEmoticons.add(":哼哼:");
        mEmoticons_DouDing.add(":哼哼:");

        mEmoticonsId.put(":咒骂:", R.drawable.dd_zhouma);
        mEmoticons.add(":咒骂:");
        mEmoticons_DouDing.add(":咒骂:");

        mEmoticonsId.put(":疑问:", R.drawable.dd_yiwen);
        mEmoticons.add(":疑问:");
        mEmoticons_DouDing.add(":疑问:");

        mEmoticonsId.put(":发晕:", R.drawable.dd_fayun);
        mEmoticons.add(":发晕:");
        mEmoticons_DouDing.add(":发晕:");

        mEmoticonsId.put(":受气:", R.drawable.dd_shouqi);
        mEmoticons.add(":受气:");
        mEmoticons_DouDing.add(":受气:");

        mEmoticonsId.put(":衰:", R.drawable.dd_shuai);
        mEmoticons.add(":衰:");
        mEmoticons_DouDing.add(":衰:");

        mEmoticonsId.put(":纠结:", R.drawable.dd_jiujie);
        mEmoticons.add(":纠结:");
        mEmoticons_DouDing.add(":纠结:");

        mEmoticonsId.put(":嘟嘴:", R.drawable.dd_duzui);
        mEmoticons.add(":嘟嘴:");
        mEmoticons_DouDing.add(":嘟嘴:");

        // ":拜拜:" maps to a drawable named dd_88; lookups go through the map, so the resource name
        // never has to match the code.
        mEmoticonsId.put(":拜拜:", R.drawable.dd_88);
        mEmoticons.add(":拜拜:");
        mEmoticons_DouDing.add(":拜拜:");

        mEmoticonsId.put(":抠鼻子:", R.drawable.dd_koubi);
        mEmoticons.add(":抠鼻子:");
        mEmoticons_DouDing.add(":抠鼻子:");

        mEmoticonsId.put(":无语:", R.drawable.dd_speechless);
        mEmoticons.add(":无语:");
        mEmoticons_DouDing.add(":无语:");

        mEmoticonsId.put(":鼓掌:", R.drawable.dd_guzhang);
        mEmoticons.add(":鼓掌:");
        mEmoticons_DouDing.add(":鼓掌:");

        mEmoticonsId.put(":坏笑:", R.drawable.dd_huaixiao);
        mEmoticons.add(":坏笑:");
        mEmoticons_DouDing.add(":坏笑:");

        mEmoticonsId.put(":没精神:", R.drawable.dd_meijingshen);
        mEmoticons.add(":没精神:");
        mEmoticons_DouDing.add(":没精神:");

        mEmoticonsId.put(":媚眼:", R.drawable.dd_meiyan);
        mEmoticons.add(":媚眼:");
        mEmoticons_DouDing.add(":媚眼:");

        mEmoticonsId.put(":撒娇:", R.drawable.dd_sajiao);
        mEmoticons.add(":撒娇:");
        mEmoticons_DouDing.add(":撒娇:");

        mEmoticonsId.put(":鄙视:", R.drawable.dd_despise);
        mEmoticons.add(":鄙视:");
        mEmoticons_DouDing.add(":鄙视:");

        mEmoticonsId.put(":可怜:", R.drawable.dd_kelian);
        mEmoticons.add(":可怜:");
        mEmoticons_DouDing.add(":可怜:");

        mEmoticonsId.put(":飞吻:", R.drawable.dd_feiwen);
        mEmoticons.add(":飞吻:");
        mEmoticons_DouDing.add(":飞吻:");

        mEmoticonsId.put(":尴尬:", R.drawable.dd_embarrassed);
        mEmoticons.add(":尴尬:");
        mEmoticons_DouDing.add(":尴尬:");

        mEmoticonsId.put(":插眼:", R.drawable.dd_bit_eyes);
        mEmoticons.add(":插眼:");
        mEmoticons_DouDing.add(":插眼:");

        mEmoticonsId.put(":叹气:", R.drawable.dd_tanqi);
        mEmoticons.add(":叹气:");
        mEmoticons_DouDing.add(":叹气:");

        mEmoticonsId.put(":口罩:", R.drawable.dd_kouzhao);
        mEmoticons.add(":口罩:");
        mEmoticons_DouDing.add(":口罩:");

        // From here to the end of this method, the codes are added to the map and master list
        // only, not to mEmoticons_DouDing; they still render by lookup but are absent from that
        // set's list.
        mEmoticonsId.put(":憨笑:", R.drawable.dd_hanxiao);
        mEmoticons.add(":憨笑:");

        mEmoticonsId.put(":Doge:", R.drawable.dd_doge);
        mEmoticons.add(":Doge:");

        mEmoticonsId.put(":笑:", R.drawable.dd_xiao);
        mEmoticons.add(":笑:");

        mEmoticonsId.put(":发蒙:", R.drawable.dd_confuse);
        mEmoticons.add(":发蒙:");

        mEmoticonsId.put(":可爱:", R.drawable.dd_keai);
        mEmoticons.add(":可爱:");
    }

    /**
     * Registers the cat set; every code carries the "c_" prefix, so ":c_鄙视:" stays a separate key
     * from ":鄙视:" above and neither overwrites the other in the shared map.
     */
    public void initCatFace() {
        mEmoticonsId.put(":c_抱抱:", R.drawable.c_baobao);
        mEmoticons.add(":c_抱抱:");
        mEmoticons_Cat.add(":c_抱抱:");

        mEmoticonsId.put(":c_饱嗝:", R.drawable.c_baoge);
        mEmoticons.add(":c_饱嗝:");
        mEmoticons_Cat.add(":c_饱嗝:");

        mEmoticonsId.put(":c_鄙视:", R.drawable.c_bishi);
        mEmoticons.add(":c_鄙视:");
        mEmoticons_Cat.add(":c_鄙视:");

        // Multi-character words after the prefix are fine; the whole string between the colons is
        // one key.
        mEmoticonsId.put(":c_不是我:", R.drawable.c_bushiwo);
        mEmoticons.add(":c_不是我:");
        mEmoticons_Cat.add(":c_不是我:");

        mEmoticonsId.put(":c_发狂:", R.drawable.c_fakuang);
        mEmoticons.add(":c_发狂:");
        mEmoticons_Cat.add(":c_发狂:");

        mEmoticonsId.put(":c_放晕:", R.drawable.c_fangyun);
        mEmoticons.add(":c_放晕:");
        mEmoticons_Cat.add(":c_放晕:");

        mEmoticonsId.put(":c_fucku:", R.drawable.c_fucku);
        mEmoticons.add(":c_fucku:");
        mEmoticons_Cat.add(":c_fucku:");

        mEmoticonsId.put(":c_害羞:", R.drawable.c_haixiu);
        mEmoticons.add(":c_害羞:");
        mEmoticons_Cat.add(":c_害羞:");

        mEmoticonsId.put(":c_好色:", R.drawable.c_haose);
        mEmoticons.add(":c_好色:");
        mEmoticons_Cat.add(":c_好色:");

        mEmoticonsId.put(":c_呵呵:", R.drawable.c_hehe);
        mEmoticons.add(":c_呵呵:");
        mEmoticons_Cat.add(":c_呵呵:");

        mEmoticonsId.put(":c_哼:", R.drawable.c_heng);
        mEmoticons.add(":c_哼:");
        mEmoticons_Cat.add(":c_哼:");

        mEmoticonsId.put(":c_囧态:", R.drawable.c_jiongtai);
        mEmoticons.add(":c_囧态:");
        mEmoticons_Cat.add(":c_囧态:");

        mEmoticonsId.put(":c_抠鼻:", R.drawable.c_koubi);
        mEmoticons.add(":c_抠鼻:");
        mEmoticons_Cat.add(":c_抠鼻:");

        mEmoticonsId.put(":c_哭:", R.drawable.c_ku);
        mEmoticons.add(":c_哭:");
        mEmoticons_Cat.add(":c_哭:");

        mEmoticonsId.put(":c_流汗:", R.drawable.c_liuhan);
        mEmoticons.add(":c_流汗:");
        mEmoticons_Cat.add(":c_流汗:");

        mEmoticonsId.put(":c_蒙眼:", R.drawable.c_mengyan);
        mEmoticons.add(":c_蒙眼:");
        mEmoticons_Cat.add(":c_蒙眼:");

        mEmoticonsId.put(":c_那个啥:", R.drawable.c_nagesha);
        mEmoticons.add(":c_那个啥:");
        mEmoticons_Cat.add(":c_那个啥:");

        mEmoticonsId.put(":c_撒娇:", R.drawable.c_sajiao);
        mEmoticons.add(":c_撒娇:");
        mEmoticons_Cat.add(":c_撒娇:");

        mEmoticonsId.put(":c_生气:", R.drawable.c_shengqi);
        mEmoticons.add(":c_生气:");
        mEmoticons_Cat.add(":c_生气:");

        mEmoticonsId.put(":c_偷瞄:", R.drawable.c_toumiao);
        mEmoticons.add(":c_偷瞄:");
        mEmoticons_Cat.add(":c_偷瞄:");

        mEmoticonsId.put(":c_委屈:", R.drawable.c_weiqu);
        mEmoticons.add(":c_委屈:");
        mEmoticons_Cat.add(":c_委屈:");

        mEmoticonsId.put(":c_微笑:", R.drawable.c_weixiao);
        mEmoticons.add(":c_微笑:");
        mEmoticons_Cat.add(":c_微笑:");

        mEmoticonsId.put(":c_无聊:", R.drawable.c_wuliao);
        mEmoticons.add(":c_无聊:");
        mEmoticons_Cat.add(":c_无聊:");

        mEmoticonsId.put(":c_淫贱:", R.drawable.c_yinjian);
        mEmoticons.add(":c_淫贱:");
        mEmoticons_Cat.add(":c_淫贱:");

        mEmoticonsId.put(":c_淫笑:", R.drawable.c_yinxiao);
        mEmoticons.add(":c_淫笑:");
        mEmoticons_Cat.add(":c_淫笑:");

        mEmoticonsId.put(":c_走你:", R.drawable.c_zouni);
        mEmoticons.add(":c_走你:");
        mEmoticons_Cat.add(":c_走你:");
    }

    /**
     * Registers the dog set with the "d_" prefix; every entry goes into the map, the master list
     * and mEmoticons_Dog, and e.g. ":d_委屈:" stays distinct from ":c_委屈:" and ":委屈:".
     */
    public void initDogFace() {
        mEmoticonsId.put(":d_鄙视:", R.drawable.d_bishi);
        mEmoticons.add(":d_鄙视:");
        mEmoticons_Dog.add(":d_鄙视:");

        mEmoticonsId.put(":d_大哭:", R.drawable.d_daku);
        mEmoticons.add(":d_大哭:");
        mEmoticons_Dog.add(":d_大哭:");

        mEmoticonsId.put(":d_尴尬:", R.drawable.d_ganga);
        mEmoticons.add(":d_尴尬:");
        mEmoticons_Dog.add(":d_尴尬:");

        mEmoticonsId.put(":d_害羞:", R.drawable.d_haixiu);
        mEmoticons.add(":d_害羞:");
        mEmoticons_Dog.add(":d_害羞:");

        mEmoticonsId.put(":d_汗:", R.drawable.d_han);
        mEmoticons.add(":d_汗:");
        mEmoticons_Dog.add(":d_汗:");

        mEmoticonsId.put(":d_花痴:", R.drawable.d_huachi);
        mEmoticons.add(":d_花痴:");
        mEmoticons_Dog.add(":d_花痴:");

        mEmoticonsId.put(":d_惊吓:", R.drawable.d_jingxia);
        mEmoticons.add(":d_惊吓:");
        mEmoticons_Dog.add(":d_惊吓:");

        mEmoticonsId.put(":d_卖萌:", R.drawable.d_maimeng);
        mEmoticons.add(":d_卖萌:");
        mEmoticons_Dog.add(":d_卖萌:");

        mEmoticonsId.put(":d_怒:", R.drawable.d_nu);
        mEmoticons.add(":d_怒:");
        mEmoticons_Dog.add(":d_怒:");

        mEmoticonsId.put(":d_亲亲:", R.drawable.d_qinqin);
        mEmoticons.add(":d_亲亲:");
        mEmoticons_Dog.add(":d_亲亲:");

        mEmoticonsId.put(":d_伤心:", R.drawable.d_shangxin);
        mEmoticons.add(":d_伤心:");
        mEmoticons_Dog.add(":d_伤心:");

        mEmoticonsId.put(":d_偷笑:", R.drawable.d_touxiao);
        mEmoticons.add(":d_偷笑:");
        mEmoticons_Dog.add(":d_偷笑:");

        mEmoticonsId.put(":d_委屈:", R.drawable.d_weiqu);
        mEmoticons.add(":d_委屈:");
        mEmoticons_Dog.add(":d_委屈:");

        mEmoticonsId.put(":d_疑问:", R.drawable.d_yiwen);
        mEmoticons.add(":d_疑问:");
        mEmoticons_Dog.add(":d_疑问:");

        mEmoticonsId.put(":d_晕:", R.drawable.d_yun);
        mEmoticons.add(":d_晕:");
        mEmoticons_Dog.add(":d_晕:");
    }

    /**
     * Registers the owl set with the "o_" prefix; every entry goes into the map, the master list
     * and mEmoticons_Owl, and as the last init called in onCreate its codes come at the end of
     * mEmoticons.
     */
    public void initOwlFace() {
        mEmoticonsId.put(":o_哎呦:", R.drawable.o_aiyou);
        mEmoticons.add(":o_哎呦:");
        mEmoticons_Owl.add(":o_哎呦:");

        mEmoticonsId.put(":o_打瞌睡:", R.drawable.o_dakeshui);
        mEmoticons.add(":o_打瞌睡:");
        mEmoticons_Owl.add(":o_打瞌睡:");

        mEmoticonsId.put(":o_大哭:", R.drawable.o_daku);
        mEmoticons.add(":o_大哭:");
        mEmoticons_Owl.add(":o_大哭:");

        mEmoticonsId.put(":o_等你:", R.drawable.o_dengni);
        mEmoticons.add(":o_等你:");
        mEmoticons_Owl.add(":o_等你:");

        mEmoticonsId.put(":o_发怒:", R.drawable.o_fanu);
        mEmoticons.add(":o_发怒:");
        mEmoticons_Owl.add(":o_发怒:");

        mEmoticonsId.put(":o_烦郁闷:", R.drawable.o_fanyumen);
        mEmoticons.add(":o_烦郁闷:");
        mEmoticons_Owl.add(":o_烦郁闷:");

        mEmoticonsId.put(":o_奋斗:", R.drawable.o_fendou);
        mEmoticons.add(":o_奋斗:");
        mEmoticons_Owl.add(":o_奋斗:");

        mEmoticonsId.put(":o_呵呵:", R.drawable.o_hehe);
        mEmoticons.add(":o_呵呵:");
        mEmoticons_Owl.add(":o_呵呵:");

        mEmoticonsId.put(":o_快挂:", R.drawable.o_kuaigua);
        mEmoticons.add(":o_快挂:");
        mEmoticons_Owl.add(":o_快挂:");

        mEmoticonsId.put(":o_亲亲好色:", R.drawable.o_qinqinhaose);
        mEmoticons.add(":o_亲亲好色:");
        mEmoticons_Owl.add(":o_亲亲好色:");

        mEmoticonsId.put(":o_求包养:", R.drawable.o_qiubaoyang);
        mEmoticons.add(":o_求包养:");
        mEmoticons_Owl.add(":o_求包养:");

        mEmoticonsId.put(":o_土豪:", R.drawable.o_tuhao);
        mEmoticons.add(":o_土豪:");
        mEmoticons_Owl.add(":o_土豪:");

        mEmoticonsId.put(":o_委屈:", R.drawable.o_weiqu);
        mEmoticons.add(":o_委屈:");
        mEmoticons_Owl.add(":o_委屈:");

        mEmoticonsId.put(":o_我很认真:", R.drawable.o_wohenrenzhen);
        mEmoticons.add(":o_我很认真:");
        mEmoticons_Owl.add(":o_我很认真:");

        // ":o_笑:" is distinct from ":笑:" in the previous set because the prefix is part of the
        // key.
        mEmoticonsId.put(":o_笑:", R.drawable.o_xiao);
        mEmoticons.add(":o_笑:");
        mEmoticons_Owl.add(":o_笑:");
    }
}
