package ht.sview.assembly;

/**
 * 装配命令执行后的回调，用于刷新模型树。
 */
public interface CommdListener {
	/**
	 * Called after an insert or paste has changed the assembly tree.
	 */
	void onRefrushListener();
}
