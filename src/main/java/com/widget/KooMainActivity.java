/*
 * Runs the live-class screen: teacher video through an SDL surface, a whiteboard with shapes and a
 * laser pen, chat with barrage and gift animations, hand-up and microphone control, and red-bag
 * offers. Server callbacks reach it by name: MyReceiver (broadcasts) and ServerHandler (messages
 * from the local RTMPT server) look up a public RtmptNotify-style method taking Object[] and
 * invoke it reflectively, so those method names form the dispatch contract. MainHandler takes
 * numbered internal messages for page images, countdown ticks, grid sizing and video size.
 * fullType records which full-screen activity is on top; while it is set, clicks are ignored and
 * many updates go out as broadcasts to that activity. onCreate reads RoomParams, then InitUI
 * builds the views, registers the receiver and ends by logging in through startLocalServer.
 */
package com.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmenix.Announcement;
import com.melmenix.ChatListView;
import com.melmenix.ScrollViewX;
import com.melmenix.WhiteBoard.PageScaler;
import com.melmenix.WhiteBoard.WBImageView;
import com.melmenix.audio.AudioPlayer;
import com.lanmelia.redbag.RedBagEntity;
import com.lanmelia.webview.TopMsgWebView;
import com.media.AdapterJni;
import com.media.VideoPlayer;
import com.renlania.BaseClass.AppConfig;
import com.renlania.BaseClass.ClientInfo;
import com.renlania.BaseClass.CUserList;
import com.renlania.BaseClass.ConfigManager;
import com.renlania.BaseClass.LocalUser;
import com.renlania.BaseClass.PlayBackInvokeMap;
import com.renlania.rtmptclient.AppRtmptHandlerServer;
import com.renlania.rtmptclient.AppRtmptServer;
import com.renlania.whiteboard.DocsList;
import com.utils.CountdownHandlerTimer;
import com.utils.ExpressionSpanUtils;
import com.utils.ImageLoaderManager;
import com.utils.LogUtils;
import com.utils.LogUtils.LogType;
import com.utils.ToolsUtils;
import com.utils.UiHelper;
import com.utils.WatermarkController;
import com.widget.Adapter.ChatViewAdapter;
import com.widget.Adapter.GridViewAdapter;
import com.widget.Adapter.ViewPagerAdapter;
import com.widget.Adapter.ViewPagerChangeListener;
import com.widget.Interface.RoomParams;
import com.widget.Interface.RoomUtils.ClassStatus;
import com.widget.res.BackgroundIds;
import com.widget.res.DrawableIds;
import com.widget.res.LayoutIds;
import com.widget.res.StringIds;
import com.widget.res.StyleIds;
import com.widget.res.ViewIds;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ExecutorService;

import org.libsdl.app.SDLAdapterJni;
import org.libsdl.app.SDLSurface;
import android.graphics.Bitmap;
import android.widget.Toast;
import com.lanmelia.server.SessionManager;

/**
 * Implements OnClickListener so every view wired in InitUI, the red-bag views and the buttons of
 * the dialogs built here all arrive in the single onClick below, which dispatches on the clicked
 * view's id. Visibility ints used throughout are the Android constants: 0 is VISIBLE, 4 is
 * INVISIBLE and 8 is GONE.
 */
public class KooMainActivity extends Activity implements View.OnClickListener {
    private static final int MSG_WB_UPDATE = 0;
    /**
     * Request codes for startActivityForResult. onActivityResult only does extra work for 2
     * (whiteboard full screen) and 3 (video full screen); 4 and 5 are used only to launch the
     * voting and share screens, and any return still resets fullType.
     */
    public static final int REQUEST_LOGIN = 1;
    public static final int REQUEST_SHARECOURSE = 5;
    public static final int REQUEST_STARTVOTING = 4;
    public static final int REQUEST_VIDEOFSCREEN = 3;
    public static final int REQUEST_WBFSCREEN = 2;
    private static final String TAG = "KooMainActivity";
    private ImageView ImgFlower;
    private ImageView ImgMusic;
    ImageView ImgVideo;
    private ImageView Img_LightPen;
    WBImageView Img_WhiteBoard;
    LinearLayout LinearAnim;
    private TextView SendNameView;
    private ImageView VideoFullImg;
    private ImageView WBFullScreenImg;
    private AnimationSet animGift;
    KooData app;
    LinearLayout barrage_layout;
    private RelativeLayout bottom_layout;
    private Button btnHandup;
    Button btnPraiseEffect;
    private Button btnSend;
    private Button btnSendFace;
    private Button btnSendGift;
    private Button btnSendPraise;
    private Button btnShareCourse;
    private ChatViewAdapter chatAdapter;
    private ChatListView chatListView;
    private ViewPager chatViewPager;
    private CheckBox chkMsgState;
    private TextView classLive_type;
    private TextView classLive_type_main;
    private LinearLayout classstatus_main_lly;
    private ImageView closeRedBags_preStart_iv;
    private ImageView closeRedBags_result_fail_iv;
    private ImageView closeRedBags_result_ok_iv;
    private AlertDialog closeRedbagsDiaglog;
    private ImageView disablePageImg;
    EditText edtMesssage;
    private EditText edtPreSendMsg;
    private AlertDialog exitAlertDialog;
    private LinearLayout exitload_ll;
    GridView faceGridView;
    GridViewAdapter gifGridViewAdapter;
    GridView giftGridView;
    private TextView grabBagsNum_tv;
    private FrameLayout grabredbags_failiv;
    private FrameLayout grabredbags_successfl;
    private FrameLayout grabredbagsfl;
    CountdownHandlerTimer handUpTimer;
    private ImageView listview_dividerbkId;
    private AppRtmptHandlerServer liveServer;
    private String localUserID;
    private String localWebId;
    int nScrollHeight;
    int nScrollWidth;
    private TextView online_num;
    private TextView online_num_main;
    private ImageView open_redbagsbbtn;
    private ProgressBar open_regbagsanim;
    private String originalClassId;
    GridViewAdapter picGridViewAdapter;
    private RedBagEntity redBagEntity;
    private TextView redbagdesc_tv;
    private TextView redbagsValidity_tv;
    RoomParams roomParams;
    private RotateAnimation rotateAnimation;
    SDLSurface sdlSurface;
    LinearLayout sdlVideoPlayerId;
    private RelativeLayout sendMsg_layout;
    private ServerHandler serverHandler;
    private RelativeLayout shareCourse_layout;
    private View shuiyinLayout;
    private RelativeLayout shuiyinbk_layout;
    ImageView switchAVButton;
    private AlertDialog switchAVDialog;
    private ImageView switchLineImgOnVideo;
    private ImageView switchLineImgOnWhite;
    private FrameLayout teacherinfolayout;
    private TextView tfuserName_teacher;
    private TextView tfzan_num;
    private ExecutorService threadpool_WB;
    private RelativeLayout tools_Whiteboard;
    private ImageView topLeftImg;
    private TextView topMiddletxt;
    private TopMsgWebView topMsgTV;
    private Button top_danmu;
    private RelativeLayout top_layout;
    private TextView txtOpenMicinfo;
    TextView txtWaitTime;
    private TextView txtWaitTip;
    String userInfoStr;
    private TextView userNameTextView;
    VideoPlayer videoTeacher;
    private RelativeLayout videoTopTool_layout;
    private FrameLayout videolayout;
    private View view_video_loading;
    private View view_wbvideo_loading;
    View view_webview_loading;
    ScrollViewX vscroll_main;
    private ImageView wbtrueLeftImg;
    private ImageView wbtrueRightImg;
    WebView webview;
    private FrameLayout whiteboardlayout;
    private TextView zan_num;
    /**
     * Vertical offset of vscroll_main saved just before a full-screen or share screen is launched;
     * onActivityResult scrolls back to it 500 ms after returning, once the layout has been
     * refreshed.
     */
    int nScrollPos = 0;
    /**
     * Last pixel position of the laser pen. Each pen event animates from here to the new point and
     * then stores that point, so the very first move starts from 0,0.
     */
    private Point prePt = new Point();
    private AudioPlayer musicPlayer = null;
    private IntentFilter filter = null;
    private MyReceiver receiver = null;
    private String teacherName = "";
    private String teaHeadImg = "";
    /**
     * Which full-screen activity is in front. While it is not nofull, onClick ignores every tap
     * and many notify methods also send their update as a broadcast to that activity.
     * onActivityResult puts it back to nofull on any return.
     */
    public FullType fullType = FullType.nofull;
    /**
     * True while another activity started from here (share screen or voting) is in front, so
     * onStop does not treat leaving this screen as exiting the class. onResume rebuilds the video
     * surface when it is set and then clears it.
     */
    private boolean isShareCourse = false;
    private WatermarkController animatorUtils = new WatermarkController();
    /**
     * The last state passed to updateRebBagsView, which uses it to decide whether later states may
     * show a panel. Starts at 0, meaning no offer panel is shown.
     */
    private int grabRedBagsStatus = 0;
    /**
     * Height divided by width for the whiteboard frame; updateWhiteBoard multiplies nScrollWidth
     * by it. MainHandler replaces it with the ratio of each loaded page image, for example
     * 768/1024 = 0.75.
     */
    double whiteBoardScale = 0.5711022272986864d;
    /**
     * Handler on the UI thread for internal messages handled by MainHandler. It is also given to
     * KooData and to ImageLoaderManager, so code outside this class can post the same message
     * codes.
     */
    Handler handler = new MainHandler(this);
    /**
     * Gift announcements waiting to play. PlayGiftAnim takes one at a time, and the end listener
     * of animGift pulls the next one, so gifts play one after another and never overlap.
     */
    Queue<Announcement> giftAnimQueue = new LinkedList<>();
    /**
     * True while a gift animation runs, so AddChatMessage only queues new gifts instead of
     * starting a second animation over the first.
     */
    boolean isGiftPlay = false;
    /**
     * Callbacks for a bound service. A connection builds a fresh local server and logs in again
     * through startLocalServer; a disconnection logs out and closes the screen.
     */
    private ServiceConnection rtmptServerConn = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            ((AppRtmptServer.LocalBinder) service).getService();
            KooMainActivity.this.startLocalServer();
        }

        public void onServiceDisconnected(ComponentName className) {
            // Only acts while a service is registered; after onDestroy has set the service to
            // null, a late disconnect does nothing.
            if (KooMainActivity.this.app.getService() != null) {
                KooMainActivity.this.app.getService().ClientInvokeLogOut();
                KooMainActivity.this.finish();
            }
        }
    };

    /**
     * Barrage text views currently on screen. Each one removes itself after 8 s, and switching
     * barrage off or leaving the class clears the queue together with the layout.
     */
    Queue<TextView> textViewQueue = new LinkedList<>();
    /**
     * Vertical position in dp of the most recent barrage line; getBarrageTop moves it down in 15
     * dp steps and wraps near the bottom of the layout, so successive lines do not overlap.
     */
    private int curBarrageTop = 20;

    /**
     * Tears the class down and leaves the screen. It stops music, the hand-up request and the
     * native AV layer, logs out, clears shared data, chat, gifts, barrage, documents and
     * whiteboard, and resets the hand-up controls. The result code is then set from type. It is
     * called for user exit, kick-out, login block, connection error, server quit and onStop.
     */
    final void GotoLoginActivity(ClassStatus type) {
        UiHelper.dismissOverlay();
        System.out.println("testBug GotoLoginActivity...");
        ClientInfo.exParam = null;
        SDLAdapterJni.isPlaying = false;
        this.musicPlayer.reset();
        // Runs before the logout below because it sends the hand-down request through the same
        // service.
        giveUpHandUp();
        if (this.app.getAvJni() != null) {
            this.app.getAvJni().stop();
        }
        if (this.app.getService() != null) {
            this.app.getService().ClientInvokeLogOut();
        }
        this.app.resetData();
        if (this.chatAdapter != null) {
            this.chatAdapter.clearAllMessage();
        }
        if (this.giftAnimQueue != null) {
            this.giftAnimQueue.clear();
        }
        if (this.barrage_layout != null) {
            this.barrage_layout.removeAllViews();
        }
        if (this.textViewQueue != null) {
            this.textViewQueue.clear();
        }
        AppConfig.reset();
        DocsList.getInstance().clearDocuments();
        DocsList.getInstance().clearNameMap();
        if (this.Img_WhiteBoard != null) {
            this.Img_WhiteBoard.clearShapes();
            this.Img_WhiteBoard.setImageResource(DrawableIds.whiteboard);
        }
        // Restores the hand-up page to its entry look, in case this screen stays alive behind a
        // full-screen activity instead of finishing right away.
        this.txtOpenMicinfo.setText(StringIds.openMicInfo);
        this.btnHandup.setBackgroundResource(BackgroundIds.bluebutton2);
        this.btnHandup.setEnabled(true);
        Intent intent = new Intent();
        // The result code is the ordinal of the ClassStatus value, so the caller receives the
        // enum's position and reordering that enum changes the codes.
        setResult(type.ordinal(), intent);
        SDLAdapterJni.destoryLiveSDLMain();
        if (this.webview != null) {
            this.webview.destroy();
        }
        // With a full-screen activity on top, finish is not called here; that activity is told to
        // exit through its broadcast action instead. Only in the normal layout does this screen
        // finish directly.
        if (this.fullType == FullType.videofull) {
            Intent intent1 = new Intent("action.videofullscreen");
            intent1.putExtra("sType", "exit");
            sendBroadcast(intent1);
        } else if (this.fullType == FullType.whitefull) {
            Intent intent2 = new Intent("action.wbfull.pageturn");
            intent2.putExtra("sType", "exit");
            sendBroadcast(intent2);
        } else {
            finish();
            System.out.println("testBug GotoLoginActivity... -> finish");
        }
    }

    /**
     * Takes the next gift from giftAnimQueue and plays animGift on LinearAnim, with the sender's
     * name and an asset bitmap loaded from the gift's URL. It is synchronized like AddChatMessage
     * because both touch the queue and isGiftPlay. On an empty queue it does nothing and
     * isGiftPlay keeps the false value set by the end listener, so the next gift starts at once.
     */
    final synchronized void PlayGiftAnim() {
        if (this.giftAnimQueue != null) {
            Announcement g = this.giftAnimQueue.poll();
            if (g != null) {
                this.isGiftPlay = true;
                this.LinearAnim.clearAnimation();
                this.SendNameView.setText(g.getName() + "\u9001:");
                this.ImgFlower.setImageBitmap(UiHelper.loadAssetBitmap(this, g.getUrl()));
                this.LinearAnim.setVisibility(0);
                this.LinearAnim.startAnimation(this.animGift);
                this.LinearAnim.requestLayout();
                this.LinearAnim.bringToFront();
                // Message 24 clears the flower image 4000 ms after the start, which is after the
                // 3000 ms animation has ended and hidden the layout.
                this.handler.postDelayed(new Runnable() {
                    public void run() {
                        KooMainActivity.this.handler.sendEmptyMessage(24);
                    }
                }, 4000);
            }
        }
    }

    /**
     * Shows one scrolling barrage line. In full screen the text and type go to the full-screen
     * activity by broadcast. Otherwise a TextView is added to barrage_layout, removed again after
     * 8 s, and slid from the right edge to the left over the same 8 s.
     */
    final void addBarrageMsg(String msg, int type) {
        if (this.fullType == FullType.videofull) {
            Intent intent = new Intent("action.videofullscreen");
            intent.putExtra("sType", "Barrage");
            intent.putExtra("msg", msg);
            intent.putExtra("btype", type);
            sendBroadcast(intent);
        } else if (this.fullType == FullType.whitefull) {
            Intent intent = new Intent("action.wbfull.pageturn");
            intent.putExtra("sType", "Barrage");
            intent.putExtra("msg", msg);
            intent.putExtra("btype", type);
            sendBroadcast(intent);
        } else {
            final TextView barrage = new TextView(this);
            barrage.setText(msg);
            // Type comes from the message rank in AddChatMessage: 0 is drawn green and every other
            // value blue.
            if (type == 0) {
                barrage.setTextColor(Color.GREEN);
            } else {
                barrage.setTextColor(Color.BLUE);
            }
            this.barrage_layout.addView(barrage);
            this.textViewQueue.offer(barrage);
            // A worker thread sleeps 8 s and then removes the view on the UI thread. The interrupt
            // is swallowed, so an interrupted sleep only removes the line early.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(8000);
                    } catch (InterruptedException ignored) {
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            KooMainActivity.this.barrage_layout.removeView(barrage);
                            KooMainActivity.this.textViewQueue.remove(barrage);
                        }
                    });
                }
            }).start();
            // Posted on the handler with a short delay so the new view is attached and
            // barrage_layout reports its width when the translation is built.
            this.handler.postDelayed(new Runnable() {
                public void run() {
                    AnimationSet animationSet = new AnimationSet(true);

                    int barrageTop = KooMainActivity.this.getBarrageTop();
                    // Moves from x = +width to x = -width at a fixed top; with a 1080 px layout
                    // the line travels 2160 px in 8000 ms, about 0.27 px per ms.
                    TranslateAnimation translateAnimation = new TranslateAnimation(
                            KooMainActivity.this.barrage_layout.getWidth(),
                            -KooMainActivity.this.barrage_layout.getWidth(), barrageTop,
                            barrageTop);
                    translateAnimation.setDuration(8000);
                    animationSet.addAnimation(translateAnimation);

                    barrage.startAnimation(animationSet);
                }
            }, 8);
        }
    }

    /**
     * Adds a system notice line with type 0 and rank 0. Passing isGift false keeps it out of the
     * barrage and gift-animation paths.
     */
    private void addSystemChat(String string) {
        AddChatMessage(new Announcement(getStringById(StringIds.systemchat), string, 0, 0, ""), false);
    }

    /**
     * Asks the open full-screen activity, if any, to close. The red-bag states call it so their
     * panel is seen on this screen.
     */
    private void exitFullScreen() {
        if (isVideoFullScreen()) {
            Intent intent1 = new Intent("action.videofullscreen");
            intent1.putExtra("sType", "exit");
            sendBroadcast(intent1);
            return;
        } else if (isWBFullScreen()) {
            Intent intent2 = new Intent("action.wbfull.pageturn");
            intent2.putExtra("sType", "exit");
            sendBroadcast(intent2);
        }
    }

    /**
     * Returns the next barrage top in pixels. The current value is kept in dp and compared against
     * the layout height in dp minus 30. With a 200 dp layout the tops go 35, 50 and so on up to
     * 170; since 170 >= 170 the next call wraps to 15, then 30, 45 and onward.
     */
    final int getBarrageTop() {
        int nDP = UiHelper.px2dp(this, this.barrage_layout.getHeight());
        if (this.curBarrageTop >= nDP + -30) {
            this.curBarrageTop = 15;
        } else {
            this.curBarrageTop += 15;
        }
        return UiHelper.dp2px(this, this.curBarrageTop);
    }

    /**
     * Local display name, read from the same parameter field that startLocalServer passes as the
     * third login argument: index 3 of p in P mode, index 2 of exStr otherwise.
     * RtmptNotifySendPraiseBc compares it with the praise sender's name to skip the local user's
     * own praise.
     */
    private String getLocalName() {
        return AppConfig.verifyType == "VERIFYTYPE_P" ? ToolsUtils.getExStrParam(this.roomParams.p, 3) : ToolsUtils.getExStrParam(this.roomParams.exStr, 2);
    }

    final String getStringById(int nStringId) {
        return KooData.getString(this, nStringId);
    }

    /**
     * Resets the shared AppConfig flags for a new class and sets the first whiteboard page id
     * before login starts. A line-switch state of 4 is the value the SDLREADY handler restores
     * after announcing a finished line switch.
     */
    private void initData() {
        AppConfig.initFlag = false;
        AppConfig.lineSwitchState = 4;
        AppConfig.mediaMode = 0;
        AppConfig.playStatus = 0;
        ImageLoaderManager.getInstance().init(this, this.handler);
        this.app.setWBPageID("00010001");
        System.out.println("version:2016121601");
    }

    /**
     * Finds every red-bag view and sends its clicks to onClick, where revokRedBagsEvent dispatches
     * by id. It then hides all panels through state 0.
     */
    private void initRedBagsView() {
        this.grabredbagsfl = (FrameLayout) findViewById(ViewIds.grabredbags_fl);
        this.open_redbagsbbtn = (ImageView) findViewById(ViewIds.open_redbags_iv);
        this.open_regbagsanim = (ProgressBar) findViewById(ViewIds.openredbags_anim);
        this.grabredbags_failiv = (FrameLayout) findViewById(ViewIds.grabredbags_fail_iv);
        this.grabredbags_successfl = (FrameLayout) findViewById(ViewIds.grabredbags_successfl);
        this.grabBagsNum_tv = (TextView) findViewById(ViewIds.youhuijuannum_tv);
        this.redbagdesc_tv = (TextView) findViewById(ViewIds.redbagdesc_tv);
        this.redbagsValidity_tv = (TextView) findViewById(ViewIds.redbagsValidity_tv);
        this.closeRedBags_preStart_iv = (ImageView) findViewById(ViewIds.closeRedBags_preStart_iv);
        this.closeRedBags_result_fail_iv = (ImageView) findViewById(ViewIds.closeRedBags_result_fail_iv);
        this.closeRedBags_result_ok_iv = (ImageView) findViewById(ViewIds.closeRedBags_result_ok_iv);
        this.grabredbagsfl.setOnClickListener(this);
        this.open_redbagsbbtn.setOnClickListener(this);
        this.open_regbagsanim.setOnClickListener(this);
        this.grabredbags_failiv.setOnClickListener(this);
        this.grabredbags_successfl.setOnClickListener(this);
        this.grabBagsNum_tv.setOnClickListener(this);
        this.redbagdesc_tv.setOnClickListener(this);
        this.redbagsValidity_tv.setOnClickListener(this);
        this.closeRedBags_preStart_iv.setOnClickListener(this);
        this.closeRedBags_result_fail_iv.setOnClickListener(this);
        this.closeRedBags_result_ok_iv.setOnClickListener(this);
        // Also stores 0 in grabRedBagsStatus, so later grab replies show nothing until a new offer
        // arrives through state 1.
        updateRebBagsView(0);
        Log.d(TAG, "initRedBagsView: RtmptNotifyeLuckyMoneyBC");
    }

    /**
     * Speak status 1 marks the teacher's audio as published; UpdateClassState lets this override
     * whatever state it was asked to show.
     */
    private boolean isTeacherPublicAudio() {
        LocalUser teacher = CUserList.getInstance().getTeacher();
        return teacher != null && teacher.getSpeakStatus() == 1;
    }

    /**
     * Video status 1 marks the teacher's video as published; UpdateClassState checks it after
     * audio, so video wins when both are set.
     */
    private boolean isTeacherPublicVideo() {
        LocalUser teacher = CUserList.getInstance().getTeacher();
        return teacher != null && teacher.getVideoStatus() == 1;
    }

    final boolean isVideoFullScreen() {
        return this.fullType == FullType.videofull;
    }

    final boolean isWBFullScreen() {
        return this.fullType == FullType.whitefull;
    }

    /**
     * Starts the teacher stream from a notify argument array: user id, name and stream name, then
     * the backup, ad-teacher and speak-status flags. The native start call runs off the UI thread.
     * The SDL surface is then re-attached on the UI thread, and loading is shown at once from this
     * thread.
     */
    private void playMedia(Object[] args) {
        final String uid = String.valueOf(args[0]);
        final String name = String.valueOf(args[1]);
        final String str = String.valueOf(args[2]);
        final int backup = ToolsUtils.strToInt(String.valueOf(args[3]));
        final int adteacher = ToolsUtils.strToInt(String.valueOf(args[4]));
        final int speakstatus = ToolsUtils.strToInt(String.valueOf(args[5]));
        ToolsUtils.strToInt(String.valueOf(args[6]));
        ToolsUtils.strToInt(String.valueOf(args[7]));
        SDLAdapterJni.isPlaying = true;
        ToolsUtils.logMessage("playMedia " + str);
        new Thread() {
            public void run() {
                // A null handler and stream name are never passed here; the stream name comes from
                // args[2] and the SDL live handler receives native events.
                KooMainActivity.this.app.getAvJni().startStream(uid, name, speakstatus, backup, adteacher, "000", SDLSurface.liveHandler, str, false, AppConfig.micMode);
                runOnUiThread(new Runnable() {
                    public void run() {
                        KooMainActivity.this.sdlVideoPlayerId.removeAllViews();
                        KooMainActivity.this.sdlVideoPlayerId.addView(KooMainActivity.this.sdlSurface);
                    }
                });
                SDLAdapterJni.handlePause();
            }
        }.start();
        // Shows the spinner as soon as the start is requested; the SDLREADY message hides it again
        // once the video size is known.
        setLoadingVisable(true);
    }

    /**
     * Puts the shared SDL surface back into this screen's container, pauses SDL, and resumes it
     * after PlayBackInvokeMap.resumeDelay ms. It is used after returning from full screen, share
     * or voting, so the stream draws here again.
     */
    private void refreashSDLVideo() {
        this.sdlVideoPlayerId.removeAllViews();
        this.sdlVideoPlayerId.addView(this.sdlSurface);
        SDLAdapterJni.handlePause();
        handler.postDelayed(new Runnable() {
            public void run() {
                SDLAdapterJni.handleResume();
            }
        }, PlayBackInvokeMap.resumeDelay);
    }

    /**
     * Handles red-bag clicks forwarded from onClick by view id. Open sends the grab request and
     * shows the spinner. Closing a result panel hides it. Closing an offer asks for confirmation
     * first unless the try-listen block applies. Ids that match nothing fall through with no
     * effect.
     */
    private void revokRedBagsEvent(int res) {
        if (res == ViewIds.open_redbags_iv) {
            // The grab is skipped when the restriction check shows its tip, or when no offer has
            // arrived yet and redBagEntity is still null.
            if (!UiHelper.checkAndTipRestricted(this, ClientInfo.redBagKey, getStringById(StringIds.cannotgrapredbagstip)) && this.redBagEntity != null) {
                this.app.getService().ClientInvokeGrabLuckyMoneyRQ(this.redBagEntity.getLuckyMoneyId());
                updateRebBagsView(2);
            }
        } else if (res == ViewIds.closeRedBags_preStart_iv) {
            // Under the try-listen block the offer panel closes directly, without the confirmation
            // dialog.
            if (UiHelper.isTryListenBlocked(this, ClientInfo.redBagKey)) {
                updateRebBagsView(0);
            } else {
                // The dialog's ok and cancel views also send clicks to onClick, so they come back
                // to this method through the closeredbags ids handled below.
                this.closeRedbagsDiaglog = new AlertDialog.Builder(this, StyleIds.logindialog).create();
                this.closeRedbagsDiaglog.show();
                Window window = this.closeRedbagsDiaglog.getWindow();
                window.setContentView(LayoutIds.alert_closeredbags_layout_);
                TextView ok = (TextView) window.findViewById(ViewIds.closeredbags_ok_btn);
                TextView cancel = (TextView) window.findViewById(ViewIds.closeredbags_cancel_btn);
                ok.setOnClickListener(this);
                cancel.setOnClickListener(this);
            }
        } else if (res == ViewIds.closeRedBags_result_fail_iv) {
            updateRebBagsView(0);
        } else if (res == ViewIds.closeRedBags_result_ok_iv) {
            updateRebBagsView(0);
        } else if (res == ViewIds.closeredbags_ok_btn) {
            if (this.closeRedbagsDiaglog != null) {
                this.closeRedbagsDiaglog.cancel();
            }
            updateRebBagsView(0);
        } else if (res == ViewIds.closeredbags_cancel_btn && this.closeRedbagsDiaglog != null) {
            this.closeRedbagsDiaglog.cancel();
        }
    }

    /**
     * Forwards the flag to the open full-screen activity, then hides both local spinners. It shows
     * one again only when b is true and classStatus is 1, the living state. Media type 1 uses the
     * spinner over the whiteboard, and every other type uses the one over the video.
     */
    final void setLoadingVisable(boolean b) {
        if (isVideoFullScreen()) {
            Intent intent = new Intent("action.videofullscreen");
            intent.putExtra("sType", "loadingVisableChange");
            intent.putExtra("visable", b);
            sendBroadcast(intent);
        }
        if (isWBFullScreen()) {
            Intent intent2 = new Intent("action.wbfull.pageturn");
            intent2.putExtra("sType", "loadingVisableChange");
            intent2.putExtra("visable", b);
            sendBroadcast(intent2);
        }
        // Both spinners are hidden first, so a call with false, or any class status other than 1,
        // always leaves them hidden.
        this.view_video_loading.setVisibility(4);
        this.view_wbvideo_loading.setVisibility(4);
        if (b && AppConfig.classStatus == 1) {
            if (AppConfig.classMediaType == 1) {
                this.view_wbvideo_loading.setVisibility(0);
            } else {
                this.view_video_loading.setVisibility(0);
            }
        }
    }

    /**
     * Shows or hides the video full-screen button from a visibility value and re-anchors
     * switchAVButton above a matching view. addRule replaces the previous ABOVE rule, so each call
     * leaves a single anchor.
     */
    final void setVideoFullImgStatus(int nStatus) {
        if (nStatus == View.INVISIBLE || nStatus == View.GONE) {
            this.VideoFullImg.setVisibility(4);
            RelativeLayout.LayoutParams tel = (RelativeLayout.LayoutParams) this.switchAVButton.getLayoutParams();
            tel.addRule(RelativeLayout.ABOVE, ViewIds.hidenfortopTools_changeVideo);
            this.switchAVButton.setLayoutParams(tel);
            return;
        }
        this.VideoFullImg.setVisibility(0);
        RelativeLayout.LayoutParams mel = (RelativeLayout.LayoutParams) this.switchAVButton.getLayoutParams();
        mel.addRule(RelativeLayout.ABOVE, ViewIds.topTools_changeVideo);
        this.switchAVButton.setLayoutParams(mel);
    }

    /**
     * Creates the RTMPT handler server, routes its callbacks into a ServerHandler bound to this
     * activity, registers it with KooData, and logs in. The login fields are read by index from
     * exStr in ex-string mode or from p in P mode, and only P mode sends userInfoStr. The handler
     * is created on the calling UI thread, so callbacks sent through it run on that thread.
     */
    private void startLocalServer() {
        this.liveServer = new AppRtmptHandlerServer();
        this.serverHandler = new ServerHandler(this);
        this.liveServer.setHandler(this.serverHandler);
        this.app.setService(this.liveServer);
        // verifyType was set in onCreate: an empty or missing p selects ex-string login, and
        // AppConfig.loginExtra takes the field after the name for each mode.
        if (AppConfig.verifyType == "VERIFYTYPE_EXTR") {
            AppConfig.loginExtra = ToolsUtils.getExStrParam(this.roomParams.exStr, 3);
            this.app.getService().login(
                    this.roomParams.classId,
                    ToolsUtils.getExStrParam(this.roomParams.exStr, 1),
                    ToolsUtils.getExStrParam(this.roomParams.exStr, 2),
                    "0",
                    ToolsUtils.getExStrParam(this.roomParams.exStr, 0),
                    "",
                    this
            );
        } else {
            AppConfig.loginExtra = ToolsUtils.getExStrParam(this.roomParams.p, 4);
            this.app.getService().login(
                    this.roomParams.classId,
                    ToolsUtils.getExStrParam(this.roomParams.p, 2),
                    ToolsUtils.getExStrParam(this.roomParams.p, 3),
                    "0",
                    ToolsUtils.getExStrParam(this.roomParams.p, 0),
                    this.userInfoStr,
                    this
            );
        }
        // Covers the screen with the login overlay; RtmptNotifyIsClassStatus,
        // RtmptNotifyLoginBlock and GotoLoginActivity dismiss it.
        UiHelper.showOverlay(this, barrage_layout, LayoutIds.login_anim_layout_);
    }

    /**
     * Opens the confirm dialog for switching between audio and video. While a switch is still
     * running, only the progress toast is shown. The dialog buttons go to onClick through the
     * switchav ids.
     */
    private void switchAVFunc() {
        if (AppConfig.isSwitchingAv) {
            UiHelper.showSwitchAvToast(this);
            return;
        }
        this.switchAVDialog = new AlertDialog.Builder(this, StyleIds.logindialog).create();
        this.switchAVDialog.show();
        Window window = this.switchAVDialog.getWindow();
        window.setContentView(LayoutIds.alert_switchav_layout_);
        TextView ok = (TextView) window.findViewById(ViewIds.switchav_ok_btn);
        TextView cancel = (TextView) window.findViewById(ViewIds.switchav_cancel_btn);
        TextView msgTV = (TextView) window.findViewById(ViewIds.switchav_tv);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
        // avSwitchFlag picks the text; MainHandler case 9 reads the same flag to choose the icon
        // and toast once the switch completes.
        if (AppConfig.avSwitchFlag) {
            msgTV.setText(KooData.getString(this, StringIds.switchvideodialog));
        } else {
            msgTV.setText(KooData.getString(this, StringIds.switchaudiodialog));
        }
    }

    /**
     * Turns barrage on or off and updates the top button's image. Turning it off also removes
     * every line on screen and clears textViewQueue.
     */
    private void switchDanmu(boolean b) {
        if (!b) {
            AppConfig.barrageEnabled = false;
            this.textViewQueue.clear();
            this.top_danmu.setBackgroundResource(DrawableIds.closedanmu);
            if (this.barrage_layout != null) {
                this.barrage_layout.removeAllViews();
            }
        } else {
            AppConfig.barrageEnabled = true;
            this.top_danmu.setBackgroundResource(DrawableIds.opendanmu);
        }
        // Makes AppConfig.barrageEnabled equal b no matter which branch ran.
        AppConfig.barrageEnabled = b;
    }

    /**
     * Redraws the hand-up page from AppConfig.handUpStatus. "1" shows the countdown and the cancel
     * label. "0" restores the hand-up label, hides the countdown and shows the mic hint. Any other
     * value leaves the views as they are.
     */
    final void updataHandStatus() {
        if (AppConfig.handUpStatus == "1") {
            this.btnHandup.setBackgroundResource(BackgroundIds.bluebutton);
            this.btnHandup.setText(StringIds.cancelHandup);
            this.txtWaitTime.setVisibility(0);
            this.txtWaitTip.setVisibility(0);
            this.txtOpenMicinfo.setVisibility(4);
        } else if (AppConfig.handUpStatus == "0") {
            this.btnHandup.setText(StringIds.handup);
            this.txtWaitTime.setVisibility(4);
            this.txtWaitTip.setVisibility(4);
            this.txtWaitTime.setText("44S");
            this.txtOpenMicinfo.setVisibility(0);
        }
    }

    /**
     * Hides all three red-bag panels, then shows the one for status and stores status as the new
     * grabRedBagsStatus. States 2, 3 and 4 show something only after a non-zero state, so a late
     * grab reply after the panel was closed stays hidden. State 5, the end of an offer, shows the
     * panel matching the previous state. For example, offer 1, then grab 2, then reply 3, then end
     * 5 keeps the success panel up.
     */
    private void updateRebBagsView(int status) {
        this.grabredbagsfl.setVisibility(4);
        this.grabredbags_failiv.setVisibility(4);
        this.grabredbags_successfl.setVisibility(4);
        // After 0 or 2 nothing is shown; after 1 or 4 the failure panel, after 3 the success
        // panel, each leaving full screen so it can be seen.
        if (status == 5) {
            if (this.grabRedBagsStatus == 0) {
            } else if (this.grabRedBagsStatus == 1 || this.grabRedBagsStatus == 4) {
                this.grabredbags_failiv.setVisibility(0);
                exitFullScreen();
            } else if (this.grabRedBagsStatus == 3) {
                this.grabredbags_successfl.setVisibility(0);
                exitFullScreen();
            }
        } else if (status == 1) {
            this.grabredbagsfl.setVisibility(0);
            this.open_redbagsbbtn.setVisibility(0);
            this.open_regbagsanim.setVisibility(4);
            exitFullScreen();
        } else if (status == 2) {
            // A grab reply only shows the spinner while an offer is active; it restores the open
            // button and spinner swap made in state 1.
            if (this.grabRedBagsStatus != 0) {
                this.grabredbagsfl.setVisibility(0);
                this.open_redbagsbbtn.setVisibility(4);
                this.open_regbagsanim.setVisibility(0);
            }
        } else if (status == 3) {
            if (this.grabRedBagsStatus != 0) {
                this.grabredbags_successfl.setVisibility(0);
                if (this.redBagEntity != null) {
                    this.grabBagsNum_tv.setText(this.redBagEntity.getLuckyMoneyName());
                    this.redbagdesc_tv.setText(this.redBagEntity.getLuckyMoneyDesc());
                    this.redbagsValidity_tv.setText(getStringById(StringIds.redbagvalidity) + " " + this.redBagEntity.getValidity());
                }
                exitFullScreen();
            }
        } else if (status == 4) {
            if (this.grabRedBagsStatus != 0) {
                this.grabredbags_failiv.setVisibility(0);
                exitFullScreen();
            }
        } else if (status == 0) {
            this.open_redbagsbbtn.setVisibility(0);
            this.open_regbagsanim.setVisibility(4);
        }
        this.grabRedBagsStatus = status;
        Log.d(TAG, "updateRebBagsView: " + this.grabRedBagsStatus);
    }

    /**
     * Sizes the whiteboard frame to the scroll width and that width times whiteBoardScale; 1080 px
     * at 0.75 gives 810 px. nScrollWidth stays 0 until onWindowFocusChanged first measures it, so
     * an earlier call lays out a zero-sized frame.
     */
    final void updateWhiteBoard() {
        this.whiteboardlayout.setLayoutParams(new LinearLayout.LayoutParams(this.nScrollWidth, (int) (((double) this.nScrollWidth) * this.whiteBoardScale)));
        ToolsUtils.logMessage("nScrollWidth * whiteBoardScale = " + (((double) this.nScrollWidth) * this.whiteBoardScale) + "  whiteBoardScale:" + this.whiteBoardScale);
    }

    /**
     * Adds msgInfo to the chat list and scrolls to the end. With isGift, a message with a URL
     * becomes a barrage line using that URL text and its rank when barrage is on. A message
     * without a URL joins the gift queue and starts playing unless a gift is already running. It
     * is synchronized with PlayGiftAnim on the activity.
     */
    public synchronized void AddChatMessage(Announcement msgInfo, boolean isGift) {
        this.chatAdapter.addMessage(msgInfo, false);
        this.chatListView.setSelection(this.chatAdapter.getCount());
        if (isGift) {
            // addBarrageMsg creates and animates views, so the call is posted to the UI thread.
            if (msgInfo.hasUrl() && AppConfig.barrageEnabled) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        KooMainActivity.this.addBarrageMsg(msgInfo.getUrl(), msgInfo.getRank());
                    }
                });
            } else if (!msgInfo.hasUrl() && this.giftAnimQueue != null) {
                this.giftAnimQueue.offer(msgInfo);
                if (!this.isGiftPlay) {
                    PlayGiftAnim();
                }
            }
        }
    }

    /**
     * Finds and configures every view, then creates the AV adapter and music player and registers
     * the callback receiver. It then builds the gift animation, sets the initial not-living state
     * and the orientation, and attaches the web clients. Last come red-bag setup, initData and
     * startLocalServer. Login must come last because the callbacks it triggers update the views
     * set up here.
     */
    public void InitUI() {
        this.topLeftImg = (ImageView) findViewById(ViewIds.topbar_left);
        this.topMiddletxt = (TextView) findViewById(ViewIds.topbar_middle);
        this.top_danmu = (Button) findViewById(ViewIds.topbar_right);
        this.vscroll_main = (ScrollViewX) findViewById(ViewIds.vscroll_main);
        this.videolayout = (FrameLayout) findViewById(ViewIds.video_layout);
        // The video, teacher info and status areas start gone; updateClassType chooses which of
        // them to show once the media type is known.
        this.videolayout.setVisibility(8);
        this.whiteboardlayout = (FrameLayout) findViewById(ViewIds.whiteboard_layout);
        this.teacherinfolayout = (FrameLayout) findViewById(ViewIds.teacherinfo_layout);
        this.teacherinfolayout.setVisibility(8);
        this.ImgVideo = (ImageView) findViewById(ViewIds.ImgView_Video);
        this.ImgMusic = (ImageView) findViewById(ViewIds.ImgView_Music);
        this.LinearAnim = (LinearLayout) findViewById(ViewIds.Img_FlowerAnim);
        this.SendNameView = (TextView) findViewById(ViewIds.sendNameId);
        this.ImgFlower = (ImageView) findViewById(ViewIds.Img_Flower);
        this.videoTeacher = (VideoPlayer) findViewById(ViewIds.VideoPlayerId);
        this.Img_WhiteBoard = (WBImageView) findViewById(ViewIds.Img_whiteboard);
        this.Img_LightPen = (ImageView) findViewById(ViewIds.Img_LightPen);
        this.classLive_type = (TextView) findViewById(ViewIds.classLive_type);
        this.online_num = (TextView) findViewById(ViewIds.online_num);
        this.WBFullScreenImg = (ImageView) findViewById(ViewIds.wb_FullScreenBtn);
        this.WBFullScreenImg.setImageResource(DrawableIds.tobig);
        this.Img_WhiteBoard.pageNumberText = (TextView) findViewById(ViewIds.wb_shuye);
        this.switchAVButton = (ImageView) findViewById(ViewIds.switchAV_btn);
        this.classstatus_main_lly = (LinearLayout) findViewById(ViewIds.classstatus_main);
        this.classstatus_main_lly.setVisibility(8);
        this.classLive_type_main = (TextView) findViewById(ViewIds.classLive_typemain);
        this.online_num_main = (TextView) findViewById(ViewIds.online_nummain);
        this.exitload_ll = (LinearLayout) findViewById(ViewIds.exitload_ll);
        this.exitload_ll.setVisibility(8);
        this.view_video_loading = findViewById(ViewIds.id_include_video);
        this.view_video_loading.setVisibility(4);
        // The included loading views get new ids at runtime. onClick has no branch for these ids,
        // so tapping a spinner only reaches the red-bag and bottom-view handling at the end of
        // onClick.
        this.view_video_loading.setId(1193028);
        this.view_wbvideo_loading = findViewById(ViewIds.id_wbinclude_video);
        this.view_wbvideo_loading.setVisibility(4);
        this.view_wbvideo_loading.setId(1193029);
        this.view_webview_loading = findViewById(ViewIds.id_include_webview);
        this.view_webview_loading.setVisibility(4);
        this.chatViewPager = (ViewPager) findViewById(ViewIds.viewpager_chat);
        this.chatViewPager.setBackgroundDrawable(new BitmapDrawable(getResources(), UiHelper.loadAssetBitmapFromPath(this, "pic/chatlist_bk.png")));
        LinearLayout pageStateLinear = (LinearLayout) findViewById(ViewIds.line_pagestatus);
        ViewPagerAdapter adapter = new ViewPagerAdapter(this);
        LayoutInflater mLi = getLayoutInflater();
        View chatView = mLi.inflate(LayoutIds.chat_layout_, null);
        // Chat is page 0 and hand-up is page 1; sending a message returns the pager to page 0.
        adapter.addView(chatView, 0);
        View handupView = mLi.inflate(LayoutIds.handup_layout_, null);
        adapter.addView(handupView, 1);
        this.chatViewPager.setAdapter(adapter);
        this.chkMsgState = (CheckBox) chatView.findViewById(ViewIds.chk_msgState);
        this.chatListView = (ChatListView) chatView.findViewById(ViewIds.listview_chat);
        this.chatListView.setParentVscroll(this.vscroll_main);
        this.chatAdapter = new ChatViewAdapter(this);
        // One-pixel header and footer rows. The item click listener subtracts getHeaderViewsCount
        // so positions map back to adapter indexes.
        TextView emptyTVTop = new TextView(this);
        emptyTVTop.setHeight(1);
        this.chatListView.addHeaderView(emptyTVTop);
        TextView emptyTVBottom = new TextView(this);
        emptyTVBottom.setHeight(1);
        this.chatListView.addFooterView(emptyTVBottom);
        this.chatListView.setAdapter(this.chatAdapter);
        this.btnHandup = (Button) handupView.findViewById(ViewIds.btn_handup);
        this.txtWaitTip = (TextView) handupView.findViewById(ViewIds.txt_waiting);
        this.txtWaitTime = (TextView) handupView.findViewById(ViewIds.txt_handInfo);
        this.txtWaitTime.setText("");
        this.txtOpenMicinfo = (TextView) handupView.findViewById(ViewIds.txt_openMicinfo);
        this.txtOpenMicinfo.setText(StringIds.openMicInfo);
        this.tools_Whiteboard = (RelativeLayout) findViewById(ViewIds.topTools_Whiteboard1);
        this.shareCourse_layout = (RelativeLayout) findViewById(ViewIds.lay_shareCourse);
        this.btnShareCourse = (Button) findViewById(ViewIds.btn_shareCourse);
        // The share button only appears when the caller passed an activity class to open for
        // sharing.
        if (this.roomParams.shareActivity == null) {
            this.btnShareCourse.setVisibility(8);
        }
        this.edtPreSendMsg = (EditText) findViewById(ViewIds.edt_preSendMsg);
        // Not focusable, so a tap reaches onClick as a click, which opens the real send bar and
        // keyboard on edtMesssage.
        this.edtPreSendMsg.setFocusable(false);
        this.btnSendPraise = (Button) findViewById(ViewIds.btn_sendparise);
        this.sendMsg_layout = (RelativeLayout) findViewById(ViewIds.lay_sendMessage);
        this.btnSendFace = (Button) findViewById(ViewIds.btn_sendFace);
        this.btnSendGift = (Button) findViewById(ViewIds.btn_sendGift);
        this.btnSend = (Button) findViewById(ViewIds.btn_sendMsg);
        this.edtMesssage = (EditText) findViewById(ViewIds.edt_sendMsg);
        this.btnPraiseEffect = (Button) findViewById(ViewIds.btn_praiseEffect);
        this.barrage_layout = (LinearLayout) findViewById(ViewIds.Barrage_layout);
        // The SDL surface is created once with the application context and given a fixed id.
        // SDLAdapterJni.mSurface points at it, and onActivityResult points it back here after full
        // screen.
        this.sdlSurface = new SDLSurface(getApplicationContext());
        this.sdlSurface.setId(19088161);
        this.sdlVideoPlayerId = (LinearLayout) findViewById(ViewIds.SDLVideoPlayerId);
        this.sdlVideoPlayerId.addView(this.sdlSurface);
        // The native layer reads SDLAdapterJni.mSurface, so it must be set before
        // SDLAdapterJni.initSDMMain runs at the end of onCreate.
        SDLAdapterJni.mSurface = this.sdlSurface;

        this.faceGridView = (GridView) findViewById(ViewIds.face_gridview);
        // Both grids read their items from asset list files; the boolean is true only for the gift
        // grid.
        this.picGridViewAdapter = new GridViewAdapter(this, "face/list.txt", false);
        this.faceGridView.setAdapter(this.picGridViewAdapter);
        this.giftGridView = (GridView) findViewById(ViewIds.gift_gridview);
        this.gifGridViewAdapter = new GridViewAdapter(this, "gif/list.txt", true);
        this.giftGridView.setAdapter(this.gifGridViewAdapter);
        this.videoTopTool_layout = (RelativeLayout) findViewById(ViewIds.topTools_Video);
        this.videoTopTool_layout.setVisibility(4);
        this.VideoFullImg = (ImageView) findViewById(ViewIds.topTools_changeVideo);
        this.VideoFullImg.setImageResource(DrawableIds.tobig);
        // 4 is View.INVISIBLE, so the full-screen button starts hidden and switchAVButton is
        // anchored to the hidden toolbar view.
        setVideoFullImgStatus(4);
        this.switchLineImgOnVideo = (ImageView) findViewById(ViewIds.switchLine_btn);
        this.switchLineImgOnVideo.setVisibility(4);
        this.switchLineImgOnWhite = (ImageView) findViewById(ViewIds.switchLineWhite_btn);
        this.switchLineImgOnWhite.setVisibility(4);
        this.userNameTextView = (TextView) findViewById(ViewIds.userName_teacher);
        this.userNameTextView.setText(getStringById(StringIds.mainteacher) + ":" + getStringById(StringIds.noteacher));
        this.zan_num = (TextView) findViewById(ViewIds.zan_num);
        this.tfuserName_teacher = (TextView) findViewById(ViewIds.tf_userName_teacher);
        this.tfuserName_teacher.setText(getStringById(StringIds.mainteacher) + ":" + getStringById(StringIds.noteacher));
        this.tfzan_num = (TextView) findViewById(ViewIds.tf_zan_num);
        this.tfzan_num.setText("0");
        this.shuiyinbk_layout = (RelativeLayout) findViewById(ViewIds.shuiyinbk_layout);
        this.shuiyinLayout = mLi.inflate(LayoutIds.shuiyin_layout_, null);
        // Starts fully transparent; RtmptNotifyIsClassStatus later hands this view to
        // animatorUtils together with the screen size and the local user's name and id.
        this.shuiyinLayout.setAlpha(0.0f);
        this.shuiyinbk_layout.addView(this.shuiyinLayout);
        this.topMsgTV = (TopMsgWebView) chatView.findViewById(ViewIds.topMsgId);
        // The notice area is rendered as UTF-8 HTML with a transparent background. It stays gone
        // until RtmptPublishNoticeBC with type "1" sizes and fills it.
        this.topMsgTV.setVisibility(8);
        this.topMsgTV.getSettings().setDefaultTextEncodingName("utf-8");
        this.topMsgTV.setBackgroundColor(0);
        this.topMsgTV.setParentVscroll(this.vscroll_main);
        this.topMsgTV.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // In-page browser for links tapped in the notice. It is hidden until TopMsgWebClient loads
        // a URL into it, and onBackPressed hides and blanks it again.
        this.webview = (WebView) findViewById(ViewIds.webViewId);
        this.webview.getSettings().setJavaScriptEnabled(true);
        this.webview.getSettings().setSupportZoom(true);
        this.webview.getSettings().setUseWideViewPort(true);
        this.webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        this.webview.getSettings().setLoadWithOverviewMode(true);
        this.webview.setVisibility(8);
        this.listview_dividerbkId = (ImageView) chatView.findViewById(ViewIds.listview_dividerbkId);
        this.wbtrueLeftImg = (ImageView) findViewById(ViewIds.wbtrueLeft_icon);
        this.wbtrueRightImg = (ImageView) findViewById(ViewIds.wbtrueRight_icon);
        this.wbtrueLeftImg.setVisibility(4);
        this.wbtrueRightImg.setVisibility(4);
        this.disablePageImg = (ImageView) findViewById(ViewIds.disablePage_img);
        this.disablePageImg.setVisibility(4);
        this.top_layout = (RelativeLayout) findViewById(ViewIds.top_layout);
        this.bottom_layout = (RelativeLayout) findViewById(ViewIds.bottom_layout);
        this.topLeftImg.setOnClickListener(this);
        this.videoTeacher.setOnClickListener(this);
        this.Img_WhiteBoard.setOnClickListener(this);
        this.btnShareCourse.setOnClickListener(this);
        this.edtPreSendMsg.setOnClickListener(this);
        this.btnSendPraise.setOnClickListener(this);
        this.btnSendFace.setOnClickListener(this);
        this.btnSendGift.setOnClickListener(this);
        this.btnSend.setOnClickListener(this);
        this.VideoFullImg.setOnClickListener(this);
        this.top_danmu.setOnClickListener(this);
        this.WBFullScreenImg.setOnClickListener(this);
        this.chkMsgState.setOnClickListener(this);
        this.btnHandup.setOnClickListener(this);
        this.wbtrueLeftImg.setOnClickListener(this);
        this.wbtrueRightImg.setOnClickListener(this);
        this.edtMesssage.setOnClickListener(this);
        this.ImgVideo.setOnClickListener(this);
        this.topMsgTV.setOnClickListener(this);
        this.view_video_loading.setOnClickListener(this);
        this.view_wbvideo_loading.setOnClickListener(this);
        this.switchLineImgOnWhite.setOnClickListener(this);
        this.switchLineImgOnVideo.setOnClickListener(this);
        this.switchAVButton.setOnClickListener(this);
        // The page-change listener is told there are 2 pages, matching the chat and hand-up views
        // added above.
        this.chatViewPager.setOnPageChangeListener(new ViewPagerChangeListener(this, pageStateLinear, 2));
        // A tap on a chat line in full screen leaves full screen through the matching button. In
        // the normal layout, when sending is not blocked, it asks for confirmation and then fills
        // edtMesssage with a reply prefix and the sender's name. It then moves the cursor to the
        // end and opens the keyboard.
        this.chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (KooMainActivity.this.fullType == FullType.videofull) {
                    KooMainActivity.this.onClick(KooMainActivity.this.VideoFullImg);
                } else if (KooMainActivity.this.fullType == FullType.whitefull) {
                    KooMainActivity.this.onClick(KooMainActivity.this.WBFullScreenImg);
                } else if (KooMainActivity.this.fullType != FullType.nofull) {

                } else if (UiHelper.checkTryListen(KooMainActivity.this, ClientInfo.sendMsgKey)) {

                } else if (position >= KooMainActivity.this.chatListView.getHeaderViewsCount() && position - KooMainActivity.this.chatListView.getHeaderViewsCount() < KooMainActivity.this.chatAdapter.getCount()) {
                    // Header rows and the footer row fail the range check above and are ignored;
                    // the index is captured for the dialog callback.
                    final int i = position - KooMainActivity.this.chatListView.getHeaderViewsCount();
                    UiHelper.showAlertDialog(KooMainActivity.this, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface arg0, int arg1) {
                            Announcement msgInfo = KooMainActivity.this.chatAdapter.getMsgInfo(i);
                            KooMainActivity.this.edtMesssage.setText("回复" + msgInfo.getName() + ":");
                            KooMainActivity.this.edtMesssage.setSelection(KooMainActivity.this.edtMesssage.getText().length());
                            KooMainActivity.this.btnSend.requestFocus();
                            KooMainActivity.this.edtMesssage.requestFocus();
                            UiHelper.toggleSoftInput(KooMainActivity.this.edtMesssage, Boolean.valueOf(true));
                        }
                    });
                }
            }
        });
        this.faceGridView.setOnItemClickListener(new FaceItemClickListener(this));
        this.giftGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (KooMainActivity.this.app.getService() != null) {
                    // Gift ids start at 1, so the first cell sends "1". Running the gift button's
                    // click afterwards hides the visible grid and brings the keyboard back.
                    KooMainActivity.this.app.getService().ClientInvokeSendGiftFun(String.valueOf(position + 1), "1", "0");
                    KooMainActivity.this.onClick(KooMainActivity.this.btnSendGift);
                }
            }
        });
        // The native AV adapter lives in KooData so that full-screen activities and the speak
        // methods use the same instance.
        this.app.setAvJni(new AdapterJni());
        this.musicPlayer = new AudioPlayer();
        // Turns ImgMusic once every 3 s around its centre, forever, while music plays;
        // RtmptNotifyPlayMusic starts and clears it.
        this.rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.rotateAnimation.setInterpolator(new LinearInterpolator());
        this.rotateAnimation.setStartOffset(0);
        this.rotateAnimation.setDuration(3000);
        this.rotateAnimation.setFillAfter(true);
        this.rotateAnimation.setRepeatCount(Animation.INFINITE);
        // Broadcasts with the callback action are turned into notify method calls by MyReceiver,
        // and onDestroy unregisters it.
        this.receiver = new MyReceiver(this);
        this.filter = new IntentFilter();
        this.filter.addAction("com.koo.appservercallback");
        // From Android 13 the receiver is registered as not exported; older versions only accept
        // broadcasts from senders holding the permission named by ToolsUtils.receiverPermission.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.receiver, this.filter, android.content.Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.receiver, this.filter, ToolsUtils.receiverPermission(this), null);
        }
        setSendFlowerAnim();
        reflashLayout();
        UpdateClassState(ClassState.NOLIVING);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The screen is treated as portrait when its width is smaller than its height.
        if (dm.widthPixels < dm.heightPixels) {
            UiHelper.setPortrait(this, Boolean.valueOf(true));
        } else {
            UiHelper.setPortrait(this, Boolean.valueOf(false));
        }
        this.topMsgTV.setWebViewClient(new TopMsgWebClient(this));
        this.webview.setWebViewClient(new MainWebClient(this));
        initRedBagsView();
        initData();
        // Starts login last; its callbacks and the overlay it shows rely on the views, receiver
        // and AV adapter prepared above.
        startLocalServer();
        System.out.println("testBug initUI over");
    }

    /**
     * An empty body still lets the reflective dispatch find this method, so the callback is
     * accepted instead of logging a lookup error.
     */
    public void RtmptNotifyAddFileAttach(Object[] params) {
    }

    public void RtmptNotifyAddFileAttachList(Object[] params) {
    }

    /**
     * Handles an audio status change. Only user type 1, which RtmptNotifyUserIn treats as the
     * teacher, affects playback. With backup 1 the state becomes AVIDEO when audioStatus is 1 and
     * AUDIO otherwise, and the stream starts. Otherwise the class shows no teacher, and playback
     * stops when both flags are 0.
     */
    public void RtmptNotifyAudiotatus(Object[] params) {
        String uid = String.valueOf(params[0]);
        String name = String.valueOf(params[1]);
        String str = String.valueOf(params[2]);
        int backup = ToolsUtils.strToInt(String.valueOf(params[3]));
        int audioStatus = ToolsUtils.strToInt(String.valueOf(params[4]));
        int userType = ToolsUtils.strToInt(String.valueOf(params[5]));
        int audioNorm = ToolsUtils.strToInt(String.valueOf(params[6]));
        int audioTemplate = ToolsUtils.strToInt(String.valueOf(params[7]));
        // UpdateClassState may still override the state chosen here from the teacher's published
        // audio or video flags.
        if (userType == 1) {
            if (backup == 1) {
                if (audioStatus == 1) {
                    UpdateClassState(ClassState.AVIDEO);
                } else {
                    UpdateClassState(ClassState.AUDIO);
                }
                playMedia(params);
                return;
            }
            UpdateClassState(ClassState.NOTEACHER);
            if (backup == 0 && audioStatus == 0) {
                SDLAdapterJni.StopVodMedia("");
            }
        } else if (userType == 0 && backup == 1) {
            UiHelper.showToast(this, getStringById(StringIds.nolistenerStudentTip), 1);
        } else if (userType == 2 && backup == 1) {
            UiHelper.showToast(this, getStringById(StringIds.nolistenerAdminTip), 1);
        }
    }

    /**
     * An isOpen of "0" turns barrage off, and any other value turns it on; a missing key or a null
     * params changes nothing.
     */
    public void RtmptNotifyBarrageControlBC(Object[] params) {
        if (params != null) {
            Map<String, Object> value = (Map) params[0];
            String val = (String) value.get("isOpen");
            if (val != null) {
                switchDanmu(!val.equals("0"));
            }
        }
    }

    /**
     * args[0] may arrive as a number or a string; it is parsed through its string form before the
     * layout switch.
     */
    public void RtmptNotifyClassMediaTypeBC(Object[] args) {
        updateClassType(Integer.parseInt(String.valueOf(args[0])));
    }

    public void RtmptNotifyClassQuite(Object[] params) {
        GotoLoginActivity(ClassStatus.UserExitClass);
    }

    /**
     * Accepts the status as an integer or a decimal string. When the string contains a dot, only
     * its first character is parsed, so "2.0" gives 2.
     */
    public void RtmptNotifyClassStatusBC(Object[] args) {
        String value = String.valueOf(args[0]);
        int status = value.indexOf(".") >= 0 ? Integer.parseInt(value.substring(0, 1)) : Integer.parseInt(value);
        updateClassStatus(status);
    }

    /**
     * Status 0 resumes the class: it becomes 1 and hand-up is enabled. Status 1 pauses it: the
     * class becomes 3, the local mic closes, a raised hand is withdrawn and the button is
     * disabled. updateClassStatus then redraws the labels; other values only reapply the current
     * status.
     */
    public void RtmptNotifyClassStatusPauseBC(Object[] args) {
        String value = String.valueOf(args[0]);
        int status = value.indexOf(".") >= 0 ? Integer.parseInt(value.substring(0, 1)) : Integer.parseInt(value);
        switch (status) {
            case 0:
                AppConfig.classStatus = 1;
                this.btnHandup.setBackgroundResource(BackgroundIds.bluebutton2);
                this.btnHandup.setEnabled(true);
                this.txtOpenMicinfo.setText(StringIds.openMicInfo);
                break;
            case 1:
                AppConfig.classStatus = 3;
                closeLocalSpeak();
                giveUpHandUp();
                this.txtOpenMicinfo.setText(StringIds.speakingDisable);
                this.btnHandup.setBackgroundResource(BackgroundIds.greybutton);
                this.btnHandup.setEnabled(false);
                break;
        }
        // Re-enables or disables hand-up again and forwards the status to whiteboard full screen.
        updateClassStatus(AppConfig.classStatus);
    }

    /**
     * Clears documents, users, shapes and chat, then withdraws a raised hand and restarts the
     * local stream with sending off.
     */
    public void RtmptNotifyCleanData(Object[] params) {
        DocsList.getInstance().clearDocuments();
        DocsList.getInstance().clearNameMap();
        CUserList.getInstance().clear();
        if (this.Img_WhiteBoard != null) {
            this.Img_WhiteBoard.clearShapes();
        }
        if (this.chatAdapter != null) {
            this.chatAdapter.clearAllMessage();
        }
        // Same steps as giveUpHandUp: tell the server, mark the hand down, stop the countdown and
        // redraw the hand-up page.
        if (AppConfig.handUpStatus == "1") {
            this.app.getService().ClientInvokeHandUpOrDownRequest("0");
            AppConfig.handUpStatus = "0";
            this.handUpTimer.cancel();
            updataHandStatus();
        }
        closeLocalSpeak();
    }

    /**
     * Clears every shape on the current board and mirrors the clear in whiteboard full screen.
     */
    public void RtmptNotifyClearShapesBC(Object[] params) {
        Map<String, Object> result = (Map) params[0];
        String pageID = ((String) result.get("PageID")).toString();
        this.Img_WhiteBoard.clearShapes();
        if (isWBFullScreen()) {
            Intent intent = new Intent("action.wbfull.pageturn");
            intent.putExtra("sType", "ClearShapesBC");
            sendBroadcast(intent);
        }
    }

    /**
     * Ends desktop sharing. The status is reset to 0 in every case, but the view changes only
     * happen while a teacher is present: playback stops, the video and its tools hide, the spinner
     * goes and video full screen closes.
     */
    public void RtmptNotifyCloseDesktopShareBC(Object[] args) {
        AppConfig.desktopShareStatus = 0;
        LocalUser teacherUser = CUserList.getInstance().getTeacher();
        if (teacherUser != null) {
            SDLAdapterJni.StopVodMedia("");
            this.videoTopTool_layout.setVisibility(4);
            this.videoTeacher.setVisibility(4);
            setVideoFullImgStatus(this.videoTeacher.getVisibility());
            this.sdlVideoPlayerId.setVisibility(this.videoTeacher.getVisibility());
            this.videoTeacher.stop();
            setLoadingVisable(false);
            if (isVideoFullScreen()) {
                Intent intent = new Intent("action.videofullscreen");
                intent.putExtra("sType", "exit");
                sendBroadcast(intent);
            }
        }
    }

    /**
     * params[1] carries the per-user disable flag.
     */
    public void RtmptNotifyDisableSendMsgRS(Object[] params) {
        if (params != null) {
            AppConfig.chatDisabled = Integer.parseInt(String.valueOf(params[1]));
            // The input is hidden when chat is disabled for this user or switched off for the
            // class; the praise button then copies the input's visibility.
            if (AppConfig.chatDisabled == 1 || AppConfig.chatEnabled == 0) {
                this.edtPreSendMsg.setVisibility(4);
                hideBottomView();
                addSystemChat(getStringById(StringIds.chatclose));
            } else {
                this.edtPreSendMsg.setVisibility(0);
                addSystemChat(getStringById(StringIds.chatopen));
            }
            // Praise and chat input always share visibility, whichever branch ran.
            this.btnSendPraise.setVisibility(this.edtPreSendMsg.getVisibility());
        }
    }

    /**
     * The page-lock image shows unless paging is enabled with value 1; whiteboard full screen is
     * told to reread the same AppConfig flag.
     */
    public void RtmptNotifyEnableDocPagedBC(Object[] args) {
        AppConfig.docPagedEnabled = Integer.parseInt(String.valueOf(args[0]));
        if (isWBFullScreen()) {
            Intent intent = new Intent("action.wbfull.pageturn");
            intent.putExtra("sType", "EnableDocPaged");
            sendBroadcast(intent);
        }
        this.disablePageImg.setVisibility(AppConfig.docPagedEnabled == 1 ? 4 : 0);
    }

    /**
     * Builds a chat line from the server map. The local user's own messages get type -1 instead of
     * their user type. The text goes through htmlToFaceText before display. The line is added with
     * isGift true, so entries with a URL also feed barrage or the gift queue.
     */
    public void RtmptNotifyGetChat(Object[] params) {
        Map<String, Object> value = (Map) params[0];
        String message = String.valueOf(value.get("chatMsg"));
        String name = String.valueOf(value.get("userName"));
        String sendDate = String.valueOf(value.get("sendTime"));
        Map<String, Object> userAccount = (Map) value.get("userAccount");
        int vipLev = Integer.parseInt(String.valueOf(userAccount.get("vip")));
        String devTyep = String.valueOf(userAccount.get("dev"));
        String userType = String.valueOf(value.get("userType"));
        String sendUid = String.valueOf(value.get("userId"));
        // localUserID is set by RtmptNotifyGetUserInfo; before that arrives, no message matches
        // it.
        if (sendUid.equals(this.localUserID)) {
            AddChatMessage(new Announcement(name, ToolsUtils.htmlToFaceText(message), -1, vipLev, sendDate), true);
        } else {
            AddChatMessage(new Announcement(name, ToolsUtils.htmlToFaceText(message), ToolsUtils.strToInt(userType), vipLev, sendDate), true);
        }
    }

    public void RtmptNotifyGetChatMsg(Object[] args) {
        String userName = String.valueOf(args[0]);
        String userType = String.valueOf(args[1]);
        String msg = String.valueOf(args[2]);
        String sendTime = String.valueOf(args[3]);
        String userId = String.valueOf(args[4]);
    }

    /**
     * Replays earlier chat with rank 0 and isGift false, so history never starts barrage lines or
     * gift animations.
     */
    public void RtmptNotifyGetHistoryChatMsg(Object[] params) {
        for (Map<String, Object> value : (ArrayList<Map<String, Object>>) params[0]) {
            AddChatMessage(new Announcement(String.valueOf(value.get("userName")), ToolsUtils.htmlToFaceText(String.valueOf(value.get("message"))), ToolsUtils.strToInt(String.valueOf(value.get("userType"))), 0, String.valueOf(value.get("sendTime"))), false);
        }
    }

    /**
     * Reads the class title and picks the teacher's name and head image from userInfoArray. For
     * example, [A without image, B with image] picks B, while [A with image, B] stops at A. The
     * name is shown only when the user list already knows a teacher; otherwise the no-teacher text
     * is used.
     */
    public void RtmptNotifyGetRoomInfoRs(Object[] params) {
        Map<String, Object> datamap = (Map) params[0];
        String classNmae = String.valueOf(datamap.get("title"));
        int tempIndex = 0;
        this.teaHeadImg = null;
        // The first user is taken as the teacher unless a later one has a head image
        for (Map<String, Object> map : (ArrayList<Map<String, Object>>) datamap.get("userInfoArray")) {
            String headImg = (String) map.get("headImg");
            if (this.teaHeadImg != null && !this.teaHeadImg.equals("")) {
                break;
            }
            if (tempIndex == 0) {
                this.teacherName = (String) map.get("name");
                this.teaHeadImg = (String) map.get("headImg");
            } else if (headImg != null && !headImg.equals("")) {
                this.teacherName = (String) map.get("name");
                this.teaHeadImg = (String) map.get("headImg");
                break;
            }
            tempIndex++;
        }
        // teacherName is still stored when no teacher is listed, and RtmptNotifyUserIn overwrites
        // it when a type-1 user joins.
        if (CUserList.getInstance().hasTeacher()) {
            this.tfuserName_teacher.setText(getStringById(StringIds.mainteacher) + ":" + this.teacherName);
            this.userNameTextView.setText(getStringById(StringIds.mainteacher) + ":" + this.teacherName);
        } else {
            this.tfuserName_teacher.setText(getStringById(StringIds.mainteacher) + ":" + getStringById(StringIds.noteacher));
            this.userNameTextView.setText(getStringById(StringIds.mainteacher) + ":" + getStringById(StringIds.noteacher));
        }
        this.topMiddletxt.setText(classNmae);
    }

    /**
     * Draws the stored shapes for the page. MainHandler asks for them after each page image loads
     * in the normal layout, and full screen receives the page id to draw its own copy.
     */
    public void RtmptNotifyGetShapesRS(Object[] params) {
        String sPageID = params[0].toString();
        this.Img_WhiteBoard.addShapesForPage(sPageID);
        Log.d(TAG, "RtmptNotifyGetShapesRS: " + sPageID);
        if (this.fullType == FullType.whitefull) {
            Intent intent = new Intent("action.wbfull.pageturn");
            intent.putExtra("sType", "addCurPageShape");
            intent.putExtra("pageId", sPageID);
            sendBroadcast(intent);
        }
    }

    /**
     * Stores the id that chat and red-bag notices compare against to spot the local user's own
     * entries.
     */
    public void RtmptNotifyGetUserInfo(Object[] params) {
        this.localUserID = String.valueOf(params[0]);
    }

    /**
     * Posts the grab result to chat as a system tip with the coupon count; the local user's own
     * grab gets type -1.
     */
    public void RtmptNotifyGrabLuckyMoneyBC(Object[] params) {
        Map<String, Object> value = (Map) params[0];
        String userNick = String.valueOf(value.get("userNick"));
        String coupons = String.valueOf(value.get("num"));
        String sendMsg = getStringById(StringIds.systip) + getStringById(StringIds.iget) + coupons + getStringById(StringIds.igetredbags);
        if (String.valueOf(value.get("userId")).equals(this.localUserID)) {
            AddChatMessage(new Announcement(userNick, sendMsg, -1, 0, ""), false);
        } else {
            AddChatMessage(new Announcement(userNick, sendMsg, 0, 0, ""), false);
        }
    }

    /**
     * Result "0" is success. If the reply matches the current offer, its details are stored and
     * the success panel is shown; a success for another offer id is ignored. Any other result
     * shows the failure panel, which updateRebBagsView only shows while an offer is active.
     */
    public void RtmptNotifyGrabLuckyMoneyRS(Object[] params) {
        Map<String, Object> value = (Map) params[0];
        if ("0".equals(String.valueOf(value.get("result")))) {
            if (this.redBagEntity != null && String.valueOf(value.get("luckyMoneyId")).equals(this.redBagEntity.getLuckyMoneyId())) {
                this.redBagEntity.setUserId(String.valueOf(value.get("userId")));
                this.redBagEntity.setNum(String.valueOf(value.get("num")));
                this.redBagEntity.setLuckyMoneyName(String.valueOf(value.get("luckyMoneyName")));
                this.redBagEntity.setLuckyMoneyDesc(String.valueOf(value.get("luckyMoneyDesc")));
                this.redBagEntity.setValidity(String.valueOf(value.get("validity")));
                updateRebBagsView(3);
                return;
            }
            return;
        }
        updateRebBagsView(4);
    }

    public void RtmptNotifyHandUpBC(Object[] args) {
        String handup = String.valueOf(args[0]);
        String uid = String.valueOf(args[1]);
        if (handup.equals("1")) {
        }
    }

    /**
     * First class status after login. It stores ClassMode and the media type and dismisses the
     * login overlay. It then starts animatorUtils over shuiyinLayout with the screen size and the
     * local user's name and id, if known. Last it sets the video state, the status labels and the
     * layout.
     */
    public void RtmptNotifyIsClassStatus(Object[] params) {
        Map<String, Object> value = (Map) params[0];
        String classMode = String.valueOf(value.get("ClassMode"));
        AppConfig.classStatus = Integer.parseInt(classMode);
        AppConfig.classMediaType = Integer.parseInt((String) value.get("classMediaType"));
        UiHelper.dismissOverlay();
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        LocalUser _localUser = this.app.getService().GetLocalUser();
        String nickName = null;
        String signNum = null;
        if (_localUser != null) {
            nickName = _localUser.getUserName();
            signNum = _localUser.getUserId();
        }
        // The name and id stay null when the service has no local user yet; they are passed as
        // they are.
        this.animatorUtils.init(this.shuiyinLayout, this, size, nickName, signNum);
        this.animatorUtils.setMarginTop(40);
        this.animatorUtils.setMarginBottom(46);
        // ClassMode 0 and 2 both show not living and 1 shows no teacher; the same number also
        // becomes classStatus above.
        if ("0".equals(classMode)) {
            UpdateClassState(ClassState.NOLIVING);
        } else if ("1".equals(classMode)) {
            UpdateClassState(ClassState.NOTEACHER);
        } else if ("2".equals(classMode)) {
            UpdateClassState(ClassState.NOLIVING);
        }
        updateClassStatus(AppConfig.classStatus);
        updateClassType(AppConfig.classMediaType);
    }

    /**
     * args[0] must be an Integer, otherwise the cast fails. A value of 0 posts the closed notice.
     * A non-zero value posts the open notice only when the input was hidden, so repeated enables
     * do not repeat it.
     */
    public void RtmptNotifyIsEnableChat(Object[] args) {
        int enable = ((Integer) args[0]).intValue();
        AppConfig.chatEnabled = enable;
        if (enable == 0) {
            addSystemChat(getStringById(StringIds.closecaht));
        } else if (this.edtPreSendMsg.getVisibility() == 4) {
            addSystemChat(getStringById(StringIds.opancaht));
        }
        // The input shows only when chat is enabled for the class and not disabled for this user;
        // praise follows it.
        if (enable == 0 || AppConfig.chatDisabled == 1) {
            this.edtPreSendMsg.setVisibility(4);
            hideBottomView();
        } else {
            this.edtPreSendMsg.setVisibility(0);
        }
        this.btnSendPraise.setVisibility(this.edtPreSendMsg.getVisibility());
    }

    /**
     * Shows who removed the user and leaves with KickedClass as the result code.
     */
    public void RtmptNotifyKickUserRs(Object[] params) {
        Map<String, Object> value = (Map) params[0];
        String srcnick = String.valueOf(value.get("srcnick"));
        String nickName = String.valueOf(value.get("desc"));
        UiHelper.showToast(this, srcnick + getStringById(StringIds.kickout), 1);
        GotoLoginActivity(ClassStatus.KickedClass);
    }

    /**
     * Maps error codes "1" to "5" to their messages, while any other code leaves the message
     * empty. It then dismisses the login overlay and leaves with LoginFailure.
     */
    public void RtmptNotifyLoginBlock(Object[] params) {
        String errorCode = String.valueOf(params[0]);
        String errMes = "";
        if ("1".equals(errorCode)) {
            errMes = getStringById(StringIds.loginerrkickout);
        } else if ("2".equals(errorCode)) {
            errMes = getStringById(StringIds.loginerrnopower);
        } else if ("3".equals(errorCode)) {
            errMes = getStringById(StringIds.loginerrmaxnum);
        } else if ("4".equals(errorCode)) {
            errMes = getStringById(StringIds.loginerrtourist);
        } else if ("5".equals(errorCode)) {
            errMes = getStringById(StringIds.loginerrtypeerr);
        }
        UiHelper.showToast(this, errMes, 1);
        UiHelper.dismissOverlay();
        GotoLoginActivity(ClassStatus.LoginFailure);
    }

    /**
     * Speak status "1" confirms the permit to the server, lowers a raised hand and opens the local
     * mic. Status "0" closes it. Other values only skip both.
     */
    public void RtmptNotifyOSMPermitBC(Object[] args) {
        String headMicroID = String.valueOf(args[0]);
        String status = String.valueOf(args[1]);
        String tuid = String.valueOf(args[2]);
        String speakStatus = String.valueOf(args[3]);
        if (speakStatus.equals("1")) {
            UiHelper.showToast(this, getStringById(StringIds.openmic), 1);
            this.app.getService().ClientInvokeStudentForOpenMediaPermitRs(tuid, "1");
            if (AppConfig.handUpStatus == "1") {
                this.app.getService().ClientInvokeHandUpOrDownRequest("0");
                AppConfig.handUpStatus = "0";
                this.handUpTimer.cancel();
                updataHandStatus();
            }
            openLocalSpeak();
        } else if (speakStatus.equals("0")) {
            UiHelper.showToast(this, getStringById(StringIds.closemic), 1);
            closeLocalSpeak();
        }
    }

    /**
     * x and y are fractions of the page. The screen point is the page offset plus the original
     * size times the fraction times the scale, using the alternate scale for y. The pen slides
     * there from prePt in 500 ms and stays at the end point. Whiteboard full screen receives the
     * raw fractions, which are 0 when the pen is hidden.
     */
    public void RtmptNotifyOnLaserPenInfo(Object[] args) {
        Map<String, Object> value = (Map) args[1];
        // Any type other than 1 shows the pen
        boolean bOpen = ((Number) value.get("type")).intValue() != 1;
        double x = 0.0d;
        double y = 0.0d;
        if (bOpen) {
            this.Img_LightPen.setVisibility(0);
            x = ((Number) value.get("x")).doubleValue();
            y = ((Number) value.get("y")).doubleValue();
            PageScaler pageInfo = this.Img_WhiteBoard.getScaler();
            // For example, offset 20, original width 1000, x 0.5 and scale 0.8 give 20 + 400 = 420
            // px.
            int realX = (int) (((double) pageInfo.getOffsetX()) + (((double) pageInfo.getOriginalWidth()) * x * ((double) pageInfo.getScale())));
            int realY = (int) (((double) pageInfo.getOffsetY()) + (((double) pageInfo.getOriginalHeight()) * y * ((double) pageInfo.getAltScale())));
            // prePt is updated to the new point straight away, so the next event animates from
            // here even if this animation has not finished.
            TranslateAnimation an = new TranslateAnimation((float) this.prePt.x, (float) realX, (float) this.prePt.y, (float) realY);
            this.prePt.set(realX, realY);
            an.setFillAfter(true);
            an.setDuration(500);
            this.Img_LightPen.clearAnimation();
            this.Img_LightPen.startAnimation(an);
        } else {
            this.Img_LightPen.clearAnimation();
            this.Img_LightPen.setVisibility(4);
        }
        // The pen state is mirrored to whiteboard full screen in both the show and hide cases.
        if (this.fullType == FullType.whitefull) {
            Intent intent = new Intent("action.wbfull.pageturn");
            intent.putExtra("sType", "updatePen");
            intent.putExtra("bShow", bOpen);
            intent.putExtra("x", x);
            intent.putExtra("y", y);
            sendBroadcast(intent);
        }
    }

    /**
     * Acts only when the media type is 3 and a teacher is present. It stores the stream name,
     * shows the video area and starts the stream with the desktop flag true on a worker thread.
     * The SDL surface is re-attached and SDL paused on the UI thread.
     */
    public void RtmptNotifyOpenDesktopShareBC(Object[] args) {
        if (AppConfig.classMediaType == 3) {
            Map<String, Object> result = (Map) args[0];
            AppConfig.streamName = (String) result.get("streamname");
            final LocalUser teacherUser = CUserList.getInstance().getTeacher();
            if (teacherUser != null) {
                this.videoTeacher.setVisibility(0);
                setVideoFullImgStatus(this.videoTeacher.getVisibility());
                this.sdlVideoPlayerId.setVisibility(this.videoTeacher.getVisibility());
                AppConfig.desktopShareStatus = 1;
                // The native start runs off the UI thread; loading is shown right away and hidden
                // by the SDLREADY message.
                new Thread() {
                    public void run() {
                        KooMainActivity.this.app.getAvJni().startStream(
                                teacherUser.getUid(),
                                teacherUser.getUserName(),
                                0,
                                0,
                                0,
                                "000",
                                SDLSurface.liveHandler,
                                AppConfig.streamName,
                                true,
                                AppConfig.micMode
                        );
                        runOnUiThread(new Runnable() {
                            public void run() {
                                KooMainActivity.this.sdlVideoPlayerId.removeAllViews();
                                KooMainActivity.this.sdlVideoPlayerId.addView(KooMainActivity.this.sdlSurface);
                                SDLAdapterJni.handlePause();
                            }
                        });

                    }
                }.start();
                setLoadingVisable(true);
            }
        }
    }

    /**
     * Play flag "1" plays the URL, hides the video icon, sets the music background and spins
     * ImgMusic. Flag "0" stops playback and restores the icon and border. Other values change
     * nothing.
     */
    public void RtmptNotifyPlayMusic(Object[] params) {
        String musicUrl = String.valueOf(params[0]);
        String playFlag = String.valueOf(params[1]);
        String playMode = String.valueOf(params[2]);
        if ("1".equals(playFlag)) {
            AppConfig.musicPlaying = true;
            this.musicPlayer.play(musicUrl);
            this.ImgMusic.clearAnimation();
            this.ImgVideo.setVisibility(4);
            this.videolayout.setBackgroundResource(DrawableIds.musicback);
            this.ImgMusic.startAnimation(this.rotateAnimation);
        } else if ("0".equals(playFlag)) {
            AppConfig.musicPlaying = false;
            this.musicPlayer.reset();
            this.ImgMusic.clearAnimation();
            this.ImgVideo.setVisibility(0);
            this.videolayout.setBackgroundResource(BackgroundIds.border);
        }
    }

    /**
     * Shows the server's error text and leaves with LoginFailure.
     */
    public void RtmptNotifyRTMPConnError(Object[] params) {
        String errmsg = String.valueOf(params[0]);
        UiHelper.showToast(this, errmsg, 1);
        GotoLoginActivity(ClassStatus.LoginFailure);
    }

    /**
     * Passes the base URL from ConfigManager to UiHelper once the system configuration has
     * arrived.
     */
    public void RtmptNotifyRTMPGetSysConfig(Object[] args) {
        UiHelper.setBaseUrl(ConfigManager.getInstance().getBaseUrl());
    }

    public void RtmptNotifyReportUserNum(Object[] params) {
        int numberUser = ((Integer) params[0]).intValue();
        this.online_num.setText(getStringById(StringIds.onlinenum) + numberUser + getStringById(StringIds.people));
        this.online_num_main.setText(getStringById(StringIds.onlinenum) + numberUser + getStringById(StringIds.people));
        AppConfig.onlineNum = numberUser;
        if (this.fullType == FullType.whitefull) {
            Intent intent = new Intent("action.wbfull.pageturn");
            intent.putExtra("sType", "online_num");
            intent.putExtra("online_num", "" + numberUser);
            sendBroadcast(intent);
        }
    }

    /**
     * The online count is listNum plus webNum, for example 30 + 12 shows 42 people. It updates
     * both labels, AppConfig.onlineNum and whiteboard full screen.
     */
    public void RtmptNotifyReportUserNumBC(Object[] params) {
        Map<String, Object> value = (Map) params[0];
        int listNum = Integer.parseInt(String.valueOf(value.get("listNum")));
        int onLineNum = Integer.parseInt(String.valueOf(value.get("webNum"))) + listNum;
        this.online_num.setText(getStringById(StringIds.onlinenum) + onLineNum + getStringById(StringIds.people));
        this.online_num_main.setText(getStringById(StringIds.onlinenum) + onLineNum + getStringById(StringIds.people));
        AppConfig.onlineNum = onLineNum;
        if (this.fullType == FullType.whitefull) {
            Intent intent = new Intent("action.wbfull.pageturn");
            intent.putExtra("sType", "online_num");
            intent.putExtra("online_num", "" + onLineNum);
            sendBroadcast(intent);
        }
    }

    public void RtmptNotifySendGiftResultFun(Object[] args) {
        UiHelper.showToast(this, String.valueOf(args[0]), 1);
    }

    /**
     * Shows the server's description only when the result is "0".
     */
    public void RtmptNotifySendGiftRs(Object[] params) {
        Map<String, Object> datamap = (Map) params[0];
        if (datamap != null && "0".equals((String) datamap.get("result"))) {
            UiHelper.showToast(this, (CharSequence) datamap.get("desc"), 1);
        }
    }

    /**
     * params carry the sender's uid, the new praise total and the sender's name. The counters,
     * AppConfig.praiseNum and video full screen are updated first. A praise image line is then
     * added for other senders whose user is known. The local user's own praise is skipped by name
     * because RtmptNotifySendPraiseRs adds it.
     */
    public void RtmptNotifySendPraiseBc(Object[] params) {
        String uid = String.valueOf(params[0]);
        String mum = String.valueOf(params[1]);
        this.zan_num.setText(mum);
        this.tfzan_num.setText(mum);
        AppConfig.praiseNum = Integer.parseInt(mum);
        if (isVideoFullScreen()) {
            Intent intent = new Intent("action.videofullscreen");
            intent.putExtra("sType", "zan_num");
            intent.putExtra("zan_num", mum);
            sendBroadcast(intent);
        }

        String name = String.valueOf(params[2]);
        LocalUser sendUser = this.app.getService().GetUserByUid("", uid);
        String sContent;
        String img;
        if (!name.isEmpty() && sendUser != null) {
            sContent = getStringById(StringIds.to) + sendUser.getUserName() + getStringById(StringIds.zanlayixia) + UiHelper.wrapPicTag("praise.png");
            img = UiHelper.wrapPicTag("praise.png");
            String localName = getLocalName();
            // A null local name never matches, so every praise is shown in that case.
            if (localName == null || !localName.equals(name)) {
                AddChatMessage(new Announcement(name, img, 0, 0, ""), true);
            }
        }
    }

    /**
     * Result "0" means praise was sent too often and only shows a toast. Otherwise, when both the
     * teacher and the local user are known, it adds the local user's praise line with type -1 and
     * flashes btnPraiseEffect.
     */
    public void RtmptNotifySendPraiseRs(Object[] params) {
        Map<String, Object> result = (Map) params[0];
        if ("0".equals((String) result.get("result"))) {
            UiHelper.showToast(this, getStringById(StringIds.sendzanfrequent), 1);
            return;
        }
        LocalUser teacUser = CUserList.getInstance().getTeacher();
        if (teacUser != null) {
            LocalUser localUser = CUserList.getInstance().getSelfUser();
            if (localUser != null) {
                String sContent = getStringById(StringIds.to) + teacUser.getUserName() + getStringById(StringIds.zanlayixia) + UiHelper.wrapPicTag("praise.png");
                String img = UiHelper.wrapPicTag("praise.png");
                AddChatMessage(new Announcement(localUser.getUserName(), img, -1, 0, ""), true);
                this.btnPraiseEffect.setVisibility(0);
                // The praise effect disappears 1500 ms after it appears.
                this.handler.postDelayed(new Runnable() {
                    public void run() {
                        KooMainActivity.this.btnPraiseEffect.setVisibility(8);
                    }
                }, 1500);
            }
        }
    }

    /**
     * Hides the laser pen before the page changes so it does not stay on the new page; args carry
     * the image URL and the page id.
     */
    public void RtmptNotifyShowPage(Object[] args) {
        this.Img_LightPen.clearAnimation();
        this.Img_LightPen.setVisibility(4);
        UpdateWhiteBroad(String.valueOf(args[0]), String.valueOf(args[1]));
    }

    /**
     * true opens the question screen with the question type and sets isShareCourse, so onStop does
     * not end the class while it is in front. false broadcasts a stop to the answer screen.
     */
    public void RtmptNotifyStartVoting(Object[] args) {
        if (((Boolean) args[0]).booleanValue()) {
            // onResume clears this flag again and rebuilds the video surface once the question
            // screen returns.
            this.isShareCourse = true;
            Intent intent = new Intent(this, KooQuestionSelectActivity.class);
            intent.putExtra("type", String.valueOf(args[1]));
            startActivityForResult(intent, REQUEST_STARTVOTING);
            return;
        }
        Intent intent2 = new Intent("action.answerQuestion");
        intent2.putExtra("action", "stop");
        sendBroadcast(intent2);
    }

    public void RtmptNotifyUIInfo(Object[] args) {
        UiHelper.showToast(this, String.valueOf(args[0]), 1);
    }

    /**
     * User type 1 at index 5 marks the teacher, whose name args[1] is shown in both teacher
     * labels.
     */
    public void RtmptNotifyUserIn(Object[] args) {
        if (ToolsUtils.strToInt(String.valueOf(args[5])) == 1) {
            this.teacherName = String.valueOf(args[1]);
            this.tfuserName_teacher.setText(getStringById(StringIds.mainteacher) + ":" + this.teacherName);
            this.userNameTextView.setText(getStringById(StringIds.mainteacher) + ":" + this.teacherName);
        }
    }

    /**
     * When the teacher (type 1) leaves, the video area returns to the class-live image, unless
     * music is playing. The video and its tools hide, the labels show no teacher and loading is
     * cleared.
     */
    public void RtmptNotifyUserOut(Object[] params) {
        String uid = String.valueOf(params[0]);
        int userType = Integer.parseInt(String.valueOf(params[1]));
        if (userType == 1) {
            if (this.musicPlayer.isPlaying()) {
                this.ImgVideo.setVisibility(4);
            } else {
                this.ImgVideo.setVisibility(0);
            }
            this.videolayout.setBackgroundResource(BackgroundIds.border);
            this.ImgVideo.setImageResource(DrawableIds.classlive);
            this.videoTeacher.setVisibility(4);
            this.videoTopTool_layout.setVisibility(4);
            setVideoFullImgStatus(this.videoTeacher.getVisibility());
            this.sdlVideoPlayerId.setVisibility(this.videoTeacher.getVisibility());
            this.tfuserName_teacher.setText(getStringById(StringIds.mainteacher) + ":" + getStringById(StringIds.noteacher));
            this.userNameTextView.setText(getStringById(StringIds.mainteacher) + ":" + getStringById(StringIds.noteacher));
            setLoadingVisable(false);
            ToolsUtils.setPlayStatus(4);
        }
        // Every departing user, teacher or not, is removed from the native AV layer.
        this.app.getAvJni().removeUser(uid);
    }

    /**
     * Handles a video status change for user type 1. Video starts only when backup is not 1 and
     * the video flag is 1; this backup test is the opposite of the one in RtmptNotifyAudiotatus.
     * Otherwise the video tools hide and no teacher is shown, and playback stops when both flags
     * are 0.
     */
    public void RtmptNotifyVideoStatus(Object[] args) {
        String.valueOf(args[0]);
        String.valueOf(args[1]);
        String.valueOf(args[2]);
        int backup = ToolsUtils.strToInt(String.valueOf(args[3]));
        int adVedio = ToolsUtils.strToInt(String.valueOf(args[4]));
        int userType = ToolsUtils.strToInt(String.valueOf(args[5]));
        int room = ToolsUtils.strToInt(String.valueOf(args[6]));
        int proxy = ToolsUtils.strToInt(String.valueOf(args[7]));
        if (userType == 1) {
            // playMedia reads the same array: uid, name and stream name first, then backup, the
            // video flag and user type as its three flags.
            if (backup != 1 && adVedio == 1) {
                UpdateClassState(ClassState.AVIDEO);
                playMedia(args);
                return;
            }
            this.videoTopTool_layout.setVisibility(4);
            UpdateClassState(ClassState.NOTEACHER);
            if (backup == 0 && adVedio == 0) {
                SDLAdapterJni.StopVodMedia("");
            }
        }
    }

    /**
     * Passes the voter's type, choice and name to the answer screen by broadcast.
     */
    public void RtmptNotifyVoteDecide(Object[] args) {
        String type = String.valueOf(args[0]);
        String select = String.valueOf(args[1]);
        String username = String.valueOf(args[2]);
        Intent intent = new Intent("action.answerQuestion");
        intent.putExtra("action", "vote");
        intent.putExtra("type", type);
        intent.putExtra("select", select);
        intent.putExtra("username", username);
        sendBroadcast(intent);
    }

    /**
     * Applies one shape change to the board and forwards the shape id and type to whiteboard full
     * screen.
     */
    public void RtmptNotifyWBShapeUpdate(Object[] params) {
        String sShapeID = String.valueOf(params[0]);
        String sShapeType = String.valueOf(params[1]);
        this.Img_WhiteBoard.onShapeEvent(sShapeID, sShapeType);
        if (this.fullType == FullType.whitefull) {
            Intent intent = new Intent("action.wbfull.pageturn");
            intent.putExtra("sType", "updateShape");
            intent.putExtra("sShapeID", sShapeID);
            intent.putExtra("sShapeType", sShapeType);
            sendBroadcast(intent);
        }
    }

    public void RtmptNotifydelFileAttach(Object[] args) {
    }

    /**
     * Status "1" announces an offer. A new RedBagEntity holding only the offer id replaces any
     * earlier one, the grab panel opens and a toast is shown. Any other status ends the offer with
     * state 5, whose panel depends on how far the grab got.
     */
    public void RtmptNotifyeLuckyMoneyBC(Object[] params) {
        Map<String, Object> value = (Map) params[0];
        if ("1".equals(String.valueOf(value.get("status")))) {
            this.redBagEntity = new RedBagEntity();
            this.redBagEntity.setLuckyMoneyId(String.valueOf(value.get("luckyMoneyId")));
            updateRebBagsView(1);
            UiHelper.showToast(this, getStringById(StringIds.redbagcome), 1);
            return;
        }
        updateRebBagsView(5);
    }

    /**
     * Type "1" shows a notice. Its height is estimated in dp from the text and the window width;
     * above 120 dp it is capped at 105 dp and the notice blocks the parent's scrolling so it can
     * scroll itself. The user name is HTML-escaped before wrapping. Type "0" blanks and hides the
     * notice and restores the chat divider.
     */
    public void RtmptPublishNoticeBC(Object[] params) {
        Map<String, Object> map = (Map) params[0];
        String message = String.valueOf(map.get("message"));
        String userName = String.valueOf(map.get("username"));
        String content = String.valueOf(map.get("txt"));
        String str = String.valueOf(map.get("type"));
        LinearLayout.LayoutParams param;
        int height;
        String html;
        if ("1".equals(str)) {
            int winWidth = UiHelper.px2dp(this, getWindowManager().getDefaultDisplay().getWidth());
            param = (LinearLayout.LayoutParams) this.topMsgTV.getLayoutParams();
            height = ToolsUtils.estimateTextHeight(content, winWidth, 9, 16, 20);
            this.topMsgTV.blockParentScroll = false;
            // For example, an estimate of 140 dp is capped to 105 dp with scroll blocking on,
            // while 100 dp is kept as it is.
            if (height > 120) {
                height = 105;
                this.topMsgTV.blockParentScroll = true;
            }
            param.height = UiHelper.dp2px(this, height);
            this.topMsgTV.setLayoutParams(param);
            this.topMsgTV.setVisibility(0);
            // Only the user name is escaped here; the message goes into the HTML as received.
            String escapedUserName = Html.escapeHtml(userName);
            html = UiHelper.wrapSpanHtml(escapedUserName, message);
            this.topMsgTV.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
            this.listview_dividerbkId.setVisibility(8);
        } else if ("0".equals(str)) {
            this.topMsgTV.loadData("", "text/html", "UTF-8");
            this.topMsgTV.setVisibility(8);
            this.listview_dividerbkId.setVisibility(0);
        }
    }

    /**
     * Sets the video area for a class state. Published teacher audio forces AUDIO and published
     * video forces AVIDEO; video is checked second, so it wins. Any state other than AVIDEO closes
     * video full screen. MUSIC and TEACHERIN leave the views as they are. Finally the full-screen
     * button and the SDL container follow videoTeacher's visibility.
     */
    public void UpdateClassState(ClassState classStatus) {
        if (isTeacherPublicAudio()) {
            classStatus = ClassState.AUDIO;
        }
        if (isTeacherPublicVideo()) {
            classStatus = ClassState.AVIDEO;
        }
        // Closing video full screen here means a drop from video to audio or no teacher also takes
        // the user out of full screen.
        if (classStatus != ClassState.AVIDEO && isVideoFullScreen()) {
            Intent intent = new Intent("action.videofullscreen");
            intent.putExtra("sType", "exit");
            sendBroadcast(intent);
        }
        // The AV switch button shows for every state except AUDIO, which hides it below.
        this.switchAVButton.setVisibility(0);
        // While music plays, the placeholder icon stays hidden in the no-living, no-teacher and
        // audio states so the spinning music view stays visible.
        if (classStatus == ClassState.NOLIVING) {
            this.videolayout.setBackgroundResource(BackgroundIds.border);
            if (this.musicPlayer.isPlaying()) {
                this.ImgVideo.setVisibility(4);
            } else {
                this.ImgVideo.setVisibility(0);
            }
            this.ImgVideo.setImageResource(DrawableIds.classnolive);
            this.videoTeacher.setVisibility(4);
        } else if (classStatus == ClassState.NOTEACHER) {
            if (this.musicPlayer.isPlaying()) {
                this.ImgVideo.setVisibility(4);
            } else {
                this.ImgVideo.setVisibility(0);
            }
            this.videolayout.setBackgroundResource(BackgroundIds.border);
            this.ImgVideo.setImageResource(DrawableIds.classlive);
            this.videoTeacher.setVisibility(4);
        } else if (classStatus == ClassState.MUSIC) {
        } else {
            if (classStatus == ClassState.AUDIO) {
                if (this.musicPlayer.isPlaying()) {
                    this.ImgVideo.setVisibility(4);
                } else {
                    this.ImgVideo.setVisibility(0);
                }
                this.switchAVButton.setVisibility(8);
                this.ImgVideo.setImageResource(DrawableIds.audioonly);
                this.videoTeacher.setVisibility(4);
            } else if (classStatus == ClassState.AVIDEO) {
                this.ImgVideo.setVisibility(4);
                this.videoTeacher.setVisibility(0);
            }
        }
        // Keeps the full-screen button and the SDL container in step with the video view for every
        // state.
        setVideoFullImgStatus(this.videoTeacher.getVisibility());
        this.sdlVideoPlayerId.setVisibility(this.videoTeacher.getVisibility());
    }

    /**
     * A null URL leaves the page and its id unchanged. Otherwise the image loader shows the URL on
     * the board and the page id is stored in KooData.
     */
    public void UpdateWhiteBroad(String URL, String PageID) {
        if (URL != null) {
            ImageLoaderManager.getInstance().displayImage(URL, this.Img_WhiteBoard);
            System.out.println("UpdateWhiteBroad:" + URL);
            this.app.setWBPageID(PageID);
        }
    }

    /**
     * Closes the local mic. It re-enables hand-up and restarts the local stream with 0 in the
     * fourth startStream argument, where openLocalSpeak passes 1. On a worker thread it selects
     * the mic again with -1. If the AV layer was sending, it clears sendStatus and tells the
     * server the speak status is 0.
     */
    public void closeLocalSpeak() {
        LocalUser user = this.app.getService().GetLocalUser();
        if (user != null) {
            this.btnHandup.setBackgroundResource(BackgroundIds.bluebutton2);
            this.btnHandup.setEnabled(true);
            this.txtOpenMicinfo.setText(StringIds.openMicInfo);
            // Runs on the calling thread; only the device selection below is moved to a worker
            // thread.
            this.app.getAvJni().startStream(user.getUid(), user.getUserName(), 0, 0, 0, "000", null, "liveV" + user.getUid(), false, AppConfig.micMode);
            new Thread() {
                public void run() {
                    if (user.getMicId() != null && user.getMicId().trim().length() > 0) {
                        KooMainActivity.this.app.getAvJni().useDevices(user.getMicId(), user.getMicType(), "", -1);
                        KooMainActivity.this.app.getAvJni().setSendData(user.getMicIsOpen(), AppConfig.micMode, -1, 1);
                    }
                }
            }.start();
            // The server is notified only when sendStatus was 1, so closing an already closed mic
            // sends nothing.
            if (this.app.getAvJni() != null && this.app.getAvJni().sendStatus == 1) {
                this.app.getAvJni().sendStatus = 0;
                this.app.getService().ClientInvokeNotifySpeakStatusRq(user.getUid(), 0);
            }
        }
    }

    /**
     * Withdraws a raised hand: tells the server, marks it down, stops the countdown and redraws
     * the hand-up page. It does nothing unless handUpStatus is "1".
     */
    public void giveUpHandUp() {
        if (AppConfig.handUpStatus == "1") {
            this.app.getService().ClientInvokeHandUpOrDownRequest("0");
            AppConfig.handUpStatus = "0";
            this.handUpTimer.cancel();
            updataHandStatus();
        }
    }

    /**
     * Closes the send bar, the face and gift grids and the keyboard, and shows the share bar
     * again. onClick calls it after most taps, so tapping almost anywhere outside the input
     * controls closes the input area.
     */
    public void hideBottomView() {
        if (this.sendMsg_layout.getVisibility() == 0) {
            this.sendMsg_layout.setVisibility(8);
        }
        if (this.faceGridView.getVisibility() == 0) {
            this.faceGridView.setVisibility(8);
        }
        if (this.giftGridView.getVisibility() == 0) {
            this.giftGridView.setVisibility(8);
        }
        // The share bar is always shown again, even when the send bar was already closed.
        this.shareCourse_layout.setVisibility(0);
        UiHelper.toggleSoftInput(this.edtMesssage, Boolean.valueOf(false));
    }

    /**
     * Runs on return from any started screen and clears the full-screen state. For the two
     * full-screen codes with RESULT_OK, the SDL surface is reclaimed, the layout refreshed and the
     * surface re-attached. If the SDL thread is gone, the screen closes. In every case the scroll
     * position is restored after 500 ms.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reset for every request code, so returning from voting or sharing also leaves the
        // full-screen state cleared.
        this.fullType = FullType.nofull;
        AppConfig.fullScreenSwitching = false;
        switch (requestCode) {
            case REQUEST_WBFSCREEN:
                if (RESULT_OK == resultCode) {
                    SDLAdapterJni.mSurface = this.sdlSurface;
                    reflashLayout();
                    this.app.getSdlVideoPlayerId().removeAllViews();
                    reflashLayout();
                    // With no SDL thread the activity finishes; otherwise the surface is
                    // re-attached and resumed after the configured delay.
                    if (SDLAdapterJni.mSDLThread == null) {
                        finish();
                        break;
                    }
                    refreashSDLVideo();
                    break;
                }
                break;
            case REQUEST_VIDEOFSCREEN:
                if (RESULT_OK == resultCode) {
                    SDLAdapterJni.mSurface = this.sdlSurface;
                    reflashLayout();
                    this.app.getSdlVideoPlayerId().removeAllViews();
                    refreashSDLVideo();
                    if (SDLAdapterJni.mSDLThread != null) {
                        break;
                    }
                    finish();
                    break;
                }
                break;
        }
        // Delayed so the rebuilt layout has been measured before scrolling back to the saved
        // offset.
        this.handler.postDelayed(new Runnable() {
            public void run() {
                KooMainActivity.this.vscroll_main.scrollTo(0, KooMainActivity.this.nScrollPos);
            }
        }, 500);
    }

    /**
     * Back first hides and blanks the in-page browser. Otherwise UiHelper.isThrottled, with a 2000
     * ms window, decides between leaving the class and only showing the exit hint.
     */
    @Override
    public void onBackPressed() {
        if (this.webview.getVisibility() == 0) {
            this.webview.setVisibility(8);
            this.webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        } else if (UiHelper.isThrottled("MainOnBackPressed", 2000, false)) {
            this.exitload_ll.setVisibility(0);
            this.handler.postDelayed(new Runnable() {
                public void run() {
                    KooMainActivity.this.GotoLoginActivity(ClassStatus.UserExitClass);
                }
            }, 100);
        } else {
            UiHelper.showToast(this, KooData.getString(this, StringIds.exitroomtip), 0);
        }
    }

    /**
     * Central click dispatch by view id. The whole method is skipped while a full-screen activity
     * is in front. Most branches fall through to revokRedBagsEvent and hideBottomView; branches
     * that open the input area, toggle a grid or start leaving return early so the input area
     * stays open.
     */
    @Override
    public void onClick(View v) {
        // Reused flag: it tells the full-screen screens whether the spinner was visible, and gives
        // the new barrage state in the top-right branch.
        boolean z = true;
        if (this.fullType == FullType.nofull) {
            int id = v.getId();
            if (id == ViewIds.topbar_left) {
                this.exitAlertDialog = new AlertDialog.Builder(this, StyleIds.logindialog).create();
                this.exitAlertDialog.show();
                Window window = this.exitAlertDialog.getWindow();
                window.setContentView(LayoutIds.dialogexits_layout_);
                TextView cancelBtn = (TextView) window.findViewById(ViewIds.cancelexitclass_btn);
                TextView exitBtn = (TextView) window.findViewById(ViewIds.exitclass_btn);
                cancelBtn.setOnClickListener(this);
                exitBtn.setOnClickListener(this);
            } else if (id == ViewIds.cancelexitclass_btn) {
                if (this.exitAlertDialog != null) {
                    this.exitAlertDialog.cancel();
                }
            } else if (id == ViewIds.exitclass_btn) {
                if (this.exitAlertDialog != null) {
                    this.exitAlertDialog.cancel();
                }
                this.exitload_ll.setVisibility(0);
                this.handler.postDelayed(new Runnable() {
                    public void run() {
                        KooMainActivity.this.GotoLoginActivity(ClassStatus.UserExitClass);
                    }
                }, 100);
                // Returns early so hideBottomView does not run during the exit.
                return;
            } else if (id == ViewIds.topTools_changeVideo) {
                // Skipped while AppConfig.flagSet is set; ToolsUtils.startDelayFlag is called
                // first on each open. The scroll offset is saved for onActivityResult.
                if (!AppConfig.flagSet) {
                    ToolsUtils.startDelayFlag();
                    this.nScrollPos = this.vscroll_main.getScrollY();
                    this.fullType = FullType.videofull;
                    this.app.getAvJni().fullScreenMode = true;
                    AppConfig.fullScreenSwitching = false;
                    Intent intent = new Intent(this, KooVideoFullSActivity.class);
                    intent.putExtra("UserName", this.teacherName);
                    if (this.view_video_loading.getVisibility() != 0) {
                        z = false;
                    }
                    intent.putExtra("visable", z);
                    // The full-screen activity reaches this screen's SDL container through
                    // KooData.
                    this.app.setSdlVideoPlayerId(this.sdlVideoPlayerId);
                    startActivityForResult(intent, REQUEST_VIDEOFSCREEN);
                }
            } else if (id != ViewIds.topTools_Video) {
                if (id == ViewIds.VideoPlayerId) {
                    // When isThrottled reports a repeat tap within 300 ms, it opens full screen by
                    // clicking the full-screen button; otherwise the tap toggles the video
                    // toolbar.
                    if (UiHelper.isThrottled("KooMainVideoPlayerId", 300, true)) {
                        onClick(this.VideoFullImg);
                        return;
                    } else if (this.videoTopTool_layout.getVisibility() == 0) {
                        this.videoTopTool_layout.setVisibility(4);
                        this.switchLineImgOnVideo.setVisibility(4);
                    } else {
                        // The line-switch button is offered over the video for media types 0, 2
                        // and 3, and over the whiteboard only for type 1.
                        if (AppConfig.classMediaType == 2 || AppConfig.classMediaType == 3 || AppConfig.classMediaType == 0) {
                            this.switchLineImgOnVideo.setVisibility(0);
                        }
                        this.videoTopTool_layout.setVisibility(0);
                    }
                } else if (id == ViewIds.ImgView_Video) {
                    if (this.videoTopTool_layout.getVisibility() == 0) {
                        this.videoTopTool_layout.setVisibility(4);
                        this.switchLineImgOnVideo.setVisibility(4);
                    } else {
                        if (AppConfig.classMediaType == 2 || AppConfig.classMediaType == 3 || AppConfig.classMediaType == 0) {
                            this.switchLineImgOnVideo.setVisibility(0);
                        }
                        this.videoTopTool_layout.setVisibility(0);
                    }
                } else if (id == ViewIds.Img_whiteboard) {
                    // Same repeat-tap rule as the video: a quick second tap opens whiteboard full
                    // screen, a single tap toggles its toolbar.
                    if (UiHelper.isThrottled("KooMainWhiteboard", 300, true)) {
                        onClick(this.WBFullScreenImg);
                        return;
                    } else if (this.tools_Whiteboard.getVisibility() == 0) {
                        this.tools_Whiteboard.setVisibility(4);
                        this.switchLineImgOnWhite.setVisibility(4);
                    } else {
                        if (AppConfig.classMediaType == 1) {
                            this.switchLineImgOnWhite.setVisibility(0);
                        }
                        this.tools_Whiteboard.setVisibility(0);
                    }
                } else if (id == ViewIds.wb_FullScreenBtn) {
                    if (!AppConfig.flagSet) {
                        ToolsUtils.startDelayFlag();
                        this.nScrollPos = this.vscroll_main.getScrollY();
                        this.tools_Whiteboard.setVisibility(4);
                        this.fullType = FullType.whitefull;
                        this.app.getAvJni().fullScreenMode = true;
                        AppConfig.fullScreenSwitching = false;
                        Intent intent = new Intent(this, KooWhiteBFullSActivity.class);
                        intent.putExtra("UserName", this.teacherName);
                        if (AppConfig.classMediaType == 1) {
                            if (this.view_wbvideo_loading.getVisibility() != 0) {
                                z = false;
                            }
                            intent.putExtra("visable", z);
                        } else {
                            if (this.view_video_loading.getVisibility() != 0) {
                                z = false;
                            }
                            intent.putExtra("visable", z);
                        }
                        this.app.setSdlVideoPlayerId(this.sdlVideoPlayerId);
                        startActivityForResult(intent, REQUEST_WBFSCREEN);
                    }
                } else if (id == ViewIds.btn_shareCourse) {
                    // The share button is hidden when no share activity was passed, but this check
                    // also guards the click.
                    if (this.roomParams.shareActivity == null) {
                        return;
                    }
                    this.nScrollPos = this.vscroll_main.getScrollY();
                    this.isShareCourse = true;
                    Intent shareIntent = new Intent(this, this.roomParams.shareActivity);
                    Bundle b = new Bundle();
                    b.putSerializable("RoomParams", this.roomParams);
                    shareIntent.putExtra("teaHeadImg", this.teaHeadImg);
                    shareIntent.putExtras(b);
                    startActivityForResult(shareIntent, REQUEST_SHARECOURSE);
                } else if (id == ViewIds.edt_preSendMsg) {
                    // When the try-listen check does not block sending, it swaps the share bar for
                    // the send bar, scrolls to the bottom, jumps chat to its last line and opens
                    // the keyboard.
                    if (!UiHelper.checkTryListen(this, ClientInfo.sendMsgKey)) {
                        this.shareCourse_layout.setVisibility(8);
                        this.sendMsg_layout.setVisibility(0);
                        // 130 is View.FOCUS_DOWN, which scrolls to the bottom.
                        this.vscroll_main.fullScroll(130);
                        this.chatListView.setSelection(this.chatAdapter.getCount());
                        this.edtMesssage.requestFocus();
                        UiHelper.toggleSoftInput(this.edtMesssage, Boolean.valueOf(true));
                    }
                    return;
                } else if (id == ViewIds.btn_sendparise) {
                    if (UiHelper.checkTryListen(this, ClientInfo.sendMsgKey)) {
                        return;
                    }
                    if (this.app.getService() != null) {
                        this.app.getService().ClientInvokeSendPraiseFun();
                    }
                } else if (id == ViewIds.btn_sendFace) {
                    if (UiHelper.checkTryListen(this, ClientInfo.sendMsgKey)) {
                        return;
                    }
                    // A second tap hides the face grid and brings the keyboard back. Otherwise the
                    // gift grid closes, the keyboard hides, and message 5 sizes and shows the face
                    // grid 100 ms later, once the keyboard has gone.
                    if (this.faceGridView.getVisibility() == 0) {
                        this.faceGridView.setVisibility(8);
                        UiHelper.toggleSoftInput(this.edtMesssage, Boolean.valueOf(true));
                        return;
                    }
                    if (this.giftGridView.getVisibility() == 0) {
                        this.giftGridView.setVisibility(8);
                    }
                    UiHelper.toggleSoftInput(this.edtMesssage, Boolean.valueOf(false));
                    // The delay gives the keyboard time to close before MainHandler measures and
                    // shows the grid.
                    this.handler.postDelayed(new Runnable() {
                        public void run() {
                            KooMainActivity.this.handler.sendEmptyMessage(5);
                        }
                    }, 100);
                    return;
                } else if (id == ViewIds.btn_sendGift) {
                    if (UiHelper.checkTryListen(this, ClientInfo.sendMsgKey)) {
                        return;
                    }
                    if (this.giftGridView.getVisibility() == 0) {
                        this.giftGridView.setVisibility(8);
                        UiHelper.toggleSoftInput(this.edtMesssage, Boolean.valueOf(true));
                        return;
                    }
                    if (this.faceGridView.getVisibility() == 0) {
                        this.faceGridView.setVisibility(8);
                    }
                    UiHelper.toggleSoftInput(this.edtMesssage, Boolean.valueOf(false));
                    this.handler.postDelayed(new Runnable() {
                        public void run() {
                            KooMainActivity.this.handler.sendEmptyMessage(10);
                        }
                    }, 100);
                    return;
                } else if (id == ViewIds.edt_sendMsg) {
                    if (!UiHelper.checkTryListen(this, ClientInfo.sendMsgKey)) {
                        if (this.faceGridView.getVisibility() == 0) {
                            this.faceGridView.setVisibility(8);
                        }
                        if (this.giftGridView.getVisibility() == 0) {
                            this.giftGridView.setVisibility(8);
                        }
                        UiHelper.toggleSoftInput(this.edtMesssage, Boolean.valueOf(true));
                    }
                    return;
                } else if (id == ViewIds.btn_sendMsg) {
                    // Rejects a send when isThrottled reports one within 2000 ms.
                    if (UiHelper.isThrottled("btn_sendMsg", 2000, false)) {
                        UiHelper.showToast(this, getStringById(StringIds.sendmsgfrequent), 1);
                        return;
                    }
                    String msgTemStr = this.edtMesssage.getText().toString();
                    // Length is counted by ExpressionSpanUtils, then empty text and text over 200
                    // are rejected; 201 shows the too-long toast and keeps the text.
                    int msgLength = ExpressionSpanUtils.countChars(msgTemStr);
                    if (msgLength == 0) {
                        UiHelper.showToast(this, getStringById(StringIds.sendnullmsg), 1);
                        return;
                    } else if (msgLength > 200) {
                        UiHelper.showToast(this, getStringById(StringIds.sendmoremsg), 1);
                        return;
                    } else {
                        this.edtMesssage.setText("");
                        // The text is cleared before sending and the message is converted to the
                        // text-flow XML format first; the pager returns to the chat page.
                        if (!msgTemStr.isEmpty()) {
                            this.app.getService().ClientInvokeSend(ExpressionSpanUtils.toTextFlowXml(msgTemStr), 1);
                        }
                        this.chatViewPager.setCurrentItem(0);
                    }
                } else if (id == ViewIds.topbar_right) {
                    if (AppConfig.barrageEnabled) {
                        z = false;
                    }
                    switchDanmu(z);
                } else if (id == ViewIds.chk_msgState) {
                    if (this.chkMsgState.isChecked()) {
                        this.chkMsgState.setBackgroundResource(DrawableIds.showtea);
                        UiHelper.showToast(this, getString(StringIds.showteacherchat), 1);
                        this.chatAdapter.showMessage(false);
                    } else {
                        this.chkMsgState.setBackgroundResource(DrawableIds.showall);
                        UiHelper.showToast(this, getString(StringIds.showallchat), 1);
                        this.chatAdapter.showMessage(true);
                    }
                    this.chatListView.setSelection(this.chatAdapter.getCount());
                } else if (id == ViewIds.btn_handup) {
                    if (UiHelper.checkTryListen(this, ClientInfo.handUpKey)) {
                        return;
                    }
                    // Raising sets the status to "1", sends the request and starts a 45 s
                    // countdown that posts message 3 every second; MainHandler drops the hand when
                    // it reaches 1 s. Lowering sends "0" and stops the countdown.
                    if (AppConfig.handUpStatus == "0") {
                        AppConfig.handUpStatus = "1";
                        this.app.getService().ClientInvokeHandUpOrDownRequest("1");
                        this.btnHandup.setText(StringIds.cancelHandup);
                        // A new timer is created for each raise; cancel elsewhere always acts on
                        // the latest one.
                        this.handUpTimer = new CountdownHandlerTimer(45000, 1000, this.handler, 3);
                        this.handUpTimer.start();
                    } else if (AppConfig.handUpStatus == "1") {
                        this.app.getService().ClientInvokeHandUpOrDownRequest("0");
                        AppConfig.handUpStatus = "0";
                        this.handUpTimer.cancel();
                    }
                    updataHandStatus();
                } else if (id == ViewIds.switchLine_btn || id == ViewIds.switchLineWhite_btn) {
                    UiHelper.showLineSelectDialog(this);
                } else if (id == ViewIds.switchAV_btn) {
                    setLoadingVisable(true);
                    UiHelper.showSwitchAvToast(this);
                } else if (id == ViewIds.switchav_ok_btn) {
                    if (this.switchAVDialog != null) {
                        this.switchAVDialog.cancel();
                    }
                    setLoadingVisable(true);
                    UiHelper.showSwitchAvToast(this);
                } else if (id == ViewIds.switchav_cancel_btn && this.switchAVDialog != null) {
                    this.switchAVDialog.cancel();
                }
            }
            // Reached by every branch that did not return; revokRedBagsEvent ignores ids that are
            // not red-bag ids.
            revokRedBagsEvent(id);
            hideBottomView();
        }
    }

    /**
     * Reads RoomParams into AppConfig, decodes the class id and picks the login mode. An empty p
     * selects ex-string login. Otherwise P login is used, and userInfoStr joins p fields 0, 1 and
     * 2, the customer and the undecoded class id with "|". Without extras a fallback room is built
     * whose name suffix is a random number from 100000 to 100099. InitUI then runs, and SDL is
     * initialised last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.widget_main_);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.whiteBoardScale = 0.5711022272986864d;
        this.app = KooData.getInstance();
        this.app.setHanderMain(this.handler);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.roomParams = (RoomParams) extras.getSerializable("RoomParams");
            if (this.roomParams != null) {
                AppConfig.isDebug = this.roomParams.isDebug;
                AppConfig.isLocal = this.roomParams.isLocal;
                AppConfig.url = this.roomParams.url;
                AppConfig.isSuportDomainName = this.roomParams.isSuportDomainName;
                AppConfig.customer = this.roomParams.customer;
                this.originalClassId = roomParams.classId;
                // The undecoded id is kept because userInfoStr must carry the class id in its
                // original form.
                this.roomParams.classId = ToolsUtils.decodeToken(this.roomParams.classId);
                // The mode chosen here decides which parameter string startLocalServer and
                // getLocalName read.
                if (this.roomParams.p == null || this.roomParams.p.isEmpty()) {
                    AppConfig.verifyType = "VERIFYTYPE_EXTR";
                    this.userInfoStr = "";
                } else {
                    AppConfig.verifyType = "VERIFYTYPE_P";
                    this.userInfoStr =
                            ToolsUtils.getExStrParam(this.roomParams.p, 0)
                                    + "|" + AppConfig.customer + "|"
                                    + ToolsUtils.getExStrParam(this.roomParams.p, 1)
                                    + "|" + ToolsUtils.getExStrParam(this.roomParams.p, 2)
                                    + "|" + this.originalClassId;
                }
                ToolsUtils.logMessage("onCreate params exparam=" + this.roomParams.exparam);
                ToolsUtils.logMessage("onCreate params p=" + this.roomParams.p);
                ToolsUtils.logMessage("onCreate params classid=" + this.roomParams.classId);
                ToolsUtils.logMessage("onCreate params customer=" + this.roomParams.customer);
                ToolsUtils.logMessage("onCreate params originalClassId=" + this.originalClassId);
                ToolsUtils.logMessage("onCreate params type:live " + "2016121601");
                ClientInfo.getInstance().restrictMap = ToolsUtils.parseStringIntMap(this.roomParams.exparam);
                ClientInfo.exParam = this.roomParams.exparam;
                if (this.roomParams.isLocal) {
                    UiHelper.showToast(this, getStringById(StringIds.islocal), 1);
                }

            }
        } else {
            // Fallback room with a fixed class token, ex-string login and an empty p.
            this.roomParams = new RoomParams();
            AppConfig.verifyType = "VERIFYTYPE_EXTR";
            this.roomParams.classId = ToolsUtils.decodeToken("10003");

            // Math.random gives 0 to 0.999..., so the cast yields 0 to 99 and the suffix runs from
            // 100000 to 100099.
            int r = (int) (Math.random() * 100.0d) + 100000;
            this.roomParams.exStr = "81|12345678910|andlive" + r + "|" + 0;
            AppConfig.verifyType = "VERIFYTYPE_EXTR";
            this.roomParams.p = "";
        }
        // InitUI needs roomParams for the share button and the login, so it must run after the
        // parsing above.
        InitUI();
        // Runs after InitUI has stored the SDL surface in SDLAdapterJni.mSurface.
        SDLAdapterJni.initSDMMain();
    }

    /**
     * Releases what InitUI acquired. It logs out and drops the service, unregisters the receiver,
     * stops music and the AV layer, and cancels the exit dialog. It then releases animatorUtils
     * and the SDL main.
     */
    @Override
    protected void onDestroy() {
        System.out.println("testBug onDestroy...");
        this.ImgVideo.clearAnimation();
        this.rotateAnimation = null;
        this.chatAdapter.clearAllMessage();
        if (this.app.getService() != null) {
            this.app.getService().ClientInvokeLogOut();
        }
        // After this, the ServiceConnection's disconnect callback finds no service and does
        // nothing.
        this.app.setService(null);
        unregisterReceiver(this.receiver);
        this.musicPlayer.reset();
        this.app.getAvJni().stop();
        if (this.exitAlertDialog != null) {
            this.exitAlertDialog.cancel();
        }
        if (this.animatorUtils != null) {
            this.animatorUtils.release();
        }
        // SDL is also destroyed in GotoLoginActivity, so a normal exit runs this teardown twice.
        SDLAdapterJni.destoryLiveSDLMain();
        super.onDestroy();
    }

    /**
     * On return from the share or voting screen, the SDL surface is re-attached and resumed; the
     * flag is then cleared.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.isShareCourse) {
            refreashSDLVideo();
        }
        this.isShareCourse = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.log(LogType.verbose, LogUtils.mainTag, "onStart...");
    }

    /**
     * Leaving this screen for anything other than full screen, sharing or voting ends the class,
     * for example pressing Home.
     */
    @Override
    protected void onStop() {
        super.onStop();
        System.out.println("testBug onStop...");
        LogUtils.log(LogType.verbose, LogUtils.mainTag, "onStop...");
        // The full-screen checks use fullType, which is set before those activities start, so they
        // keep the class alive.
        if (!isWBFullScreen() && !isVideoFullScreen() && !this.isShareCourse) {
            GotoLoginActivity(ClassStatus.UserExitClass);
        }
    }

    /**
     * On the first focus, it measures the scroll view and sizes the layout from it. The video gets
     * 3/4 of the width as height, the whiteboard width times whiteBoardScale, and the chat pager
     * the full width and 3/4 of the height. On a 1080 by 1920 view that is video 810 px high and
     * chat 1440 px high. Later focus changes skip this because nScrollWidth is no longer 0.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && this.nScrollWidth == 0) {
            this.nScrollWidth = this.vscroll_main.getWidth();
            this.nScrollHeight = this.vscroll_main.getHeight();
            // For example, a width of 1080 gives 1080 * 3 / 4 = 810 px of video height.
            this.videolayout.setLayoutParams(new LinearLayout.LayoutParams(this.nScrollWidth, (int) (((((double) this.nScrollWidth) * 3.0d) / 4.0d))));
            updateWhiteBoard();
            this.chatViewPager.getLayoutParams().width = this.nScrollWidth;
            this.chatViewPager.getLayoutParams().height = (this.nScrollHeight * 3) / 4;
            this.chatViewPager.requestLayout();
        }
    }

    /**
     * Opens the local mic. It disables hand-up, restarts the local stream with the send argument
     * 1, selects the mic on a worker thread with 0 and tells the server the speak status is 1. It
     * does nothing when the service has no local user.
     */
    public void openLocalSpeak() {
        final LocalUser user = this.app.getService().GetLocalUser();
        if (user != null) {
            this.txtOpenMicinfo.setText(StringIds.speakingInfo);
            this.btnHandup.setBackgroundResource(BackgroundIds.greybutton);
            this.btnHandup.setEnabled(false);
            // Runs on the calling thread, while device setup goes to the worker thread below.
            this.app.getAvJni().startStream(user.getUid(), user.getUserName(), 0, 1, 0, "000", null, "liveV" + user.getUid(), false, AppConfig.micMode);
            new Thread() {
                public void run() {
                    if (user.getMicId() != null && user.getMicId().trim().length() > 0) {
                        KooMainActivity.this.app.getAvJni().useDevices(user.getMicId(), user.getMicType(), "", 0);
                        KooMainActivity.this.app.getAvJni().setSendData(user.getMicIsOpen(), AppConfig.micMode, 0, 1);
                    }
                }
            }.start();
            this.app.getService().ClientInvokeNotifySpeakStatusRq(user.getUid(), 1);
        }
    }

    /**
     * Redraws the barrage button from the shared flag and resets the full-screen icon;
     * onActivityResult calls it on return because full screen may have toggled barrage.
     */
    public void reflashLayout() {
        if (AppConfig.barrageEnabled) {
            this.top_danmu.setBackgroundResource(DrawableIds.opendanmu);
        } else {
            this.top_danmu.setBackgroundResource(DrawableIds.closedanmu);
        }
        this.VideoFullImg.setImageResource(DrawableIds.tobig);
    }

    /**
     * Builds the gift animation once. Over 3 s it rises by the screen height minus 300 px, fades
     * from 1 to 0.1 and shrinks from double size. The end listener hides the view, clears
     * isGiftPlay and plays the next queued gift, which forms the playback loop.
     */
    public void setSendFlowerAnim() {
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        int height = size.y;
        this.animGift = new AnimationSet(true);
        // On a 1920 px tall screen the gift rises 1620 px.
        TranslateAnimation anim2 = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) (0 - (height - 300)));
        anim2.setDuration(3000);
        this.animGift.addAnimation(anim2);
        AlphaAnimation anim3 = new AlphaAnimation(1.0f, 0.1f);
        anim3.setDuration(3000);
        this.animGift.addAnimation(anim3);
        ScaleAnimation anim4 = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f, 0.5f, 0.5f);
        anim4.setDuration(3000);
        anim4.setFillAfter(false);
        this.animGift.addAnimation(anim4);
        // Without this listener isGiftPlay would stay true and AddChatMessage would only queue
        // gifts.
        this.animGift.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                KooMainActivity.this.LinearAnim.setVisibility(4);
                KooMainActivity.this.isGiftPlay = false;
                KooMainActivity.this.PlayGiftAnim();
            }
        });
    }

    /**
     * Stores the status and redraws the labels and hand-up from it. 0 is not started, 1 living, 2
     * over and 3 paused, as the label strings show. Hand-up is enabled only for 1. States 2 and 3
     * also withdraw a raised hand, and 0, 2 and 3 clear loading. Other values only store the
     * number.
     */
    public void updateClassStatus(int nStatus) {
        AppConfig.classStatus = nStatus;
        switch (nStatus) {
            case 0:
                this.classLive_type.setText(StringIds.classstatusnostart);
                this.classLive_type_main.setText(StringIds.classstatusnostart);
                this.txtOpenMicinfo.setText(StringIds.speakingDisable);
                this.btnHandup.setBackgroundResource(BackgroundIds.greybutton);
                setLoadingVisable(false);
                this.btnHandup.setEnabled(false);
                break;
            case 1:
                this.classLive_type.setText(StringIds.classstatusliving);
                this.classLive_type_main.setText(StringIds.classstatusliving);
                this.btnHandup.setBackgroundResource(BackgroundIds.bluebutton2);
                this.btnHandup.setEnabled(true);
                this.txtOpenMicinfo.setText(StringIds.openMicInfo);
                break;
            case 2:
                this.classLive_type.setText(StringIds.classstatusover);
                this.classLive_type_main.setText(StringIds.classstatusover);
                giveUpHandUp();
                this.txtOpenMicinfo.setText(StringIds.speakingDisable);
                this.btnHandup.setBackgroundResource(BackgroundIds.greybutton);
                this.btnHandup.setEnabled(false);
                setLoadingVisable(false);
                break;
            case 3:
                this.classLive_type.setText(StringIds.classstatuspasue);
                this.classLive_type_main.setText(StringIds.classstatuspasue);
                giveUpHandUp();
                this.txtOpenMicinfo.setText(StringIds.speakingDisable);
                this.btnHandup.setBackgroundResource(BackgroundIds.greybutton);
                this.btnHandup.setEnabled(false);
                setLoadingVisable(false);
                break;
        }
        // Whiteboard full screen receives the status number as text for every value, including
        // unknown ones.
        if (this.fullType == FullType.whitefull) {
            Intent intent = new Intent("action.wbfull.pageturn");
            intent.putExtra("sType", "classLive_type");
            intent.putExtra("classLive_type", "" + nStatus);
            sendBroadcast(intent);
        }
    }

    /**
     * Hides the video, teacher info, whiteboard and status areas, then shows the set for the type.
     * 0, 2 and unknown types show video and whiteboard, 1 shows whiteboard and teacher info, and 3
     * and 4 show video and the status bar.
     */
    public void updateClassType(int nType) {
        AppConfig.classMediaType = nType;
        this.videolayout.setVisibility(8);
        this.teacherinfolayout.setVisibility(8);
        this.whiteboardlayout.setVisibility(8);
        this.classstatus_main_lly.setVisibility(8);
        switch (nType) {
            case 0:
                this.videolayout.setVisibility(0);
                this.whiteboardlayout.setVisibility(0);
                break;
            case 1:
                this.whiteboardlayout.setVisibility(0);
                this.teacherinfolayout.setVisibility(0);
                break;
            case 2:
                this.videolayout.setVisibility(0);
                this.whiteboardlayout.setVisibility(0);
                break;
            case 3:
                this.videolayout.setVisibility(0);
                this.classstatus_main_lly.setVisibility(0);
                break;
            case 4:
                this.videolayout.setVisibility(0);
                this.classstatus_main_lly.setVisibility(0);
                break;
            default:
                this.videolayout.setVisibility(0);
                this.whiteboardlayout.setVisibility(0);
                break;
        }
    }

    /**
     * States of the video area used by UpdateClassState; MUSIC and TEACHERIN leave the views
     * unchanged there.
     */
    enum ClassState {
        NOLIVING, //没有直播
        NOTEACHER, //老师不在教室
        MUSIC, // 音乐教室
        AUDIO, // 音频教室
        AVIDEO,// 视频教室
        TEACHERIN //老师在教室
    }

    /**
     * Which full-screen activity, if any, is in front; stored in fullType.
     */
    public enum FullType {
        nofull, videofull, whitefull
    }

    /**
     * Turns a broadcast into a method call. Extra "method" names a public method of the activity
     * that takes Object[], and extra "param" becomes its argument. Lookup failures, argument
     * mismatches and exceptions thrown by the target are logged with the RTMP tag and dropped.
     */
    public static class MyReceiver extends BroadcastReceiver {

        final KooMainActivity activity;

        public MyReceiver(KooMainActivity activity ) {
            super();
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            String methodName = bundle.getString("method");
            try {
                // getMethod finds only public methods, so every notify handler must stay public
                // and keep the Object[] parameter.
                Method m = activity.getClass().getMethod(methodName,
                        Object[].class);
                Object param = bundle.get("param");
                // param is typed Object, so invoke passes it as the single argument; a value that
                // is not an Object[] fails with an exception that is logged.
                m.invoke(activity, param);
            } catch (Exception e) {
                LogUtils.log(
                        LogType.error,
                        LogUtils.rtmpTag,
                        "MyReceiver[onReceive] : "
                                + methodName + " : "
                                + e.getMessage());
            }
        }
    }

    /**
     * Same reflective dispatch for messages from the local RTMPT server. It is created on the UI
     * thread in startLocalServer, so the invoked notify methods run there.
     */
    static class ServerHandler extends Handler
    {
        final KooMainActivity activity;


        ServerHandler(KooMainActivity activity) {
            super();
            this.activity = activity;

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only messages with this what code are dispatched; all others are ignored.
            if(msg.what == 65552){
                Bundle bundle = msg.getData();
                String methodName = bundle.getString("method");
                try{
                    Method m = activity.getClass().getMethod(methodName, Object[].class);
                    // The argument is read as a Serializable and passed like in MyReceiver, so it
                    // must be an Object[] for the call to succeed.
                    Serializable serializable = bundle.getSerializable("param");
                    m.invoke(activity, serializable);
                }catch(Exception e){
                    LogUtils.log(
                            LogType.error,
                            LogUtils.rtmpTag,
                            "MyReceiver[onReceive] : "
                                    + methodName + " : "
                                    + e.getMessage());
                }
            }
        }
    }

    /**
     * Internal UI messages by code. 0 delivers a loaded page image, 2 shows a page by id and 3 is
     * a hand-up countdown tick. 5 and 10 size and show the face and gift grids, 7 and 8 show
     * toasts, and 9 ends an AV switch. SDLREADY reports the video size, 11 scrolls to the bottom
     * and 24 clears the gift image.
     */
    static class MainHandler extends Handler {

    	final KooMainActivity activity;


    	MainHandler(KooMainActivity activity) {
    		super();
    		this.activity = activity;

    	}

    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {


    	        // Looks up the background file for the page id and shows it; a null result leaves
    	        // the current page.
    	        case 2:
    	        {
    	            Bundle bundle = msg.getData();
    	            String sPageID = bundle.getString("sPageID");

    	            String sUrlPic = DocsList.getInstance().getBkFileForPage(sPageID);
    	            activity.UpdateWhiteBroad(sUrlPic, sPageID);

    	        }
    	            break;

    	        // finishTime is the seconds left. At 1 or less with a hand raised, the countdown
    	        // stops, the hand goes down on the server and the page is redrawn.
    	        case 3:
    	        {
    				Bundle bundle = msg.getData();
    				long finishTime = bundle.getLong("finishTime");
    				activity.txtWaitTime.setText(finishTime + "S");
    				// The server is only told when a service is registered, but the local state is
    				// lowered either way.
    				if (finishTime <= 1 && AppConfig.handUpStatus == "1") {

    					activity.handUpTimer.cancel();

    					AppConfig.handUpStatus = "0";
    					if(activity.app != null && activity.app.getService() != null)
    					{
    						activity.app.getService().ClientInvokeHandUpOrDownRequest("0");

    					}
    					activity.updataHandStatus();
    				}
    			}
    	        	break;

    	        // Handles a finished page image load: updates the board, the ratio and the
    	        // orientation, resizes the frame, shares the result through KooData, then either
    	        // refreshes whiteboard full screen or asks the server for the page's shapes.
    	        case MSG_WB_UPDATE:
    	        {
    				Bundle bundle = msg.getData();
    				String sUrlPic = bundle.getString("sUrlPic");
    				String sPageId = activity.app.getWbPageID();
    				Bitmap wbBackgroundImg = (Bitmap) msg.obj;

    				// An empty URL means a blank page: no bitmap, the default image and
    				// orientation 0, with the ratio reset to its initial value.
    				if(sUrlPic.isEmpty())
    				{
    					activity.Img_WhiteBoard.setPageBitmap(null,sPageId);

    					activity.Img_WhiteBoard
    					.setImageResource(DrawableIds.whiteboard);

    					AppConfig.whiteBoardOrientation = 0;

    					activity.whiteBoardScale = 0.5711022272986864;

    				}
    				else
    				{
    					// With a bitmap, its height divided by width becomes the ratio; 1024 by
    					// 768 gives 0.75.
    					if(wbBackgroundImg != null)
    					{
    						activity.Img_WhiteBoard.setPageBitmap(wbBackgroundImg,sPageId);

    						AppConfig.whiteBoardOrientation = ToolsUtils.isGreater(
    								wbBackgroundImg.getHeight(),
    								wbBackgroundImg.getWidth());
    						activity.whiteBoardScale = wbBackgroundImg.getHeight()
    								* 1.0 / (wbBackgroundImg.getWidth() * 1.0);
    					}
    					else
    					{
    						// A URL with no bitmap is a failed load, shown with the failure image
    						// and a 3:4 ratio.
    						activity.Img_WhiteBoard
    						.setImageResource(DrawableIds.loadfailed); 
    						AppConfig.whiteBoardOrientation = 0;
    						activity.whiteBoardScale = 3.0 / 4.0;

    					}
    				}

    				// Resizes the frame with the ratio just chosen before full screen or the shape
    				// request runs.
    				activity.updateWhiteBoard();

    				// The last argument tells KooData whether this was a blank page.
    				activity.app.setWbData(wbBackgroundImg,sPageId,sUrlPic.isEmpty());

    				// Shapes are requested only outside whiteboard full screen; full screen
    				// handles the page itself on receiving updatePage.
    				if (activity.isWBFullScreen()) {
    					Intent intent = new Intent("action.wbfull.pageturn");
    					intent.putExtra("sType", "updatePage");
    					activity.sendBroadcast(intent);
    				} else if (activity.app != null
    						&& activity.app.getService() != null) {
    					activity.app.getService()
    							.ClientInvokeGetShapesRQFun(sPageId);
    				}
    			}
    	            break;

    	        // Shows a string resource as a long toast; 8 prefixes it with the selected line's
    	        // label.
    	        case 7:
    	        {
    				Bundle bundle = msg.getData();
    				int stringId = bundle.getInt("StringId");
    				UiHelper.showToast(activity, KooData.getString(activity, stringId), Toast.LENGTH_LONG);
    			}
    	            break;

    	        case 8:
    	        {
    				Bundle bundle = msg.getData();
    				int stringId = bundle.getInt("StringId");

    				UiHelper.showToast(activity, SessionManager.getInstance()
    						.getSelectedLabel()
    						+ KooData.getString(activity, stringId), Toast.LENGTH_LONG);

    			}
    	              break;

    	        // AV switch finished. The icon and toast follow avSwitchFlag, loading is cleared,
    	        // the switching flag is released so switchAVFunc opens its dialog again, and video
    	        // full screen is told.
    	        case 9:{
    	        	if(AppConfig.avSwitchFlag
    	        			)
    	        	{
    	        		activity.switchAVButton.setImageResource(DrawableIds.audioicon);
    	        		UiHelper.showToast(activity, KooData.getString(activity, StringIds.switchaudiook), Toast.LENGTH_LONG);
    	        	}
    	        	else {
    	        		activity.switchAVButton.setImageResource(DrawableIds.videoicon);

    	        		UiHelper.showToast(activity, KooData.getString(activity, StringIds.switchvideook), Toast.LENGTH_LONG);
    	        	}
    	        	activity.setLoadingVisable(false);
    	        	AppConfig.isSwitchingAv = false;
    	        	if(activity.isVideoFullScreen())//视频全屏状态
    	        	{
    	    			Intent intent = new Intent("action.videofullscreen");
    	    			intent.putExtra("sType", "switchavok");
    	    			activity.sendBroadcast(intent);
    	        	}

    	        	break;
    	        }
    	        // Video size known. Missing values become 4 by 3. A size of at most 4 by 3 is
    	        // treated as no picture, so the placeholder shows and video hides; otherwise both
    	        // show. The surface is fitted to the scroll area, or the size is sent to video
    	        // full screen. Loading is then cleared.
    	        case SDLAdapterJni.SDLREADY:
    	        {

    	        	Bundle bundle = msg.getData();
    	    		// A width of 0 is replaced with 4 and a height of 0 with 3, which also keeps
    	    		// the ratio below from dividing by zero.
    	    		int w = bundle.getInt("w") == 0 ? 4 : bundle
    	    				.getInt("w");
    	    		int h = bundle.getInt("h") == 0 ? 3 : bundle
    	    				.getInt("h");

    	    		// Both limits must hold, so a 4 by 100 report still counts as real video.
    	    		if (w <= 4 && h <= 3) {

    	    			activity.ImgVideo.setVisibility(View.VISIBLE);
    	    			activity.videoTeacher.setVisibility(View.INVISIBLE);
    	    			activity.setVideoFullImgStatus(activity.videoTeacher.getVisibility());
    	    			activity.sdlVideoPlayerId.setVisibility(activity.videoTeacher.getVisibility());

    	    		} else {
    	    			activity.ImgVideo.setVisibility(View.VISIBLE);
    	    			activity.videoTeacher.setVisibility(View.VISIBLE);
    	    			activity.setVideoFullImgStatus(activity.videoTeacher.getVisibility());
    	    			activity.sdlVideoPlayerId.setVisibility(activity.videoTeacher.getVisibility());
    	    		}
    	    		// Outside full screen the surface is fitted inside the scroll view's measured
    	    		// size.
    	    		if(!activity.isVideoFullScreen())//非视频全屏状态
    	    		{
    	    			LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams)activity.sdlSurface.getLayoutParams();
    		    		// When the area is taller than the video, the width fills and the height
    		    		// follows; otherwise the height fills. For a 1080 by 1920 area and 1280 by
    		    		// 720 video, 1.78 > 0.5625 gives 1080 by 607 px.
    		    		if((activity.nScrollHeight*1.0/(activity.nScrollWidth*1.0)) >(h*1.0/w*1.0) )
    		    		{
    		    			layout.width = activity.nScrollWidth;

    		    			layout.height = (int) (activity.nScrollWidth*(h*1.0/w*1.0));

    		    			activity.sdlSurface.setLayoutParams(layout);
    		    		}
    		    		else
    		    		{
    		    			layout.height = activity.nScrollHeight;

    		    			layout.width = (int) (activity.nScrollHeight*(1.0/(h*1.0/w*1.0)));
    		    			activity.sdlSurface.setLayoutParams(layout);
    		    		}
    	    		}
    	    		else
    	    		{
    	    			Intent intent = new Intent("action.videofullscreen");
    	    			intent.putExtra("sType", "changeVideoWH");
    	    			intent.putExtra("w",w);
    	    			intent.putExtra("h",h);
    	    			activity.sendBroadcast(intent);
    	    		}
    	    		activity.setLoadingVisable(false);


    	    		// After a line switch (state 1), the success toast shows unless the class is
    	    		// paused, and the state returns to 4 so it shows only once.
    	    		if(AppConfig.lineSwitchState == 1 
    	    				&& AppConfig.classStatus != 3 
    	    				)
    	    		{

    	    			UiHelper.showToast(activity, SessionManager.getInstance()
    	    					.getSelectedLabel()
    	    					+ KooData.getString(activity, StringIds.switchlineok), Toast.LENGTH_LONG);
    	    			AppConfig.lineSwitchState = 4;
    	    		}


    	        	break;
    	        	}

    	        // Sizes the face grid in rows of 6 at 54 dp each, rounded up: 20 faces give 3 full
    	        // rows plus 1 partial row, 216 dp. It then shows the grid and scrolls the page to
    	        // the bottom so the grid is in view.
    	        case 5:
    				int count = ToolsUtils.getGridItemsCount(activity.faceGridView);
    				// Integer division counts full rows; the check below adds a row for leftovers.
    				activity.faceGridView.getLayoutParams().height = UiHelper.dp2px(activity, (count / 6) * 54);
    				if (count % 6 != 0) {
    					activity.faceGridView.getLayoutParams().height += UiHelper.dp2px(activity, 54);
    				}
    				activity.faceGridView.requestLayout();
    				// Hidden and shown again right after the height change.
    				activity.faceGridView.setVisibility(View.GONE);
    				activity.faceGridView.setVisibility(View.VISIBLE);
    				activity.vscroll_main.fullScroll(View.FOCUS_DOWN);
    				break;
    	        // Same sizing for the gift grid: 6 per row, 54 dp per row, rounded up.
    	        case 10:
    				int giftCount = ToolsUtils.getGridItemsCount(activity.giftGridView);
    				activity.giftGridView.getLayoutParams().height = UiHelper.dp2px(activity, (giftCount / 6) * 54);
    				if (giftCount % 6 != 0) {
    					activity.giftGridView.getLayoutParams().height += UiHelper.dp2px(activity, 54);
    				}
    				activity.giftGridView.requestLayout();
    				activity.giftGridView.setVisibility(View.GONE);
    				activity.giftGridView.setVisibility(View.VISIBLE);
    				activity.vscroll_main.fullScroll(View.FOCUS_DOWN);
    				break;
    	        // Sent when the notice finishes loading, so the page scrolls to the bottom after
    	        // its height changes.
    	        case 11:
    				activity.vscroll_main.fullScroll(View.FOCUS_DOWN);
    				break;
    	        // Sent 4 s after a gift animation starts to blank its image.
    	        case 24:
    				activity.ImgFlower.setImageDrawable(null);
    				break;
    	        default:
    	            break;
    	    }
    		super.handleMessage(msg);
    	}

    }

    /**
     * Inserts the tapped face into the message being typed. The tag for the position comes from
     * the face grid's adapter, and ExpressionSpanUtils turns it into an image span.
     */
    static class FaceItemClickListener implements AdapterView.OnItemClickListener {

        final KooMainActivity activity;


        FaceItemClickListener(KooMainActivity activity) {
            super();
            this.activity = activity;

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Positions index the adapter built from the face list asset.
            final String sDrawable = activity.picGridViewAdapter
                    .getPicTag(position);
            final SpannableString spannableString = ExpressionSpanUtils
                    .buildFaceSpannable(activity, sDrawable);
            // 用EditText的append方法 为edtMesssage追加文字
            activity.edtMesssage.append(spannableString);

        }

    }

    /**
     * Links tapped inside the notice open in the main webview, which is shown along with its
     * loading overlay.
     */
    static class TopMsgWebClient extends WebViewClient {

        final KooMainActivity activity;

        TopMsgWebClient(KooMainActivity activity) {
            super();
            this.activity = activity;

        }

        /**
         * When a notice finishes loading, message 11 scrolls the page to the bottom.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            activity.handler.sendEmptyMessage(11);
        }

        /**
         * Returning true stops the notice view from navigating, so the notice keeps its content.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            activity.webview.loadUrl(url);
            activity.webview.setVisibility(View.VISIBLE);
            activity.view_webview_loading.setVisibility(View.VISIBLE);
            return true;
        }

    }

    /**
     * Keeps navigation inside the main webview and hides its loading overlay when a page finishes.
     */
    static class MainWebClient extends WebViewClient {

        final KooMainActivity activity;


        MainWebClient(KooMainActivity activity) {
            super();
            this.activity = activity;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            activity.view_webview_loading.setVisibility(View.INVISIBLE);
        }

        /**
         * Loads every link in the same view instead of leaving the app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            activity.webview.loadUrl(url);
            return true;
        }

    }
}
