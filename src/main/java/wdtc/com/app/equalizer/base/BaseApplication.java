/*
 * Sets up process-wide state at app start: publishes itself through a static field, then
 * initialises three helpers in a fixed order.
 */
package wdtc.com.app.equalizer.base;

import android.app.Application;

import unnamed.AppInitializer;
import unnamed.ComponentInstaller;
import unnamed.DensityUtil;

/**
 * 应用 Application 类
 * <p>
 * 在 onCreate 中完成全局组件初始化。
 */
public class BaseApplication extends Application {

    public static BaseApplication instance;

    /**
     * 全局 Application 访问入口
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the init calls, so getInstance already returns this object while they
        // run.
        instance = this;

        AppInitializer.init(this);
        DensityUtil.init(this);
        ComponentInstaller.install(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
