package cn.miveren.yhh.style.citypickerview.widget;

/**
 * @description 可显示隐藏
 */
public interface CanShow {
	/**
	 * Get the status of display.
	 *
	 * @return The status of display.
	 */
	boolean isShow();

	/**
	 * Hide view.This view is entity.
	 */
	void hide();
}
