/*
 * Supplies Universal Image Loader display settings for each kind of picture the app shows, from
 * avatars and picture walls to ads, backgrounds, game art and message images. Most getters build
 * their DisplayImageOptions on the first call, keep it in a static field and return that same
 * object from then on; seven rebuild a new object on every call instead. The usual base is EXIF
 * orientation applied, no decode-time scaling, memory and disk caching, RGB_565 bitmaps, and one
 * drawable shown while loading, for an empty URI and on failure. Getters differ only in that
 * drawable, corner rounding, memory caching, scale type or bitmap format. No setup or call order
 * is needed.
 */
package cn.lanbebex.ldentrancetalkback.utils;

import android.graphics.Bitmap;

import cn.lanbebex.ldentrancetalkback.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class ImageUtil {
	/**
	 * Each field starts null and is filled by its own getter. Lazily built fields are only ever
	 * assigned while null, so once set they stay fixed for the life of the process.
	 */
	private static DisplayImageOptions headMemLowerOptions;//头像
	private static DisplayImageOptions headMemLowerFOptions;//头像大圆角
	private static DisplayImageOptions videoMemLowerFOptions;//视频
	private static DisplayImageOptions headMemLowerCirlceOptions;//圆形头像
	private static DisplayImageOptions headMemMarqueeLowerOptions;//跑马灯头像
	private static DisplayImageOptions imagePicWallLowerOptions;//图片墙图片
	private static DisplayImageOptions imageAdOptions;//广告
	private static DisplayImageOptions imageEnterAdOptions;//启动页广告
	private static DisplayImageOptions imageMainAdOptions;//主页广告位
	private static DisplayImageOptions imageMainAdOptions01;//主页广告位
	private static DisplayImageOptions imageMainAdOptions02;//主页广告位
	private static DisplayImageOptions imageMainAdOptions03;//主页广告位
	private static DisplayImageOptions emptyOptions;//空广告位
	private static DisplayImageOptions imageFOptions;//大圆角
	/**
	 * Shared by five getters (plain, lock, high-quality and both send-message-tab variants). Each
	 * one overwrites it on every call, so it only ever holds whatever was built last.
	 */
	private static DisplayImageOptions imageMemLowerOptions;
	private static DisplayImageOptions imageDisLowerOptions;//发现好友
	private static DisplayImageOptions imageDisTopOptions;//发现好友top Logo
	private static DisplayImageOptions imgCoverTopOptions;//封面
	private static DisplayImageOptions imageMsgPicOptions;//消息图片
	private static DisplayImageOptions imageBgOptions;//发现好友背景图
	/**
	 * Unlike most fields, this one is replaced on every call to getImageSyOptionsInstance.
	 */
	private static DisplayImageOptions imageSyOptions;//首页背景图
	private static DisplayImageOptions imageLiveBgOptions;//直播背景图
	private static DisplayImageOptions imageGameBgOptions;//欢乐脚球背景图
	private static DisplayImageOptions imagePlayerBgOptions;//未上场球员图片
	private static DisplayImageOptions imagePlayeringBgOptions;//上场球员图片
	private static DisplayImageOptions surpriseBgOptions;//surprise图片
	private static DisplayImageOptions imagePicBlackOptions;
	private static DisplayImageOptions imagePicWallCacheOptions;
	
	public static DisplayImageOptions getHeadOptionsInstance(){
		// Lazy build: the first call finds null and builds the options, and later calls skip the
		// builder and return the stored object.
		if(headMemLowerOptions==null){
			// ImageScaleType.NONE decodes at full size. RGB_565 uses 2 bytes per pixel with no
			// alpha, so a 2000×1500 photo takes 2000 × 1500 × 2 = 6,000,000 bytes. Transparent
			// areas do not survive decoding.
			headMemLowerOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.head_no_c)
			.showImageForEmptyUri(R.drawable.head_no_c)
			.considerExifParams(true)
			.showImageOnFail(R.drawable.head_no_c)
			.imageScaleType(ImageScaleType.NONE)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
		return headMemLowerOptions;
	}
	
	/**
	 * Same as the plain head options, except for the head_no_f drawable and 10 px rounded corners.
	 */
	public static DisplayImageOptions getHeadFOptionsInstance(){
		if(headMemLowerFOptions==null){
			// RoundedBitmapDisplayer rounds only the downloaded bitmap. The loading, empty and
			// failure drawables are set as they are, so any rounding they have must come from the
			// drawable itself.
			headMemLowerFOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.head_no_f)
			.showImageForEmptyUri(R.drawable.head_no_f)
			.displayer(new RoundedBitmapDisplayer(10))
			.considerExifParams(true)
			.showImageOnFail(R.drawable.head_no_f)
			.imageScaleType(ImageScaleType.NONE)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
		return headMemLowerFOptions;
	}

	/**
	 * Matches the large-corner head options, with icon_empty as the fallback drawable instead of a
	 * head image.
	 */
	public static DisplayImageOptions getVideoFOptionsInstance(){
		if(videoMemLowerFOptions==null){
			videoMemLowerFOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.icon_empty)
					.showImageForEmptyUri(R.drawable.icon_empty)
					.displayer(new RoundedBitmapDisplayer(10))
					.considerExifParams(true)
					.showImageOnFail(R.drawable.icon_empty)
					.imageScaleType(ImageScaleType.NONE)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return videoMemLowerFOptions;
	}

	public static DisplayImageOptions getHeadCircleOptionsInstance(){
		if(headMemLowerCirlceOptions==null){
			// A 50 px corner radius only makes a full circle when the bitmap is at most 100 px on
			// its side. A 100×100 image becomes round, while a 200×200 one stays a square with
			// rounded corners.
			headMemLowerCirlceOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.head_no_c)
			.showImageForEmptyUri(R.drawable.head_no_c)
			.displayer(new RoundedBitmapDisplayer(50))
			.considerExifParams(true)
			.showImageOnFail(R.drawable.head_no_c)
			.imageScaleType(ImageScaleType.NONE)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
		return headMemLowerCirlceOptions;
	}
	
	public static DisplayImageOptions getHeadMarqueeOptionsInstance(){
		if(headMemMarqueeLowerOptions==null){
			// Uses icon_female for all three fallback cases. Otherwise it matches the plain head
			// options.
			headMemMarqueeLowerOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_female)
			.showImageForEmptyUri(R.drawable.icon_female)
			.considerExifParams(true)
			.showImageOnFail(R.drawable.icon_female)
			.imageScaleType(ImageScaleType.NONE)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
		return headMemMarqueeLowerOptions;
	}
	
	public static DisplayImageOptions getPicWallOptionsInstance(){
		if(imagePicWallLowerOptions==null){
			// cacheInMemory(false) keeps decoded bitmaps out of the memory cache. Each display
			// decodes the file again from the disk cache, which saves RAM at the cost of decoding
			// time for large wall images.
			imagePicWallLowerOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.black_empty)
			.showImageForEmptyUri(R.drawable.black_empty)
			.considerExifParams(true)
			.showImageOnFail(R.drawable.black_empty)
			.imageScaleType(ImageScaleType.NONE)
			.cacheInMemory(false)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
		return imagePicWallLowerOptions;
	}
	/**
	 * Sets no loading, empty-URI or failure drawable, so the loader has nothing of its own to put
	 * in the view in those cases.
	 */
	public static DisplayImageOptions getBlackOptionsInstance(){
		if(imagePicBlackOptions==null){
			// Like the picture-wall options, this keeps decoded bitmaps only on disk, not in
			// memory.
			imagePicBlackOptions = new DisplayImageOptions.Builder()
					.considerExifParams(true)
					.imageScaleType(ImageScaleType.NONE)
					.cacheInMemory(false)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return imagePicBlackOptions;
	}
	/**
	 * Identical to getPicWallOptionsInstance except for cacheInMemory(true), so a bitmap shown
	 * again can come straight from memory without a new decode.
	 */
	public static DisplayImageOptions getPicWallWithCacheOptionsInstance(){
		if(imagePicWallCacheOptions==null){
			imagePicWallCacheOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.black_empty)
					.showImageForEmptyUri(R.drawable.black_empty)
					.considerExifParams(true)
					.showImageOnFail(R.drawable.black_empty)
					.imageScaleType(ImageScaleType.NONE)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return imagePicWallCacheOptions;
	}

	public static DisplayImageOptions getImageOptionsInstance(){
		// Built again on every call, with no null check. resetViewBeforeLoading(true) makes the
		// view drop its previous picture first, so a reused list cell doesn't keep showing a stale
		// image. EXACTLY decodes to the target view's size, so a 4000×3000 source for a 400×300
		// view is decoded at about 400×300 instead of at full size.
		imageMemLowerOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_empty)
				.showImageForEmptyUri(R.drawable.icon_empty)
				.showImageOnFail(R.drawable.icon_empty)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer())
				.build();
		return imageMemLowerOptions;
	}
	/**
	 * Same configuration as getImageOptionsInstance, with icon_d_lock_default as the fallback
	 * drawable. It also replaces the shared imageMemLowerOptions field.
	 */
	public static DisplayImageOptions getLockImageOptionsInstance(){
		imageMemLowerOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_d_lock_default)
				.showImageForEmptyUri(R.drawable.icon_d_lock_default)
				.showImageOnFail(R.drawable.icon_d_lock_default)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer())
				.build();
		return imageMemLowerOptions;
	}
	
	public static DisplayImageOptions getImageSyOptionsInstance(){
		// Rebuilt on each call, so every caller gets its own new object even though the settings
		// never change.
		imageSyOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_empty)
		.showImageForEmptyUri(R.drawable.icon_empty)
		.considerExifParams(true)
		.showImageOnFail(R.drawable.icon_empty)
		.imageScaleType(ImageScaleType.NONE)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		return imageSyOptions;
	}
	
	public static DisplayImageOptions getImagePicOptionsInstance(){
		if(imageMsgPicOptions==null){
			// Cached once, using the standard icon_empty fallback with full-size RGB_565 decoding.
			imageMsgPicOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_empty)
			.showImageForEmptyUri(R.drawable.icon_empty)
			.considerExifParams(true)
			.showImageOnFail(R.drawable.icon_empty)
			.imageScaleType(ImageScaleType.NONE)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
		return imageMsgPicOptions;
	}
	
	public static DisplayImageOptions getHighImageOptionsInstance(){
		// ARGB_8888 uses 4 bytes per pixel and keeps alpha, twice the 565 cost. A 1000×1000 image
		// needs 4,000,000 bytes here against 2,000,000 elsewhere. It is rebuilt on each call and
		// overwrites the shared imageMemLowerOptions field.
		imageMemLowerOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_empty)
		.showImageForEmptyUri(R.drawable.icon_empty)
		.considerExifParams(true)
		.showImageOnFail(R.drawable.icon_empty)
		.imageScaleType(ImageScaleType.NONE)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.build();
		return imageMemLowerOptions;
	}
	
	public static DisplayImageOptions getDiscoverImageOptionsInstance(){
		if(imageDisLowerOptions==null){
			// Configured the same as the message picture options, but cached in its own field as a
			// separate object.
			imageDisLowerOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_empty)
			.showImageForEmptyUri(R.drawable.icon_empty)
			.considerExifParams(true)
			.showImageOnFail(R.drawable.icon_empty)
			.imageScaleType(ImageScaleType.NONE)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
		return imageDisLowerOptions;
	}
	
	public static DisplayImageOptions getDiscoverBkImageOptionsInstance(){
		if(imageBgOptions==null){
			// Falls back to ic_friend_top_bg instead of icon_empty.
			imageBgOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_friend_top_bg)
			.showImageForEmptyUri(R.drawable.ic_friend_top_bg)
			.considerExifParams(true)
			.showImageOnFail(R.drawable.ic_friend_top_bg)
			.imageScaleType(ImageScaleType.NONE)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
		return imageBgOptions;
	}
	
	public static DisplayImageOptions getDiscoverTopImageOptionsInstance(){
		if(imageDisTopOptions==null){
			// Same settings as the other icon_empty lazy getters, held in its own field.
			imageDisTopOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_empty)
			.showImageForEmptyUri(R.drawable.icon_empty)
			.considerExifParams(true)
			.showImageOnFail(R.drawable.icon_empty)
			.imageScaleType(ImageScaleType.NONE)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
		return imageDisTopOptions;
	}
	
	public static DisplayImageOptions getPduCoverOptionsInstance(){
		if(imgCoverTopOptions==null){
			// Same settings as the other icon_empty lazy getters, held in its own field.
			imgCoverTopOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_empty)
			.showImageForEmptyUri(R.drawable.icon_empty)
			.considerExifParams(true)
			.showImageOnFail(R.drawable.icon_empty)
			.imageScaleType(ImageScaleType.NONE)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
		return imgCoverTopOptions;
	}
	
	public static DisplayImageOptions getAdOptionsInstance(){
		if(imageAdOptions==null){
			// Plain ad options: no rounding, icon_empty fallback, cached once.
			imageAdOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_empty)
			.showImageForEmptyUri(R.drawable.icon_empty)
			.considerExifParams(true)
			.showImageOnFail(R.drawable.icon_empty)
			.imageScaleType(ImageScaleType.NONE)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
		return imageAdOptions;
	}
	
	public static DisplayImageOptions getFOptionsInstance(){
		if(imageFOptions==null){
			// Same rounded 10 px configuration as the main-ad and white options. Each is held in
			// its own field, so all three are distinct objects.
			imageFOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_empty)
			.showImageForEmptyUri(R.drawable.icon_empty)
			.displayer(new RoundedBitmapDisplayer(10))
			.considerExifParams(true)
			.showImageOnFail(R.drawable.icon_empty)
			.imageScaleType(ImageScaleType.NONE)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
		return imageFOptions;
	}
	
	/**
	 * Cached in its own field, separate from getMainAdOptionsInstance, so these options never
	 * have rounded corners.
	 */
	public static DisplayImageOptions getEnterAdOptionsInstance(){
		// Built once on the first call, the same way as the other lazy getters.
		if(imageEnterAdOptions==null){
			imageEnterAdOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_empty)
			.showImageForEmptyUri(R.drawable.icon_empty)
			.considerExifParams(true)
			.showImageOnFail(R.drawable.icon_empty)
			.imageScaleType(ImageScaleType.NONE)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
		return imageEnterAdOptions;
	}
	
	/**
	 * Cached in imageMainAdOptions, separate from getEnterAdOptionsInstance, so these options
	 * always have 10 px rounded corners.
	 */
	public static DisplayImageOptions getMainAdOptionsInstance(){
		if(imageMainAdOptions==null){
			// The 10 px rounding applies only to the loaded ad bitmap, not to the icon_empty
			// fallback.
			imageMainAdOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_empty)
			.showImageForEmptyUri(R.drawable.icon_empty)
			.displayer(new RoundedBitmapDisplayer(10))
			.considerExifParams(true)
			.showImageOnFail(R.drawable.icon_empty)
			.imageScaleType(ImageScaleType.NONE)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
		return imageMainAdOptions;
	}
	
	public static DisplayImageOptions getMainAd01OptionsInstance(){
		if(imageMainAdOptions01==null){
			// The three numbered main-ad getters share this configuration, with the welcome
			// drawable as fallback and 10 px corners. Each fills its own field, so they return
			// three distinct objects.
			imageMainAdOptions01 = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.welcome)
			.showImageForEmptyUri(R.drawable.welcome)
			.displayer(new RoundedBitmapDisplayer(10))
			.considerExifParams(true)
			.showImageOnFail(R.drawable.welcome)
			.imageScaleType(ImageScaleType.NONE)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
		return imageMainAdOptions01;
	}
	
	public static DisplayImageOptions getMainAd02OptionsInstance(){
		if(imageMainAdOptions02==null){
			// Built once on the first call and kept in imageMainAdOptions02, apart from the 01 and
			// 03 instances.
			imageMainAdOptions02 = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.welcome)
			.showImageForEmptyUri(R.drawable.welcome)
			.displayer(new RoundedBitmapDisplayer(10))
			.considerExifParams(true)
			.showImageOnFail(R.drawable.welcome)
			.imageScaleType(ImageScaleType.NONE)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
		return imageMainAdOptions02;
	}
	
	public static DisplayImageOptions getMainAd03OptionsInstance(){
		if(imageMainAdOptions03==null){
			// Built once on the first call and kept in imageMainAdOptions03, apart from the 01 and
			// 02 instances.
			imageMainAdOptions03 = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.welcome)
			.showImageForEmptyUri(R.drawable.welcome)
			.displayer(new RoundedBitmapDisplayer(10))
			.considerExifParams(true)
			.showImageOnFail(R.drawable.welcome)
			.imageScaleType(ImageScaleType.NONE)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
		return imageMainAdOptions03;
	}
	
	public static DisplayImageOptions getSendMsgBtnTabBizUnclickOptionsInstance(){
		// Rebuilt on every call and stored into the shared imageMemLowerOptions field, replacing
		// whatever another getter last put there.
		imageMemLowerOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_msg_type_pdu_click)
		.showImageForEmptyUri(R.drawable.ic_msg_type_pdu_click)
		.considerExifParams(true)
		.showImageOnFail(R.drawable.ic_msg_type_pdu_click)
		.imageScaleType(ImageScaleType.NONE)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		return imageMemLowerOptions;	
	}
	public static DisplayImageOptions getSendMsgBtnTabBizClickOptionsInstance(){
		// Same construction as the unclicked variant: a new object on each call, written into the
		// shared field before it is returned.
		imageMemLowerOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_msg_type_pdu_click)
		.showImageForEmptyUri(R.drawable.ic_msg_type_pdu_click)
		.considerExifParams(true)
		.showImageOnFail(R.drawable.ic_msg_type_pdu_click)
		.imageScaleType(ImageScaleType.NONE)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		return imageMemLowerOptions;	
	}
	
	public static DisplayImageOptions getLiveBgOptionsInstance(){
		if(imageLiveBgOptions==null){
			// Falls back to the bg drawable, so the view shows that background until the real
			// image is decoded, or keeps it if loading fails.
			imageLiveBgOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.bg)
			.showImageForEmptyUri(R.drawable.bg)
			.considerExifParams(true)
			.showImageOnFail(R.drawable.bg)
			.imageScaleType(ImageScaleType.NONE)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
		return imageLiveBgOptions;
	}
	
	public static DisplayImageOptions getGameBgOptionsInstance(){
		if(imageGameBgOptions==null){
			// Falls back to football_bg for loading, empty URI and failure alike.
			imageGameBgOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.football_bg)
			.showImageForEmptyUri(R.drawable.football_bg)
			.considerExifParams(true)
			.showImageOnFail(R.drawable.football_bg)
			.imageScaleType(ImageScaleType.NONE)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
		return imageGameBgOptions;
	}
	
	public static DisplayImageOptions getGamePlayerBgOptionsInstance(){
		if(imagePlayerBgOptions==null){
			// Falls back to football_player.
			imagePlayerBgOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.football_player)
			.showImageForEmptyUri(R.drawable.football_player)
			.considerExifParams(true)
			.showImageOnFail(R.drawable.football_player)
			.imageScaleType(ImageScaleType.NONE)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
		return imagePlayerBgOptions;
	}
	
	public static DisplayImageOptions getGamePlayeringBgOptionsInstance(){
		if(imagePlayeringBgOptions==null){
			// Falls back to football_player_playing. Otherwise it matches the player options
			// above.
			imagePlayeringBgOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.football_player_playing)
			.showImageForEmptyUri(R.drawable.football_player_playing)
			.considerExifParams(true)
			.showImageOnFail(R.drawable.football_player_playing)
			.imageScaleType(ImageScaleType.NONE)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
		return imagePlayeringBgOptions;
	}
	
	public static DisplayImageOptions getSurpriseCoverOptionsInstance(){
		if(surpriseBgOptions==null){
			// Falls back to game_suprise_bonus_bg for every non-loaded state.
			surpriseBgOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.game_suprise_bonus_bg)
			.showImageForEmptyUri(R.drawable.game_suprise_bonus_bg)
			.considerExifParams(true)
			.showImageOnFail(R.drawable.game_suprise_bonus_bg)
			.imageScaleType(ImageScaleType.NONE)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
		return surpriseBgOptions;
	}
	
	public static DisplayImageOptions getWhiteOptionsInstance(){
		if(emptyOptions==null){
			// Held in emptyOptions and built once. It uses the same rounded 10 px configuration as
			// getFOptionsInstance, as a separate object.
			emptyOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_empty)
			.showImageForEmptyUri(R.drawable.icon_empty)
			.displayer(new RoundedBitmapDisplayer(10))
			.considerExifParams(true)
			.showImageOnFail(R.drawable.icon_empty)
			.imageScaleType(ImageScaleType.NONE)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
		return emptyOptions;
	}
}
