/*
 * Application entry that, at process start, sets the working directory under the app's external
 * files folder and then configures the SView 3D engine and the CAD viewer assets. initPaths must
 * run before initSViewFrameConfig, because the engine's working path is read from the static
 * appWorkingPath.
 */
package cn.torvorio.app;

import com.melreza.minicad.util.CADUtil;

import ht.svbase.base.LicenseManager;
import ht.svbase.util.UIHelper;
import ht.sview.frame.SViewFrame;
import ht.sview.frame.SViewFrameConfig;

import io.dcloud.application.DCloudApplication;

import java.io.File;
import java.util.Locale;

/**
 * SViewSDK模型浏览Application
 */
public class SDK_Application extends DCloudApplication {

    /**
     * 项目名称，用于创建项目的工作路径
     */
    public static final String NAME = "dview";

    /**
     * SViewSDK项目的工作路径
     */
    public static String appWorkingPath = "";
    String sampleFilePath;
    String MyModelFilePath;

    public SDK_Application() {
        // Sets the default context at construction, before onCreate and any engine setup runs.
        UIHelper.setDefaultContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 初始化文件目录
        initPaths();

        // 创建三维引擎
        initSViewFrameConfig();

        //创建小看图引擎
        initMiniKantuFrameConfig();
    }

    /**
     * 设置全局信息
     */
    public void initSViewFrameConfig() {
        // 设置三维到配置文件路径
        SViewFrameConfig config = SViewFrame.getSViewConfig();
        config.setApplication(this);
        config.setAssertDataPath("SViewData");
        // Uses the path set by initPaths, so the call order in onCreate matters.
        config.setWorkingPath(appWorkingPath);

        int language = 0; //0:中文，1：英文
        String internationalLanguage = Locale.getDefault().getLanguage(); // 国际化语言
        // English (1) only when the language code is "us" in any case or exactly "en"; every other
        // locale gets Chinese (0).
        if (internationalLanguage.toLowerCase() .equals("us") || internationalLanguage.equals("en") ){// 语言为英文时使用
            language = 1;
        }
        config.setLanguage(language);

        // All settings are applied before loadConfig and copyResources are called.
        config.setGLESVersion(2);
        SViewFrame.loadConfig();

        SViewFrame.copyResources();

        LicenseManager.setLicenceKey("YOUR_SVIEW_LICENSE_KEY");
    }

    /**
     * 二维引擎配置
     */
    public void init2DSViewFrameConfig() {
    }

    /**
     * 初始化小看图资源
     */
    public void initMiniKantuFrameConfig() {
        CADUtil.initAssets(this);
    }
    
    /**
     * 初始化路径，应该在onCreate中调用
     */
    public void initPaths() {
        // 设置三维引擎到工作路径
        appWorkingPath = getExternalFilesDir("") + File.separator + NAME + File.separator;
        // Example: with an external dir of /x, appWorkingPath is /x/dview/ and this becomes
        // /x/dview//sample.
        sampleFilePath = appWorkingPath + File.separator + "sample";
        MyModelFilePath = sampleFilePath + File.separator + "My Models";
    }
}
