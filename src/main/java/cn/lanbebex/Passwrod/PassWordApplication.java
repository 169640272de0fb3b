package cn.lanbebex.Passwrod;

import android.app.Application;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.util.ServerConfig;

import com.a.a.b.d_2;
import com.a.a.b.f_2;
import com.a.a.b.g_2;
import com.a.a.b.h;
import com.a.a.b.j;

public class PassWordApplication extends Application {

	/**
	 * Defaults to true. Activities read it by casting getApplication() to this class.
	 */
	public boolean passwordEnabled = true;
	
	@Override
	public void onCreate() {
		super.onCreate();
		ServerConfig.init(this);
		//初始化ImageLoaderConfiguration
		d_2 options = new f_2()
		.a(R.drawable.icon_stub) // resource or drawable
		.b(R.drawable.icon_empty) // resource or drawable
		.c(R.drawable.icon_error) // resource or drawable
		.a(true)
		.b(true).a();
		
		h config = new j(this)
		.a(options)
		.a(3)
		.a().a(new com.a.a.a.a.b.c())
		.a(com.a.a.b.a.h.LIFO)
		.b();
		// This runs in Application.onCreate, so the configuration is in place before any activity
		// starts.
		g_2.a().a(config);
		
	}
	
	@Override
	public void onTerminate() {
		// Runs before super.onTerminate.
		g_2.a().d();//销毁ImageLoader
		super.onTerminate();
	}
	
	
}
