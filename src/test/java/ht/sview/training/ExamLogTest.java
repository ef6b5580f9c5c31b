/*
 * Checks that exam log entries saved by one ExamLogManager are read back by another, filtered by
 * type and kept in save order, and that the log screen shows its no-log text with an empty list
 * when nothing matches.
 */
package ht.sview.training;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import ht.sview.frame.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The exam log file that the exam writes and the log screen reads.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamLogTest {

	@Test
	public void readLogKeepsEntriesOfTheTypeInOrder() {
		Context context = RuntimeEnvironment.getApplication();
		ExamLogManager manager = new ExamLogManager(context);
		manager.saveLog("Type=Exam\nTask=a=b\nScore=50\n\n");
		// A null save must add no entry, or the Exam count below would not be 2.
		manager.saveLog(null);
		manager.saveLog("Type=Practice\nScore=1\n\n");
		// A new manager and no trailing blank line: this still reads as a separate entry, after
		// the first.
		new ExamLogManager(context).saveLog("Type=Exam\nTask=c\nScore=100");

		List<Map<String, String>> logs = new ExamLogManager(context).readLog("Exam");
		assertEquals(2, logs.size());
		assertEquals("a=b", logs.get(0).get("Task"));
		assertEquals("50", logs.get(0).get("Score"));
		assertEquals("100", logs.get(1).get("Score"));
	}

	@Test
	public void logScreenWithoutExamsShowsNoLog() {
		// No entry was saved with the type "empty", so the screen has nothing to list.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainLogInfoActivity.class).putExtra("Type", "empty");
		TrainLogInfoActivity screen = Robolectric.buildActivity(TrainLogInfoActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.nolog_textview).getVisibility());
		assertEquals(0, ((ListView) screen.findViewById(R.id.loginfo_list)).getCount());
	}
}
