package io.dcloud.application;

import android.app.Application;

/**
 * Stand-in for the web-app runtime's Application (io.dcloud, not served).
 */
public class DCloudApplication extends Application {
}
