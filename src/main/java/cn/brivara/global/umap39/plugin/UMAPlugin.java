/*
 * The base class for the app's Cordova plugins. It caches the hosting activity's Application on
 * first use, exposes it as a Context, and gives typed access to the host activity as MainActivity.
 */
package cn.brivara.global.umap39.plugin;

import android.app.Application;
import android.content.Context;

import cn.brivara.global.umap39.MainActivity;

import org.apache.cordova.CordovaPlugin;

/**
 * UMAP cordova插件基类 以后添加的插件都最好继承这个类
 */
public abstract class UMAPlugin extends CordovaPlugin
{
	protected Application application;

	protected Context getAppContext() {
		return getApplication();
	}

	/**
	 * 获取ApplicationContext(上下文)单例模式
	 * @return
	 */
	protected Application getApplication() {
		// The Application is looked up only on the first call. This needs cordova to be set, so it
		// cannot be used before the plugin is initialized.
		if (application == null) {
			application = cordova.getActivity().getApplication();
		}
		return application;
	}
	protected MainActivity getMainActivity() {
		// Throws ClassCastException if the hosting activity is not a MainActivity.
		return (MainActivity) this.cordova.getActivity();
	}

}
