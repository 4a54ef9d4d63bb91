package com.dalbeto.serialization;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * JSON序列化类
 * Fills a bean from JSON by field name: String and number fields from any scalar, nested beans
 * from objects, ArrayList/List fields from arrays (element type from the generic argument).
 * Members missing from the JSON, or null there, keep the field's initial value.
 */
public final class JKJsonSerialization
{
	private JKJsonSerialization()
	{
	}

	/**
	 * 把JSON字符串转换为对象
	 * @param tJson JSON字符串
	 * @param cClass 对象类型（需要无参构造函数）
	 * @return 对象，JSON无效时返回null
	 */
	public static <T> T LoadString(String tJson, Class<T> cClass)
	{
		if (tJson == null)
		{
			return null;
		}
		try
		{
			return cClass.cast(ToValue(new JSONObject(tJson), cClass));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/** 把JSON值转换为指定类型，无法转换时返回null */
	private static Object ToValue(Object oJson, Type tyType)
	{
		if (oJson == null || oJson == JSONObject.NULL)
		{
			return null;
		}
		// Type variables and wildcards are read as Object, that is as text.
		Type tyRaw = tyType instanceof ParameterizedType ? ((ParameterizedType) tyType).getRawType() : tyType;
		Class<?> cClass = tyRaw instanceof Class ? (Class<?>) tyRaw : Object.class;
		if (cClass == String.class || cClass == Object.class)
		{
			return oJson.toString();
		}
		if (cClass.isPrimitive() || Number.class.isAssignableFrom(cClass) || cClass == Boolean.class)
		{
			return ToScalar(oJson.toString(), cClass);
		}
		if (cClass.isAssignableFrom(ArrayList.class))
		{
			if (!(oJson instanceof JSONArray))
			{
				return null;
			}
			Type tyItem = tyType instanceof ParameterizedType ? ((ParameterizedType) tyType).getActualTypeArguments()[0] : String.class;
			JSONArray jaArray = (JSONArray) oJson;
			ArrayList<Object> a_oList = new ArrayList<Object>();
			for (int i = 0; i < jaArray.length(); i++)
			{
				a_oList.add(ToValue(jaArray.opt(i), tyItem));
			}
			return a_oList;
		}
		if (!(oJson instanceof JSONObject))
		{
			return null;
		}
		return ToBean((JSONObject) oJson, cClass);
	}

	/** 把JSON对象按字段名填入新对象 */
	private static Object ToBean(JSONObject joObject, Class<?> cClass)
	{
		try
		{
			Constructor<?> ctConstructor = cClass.getDeclaredConstructor();
			ctConstructor.setAccessible(true);
			Object oBean = ctConstructor.newInstance();
			for (Class<?> cLevel = cClass; cLevel != null && cLevel != Object.class; cLevel = cLevel.getSuperclass())
			{
				for (Field fdField : cLevel.getDeclaredFields())
				{
					int nModifiers = fdField.getModifiers();
					if (Modifier.isStatic(nModifiers) || Modifier.isFinal(nModifiers) || fdField.isSynthetic())
					{
						continue;
					}
					Object oValue = ToValue(joObject.opt(fdField.getName()), fdField.getGenericType());
					if (oValue != null)
					{
						fdField.setAccessible(true);
						fdField.set(oBean, oValue);
					}
				}
			}
			return oBean;
		}
		catch (ReflectiveOperationException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/** 把文本转换为数值或布尔值，无法转换时返回null */
	private static Object ToScalar(String tText, Class<?> cClass)
	{
		if (cClass == boolean.class || cClass == Boolean.class)
		{
			return "true".equalsIgnoreCase(tText) || "1".equals(tText);
		}
		try
		{
			double dValue = Double.parseDouble(tText);
			if (cClass == int.class || cClass == Integer.class)
			{
				return (int) dValue;
			}
			if (cClass == long.class || cClass == Long.class)
			{
				// Long text is parsed directly so that large ids keep every digit.
				return tText.matches("-?\\d+") ? Long.parseLong(tText) : (long) dValue;
			}
			if (cClass == float.class || cClass == Float.class)
			{
				return (float) dValue;
			}
			if (cClass == double.class || cClass == Double.class)
			{
				return dValue;
			}
		}
		catch (NumberFormatException e)
		{
			// Not a number: the field keeps its value.
		}
		return null;
	}
}
