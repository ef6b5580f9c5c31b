package io.dcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the web-app runtime's entry activity (io.dcloud, not served). The launcher hands
 * on to the web app screen and closes itself.
 */
public class PandoraEntry extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, WebAppActivity.class));
		finish();
	}
}
