/*
 * Holds one time value of a task, kept as the trimmed text read from the file.
 */
package ht.sview.training.bean;

/**
 * 任务时间（分钟）
 */
public class TaskTime {
	private String tasktime;

	public TaskTime(String tasktime) {
		this.tasktime = tasktime;
	}

	public String getTasktime() {
		return tasktime;
	}
}
