package ht.sview.measure;

import ht.sview.frame.SViewFrame;
import ht.sview.repair.CommonNoteCommand;

/**
 * 测量命令管理器：保存框架当前的测量/注记命令。
 * Only one command is open at a time: starting a command closes the one before it. The open
 * command sits in the view's command manager, which hands it the view's touches.
 */
public class MeasureCommandManager {

	private SViewFrame sViewFrame;
	private SMeasureCommand currentCommand = null;

	public MeasureCommandManager(SViewFrame sViewFrame) {
		this.sViewFrame = sViewFrame;
	}

	/**
	 * @return the open command, or null when none is open
	 */
	public SMeasureCommand getCurrentCommand() {
		return currentCommand;
	}

	/**
	 * 执行命令
	 * @param commandType the kind of command to open
	 * @param measureType measure type code of the measures it makes (0 for the edit command)
	 */
	public void excuateCmmand(SMeasureCommand.MeasureCommandType commandType, int measureType) {
		closeCurrentCommand();
		SMeasureCommand command;
		switch (commandType) {
		case MEASURE_TEXT_NOTE:
			command = new TextNoteCommand(sViewFrame);
			break;
		case MEASURE_VOICE_NOTE:
			command = new VoiceNoteCommand(sViewFrame);
			break;
		case MEASURE_SEQUENCE_NUM:
			command = new SequenceNumberNoteCommand(sViewFrame);
			break;
		case MEASURE_COMMON_NOTE:
			command = new CommonNoteCommand(sViewFrame);
			break;
		default:
			command = new SMeasureCommand(sViewFrame);
			command.setCommandType(commandType);
			break;
		}
		command.setMeasureType(measureType);
		currentCommand = command;
		command.executeNew();
	}

	/**
	 * 回到编辑命令：只选择、拖动已有的量测
	 */
	public void executeEditCommand() {
		excuateCmmand(SMeasureCommand.MeasureCommandType.MEASURE_EDIT, 0);
	}

	public void closeCurrentCommand() {
		if (currentCommand != null) {
			currentCommand.close();
			currentCommand = null;
		}
	}

	/**
	 * 关闭所有命令；只有当前命令是打开的
	 */
	public void closeAllCommand() {
		closeCurrentCommand();
	}
}
