/*
 * Process-wide setup. onCreate initialises ServerConfig with the application context, then
 * configures the ImageLoader singleton, which must be initialised before any view asks it to load
 * an image. onTerminate destroys that loader.
 */
package cn.lanbebex.Passwrod;

import android.app.Application;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.util.ServerConfig;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class PassWordApplication extends Application {

	/**
	 * Starts true; nothing in this class changes it.
	 */
	public boolean passwordEnabled = true;
	
	@Override
	public void onCreate() {
		super.onCreate();
		ServerConfig.init(this);
		//初始化ImageLoaderConfiguration
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_stub) // resource or drawable
		.showImageForEmptyUri(R.drawable.icon_empty) // resource or drawable
		.showImageOnFail(R.drawable.icon_error) // resource or drawable
		.cacheInMemory(true)
		.cacheOnDisk(true).build();
		
		// Requests run newest-first (LIFO), the memory cache keeps one decoded size per image, and
		// disk cache files are named by an MD5 of the image URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		.defaultDisplayImageOptions(options)
		.threadPriority(3)
		.denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.build();
		ImageLoader.getInstance().init(config);
		
	}
	
	@Override
	public void onTerminate() {
		ImageLoader.getInstance().destroy();//销毁ImageLoader
		super.onTerminate();
	}
	
	
}
