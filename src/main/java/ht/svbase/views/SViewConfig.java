package ht.svbase.views;

import android.app.Application;

/**
 * Settings of the viewer, set by the application before the first SView is made
 * (SView.setConfig, SView.loadConfig and SView.copyResources read them).
 */
public class SViewConfig {

	private Application application;
	/** folder of the viewer data in the assets */
	private String assertDataPath;
	/** local folder the data is copied to and worked in */
	private String workingPath;
	/** 0: Chinese, 1: English */
	private int language = 0;
	/** the OpenGL ES version asked for; loadConfig lowers it to what the device supports */
	private int GLESVersion = 2;

	public Application getApplication() {
		return application;
	}

	public void setApplication(Application application) {
		this.application = application;
	}

	public String getAssertDataPath() {
		return assertDataPath;
	}

	public void setAssertDataPath(String assertDataPath) {
		this.assertDataPath = assertDataPath;
	}

	public String getWorkingPath() {
		return workingPath;
	}

	public void setWorkingPath(String workingPath) {
		this.workingPath = workingPath;
	}

	public int getLanguage() {
		return language;
	}

	public void setLanguage(int language) {
		this.language = language;
	}

	public int getGLESVersion() {
		return GLESVersion;
	}

	public void setGLESVersion(int version) {
		this.GLESVersion = version;
	}
}
