/*
 * Abstract base for one animation unit. A subclass declares the types it can drive in
 * a_tFilterList and keeps the running ones in a_tTypeList. The map argument to the init, start,
 * update and restart methods carries the on/off state of each type. The no-argument CheckStatus
 * turns an empty running list into a FinishAnimation call, which does nothing here unless
 * overridden.
 */
package com.dalbeto.animation;

import com.dalbeto.variable.JKBool;

import java.util.ArrayList;
import java.util.HashMap;

/** 单个动画单元的基类：a_tTypeList为空时动画结束 */
public abstract class JKAnimationOne
{
	/** 本动画能控制的类型，如"MoveX","MoveY" */
	protected ArrayList<String> a_tFilterList = new ArrayList<String>();
	/** 正在运行的类型，每个类型结束时移除 */
	protected ArrayList<String> a_tTypeList = new ArrayList<String>();
	/** 控制表中关闭的类型是否自动取消 */
	protected boolean bAutoCancel = false;
	/** 退出标志，StartAnimation时传入 */
	protected JKBool jkvbExit = null;
	/** 动画结束的时间点(MS) */
	protected long lFinishTime = 0;
	/** 动画时长(MS) */
	protected int nAnimationTime = 0;

	/** 设置本动画能控制的类型 */
	public abstract void InitFilter();

	/** 把所有类型加入运行列表 */
	public abstract void AddFilter();

	/** 初始化动画，返回1-运行;2-全部类型被取消 */
	public abstract int InitAnimation(HashMap<String, Boolean> hmList);

	/** 开始动画 */
	public abstract void StartAnimation(HashMap<String, Boolean> hmList, JKBool jkvbTmp);

	/** 控制表改变时更新动画 */
	public abstract void UpdateAnimation(HashMap<String, Boolean> hmList);

	/** 停止动画，直接到结束位置 */
	public abstract void StopAnimation();

	/** 暂停动画 */
	public abstract void PauseAnimation();

	/** 从暂停处继续动画 */
	public abstract void RestartAnimation(HashMap<String, Boolean> hmList);

	/** 所有类型都结束时调用 */
	public void FinishAnimation()
	{
	}

	/** 该类型是否仍在运行 */
	public boolean CheckStatus(String tType)
	{
		return a_tTypeList.contains(tType);
	}

	/** 检查运行列表，全部类型结束时调用FinishAnimation */
	public void CheckStatus()
	{
		// An empty list counts as finished, so calling this before any type is added also calls
		// FinishAnimation.
		if (a_tTypeList.isEmpty())
		{
			FinishAnimation();
		}
	}
}
