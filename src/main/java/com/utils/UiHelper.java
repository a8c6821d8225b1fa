/*
 * Static UI helpers: dp/px conversion, loading asset images with a fallback picture, picture-tag
 * and chat-HTML wrapping, one shared toast, orientation and keyboard control, click throttling,
 * and restriction checks. Static fields carry state between calls. showOverlay fills the overlay
 * fields that dismissOverlay slides away and HideAnimationListener clears. The line dialog methods
 * set lineDialog and lineAdapter, which the live and playback click listeners use and then cancel.
 * showSwitchAvToast guards the native audio/video switch with AppConfig.isSwitchingAv and runs it
 * on a SwitchAvThread.
 */
package com.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.Toast;

import com.lanmelia.server.LineAdapter;
import com.lanmelia.server.SessionManager;
import com.melmenix.GifCtrl.GifDecoder;
import com.renlania.BaseClass.AppConfig;
import com.renlania.BaseClass.ClientInfo;
import com.utils.LogUtils.LogType;
import com.widget.KooData;
import com.widget.res.LayoutIds;
import com.widget.res.StringIds;
import com.widget.res.StyleIds;
import com.widget.res.ViewIds;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/** 
 * @Description: UI相关公共处理类
 */

public class UiHelper {

	/**
	 * Set by both line dialog methods. The click listeners call notifyDataSetChanged on it after
	 * selectIndex, so it must exist before any list click.
	 */
	static LineAdapter lineAdapter;

	/**
	 * Every decode through decodeBitmap holds this lock, so bitmap decodes from different threads
	 * run one at a time.
	 */
	private static final Object lock = new Object();
	
	
	/**
	 * Toast
	 */
	private static Toast toast;

	/**
	 * dip转换px
	 */
	public static int dp2px(Context context, float dip) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. Example: density 1.5 and 3 dip
		// give 4.5 + 0.5 = 5.
		return (int) (dip * scale + 0.5f);
	}

	/**
	 *  加载assets image并创建Bitmap图片
	 * 1.解析url，获取相对资源路径；
	 * 2.打开文件
	 * @param context 上下文
	 * @param imgUrl url
	 * @return
	 */
	public static Bitmap loadAssetBitmap(Context context, String imgUrl) {
		// Undoes wrapPicTag and maps .swf to .gif. Example: "<KOOPICTAG>face/a.swf</KOOPICTAG>"
		// becomes the asset path "face/a.gif".
		String imgPath = imgUrl.replace("<KOOPICTAG>", "");
		imgPath = imgPath.replace("</KOOPICTAG>", "");
		imgPath = imgPath.replace(".swf", ".gif");
		InputStream stream = null;
		Bitmap bitmap = null;
		// A failed open is only logged and leaves stream null, which sends the next block to the
		// fallback picture.
		try {
			stream = context.getResources().getAssets().open(imgPath);
		} catch (IOException e) {
			LogUtils.log(LogType.error, LogUtils.mainTag,
					"UIUtils[getBitmapFromImgUrl] getBitmapFromImgUrl failed! imgPath:" + imgPath);
			e.printStackTrace();
		}
		try {
			// If face/failed.png also fails to open, the IOException is logged and the method
			// returns null.
			if (null == stream) {
				imgPath = "face/failed.png";
				stream = context.getResources().getAssets().open(imgPath);
			}
			// decodeBitmap catches its own exceptions, so undecodable data also ends with a null
			// bitmap here.
			bitmap = decodeBitmap(stream);
			stream.close();
		} catch (IOException e) {
			LogUtils.log(LogType.error, LogUtils.mainTag,
					"getBitmapFromImgUrl failed! imgPath:face/failed.png");
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 根据InputStream创建Bitmap对象
	 * @param in 输入流
	 * @return
	 */
	public static Bitmap decodeBitmap(InputStream in) {
		Bitmap bitmap = null;
		try {
			synchronized (lock) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// RGB_565 stores two bytes per pixel and has no alpha channel, so transparent
				// parts of a picture are not kept.
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				bitmap = BitmapFactory.decodeStream(in, null, opts);
			}
		} catch (Exception ex) {
			LogUtils.log(LogType.error, LogUtils.mainTag,
					"UIUtils[decodeStream] UIUtils::decodeStream failed!" + ex.getMessage());
			ex.printStackTrace();
		}

		return bitmap;
	}
	
	/**
	 * Returns the default below until setBaseUrl replaces it.
	 */
	public static String getBaseUrl() {
		return baseUrl;
	}

	/**
	 * 包装聊天文本，系统聊天信息<p>标签进行替换处理
	 * @param name 名称
	 * @param text 文本
	 * @return
	 */
	public static String wrapSpanHtml(String name, String text) {

		// The patterns are regular expressions but contain no special characters. Example:
		// "<p>hi</p>" becomes "hi<br/>", and the result is wrapped as span start +
		// AppConfig.spanPrefix + "hi<br/>" + "</span>".
		text = text.replaceAll("<p>", "").replaceAll("</p>", "<br/>");
		
		final String span = "<span style='word-break:break-all'>" + AppConfig.spanPrefix;
		return span + text + "</span>";
	}

	/**
	 * 显示遮盖层
	 * @param context 遮盖层所属的Activity上下文
	 * @param parentView  遮盖层所属的视图容器
	 * @param layoutId 遮盖层布局
	 */
	public static void showOverlay(Activity context, LinearLayout parentView, int layoutId) {
		// These three statics are what dismissOverlay checks and what HideAnimationListener
		// removes and clears. A second call replaces them without removing the first image.
		overlayActivity = context;
		overlayContainer = parentView;
		overlayImage = new ImageView(overlayActivity);
		LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The image fills the container with a solid colour. Only the "koo" customer also gets the
		// centred logo from assets.
		overlayContainer.addView(overlayImage, params);
		overlayImage.setScaleType(ScaleType.CENTER);
		overlayImage.setBackgroundColor(Color.parseColor("#3b82c4"));
		if (AppConfig.customer.equals("koo"))
			overlayImage.setImageBitmap(loadAssetBitmapFromPath(overlayActivity,
					"pic/log_pic.png"));
		DialogKeyListener keyListener = new DialogKeyListener();
		overlayDialog = new AlertDialog.Builder(context, StyleIds.logindialog).create();
		// Home and Search are swallowed by DialogKeyListener, and outside touches do not cancel,
		// so the overlay stays until dismissOverlay.
		overlayDialog.setOnKeyListener(keyListener);
		overlayDialog.setCanceledOnTouchOutside(false);
		overlayDialog.show();
		// Set after show because an AlertDialog installs its own layout when first shown, which
		// would replace a content view set earlier.
		overlayDialog.setContentView(layoutId);
	}

	/**
	 * 根据flag强制设置Activity横竖屏显示
	 * @param act 设置横竖屏的Activity
	 * @param flag 横竖屏标志
	 */
	public static void setPortrait(Activity act, Boolean flag) {
		// Any orientation other than portrait counts as not portrait, so flag false on a portrait
		// screen requests landscape, and a matching orientation requests nothing.
		Boolean bnow = (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
		if (flag != bnow) {
			if (flag) {
				act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
	}

	/**
	 * 初始化并显示切换线路列表
	 * @param context
	 */
	public static void showLineSelectDialog(Context context) {
		// Stored statically so LineSwitchClickListener can cancel and clear it after a choice.
		lineDialog = new AlertDialog.Builder(context, StyleIds.logindialog).create();
		lineDialog.show();

		final Window window = lineDialog.getWindow();
		// Content is set after show for the same AlertDialog layout reason as in showOverlay.
		window.setContentView(LayoutIds.outsidelinelist_layout_);
		final ListView listView = (ListView) window.findViewById(ViewIds.linelist);

		lineAdapter = new LineAdapter(context, SessionManager.getInstance().getServers(), 
				LayoutIds.outsidelineitem_layout_);
		listView.setAdapter(lineAdapter);

		listView.setOnItemClickListener(new LineSwitchClickListener(context));
	}
	
	/**
	 * 回复确认框
	 */
	public static void showAlertDialog(Context context, DialogInterface.OnClickListener okListener) {
		// The message is a string resource id. Cancel only closes the dialog, and okListener runs
		// only on OK.
		new AlertDialog.Builder(context).setMessage(StringIds.replytip)
				.setPositiveButton(android.R.string.ok, okListener)
				.setNegativeButton(android.R.string.cancel, null).show();
	}

	public static void showToastRes(Context context, int resId, int duration) {
		showToast(context, context.getString(resId), duration);
	}

	/**
	 * Base address for pictures and line data. setBaseUrl replaces it and getBaseUrl reads it.
	 */
	private static String baseUrl = "http://203.0.113.42/lantest/";
	/**
	 * 显示Toast
	 *
	 * @param text         土丝文字内容
	 * @param duration     显示模式
	 */
	public static void showToast(Context context, CharSequence text, int duration) {
		// One Toast is kept and reused, so a new text replaces the one on screen instead of
		// queueing behind it. The Toast is built from the first context passed in.
		if (toast == null) {
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}

		// duration picks the position, not the length: 1 is centre, 2 is top and 3 is bottom. Any
		// other value keeps the gravity from an earlier call, and the length is always
		// LENGTH_SHORT.
		if (duration == 1) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		} else if (duration == 2) {
			toast.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.TOP, 0, 0);
		} else if (duration == 3) {
			toast.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.BOTTOM, 0, 0);
		}

		toast.show();
	}

	/**
	 * 切换系统默认输入法
	 * @param v View
	 * @param gainFocus 是否获得焦点
	 */
	public static void toggleSoftInput(View v, Boolean gainFocus) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// A null gainFocus throws NullPointerException on unboxing. Hiding uses the view's window
		// token, so the view must be attached.
		if (gainFocus) {
			// 显示输入法
			imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
		} else {
			// 隐藏输入法
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * 设置图片、线路数据地址
	 * @param picBaseUrl 地址
	 */
	public static void setBaseUrl(String picBaseUrl) {
		baseUrl = picBaseUrl;
		// The expression patterns are rebuilt from the same address, so the two stay in step.
		ExpressionSpanUtils.initPatterns(picBaseUrl);
	}

	/**
	 * 若指定用户因被屏蔽被禁止发言，显示Toast <p>例如，&nbsp;&nbsp;禁言灰名单用户提到发言，提醒已被禁言.
	 * @param context 上下文
	 * @param userId  用户id
	 * @param tip Toast内容
	 * @return
	 */
	public static boolean checkAndTipRestricted(Context context, String userId, String tip) {
		// True only when restrictMap exists, holds the userId and maps it to
		// ClientInfo.RESTRICTED. Then the tip shows centred.
		if ((null != ClientInfo.getInstance().restrictMap)
				&& (ClientInfo.getInstance().restrictMap.containsKey(userId))
				&& (ClientInfo.getInstance().restrictMap.get(userId).intValue() == ClientInfo.RESTRICTED)) {
			showToast(context, tip, 1);
			return true;
		}

		return false;
	}

	/** 存储不同userid对应的限制挂起时间
	 */
	private static Map<String, Long> lastCallTimes = new HashMap<String, Long>();

	/**
	 * 限流处理，频率限制！<p>例如：发混合消息按钮 1秒钟可以点击一次
	 * @param button 按钮标识
	 * @param Howlong 控制频率，间隔时间
	 * @param throttle 是否限流
	 * @return true-throttled(被限流)，false-本次通过.
	 */
	public static boolean isThrottled(String button, int Howlong, boolean throttle) {
		// The first call for a key always passes. Example with Howlong 1000: a pass at 5000 stores
		// 5000, and a call at 5400 is throttled (400 < 1000). With throttle true, 0 is stored, so
		// a call at 5600 passes. With throttle false, 5000 stays, and a call at 6000 passes
		// because 1000 is not less than 1000.
		Long currentTime = System.currentTimeMillis();

		if (lastCallTimes.containsKey(button)) {
			Long lastTime = lastCallTimes.get(button);
			if (currentTime - lastTime < Howlong) {
				if (throttle) {
					lastCallTimes.put(button, 0L);
				}
				return true;
			}
		}
		lastCallTimes.put(button, currentTime);
		return false;
	}

	/**
	 * px转换dip
	 */
	public static int px2dp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest dip. Example: density 2 and 25 px give 12.5 + 0.5 = 13.
		return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * 根据图片url创建GifDecoder<p>
	 * 1.解析url，获取资源相对路径;
	 * 2.打开文件，并创建GifDecoder对象。
	 * @param context
	 * @param imgUrl
	 * @return
	 */
	public static GifDecoder loadAssetGif(Context context, String imgUrl) {
		// Uses the same tag and .swf mapping as loadAssetBitmap.
		String imgPath = imgUrl.replace("<KOOPICTAG>", "");
		imgPath = imgPath.replace("</KOOPICTAG>", "");
		imgPath = imgPath.replace(".swf", ".gif");
		InputStream stream = null;
		try {
			stream = context.getResources().getAssets().open(imgPath);
		} catch (IOException e) {
			LogUtils.log(LogType.error, LogUtils.mainTag,
					"getGifDecodeFromImgUrl failed! imgPath:" + imgPath);
			e.printStackTrace();
		}
		// The decoder is created before reading and always returned, even when both opens fail.
		// The caller gets it in whatever state read left it.
		GifDecoder gifDecoder = new GifDecoder();
		try {
			if (null == stream) {
				imgPath = "face/failed.png";
				stream = context.getResources().getAssets().open(imgPath);
			}
			
			gifDecoder.read(stream);
		} catch (IOException e) {
			LogUtils.log(LogType.error, LogUtils.mainTag,
					"getGifDecodeFromImgUrl failed! imgPath:face/failed.png");
			e.printStackTrace();
		}
		
		return gifDecoder;
	}
	
	/**
	 * 包装 PicTag 字符串
	 * @param uri uri
	 * @return
	 */
	public static String wrapPicTag(String uri) {
		String result = "";
		// Both branches produce the same tag. Example: "smile.gif" becomes
		// "<KOOPICTAG>face/smile.gif</KOOPICTAG>", which loadAssetBitmap maps back to
		// "face/smile.gif". Names with neither extension give "".
		if (uri.indexOf(".png") != -1) {
			result = "<KOOPICTAG>" + "face/" + uri
					+ "</KOOPICTAG>";
		} else if (uri.indexOf(".gif") != -1) {
			result = "<KOOPICTAG>" + "face/" + uri
					+ "</KOOPICTAG>";
		}

		return result;
	}
	
	/** 遮盖层及线路对话框状态
	 */
	private static Dialog overlayDialog = null;
	/**
	 * Shared with LineSwitchClickListener and VodLineClickListener, which cancel it and set it to
	 * null.
	 */
	static AlertDialog lineDialog = null;
	/**
	 * The three overlay fields are set together in showOverlay and cleared together by
	 * HideAnimationListener.
	 */
	static Activity overlayActivity = null;
	static LinearLayout overlayContainer = null;
	static ImageView overlayImage = null;

	/**
	 * 消除遮盖层效果
	 */
	public static void dismissOverlay() {
		if ((overlayDialog != null) && overlayDialog.isShowing())
			overlayDialog.dismiss();

		// Cleared even when the dialog was no longer showing, so a later call does not dismiss it
		// again.
		overlayDialog = null;

		// Any null field means no overlay is shown or its slide-out already finished, so there is
		// nothing to animate.
		if ((overlayActivity == null) || (overlayContainer == null)
				|| (overlayImage == null)) {
			return;
		}

		final DisplayMetrics dm = new DisplayMetrics();
		overlayActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Slides the image down by the full screen height over one second. fillAfter keeps it off
		// screen until HideAnimationListener removes it.
		final TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, 
				dm.heightPixels);
		animation.setDuration(1000L);
		animation.setFillAfter(true);
		animation.setAnimationListener(new HideAnimationListener());

		overlayImage.startAnimation(animation);
	}
	
	/**
	 * 显示录播切换线路对话框 
	 * @param context 上下文，所属Activity
	 */
	public static void showVodLineDialog(Context context) {
		// Same as showLineSelectDialog, except that clicks go to VodLineClickListener for playback
		// lines.
		lineDialog = new AlertDialog.Builder(context, StyleIds.logindialog).create();
		lineDialog.show();

		final Window window = lineDialog.getWindow();
		window.setContentView(LayoutIds.outsidelinelist_layout_);
		final ListView listView = (ListView) window.findViewById(ViewIds.linelist);

		lineAdapter = new LineAdapter(context, SessionManager.getInstance().getServers(), 
				LayoutIds.outsidelineitem_layout_);
		listView.setAdapter(lineAdapter);

		listView.setOnItemClickListener(new VodLineClickListener(context));
	}
	
	/**
	 * 根据配置文件路径 加载图片并创建Bitmap图片
	 * @param context 上下文
	 * @param imgPath 相对路径
	 * @return
	 */
	public static Bitmap loadAssetBitmapFromPath(Context context, String imgPath) {
		// Takes an asset path as given, without tag mapping. It has the same failed.png fallback
		// and null result as loadAssetBitmap.
		InputStream stream = null;
		Bitmap bitmap = null;
		try {
			stream = context.getResources().getAssets().open(imgPath);
		} catch (IOException e) {
			LogUtils.log(LogType.error, LogUtils.mainTag,
					"UIUtils[getBitmapFromImgUrl] getBitmapFromImgUrl failed! imgPath:" + imgPath);
			e.printStackTrace();
		}
		try {
			if (null == stream) {
				imgPath = "face/failed.png";
				stream = context.getResources().getAssets().open(imgPath);
			}
			bitmap = decodeBitmap(stream);
			stream.close();
		} catch (IOException e) {
			LogUtils.log(LogType.error, LogUtils.mainTag,
					"getBitmapFromImgUrl failed! imgPath:face/failed.png");
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * 线程:改变切换音视频状态
	 */
	public static void showSwitchAvToast(Context context) {
		// While a switch is marked as running, only the matching in-progress toast shows and no
		// second thread starts.
		if (AppConfig.isSwitchingAv)// 正在切换中
		{
			if (AppConfig.avSwitchFlag)
				showToast(context, KooData.getString(context,
						StringIds.switchvideoing), 1);
			else
				showToast(context, KooData.getString(context,
						StringIds.switchaudioing), 1);
			return;
		}

		// Set before the thread starts, so repeated taps hit the branch above. This method never
		// clears it.
		AppConfig.isSwitchingAv = true;
		if (AppConfig.avSwitchFlag)
			showToast(context,
					KooData.getString(context, StringIds.switchvideo), 1);
		else
			showToast(context,
					KooData.getString(context, StringIds.switchaudio), 1);

		final SwitchAvThread thread = new SwitchAvThread();
		thread.start();
	}
	
	/**
	 * 按行读取配置文件
	 * @param context 上下文
	 * @param sListFile 配置文件路径
	 * @return
	 */
	public static String[] readConfigLines(Context context, String sListFile) {
		String sPicList = "";

		try {
			// The whole asset is read into a buffer sized by available() and decoded as GB2312.
			InputStream stream = context.getResources().getAssets().open(sListFile);
			if (stream != null) {
				byte[] buffer = new byte[stream.available()];
				stream.read(buffer);

				stream.close();
				sPicList = new String(buffer, "GB2312");
			}
		} catch (IOException e) {
			LogUtils.log(LogType.error, LogUtils.mainTag,
					"getPicListFromConfigFile failed! sListFile:" + sListFile);
			e.printStackTrace();
		}
		// Only CRLF separates lines. Example: "a\r\nb" gives ["a", "b"], while an LF-only file
		// stays one element. On failure, "" splits to a single empty string.
		return sPicList.split("\r\n");
	}

	/**
	 * 检查试听房间是否有权限，若无权限，提示Toast
	 * @param context 上下文
	 * @param roomId 房间id
	 * @return
	 */
	public static boolean checkTryListen(Context context, String roomId) {
		// Same test as checkAndTipRestricted, but keyed by roomId and with the fixed tryListenTip
		// text.
		if ((null != ClientInfo.getInstance().restrictMap)
				&& (ClientInfo.getInstance().restrictMap.containsKey(roomId))
				&& (ClientInfo.getInstance().restrictMap.get(roomId).intValue() == ClientInfo.RESTRICTED)) {
			showToast(context, KooData.getString(context, StringIds.tryListenTip), 1);
			return true;
		}

		return false;
	}
	
	/**
	 * 检查试听房间是否有权限，若无权限:不提示toast
	 * @param context 上下文
	 * @param roomId 房间id
	 * @return
	 */
	public static boolean isTryListenBlocked(Context context, String roomId) {
		// The same roomId test as checkTryListen, without any toast.
		if ((null != ClientInfo.getInstance().restrictMap)
				&& (ClientInfo.getInstance().restrictMap.containsKey(roomId))
				&& (ClientInfo.getInstance().restrictMap.get(roomId).intValue() == ClientInfo.RESTRICTED)) {
			return true;
		}

		return false;
	}
}
