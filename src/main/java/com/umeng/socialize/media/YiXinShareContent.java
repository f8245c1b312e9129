/*
 * Converts a ShareContent into an l payload, choosing a builder by the kind of media it carries.
 * The constructor stores the content and its media and classifies them once into mMediaType.
 * createMessage then dispatches on that field to the image, music, text, web-page or video
 * builder, while getYXMessage takes the web-page path only for image media. The image builders
 * decode a thumbnail bitmap, encode it into the payload's e field and then recycle it. The
 * web-page builder falls back to a text-only payload when it has no image bytes, and disposeText
 * can afterwards cap the byte length of the title and description.
 */
package com.umeng.socialize.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import b.a.b.a.k;
import b.a.b.a.l;
import b.a.b.a.n;
import b.a.b.a.o;
import b.a.b.a.p;
import b.a.b.a.q;

import com.umeng.socialize.ShareContent;
import com.umeng.socialize.net.utils.SocializeNetUtils;
import com.umeng.socialize.utils.BitmapUtils;
import com.umeng.socialize.utils.Log;

import java.io.File;

public class YiXinShareContent extends SimpleShareContent{

	/**
	 * Taken from the runtime class, so a subclass logs under its own simple name.
	 */
	protected String TAG = getClass().getSimpleName();
	/**
	 * Read by createMessage; stays null when there is neither media nor text, and createMessage
	 * then returns null.
	 */
	public UMediaObject.MediaType mMediaType = null;
	
	/**
	 * Pixel edge used both as the decode bound and as the size that byte-array images are scaled
	 * to, so those thumbnails become exactly 200x200 whatever their aspect ratio.
	 */
	private static final int mThumbSize = 200;
	/**
	 * 32 * 1024 * 2 = 65,536 bytes.
	 */
	private static final int mThumbLimit = 32 * 1024 * 2;
	/**
	 * Byte limits that disposeText applies to c and d_3 respectively.
	 */
	private static final int mTitleLimit = 512;
	private static final int mDescriptionLimit = 1024;

	private ShareContent mShareContent;
	private UMediaObject mShareMedia;
	
	public YiXinShareContent(ShareContent shareContent) {
		super(shareContent);
		mShareContent = shareContent;
		mShareMedia = mShareContent.mMedia;
		// getMediaType reads getText() from the superclass, so super(shareContent) must have run
		// before this line.
		mMediaType = getMediaType(mShareMedia);
	}
	
    
	
	/**
	 * 处理 分享到易信的内容
	 *  
	 * @return 易信消息实例
	 */
	public l getYXMessage() {
		l message = null;
		// Any media other than UMImage, including music and video, makes this return null.
		if (mShareMedia instanceof UMImage && mShareContent != null) {
			message = getShareTextAndImage();
		}
		return message;
	}
	
	/**
	 * 分享纯图片(图片Media不为 null, 且无文字内容)
	 * 
	 * @return 易信图片分享对象
	 */
	private l getImagemessage() {
		Bitmap bmp = null;
		l message = null;

		// Casts mMedia directly, so it requires the content to hold a UMImage.
		UMImage imageMedia = (UMImage) mShareContent.mMedia;
		k imageObject = new k();
		
		if (imageMedia.isUrlMedia()) {
			String url = imageMedia.toUrl();
			// Addresses starting with http go into c; any other string is treated as a local path
			// and goes into b_4.
			if (SocializeNetUtils.startWithHttp(url)) {
				imageObject.c = url;
			} else {
				imageObject.b_4 = url;
			}
			
			// 设置缩略图, 优先使用 thumb
			String filePath = "";
			if(TextUtils.isEmpty(imageMedia.getThumb())) {
				filePath = url;
			} else {
				filePath = imageMedia.getThumb();
			}
			
			Bitmap tmpBitmap = BitmapUtils.getBitmapFromFile(filePath, mThumbSize, mThumbSize);
			
			bmp = BitmapUtils.createThumb(tmpBitmap, 220);
			
		} else {
			File file = imageMedia.asFileImage();
			if (file != null) {	
				imageObject.b_4 = file.getAbsolutePath();
				Bitmap tmpBitmap = BitmapUtils.getBitmapFromFile(imageObject.b_4, mThumbSize, mThumbSize);
				bmp = BitmapUtils.createThumb(tmpBitmap, 220);
			} else {
				// Neither a URL nor a file, so the raw bytes go into a and the thumbnail is built
				// from them.
				byte[] byteData = imageMedia.toByte();
				imageObject.a = byteData;
				// 由二进制数据生成缩略图
				if (imageObject.a != null && imageObject.a.length > 0) {
					BitmapFactory.Options opts = BitmapUtils.getBitmapOptions(imageObject.a);
					Bitmap localBitmap1 = BitmapFactory.decodeByteArray(imageObject.a, 0, imageObject.a.length, opts);
					if (localBitmap1 != null && !localBitmap1.isRecycled()) {
						bmp = Bitmap.createScaledBitmap(localBitmap1, mThumbSize,
								mThumbSize, true);
						// The full-size decode is recycled once the scaled copy exists, leaving
						// only the 200x200 copy in memory.
						localBitmap1.recycle();							
					}
				}
			}
		}
		
		message = new l();
		message.b_4 = imageObject;
		// e is encoded before the recycle below; reversing the order would encode a recycled
		// bitmap.
		message.e = BitmapUtils.bitmap2Bytes(bmp);
		
		if (bmp != null && !bmp.isRecycled()) {
			Log.d("###易信缩略图width = " + bmp.getWidth() + ", height = " + bmp.getHeight());
			bmp.recycle();
		}
		
		return message;
	}
	
	/**
	 * 处理 ShareContent 中的文字与图片内容, 以网页方式分享
	 * 
	 * @return 易信消息
	 */
	private l getShareTextAndImage() {
		// Text plus image is sent in web-page form, not as a separate image payload.
		l message = getShareWebPage();
		return message;		
	}
	
	/**
	 * 处理分享音乐的内容
	 * 1. 如果 media 是URL, 则把它当做音乐地址
	 * 2. 如果设置了 targetUrl, 则把该地址作为音乐的播放地址
	 * 3. mShareContent.mText 被当做易信内的描述文字
	 * 
	 * @return 易信消息实例
	 */
	private l getShareMusic() {
		UMusic music = (UMusic)mShareMedia;
		// The share text becomes the description d_3 below.
		String now = mShareContent.mText;

		n musicObject = new n();				
		String targetUrl = music.getTargetUrl();
		// 音乐播放地址
		musicObject.a = TextUtils.isEmpty(targetUrl) ? music.toUrl() : targetUrl;
		// 音乐地址
		musicObject.c = music.toUrl();
		
		l message = new l();
		// 音乐分享
		message.b_4 = musicObject;
		// 音乐名称
		message.c = music.getTitle();
		// 音乐介绍
		message.d_3 = now;
		
		// A thumbnail over 32,768 bytes is compressed toward that size; a smaller one is used as
		// is.
		if (music.getThumbImage() != null) {
			// 设置缩略图
			byte[] byteData = music.getThumbImage().asBinImage();
			if (byteData != null && byteData.length > 32 * 1024) {
				byte[] data = BitmapUtils.compressBitmap(byteData, 32 * 1024);
				message.e = data;
			} else {
				message.e = music.getThumbImage().asBinImage();
			}
		}
		return message;
	}
	
	
	
	/**
	 * 处理分享视频的内容
	 * 
	 * @return 易信消息实例
	 */
	private l getVideoMessage() {
		l message = null;
		UMVideo video = (UMVideo)mShareMedia;
		String now = mShareContent.mText;
		
		p videoObject = new p();
		// Unlike music, the video URL is the only link set; there is no separate target URL.
		videoObject.a = video.toUrl();
		

		message = new l(videoObject);
		message.c = video.getTitle();
		message.d_3 = now;
		
		if (video.getThumbImage() != null) {
			// 设置缩略图
			byte[] byteData = video.getThumbImage().asBinImage();
			// Threshold is 65,536 bytes; larger thumbnails are compressed toward 65,536 - 7,168 =
			// 58,368 bytes.
			if (byteData != null && byteData.length > 32 * 1024 * 2) {
				byte[] data = BitmapUtils.compressBitmap(byteData, 32 * 1024 * 2 - 7 * 1024);
				message.e = data;
			} else {
				message.e = video.getThumbImage().asBinImage();
			}
		}
		return message;
	}
	
	
	/**
	 * 分享网页
	 * 1. 如果分享的 Media 为网页，则取 web 的标题、描述、缩略图、链接等
	 * 2. 如果分享的 Media 为图片，则描述用mShareContent.mText，缩略图为该图片
	 * 3. 如果没有缩略图，则以文字方式分享 mShareContent.mText
	 * @return 易信消息实例
	 */
	public l getShareWebPage() {
		
		l message = null;
		byte[] byteData = null;
		String title = "", description = "", targetUrl = "";
		
		if (mShareMedia instanceof UMWebPage) {
			title = ((UMWebPage) mShareMedia).getTitle();
			description = ((UMWebPage) mShareMedia).getDescription();
			targetUrl = ((UMWebPage) mShareMedia).getTargetUrl();
			// The web page's own thumbnail supplies the image bytes.
			byteData = ((UMWebPage) mShareMedia).getThumbImage().asBinImage();
		} else if (mShareMedia instanceof UMImage) {
			title = ((UMImage) mShareMedia).getTitle();
			description = mShareContent.mText;
			targetUrl = ((UMImage) mShareMedia).getTargetUrl();
			// For an image, the whole image's bytes serve as the thumbnail bytes.
			byteData = ((UMImage) mShareMedia).asBinImage();
		}
		
		q webpageObject = new q();
		
		// Both checks update superclass state; checkTargetUrl must run before getTargeturl() is
		// read on the next lines.
		checkTitle(title);
		checkTargetUrl(targetUrl);
		webpageObject.a = getTargeturl();
		message = new l(webpageObject);
		// c comes from mShareContent.mTitle, whereas checkTitle only updates the superclass title.
		message.c = mShareContent.mTitle;
		message.d_3 = description;
		message.e = byteData;
		
		// Without image bytes the web payload is dropped for a text-only one, losing the link and
		// title.
		if(message.e == null || message.e.length <= 0) {
			o textObject = new o();
			textObject.a = mShareContent.mText;
			message = new l();
			message.b_4 = textObject;
			message.d_3 = mShareContent.mText;
		}

		return message;
	}
	
	private void checkTitle(String tmpTitle) {
		// Fills the title only when none is set yet; an existing title is kept.
		if (TextUtils.isEmpty(getTitle()) && !TextUtils.isEmpty(tmpTitle)) {
			this.setTitle(tmpTitle);			
		}
		
	}



	private void checkTargetUrl(String tmpTargetUrl) {
		
		// Replacement happens when the current target is empty or lacks an http prefix; the
		// candidate is used only if it has the prefix, otherwise a fixed default address. The
		// error is logged in both cases.
		if (TextUtils.isEmpty(getTargeturl()) || !SocializeNetUtils.startWithHttp(getTargeturl())) {
			if (TextUtils.isEmpty(tmpTargetUrl) || !SocializeNetUtils.startWithHttp(tmpTargetUrl)) {
				setTargeturl("http://www.umeng.com/social");
			} else {
				setTargeturl(tmpTargetUrl);
			}
			
			Log.e(TAG, "### 分享到易信的url为空, 或者没有以http、https、www开头.\n" +
					"替换为 : " + getTargeturl());
		}

		
	}

	
	/**
	 * 自动识别分享形式：
	 * 1. 文字，存在 mShareContent.mText 中
	 * 2. 图片，存在 UMediaObject 中
	 * 3. 音乐，存在 UMediaObject 中
	 * 4. 文字 + 图片， mShareContent.mText + UMImage  
	 * @param mediaObj 要分享的媒体对象
	 * @return 分享形式
	 */
	protected UMediaObject.MediaType getMediaType(UMediaObject mediaObj) {

		UMediaObject.MediaType mediaType = null;
		if (mediaObj != null) {
			mediaType = mediaObj.getMediaType();
			
			// Only IMAGE is reclassified, split by whether text exists; every other type,
			// including MUSIC and VEDIO, keeps the value from the media object.
			if (mediaType == UMediaObject.MediaType.IMAGE && !TextUtils.isEmpty(getText())) {
				mediaType = UMediaObject.MediaType.TEXT_IMAGE;
			} else if (mediaType == UMediaObject.MediaType.IMAGE && TextUtils.isEmpty(getText())) {
				mediaType = UMediaObject.MediaType.IMAGE;
			} else if (mediaType == UMediaObject.MediaType.MUSIC) {
				mediaType = UMediaObject.MediaType.MUSIC;
			} else if (mediaType == UMediaObject.MediaType.VEDIO) {
				mediaType = UMediaObject.MediaType.VEDIO;
			}
			
		} else if (!TextUtils.isEmpty(getText())) {
			// With no media and empty text the result stays null.
			mediaType = UMediaObject.MediaType.TEXT;
		}
		
		return mediaType;
	}
	
	// 处理文字
	public void disposeText(l message) {
			
		// Length is measured in bytes of the default charset; at 512 or more, only the first 512
		// bytes are kept, so a 600-byte title is cut to 512.
		if (!TextUtils.isEmpty(message.c) && message.c.getBytes().length >= mTitleLimit) {
			byte[] cutTitleBytes = message.c.getBytes();
			message.c = new String(cutTitleBytes, 0, mTitleLimit);
		}
		// The same cut applies to the description at 1,024 bytes.
		if (!TextUtils.isEmpty(message.d_3) && message.d_3.getBytes().length >= mDescriptionLimit) {
			byte[] cutTextBytes = message.d_3.getBytes();
			message.d_3 = new String(cutTextBytes, 0, mDescriptionLimit);
		}
		
	}
	
	
	/**
	 * 将分享的内容封装成统一的格式，根据不同的消息类型调用对应的分享content
	 * 
	 * @return 易信消息实例
	 */
	public Object createMessage() {
		Object message = null;
		
		// Any type not listed below, including null, yields a null message.
		if (this.mMediaType == UMediaObject.MediaType.IMAGE) {
			// 图片
			message = getShareImage();
		} else if (this.mMediaType == UMediaObject.MediaType.MUSIC) {
			// 音乐
			message = getShareMusic();
		} else if (this.mMediaType == UMediaObject.MediaType.TEXT) {
			// 纯文本
			message = getShareText();
		} else if (this.mMediaType == UMediaObject.MediaType.TEXT_IMAGE) {
			// 图文
			message = getShareTextAndImage(getText(), mShareMedia);
		} else if (this.mMediaType == UMediaObject.MediaType.VEDIO) {
			// 视频
			message = getVideoMessage();
		}
		
		return message;
	}
	
	
	/************************************************************
	 * Method: getShareText
	 * Determine: 只有文字的内容
	 * Return: l
	 * Param:
	 *************************************************************/
	protected Object getShareText() {

		o textObject = new o();
		// The same text goes into both a and d_3.
		textObject.a = getText();
		
		l message = new l();
		message.b_4 = textObject;
		message.d_3 = getText();
		
		return message;
	}
	
	
	/************************************************************
	 * Method: getShareImage
	 * Determine: 纯图片分享
	 * Return: l
	 * Param:
	 *************************************************************/
	protected Object getShareImage() {
		// Same branching as getImagemessage, but it reads mShareMedia and scales with this class's
		// createThumb.
		UMImage imageMedia = (UMImage) mShareMedia;
		k imageObject = new k();
		Bitmap bmp = null;
		
		if (imageMedia.isUrlMedia()) {
			String url = imageMedia.toUrl();
			if (SocializeNetUtils.startWithHttp(url)) {
				imageObject.c = url;
			} else {
				imageObject.b_4 = url;
			}
			
			// 设置缩略图, 优先使用 thumb
			String filePath = "";
			if(TextUtils.isEmpty(imageMedia.getThumb())) {
				filePath = url;
			} else {
				filePath = imageMedia.getThumb();
			}
			
			Bitmap tmpBitmap = BitmapUtils.getBitmapFromFile(filePath, mThumbSize, mThumbSize);
			Log.d(TAG, "### 图片url = " + url);
			bmp = createThumb(tmpBitmap, 220);
			
		} else {
			Log.d(TAG, "### 分享到易信的为本地或者资源图片");
			File file = imageMedia.asFileImage();
			// A missing file gives an empty path, which sends control to the byte-array branch.
			String filePath = file == null ? "" : file.toString();
			if (!TextUtils.isEmpty(filePath)) {
				imageObject.b_4 = filePath;
				Bitmap tmpBitmap = BitmapUtils.getBitmapFromFile(imageObject.b_4, mThumbSize, mThumbSize);
				bmp = createThumb(tmpBitmap, 220);
				Log.d(TAG, "#### 图片路径  : " + filePath);
				
			} else {
				byte[] byteData = imageMedia.toByte();
				imageObject.a = byteData;
				// 由二进制数据生成缩略图
				if (imageObject.a != null && imageObject.a.length > 0) {
					BitmapFactory.Options opts = BitmapUtils.getBitmapOptions(imageObject.a);
					Bitmap localBitmap1 = BitmapFactory.decodeByteArray(imageObject.a, 0, imageObject.a.length, opts);
					
					if (localBitmap1 != null && !localBitmap1.isRecycled()) {
						bmp = Bitmap.createScaledBitmap(localBitmap1, mThumbSize, mThumbSize, true);
						localBitmap1.recycle();
					}
				}
			}
		}
		
		l message = new l();
		message.b_4 = imageObject;
		message.e = BitmapUtils.bitmap2Bytes(bmp);
		
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}

		
		return message;
	}
	
	/************************************************************
	 * Method: getShareTextAndImage
	 * Determine: 图文混排，用webpage的方式去实现
	 * Return: Object
	 * @param text 要分享的文字
	 * @param mediaObj 要分享的图片，UrlMedia/普通文件/二进制流等
	 * @return 易信消息实例
	 *************************************************************/
	protected Object getShareTextAndImage(String text, UMediaObject mediaObj) {
		
		// Both parameters are ignored; the result is built from the fields.
		return getShareWebPage();
	}



	/**
	 * Scales so the shorter edge becomes max when either edge is under 200. For example, 100x300
	 * gives multiple 220/100 = 2.2 and a 220x660 result, while 250x400 keeps multiple 1.0 and its
	 * size. The input bitmap is not recycled here.
	 */
	protected Bitmap createThumb(Bitmap tmpBitmap, float max) {
		// 宽或高小于 mThumbSize 时按较短边放大到 max
		if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
	
			int width = tmpBitmap.getWidth();
			int height = tmpBitmap.getHeight();

			float multiple = 1.0f;
			if (width < mThumbSize || height < mThumbSize) {
				if (width < height) {
					multiple = max / width;
				} else {
					multiple = max / height;
				}
			}

			width = (int) (width * multiple);
			height = (int) (height * multiple);
			Bitmap newBitmap = Bitmap.createScaledBitmap(tmpBitmap,
					width, height, true);
			if (newBitmap != null) {
				// If scaling fails, the unscaled input is returned instead.
				tmpBitmap = newBitmap;
			}
		} else {
			// A null or recycled input yields null, so callers get no thumbnail.
			tmpBitmap = null;
		}
		return tmpBitmap;
	}

	

}
