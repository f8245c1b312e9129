/*
 * Holds the callback interface through which GestureContentView reports each finished gesture and,
 * in verify mode, whether it matched.
 */
package com.bralalio.gesture;

/**
 * 手势密码的回调
 */
public class GestureCallbacks {

	public interface GestureCallback {

		/**
		 * 手指抬起时回调输入的手势密码（点的序号0~8连成的字符串）
		 * @return true 继续处理（验证模式下与已保存的密码比较），false 不再处理
		 */
		boolean onGestureCodeInput(String code);

		/** 验证模式下密码正确 */
		void checkedSuccess();

		/** 验证模式下密码错误 */
		void checkedFail();
	}

}
