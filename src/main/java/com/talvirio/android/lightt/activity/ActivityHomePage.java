/*
 * Home dashboard. On creation it records that the home page has been entered, sets up the
 * web-service reporter and the analytics login, and posts USER_ACTION_INDEX to its own handler,
 * which reports the home-page visit when the message is handled. Each tile click first checks the
 * network; with a connection, the tile's label and code are reported through
 * FunctionDeviceForWebService.getinfo before its screen opens. Back opens an exit dialog whose
 * confirm button logs out of analytics and ends the process. The options menu holds one item,
 * which opens ActivityAbout.
 */
package com.talvirio.android.lightt.activity;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.function.FunctionDeviceForWebService;
import com.talvirio.android.lightt.model.MagicUserAuth;
import com.talvirio.android.lightt.util.AlertUtils;
import com.talvirio.android.lightt.util.UtilNetwork;
import com.talvirio.android.lightt.util.UtilPreference;

import net.solradex.analytics.android.LogAgent;

public class ActivityHomePage extends ActivityBase implements View.OnClickListener
{

    private ImageView tvGaosulukuang;

    private ImageView tvWeizhangzhushou;

    private ImageView tvGaosujiuyuan;

    private ImageView tvLukuangshipin;

    private ImageView tvChewuzixun;

    private ImageView tvFuwuqu;

    private ImageView tvZhoubiansousuo;

    private ImageView tvKaichemoshi;

    private NotificationManager manager;

    /**
     * Assigned only after the first message has been sent; the handler is created on the main
     * thread, so its messages run there.
     */
    private MyHandler mHandler;

    /**
     * Package whose launch intent the driving-mode tile requests.
     */
    private static final String TIMA_LITE_PACKAGE = "com.tima.timastarlite";

    /**
     * Message codes for MyHandler; within this class only USER_ACTION_INDEX is ever sent, from
     * onCreate.
     */
    private static final int MSG_FAILED_OBTAIN_PHONE_NUM = 17;

    private static final int USER_ACTION_LUKUANGSHIPIN = 33;

    private static final int USER_ACTION_GAOSULUKUANG = 34;

    private static final int USER_ACTION_FUWUQU = 35;

    private static final int USER_ACTION_CHEWUZIXUN = 36;

    private static final int USER_ACTION_GAOSUJIUYUAN = 37;

    private static final int USER_ACTION_WEIZHANGZHUSHOU = 38;

    private static final int USER_ACTION_INDEX = 39;

    private static final int USER_ACTION_SEARCHNEAR = 32;

    private ImageView ivInfo;

    private ImageView ivSetting;

    private MagicUserAuth magicUserAuth;

    /**
     * Used by onClick; MyHandler builds its own instance for each message instead of using this
     * one.
     */
    private FunctionDeviceForWebService device = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);

        //记录已进入过主页
        UtilPreference.saveInt(this, "FirstTime", 1);
        device = new FunctionDeviceForWebService(this);

        // 初始化自动分析系统
        LogAgent logAgent = new LogAgent(this);

        // SDK用户手动登入方法
        logAgent.login();

        // A Handler built with no arguments binds to the current thread's looper, here the main
        // thread, so this message is handled after onCreate returns, not during this call.
        MyHandler mHandler = new MyHandler();
        mHandler.sendEmptyMessage(USER_ACTION_INDEX);

        this.mHandler = mHandler;

        tvGaosulukuang = (ImageView) findViewById(R.id.btnGaoSuLuKuangBg);
        tvWeizhangzhushou = (ImageView) findViewById(R.id.WeiZhangZhuShouIcon);
        tvGaosujiuyuan = (ImageView) findViewById(R.id.GaoSuJiuYuanIcon);
        tvLukuangshipin = (ImageView) findViewById(R.id.LuKuangShiPinIcon);
        tvChewuzixun = (ImageView) findViewById(R.id.CheWuZiXunIcon);
        tvFuwuqu = (ImageView) findViewById(R.id.FuWuQuIcon);
        tvZhoubiansousuo = (ImageView) findViewById(R.id.ZhouBianSouSuoIcon);
        tvKaichemoshi = (ImageView) findViewById(R.id.KaiCheMoShiIcon);
        ivInfo = (ImageView) findViewById(R.id.ivMainHeaderInfo);
        ivSetting = (ImageView) findViewById(R.id.ivMainHeaderSetting);

        tvGaosulukuang.setOnClickListener(this);
        tvWeizhangzhushou.setOnClickListener(this);
        tvGaosujiuyuan.setOnClickListener(this);
        tvLukuangshipin.setOnClickListener(this);
        tvChewuzixun.setOnClickListener(this);
        tvFuwuqu.setOnClickListener(this);
        tvZhoubiansousuo.setOnClickListener(this);
        tvKaichemoshi.setOnClickListener(this);
        ivInfo.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Without a network nothing is reported and no screen opens, including settings and
        // driving mode; only the toast is shown.
        if (!UtilNetwork.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.network_invalid), Toast.LENGTH_SHORT).show();
        } else {
            switch (v.getId())
            {
            case R.id.ivMainHeaderSetting:
                startActivity(new Intent(this, ActivitySetting.class));
                break;
            case R.id.ivMainHeaderInfo:
                // Each case follows the same order: report the label and code, then start the
                // screen.
                device.getinfo("个人资料", "9402100");
                
                startActivity(new Intent(this, ActivityInformation.class));
                break;

            case R.id.btnGaoSuLuKuangBg:
                device.getinfo("高速路况", "9401200");
                startActivity(new Intent(this, ActivityGaoSuLuKuang.class));
                break;

            case R.id.WeiZhangZhuShouIcon:
                device.getinfo("違章助手", "9401500");
                startActivity(new Intent(this, ActivityViolateHepler1.class));
                break;

            case R.id.GaoSuJiuYuanIcon:
                device.getinfo("高速救援", "9401300");
                startActivity(new Intent(this, ActivityRescue.class));
                break;

            case R.id.LuKuangShiPinIcon:
                device.getinfo("路况视频", "9401400");
                startActivity(new Intent(this, ActivityLuKuangShiPin.class));
                break;

            case R.id.CheWuZiXunIcon:

                device.getinfo("车务咨询", "9401600");

                startActivity(new Intent(this, ActivityTrafficInformation.class));
                break;

            case R.id.FuWuQuIcon:

                device.getinfo("服务区", "9401900");

                startActivity(new Intent(this, ActivityServiceZone.class));
                break;

            case R.id.ZhouBianSouSuoIcon:

                device.getinfo("周边搜索", "9402000");

                startActivity(new Intent(this, ActivityAmbitus.class));
                break;

            case R.id.KaiCheMoShiIcon:

                // The report is sent even when the driving-mode app turns out to be missing and
                // nothing opens.
                device.getinfo("开车模式", "9401700");

                // Driving mode is a separate app; nothing opens while it is not installed.
                Intent intent = getPackageManager().getLaunchIntentForPackage(TIMA_LITE_PACKAGE);
                if (intent != null) {
                    startActivity(intent);
                }
                break;
            }
        }
    }

    /**
     * 当返回键按下时，弹出确认退出的Dialog
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Reacting only to ACTION_DOWN keeps the key-up of the same press from opening a second
        // dialog. Back is consumed here, down and up, so only the dialog decides; other keys go to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            AlertUtils.alert("退出系统", "您确认要退出系统？", this, new Positive(), new Negative());
        }

        return event.getKeyCode() == KeyEvent.KEYCODE_BACK || super.dispatchKeyEvent(event);
    }

    /**
     * Confirm button of the exit dialog: a fresh LogAgent logs the user out, then System.exit(0)
     * ends the whole process rather than just this activity.
     */
    public class Positive implements DialogInterface.OnClickListener
    {

        @Override
        public void onClick(DialogInterface dialog, int whichButton)
        {

            LogAgent logAgent = new LogAgent(ActivityHomePage.this);

            // SDK用户手动登出
            logAgent.logout();

            System.exit(0);

        }

    }

    /**
     * Cancel button of the exit dialog: its body is empty, so the app keeps running and no logout
     * happens.
     */
    public class Negative implements DialogInterface.OnClickListener

    {

        @Override
        public void onClick(DialogInterface dialog, int whichButton)
        {

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Group 0, item id 1, order 1; the id is what onOptionsItemSelected matches.
        menu.add(0, 1, 1, "关于");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == 1) {// 关于
            Intent intent = new Intent(this, ActivityAbout.class);
            startActivity(intent);
        }
        return false;
    }

    /**
     * Handles codes posted to this activity's handler. Each message creates a new
     * FunctionDeviceForWebService; for a user-action code it reports a label and code, then logs
     * the label. MSG_FAILED_OBTAIN_PHONE_NUM instead shows a toast and closes the home page, and
     * unknown codes are ignored.
     */
    class MyHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            FunctionDeviceForWebService device = new FunctionDeviceForWebService(
                    ActivityHomePage.this);
            switch (msg.what) {
            case MSG_FAILED_OBTAIN_PHONE_NUM:
                Toast.makeText(ActivityHomePage.this, "手机验证失败，请稍后再试", Toast.LENGTH_SHORT).show();
                ActivityHomePage.this.finish();
                break;
            case USER_ACTION_SEARCHNEAR:

                device.getinfo("周边搜索", "9402000");

                Log.e("周边搜索", "周边搜索");
                break;
            case USER_ACTION_LUKUANGSHIPIN:

                device.getinfo("路况视频", "9401400");
                Log.e("路况视频", "路况视频");

                break;
            case USER_ACTION_GAOSULUKUANG:

                device.getinfo("高速路况", "9401200");
                Log.e("高速路况", "高速路况");
                break;
            case USER_ACTION_FUWUQU:

                device.getinfo("服务区", "9401903");

                Log.e("服务区", "服务区");
                break;
            case USER_ACTION_CHEWUZIXUN:

                device.getinfo("车务资讯", "9401600");
                Log.e("车务资讯", "车务资讯");
                break;
            case USER_ACTION_GAOSUJIUYUAN:

                device.getinfo("高速救援", "9401300");
                Log.e("高速救援", "高速救援");

                break;
            case USER_ACTION_WEIZHANGZHUSHOU:

                device.getinfo("违章助手", "9401500");
                Log.e("违章助手", "违章助手");
                break;
            case USER_ACTION_INDEX:

                device.getinfo("首页", "9401100");
                Log.e("首页", "首页");
                break;
            default:
                break;
            }
        };
    }
}
