package com.dalbeto.serialization;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON文档类
 * A mutable JSON object addressed by slash paths: "result/uid" is the member uid of the object
 * result at the root.
 */
public class JKJson
{
	/** 根节点 */
	private JSONObject joRoot = new JSONObject();

	public JKJson()
	{

	}

	/**
	 * 读取JSON字符串
	 * @param tJson JSON字符串，不是JSON对象时文档为空
	 */
	public void LoadString(String tJson)
	{
		joRoot = new JSONObject();
		if (tJson != null)
		{
			try
			{
				joRoot = new JSONObject(tJson);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取节点文本
	 * @param tPath 节点路径，如"result/uid"
	 * @return 节点文本；对象和数组返回其JSON字符串；节点不存在或为null时返回""
	 */
	public String GetNodeText(String tPath)
	{
		Object oNode = GetNode(tPath);
		if (oNode == null || oNode == JSONObject.NULL)
		{
			return "";
		}
		return oNode.toString();
	}

	/**
	 * 节点是否存在
	 * @param tPath 节点路径
	 * @return 是否存在
	 */
	public boolean IsExist(String tPath)
	{
		return GetNode(tPath) != null;
	}

	/**
	 * 创建节点（路径中不存在的对象会被创建）
	 * @param tPath 节点路径
	 * @param tValue 节点值
	 */
	public void CreateNode(String tPath, String tValue)
	{
		PutNode(tPath, tValue);
	}

	/**
	 * 创建数值节点
	 * @param tPath 节点路径
	 * @param nValue 节点值
	 */
	public void CreateNode(String tPath, int nValue)
	{
		PutNode(tPath, nValue);
	}

	/**
	 * 获取JSON字符串
	 * @return JSON字符串
	 */
	public String GetString()
	{
		return joRoot.toString();
	}

	/** 按路径查找节点，不存在返回null */
	private Object GetNode(String tPath)
	{
		Object oNode = joRoot;
		for (String tKey : tPath.split("/"))
		{
			if (!(oNode instanceof JSONObject))
			{
				return null;
			}
			oNode = ((JSONObject) oNode).opt(tKey);
		}
		return oNode;
	}

	/** 按路径设置节点值 */
	private void PutNode(String tPath, Object oValue)
	{
		String[] a_tKeys = tPath.split("/");
		JSONObject joParent = joRoot;
		try
		{
			for (int i = 0; i < a_tKeys.length - 1; i++)
			{
				// A missing member, or one that is not an object, becomes an empty object.
				JSONObject joChild = joParent.optJSONObject(a_tKeys[i]);
				if (joChild == null)
				{
					joChild = new JSONObject();
					joParent.put(a_tKeys[i], joChild);
				}
				joParent = joChild;
			}
			joParent.put(a_tKeys[a_tKeys.length - 1], oValue);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
