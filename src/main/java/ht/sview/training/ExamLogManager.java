/*
 * Appends log text to one UTF-8 file in the app's files directory and parses it back into entries.
 * readLog ends an entry at each blank line or at end of file, splits each line at its first '=',
 * and keeps only entries whose "Type" equals the requested type. I/O errors are printed, not
 * thrown.
 */
package ht.sview.training;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 考试日志：每条日志是若干 "键=值" 行，以空行结束（见 TraningManager.getExamLogInfo），依次追加
 * 在应用私有目录的日志文件里。
 */
public class ExamLogManager {

	private static final String LOG_FILE_NAME = "sview_exam_log.txt";

	private File logFile;

	public ExamLogManager(Context context) {
		logFile = new File(context.getFilesDir(), LOG_FILE_NAME);
	}

	/**
	 * 保存一条日志；null（非考试模式）不保存
	 */
	public void saveLog(String info) {
		if (info == null)
			return;
		FileOutputStream out = null;
		try {
			// Opened in append mode, so each save adds to the end. The saved text must end with a
			// blank line, or the next entry merges into it.
			out = new FileOutputStream(logFile, true);
			out.write(info.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取某一类型（如 "Exam"）的日志
	 * @return the entries in saved order, each key to value in line order; empty when none
	 */
	public List<Map<String, String>> readLog(String type) {
		List<Map<String, String>> logs = new ArrayList<Map<String, String>>();
		if (!logFile.exists())
			return logs;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(logFile), "UTF-8"));
			Map<String, String> entry = new LinkedHashMap<String, String>();
			String line;
			while (true) {
				line = reader.readLine();
				if (line == null || line.length() == 0) {
					// 空行结束一条日志
					if (!entry.isEmpty() && type.equals(entry.get("Type")))
						logs.add(entry);
					entry = new LinkedHashMap<String, String>();
					if (line == null)
						break;
				} else {
					int index = line.indexOf('=');
					// Lines with no '=', or starting with one, are skipped. For "Score=a=b" the
					// key is "Score" and the value is "a=b", and a repeated key keeps its last
					// value.
					if (index > 0)
						entry.put(line.substring(0, index), line.substring(index + 1));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return logs;
	}
}
