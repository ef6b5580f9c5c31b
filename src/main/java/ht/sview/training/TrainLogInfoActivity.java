/*
 * Screen listing exam log entries read through ExamLogManager for the log type named in the
 * intent. Each entry is a map from keys to strings. The inner adapter turns each key into one
 * labelled text line, using three arrays that run in parallel. When no type is given, or the type
 * is "empty", the list stays empty and a notice is shown instead.
 */
package ht.sview.training;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ht.sview.frame.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 考试日志界面：intent 的 "Type" 为日志类型（"Exam"），"empty" 表示没有日志。
 */
public class TrainLogInfoActivity extends Activity {

	/** 日志的键，及其在列表项中的视图和标签 */
	private static final String[] KEYS = { "CreatTime", "Type", "Model", "Task", "User", "StartTime",
			"EndTime", "TotalTime", "Score" };
	/**
	 * Parallel to KEYS and LABEL_IDS: entry i of all three arrays belongs to the same field, so
	 * all three must keep the same length and order.
	 */
	private static final int[] VIEW_IDS = { R.id.creat_time, R.id.type, R.id.model, R.id.task, R.id.user,
			R.id.start_time, R.id.end_time, R.id.total_time, R.id.score };
	private static final int[] LABEL_IDS = { R.string.train_creat_time, R.string.train_Type,
			R.string.train_Model, R.string.train_Task, R.string.train_User, R.string.train_StartTime,
			R.string.train_EndTime, R.string.train_TotalTime, R.string.train_Score };

	/**
	 * Starts empty so that, when nothing is read, the adapter has zero rows and the empty view
	 * shows.
	 */
	private List<Map<String, String>> logs = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sview_train_loginfo_activity);

		String type = getIntent().getStringExtra("Type");
		// A null type or the "empty" marker skips reading, which leaves the initial empty list in
		// place.
		if (type != null && !"empty".equals(type)) {
			logs = new ExamLogManager(this).readLog(type);
		}

		((TextView) findViewById(R.id.tv_train_log)).setText(R.string.train_log);
		findViewById(R.id.id_close_log_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.loginfo_list);
		// 没有日志时显示提示
		listView.setEmptyView(findViewById(R.id.nolog_textview));
		listView.setAdapter(new LogAdapter());
	}

	private class LogAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return logs.size();
		}

		@Override
		public Object getItem(int position) {
			return logs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(TrainLogInfoActivity.this).inflate(R.layout.sview_exam_loginfo_item,
						parent, false);
			}
			Map<String, String> log = logs.get(position);
			for (int i = 0; i < KEYS.length; i++) {
				// A key missing from the map shows as its label alone, with nothing after it.
				String value = log.get(KEYS[i]);
				if (value == null)
					value = "";
				// 总用时以秒计
				if ("TotalTime".equals(KEYS[i]))
					value += getString(R.string.train_second);
				((TextView) convertView.findViewById(VIEW_IDS[i])).setText(getString(LABEL_IDS[i]) + value);
			}
			return convertView;
		}
	}
}
