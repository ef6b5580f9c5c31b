package ht.svbase.base;

/**
 * Holds the licence key of the viewer, which the application hands over at start
 * (SDK_Application). No key is made or checked here.
 */
public class LicenseManager {

	private static String licenceKey = null;

	public static void setLicenceKey(String key) {
		licenceKey = key;
	}
}
