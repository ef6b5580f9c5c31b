package io.dcloud.common.DHInterface;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the web-app runtime's plug-in base class (io.dcloud, not served). The runtime
 * creates a plug-in, starts it, then calls its methods with the page and the JS arguments.
 */
public class StandardFeature {

	public void onStart(Context pContext, Bundle pSavedInstanceState, String[] pRuntimeArgs) {
	}
}
