/*
 * Launcher activity that defers to PandoraEntry's startup and adds nothing of its own.
 */
package cn.torvorio.app;

import android.os.Bundle;

import io.dcloud.PandoraEntry;

public class SDK_Runtime extends PandoraEntry {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
