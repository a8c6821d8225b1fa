/*
 * Turns text containing <KOOPICTAG>…</KOOPICTAG> markers into display forms: Android spannables,
 * where png tags become 26 dp asset bitmaps and the first gif tag becomes an 80 dp looping
 * animation, or TextFlow XML, where tags become img elements under UiHelper.getBaseUrl().
 * initPatterns must first run with a non-empty argument, because the matching methods and
 * countChars read the static patterns it sets.
 */
package com.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.melmenix.GifCtrl.GifDecoder;
import com.utils.LogUtils.LogType;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class ExpressionSpanUtils {
	private static String facePatternSource;
	private static String gifPatternSource;
	/**
	 * Null until initPatterns runs; countChars and buildGifSpannable also use the source strings
	 * directly with replaceAll.
	 */
	private static Pattern facePattern;
	private static Pattern gifPattern;
	/**
	 * Decoded GIFs keyed by the whole matched tag; no shown code removes entries, and access is
	 * not synchronized.
	 */
	private static Map<String, GifDecoder> gifCache = new HashMap<String, GifDecoder>();

	public static SpannableString buildFaceSpannable(Context pContext,
			String pContent) {
		SpannableString ss = new SpannableString(pContent);
		// Spans are set on ss in place, so after a failure the returned string keeps the spans set
		// before it.
		try {
			applyFaces(pContext, ss, 0);
		} catch (Exception e) {
			LogUtils.log(LogType.error, LogUtils.mainTag,
					"ImageSpaneUtils [SpannableString] dealPicExpression:"
							+ e.getMessage());
		}
		return ss;
	}

	// 将表情标签转换为relect textarea的 img标签
	public static String toImgTag(String sOrignalTxt, Boolean isFace) {
		// For <KOOPICTAG>gif/a.gif</KOOPICTAG> the path becomes a.swf under
		// student/assets/swf/dynamicface/, and <KOOPICTAG>face/1.png</KOOPICTAG> becomes 1.png
		// under student/assets/images/chat/.
		String sTmp = sOrignalTxt;
		String sResult = "";
		if (!isFace) {
			sTmp = sTmp.replace("<KOOPICTAG>gif/", "")
					.replace("</KOOPICTAG>", "").replaceAll(".gif", ".swf");
			String _src = UiHelper.getBaseUrl()
					+ "student/assets/swf/dynamicface/" + sTmp;
			// Escaping keeps a quote or angle bracket in the path from ending the source attribute
			// early.
			sResult = "<img source=\"" + escapeXml(_src) + "\"/>";
		} else {
			sTmp = sTmp.replace("<KOOPICTAG>face/", "").replace(
					"</KOOPICTAG>", "");
			String _src = UiHelper.getBaseUrl()
					+ "student/assets/images/chat/" + sTmp;
			sResult = "<img source=\"" + escapeXml(_src) + "\"/>";
		}

		return sResult;
	}

	/**
	 * Each call spans the first face tag at or after pStartIndex, then recurses from that tag's
	 * end, so tags are handled left to right with one stack frame per tag.
	 */
	private static void applyFaces(Context context, Spannable pSpan,
			int pStartIndex) {
		Matcher matcher = facePattern.matcher(pSpan);

		while (matcher.find()) {
			String lKey = matcher.group();
			// The matcher rescans from the start on every call, so tags spanned by outer levels
			// are skipped here.
			if (matcher.start() < pStartIndex) {
				continue;
			}
			Drawable drawable = new BitmapDrawable(context.getResources(),
					UiHelper.loadAssetBitmap(context, lKey));
			drawable.setBounds(0, 0, UiHelper.dp2px(context, 26.0F),
					UiHelper.dp2px(context, 26.0F));
			ImageSpan span = new ImageSpan(drawable);
			int startValue = matcher.start();
			int endValue = startValue + lKey.length();
			pSpan.setSpan(span, matcher.start(), endValue,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			if (endValue < pSpan.length()) {
				applyFaces(context, pSpan, endValue);
				break;
			} else {
				break;
			}
		}
	}

	/**
	 * Only the first gif tag is spanned; its frames are appended to the caller's drawable with
	 * their own delays.
	 */
	private static void applyGifs(Context context, Spannable pSpan,
			AnimationDrawable af) {
		Matcher matcher = gifPattern.matcher(pSpan);

		if (matcher.find()) {
			String lKey = matcher.group();
			GifDecoder gifDecoder;
			// A cache hit skips decoding the asset again for a repeated tag.
			if (gifCache.containsKey(lKey)) {
				gifDecoder = gifCache.get(lKey);
			} else {
				gifDecoder = UiHelper.loadAssetGif(context, lKey);
				gifCache.put(lKey, gifDecoder);
			}

			for (int i = 0; i < gifDecoder.getFrameCount(); i++) {
				af.addFrame(new BitmapDrawable(context.getResources(),
						gifDecoder.getFrame(i)), gifDecoder.getDelay(i));
			}
			af.setBounds(0, 0, UiHelper.dp2px(context, 80.0F),
					UiHelper.dp2px(context, 80.0F));
			af.setOneShot(false);

			ImageSpan span = new ImageSpan(af);
			int endValue = matcher.start() + lKey.length();
			pSpan.setSpan(span, matcher.start(), endValue,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * Only the presence of configFace is checked; its content never enters the patterns, and null
	 * or empty leaves earlier patterns in place.
	 */
	public static void initPatterns(String configFace) {
		if (configFace == null || configFace.isEmpty())
			return;
		// 1 to 20 characters may sit before the extension, so face/1.png matches with face/1
		// taking 6 of them.
		facePatternSource = "<KOOPICTAG>.{1,20}\\.png</KOOPICTAG>";
		gifPatternSource = "<KOOPICTAG>.{1,20}\\.(gif|swf)</KOOPICTAG>";
		facePattern = Pattern.compile(facePatternSource, Pattern.CASE_INSENSITIVE);
		gifPattern = Pattern.compile(gifPatternSource, Pattern.CASE_INSENSITIVE);
	}

	public static Boolean hasFace(String pContent) {
		Matcher matcher = facePattern.matcher(pContent);
		return matcher.find();
	}

	/**
	 * 
	 * @param context
	 * @param pContent
	 *            包含一个gif表情的str
	 * @return 如果包含多个gif表情只处理第一个
	 */
	public static Object[] buildGifSpannable(Context context, String pContent) {
		Matcher m = gifPattern.matcher(pContent);
		// 如果有gif多个表情 只处理前一个表情(gif动画的不能重叠)
		if (m.find()) {
			// Keeps text up to the first gif tag's end and strips every gif tag after it:
			// a<KOOPICTAG>gif/1.gif</KOOPICTAG>b<KOOPICTAG>gif/2.gif</KOOPICTAG>c becomes
			// a<KOOPICTAG>gif/1.gif</KOOPICTAG>bc.
			String sL = pContent.substring(0, m.end());
			String sR = pContent.substring(m.end(), pContent.length());
			if (m.find())
				pContent = sL + sR.replaceAll(gifPatternSource, "");
		}

		// Slot 0 holds the spannable and slot 1 the drawable applyGifs fills; both are returned
		// even when applyGifs fails.
		Object[] returnObjects = new Object[2];
		SpannableString gs = new SpannableString(pContent);
		AnimationDrawable af = new AnimationDrawable();

		returnObjects[0] = gs;
		returnObjects[1] = af;
		try {
			applyGifs(context, gs, af);
		} catch (Exception e) {
			LogUtils.log(LogType.error, LogUtils.mainTag,
					"ImageSpaneUtils [getGifSpannableString]  dealGifExpression:"
							+ e.getMessage());
		}

		return returnObjects;
	}

	public static Boolean hasGif(String pContent) {
		Matcher matcher = gifPattern.matcher(pContent);
		return matcher.find();
	}

	/**
	 * 
	 * @param pOrignalContent
	 *            <KOOPICTAG>gif/xxxx.gif</KOOPICTAG>
	 */
	public static String toTextFlowXml(String pOrignalContent) {
		String body = "<p>";
		// Any gif tag sends the whole content to toImgTag as one gif image; otherwise text and
		// face tags become span and img markup.
		body += hasGif(pOrignalContent) ? toImgTag(pOrignalContent, false)
				: convertToMarkup(pOrignalContent);
		body += "</p>";

		String pResultContent = "<TextFlow whiteSpaceCollapse=\"preserve\" version=\"3.0.0\" xmlns=\"http://ns.adobe.com/textLayout/2008\">"
				+ body + "</TextFlow>";
		return pResultContent;
	}

	public static int countChars(String pOrignalContent) {
		if (StringUtils.isEmpty(pOrignalContent))
			return 0;

		// Each face tag counts as one character: ab<KOOPICTAG>face/1.png</KOOPICTAG> leaves
		// txtOnly ab (2), splits into 2 pieces, and yields 2 + 1 = 3.
		String txtOnly = pOrignalContent.replaceAll(facePatternSource, "");
		String[] temp = pOrignalContent.split("<KOOPICTAG>");
		int result = txtOnly.length();

		if (temp != null && temp.length > 0)
			result += temp.length - 1;

		System.out.println("1222 " + result);
		return result;
	}

	/**
	 * The text is escaped as escapeXml does.
	 */
	private static String wrapEscaped(String c) {
		return "<span>" + escapeXml(c)
				+ "</span>";
	}

	/**
	 * Ampersands, angle brackets and double quotes are escaped, so the text stays text in an
	 * element or a double-quoted attribute.
	 */
	private static String escapeXml(String c) {
		return c.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * 
	 * @param pOrignalContent
	 *            <KOOPICTAG>gif/xxxx.gif</KOOPICTAG>多个表情
	 * @return <span><img src="#">多个表情</span>
	 */
	private static String convertToMarkup(String pOrignalContent) {

		String pResultContent = "";

		Matcher matcher = facePattern.matcher(pOrignalContent);
		if (matcher.find()) {
			// Index just past the last tag consumed; text from here up to the next tag is escaped
			// and wrapped in a span.
			int lLastIdx = 0;

			do {
				String lKey = matcher.group();
				// For hi<KOOPICTAG>face/1.png</KOOPICTAG>! the loop emits <span>hi</span> and an
				// img for 1.png, and the tail check adds <span>!</span>.
				String lValue = toImgTag(lKey, true);

				// Adjacent tags leave no gap, so no empty span appears between them.
				if (matcher.start() > lLastIdx) {
					pResultContent += wrapEscaped(pOrignalContent.substring(
							lLastIdx, matcher.start()));
				}

				pResultContent += lValue;

				lLastIdx = matcher.start() + lKey.length();
			} while (matcher.find());

			if (lLastIdx < pOrignalContent.length())
				pResultContent += wrapEscaped(pOrignalContent.substring(
						lLastIdx, pOrignalContent.length()));
		} else
			pResultContent = wrapEscaped(pOrignalContent);

		return pResultContent;
	}
}
