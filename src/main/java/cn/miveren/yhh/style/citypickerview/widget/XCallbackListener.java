/*
 * Subclasses implement callback; call hands its varargs array to it unchanged, without wrapping it
 * again.
 */
package cn.miveren.yhh.style.citypickerview.widget;

/**
 * @description 回调
 */
public abstract class XCallbackListener {

	protected abstract void callback(Object... args);

	public void call(Object... args) {
		this.callback(args);
	}
}
