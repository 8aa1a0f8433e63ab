package com.sydatec.pailida;

/**
 * 菜单打开时，点击关闭菜单的接纳类
 */
abstract class CloseAnimation {

	/**
	 * 关闭打开朝内是触发动画
	 */
	public void closeMenuAnimation() {

	}

}
