/*
 * Writes .task XML into a temporary folder and checks the Task beans that TaskReader builds from
 * it: the task name and time, the start step's windows with their paths, and each step's name,
 * type, parts and parts state, all in document order. A file whose XML does not parse gives null
 * instead of a list.
 */
package ht.sview.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ht.sview.training.bean.Task;
import ht.sview.training.bean.TaskStep;
import ht.sview.training.bean.Window;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The .task file that TraningManager reads beside the model.
 */
public class TaskReaderTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void readsTasksWithTimeStartBinAndSteps() throws Exception {
		File file = folder.newFile("pump.task");
		// Padding inside TaskTime and Path is expected to be trimmed: " 30 " reads as "30" and "
		// pump/cover " as "pump/cover".
		TrainingTest.write(file, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Tasks>\n"
				+ "<Task Name=\"拆泵\"><TaskTime> 30 </TaskTime>\n"
				+ "  <StartStep><PartsState><Window Name=\"Model\"><Path>pump/body</Path></Window>"
				+ "<Window Name=\"Bin\"><Path> pump/cover </Path><Path>pump/bolt</Path></Window></PartsState></StartStep>\n"
				+ "  <Step Name=\"拆下端盖\" Type=\"Detach\"><Parts><Path>pump/cover</Path></Parts>"
				+ "<PartsState><Window Name=\"Bin\"><Path>pump/cover</Path></Window></PartsState></Step>\n"
				+ "  <Step Name=\"装上端盖\" Type=\"Attach\"><Parts><Path>pump/cover</Path></Parts><PartsState/></Step>\n"
				+ "</Task><Task Name=\"空\"/></Tasks>");
		List<Task> tasks = new TaskReader().ReadTask(file.getPath());

		assertEquals(2, tasks.size());
		Task task = tasks.get(0);
		assertEquals("拆泵", task.getName());
		assertEquals("30", task.getTaskTimeList().get(0).getTasktime());
		// The start step's PartsState is the first entry of partsstatelist, a list of windows in
		// order, so Model is index 0 and Bin index 1.
		List<Window> start = task.getTaskStep().getPartsstatelist().get(0);
		assertEquals("Bin", start.get(1).getName());
		assertEquals(Arrays.asList("pump/cover", "pump/bolt"), start.get(1).getPathlist());
		assertEquals(2, task.getStepList().size());
		TaskStep detach = task.getStepList().get(0);
		assertEquals("拆下端盖", detach.getName());
		assertEquals("Detach", detach.getStepType());
		assertEquals(Arrays.asList("pump/cover"), detach.getPartslist());
		assertEquals(Arrays.asList("pump/cover"), detach.getPartsstatelist().get(0).get(0).getPathlist());
		assertEquals("Attach", task.getStepList().get(1).getStepType());
		// An empty PartsState element still gives one entry, an empty window list.
		assertEquals(0, task.getStepList().get(1).getPartsstatelist().get(0).size());
		assertEquals("空", tasks.get(1).getName());
		// A Task with no children still parses, with an empty step list.
		assertEquals(0, tasks.get(1).getStepList().size());
	}

	@Test
	public void unreadableFileGivesNull() throws Exception {
		File file = folder.newFile("broken.task");
		// Unclosed elements make the parse fail.
		TrainingTest.write(file, "<Tasks><Task Name=\"a\">");
		assertNull(new TaskReader().ReadTask(file.getPath()));
	}
}
