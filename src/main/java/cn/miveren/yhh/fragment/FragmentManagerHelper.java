package cn.miveren.yhh.fragment;

/**
 * 主界面的 fragment 辅助类。主界面（HomeActivity2、HomeActivity、MainActivity）只声明了它的字段，
 * 切换 tab 的工作由它们自己的 showFragment / restoreFragment 完成，因此这里没有成员。
 */
public class FragmentManagerHelper {
}
