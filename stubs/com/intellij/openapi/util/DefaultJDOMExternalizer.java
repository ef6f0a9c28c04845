/*
 * Stand-in for the OpenAPI's DefaultJDOMExternalizer, whose served build links only against the
 * IDE's own patched JDOM. It copies an object's public, non-static, non-final boolean, int and
 * String fields to and from <option name="FIELD" value="VALUE"/> children of an element.
 */
package com.intellij.openapi.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.jdom.Element;

/**
 * Copies fields by reflection in both directions, but only boolean, int and String fields; the
 * OpenAPI's class also stores other field types, such as long, double, char and nested
 * JDOMExternalizable fields, which this stub skips.
 */
public class DefaultJDOMExternalizer
{
	private DefaultJDOMExternalizer() {}

	private static boolean stored(Field field)
	{
		int modifiers = field.getModifiers();
		Class type = field.getType();
		return Modifier.isPublic(modifiers) && !Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)
			&& (type == boolean.class || type == int.class || type == String.class);
	}

	public static void writeExternal(Object data, Element parentNode) throws WriteExternalException
	{
		try
		{
			for (Field field : data.getClass().getFields())
			{
				if (!stored(field))
					continue;
				Element option = new Element("option").setAttribute("name", field.getName());
				Object value = field.get(data);
				if (value != null)
					option.setAttribute("value", value.toString());
				parentNode.addContent(option);
			}
		}
		catch (IllegalAccessException ex)
		{
			throw new WriteExternalException(ex.getMessage());
		}
	}

	public static void readExternal(Object data, Element parentNode) throws InvalidDataException
	{
		try
		{
			for (Object child : parentNode.getChildren("option"))
			{
				Element option = (Element) child;
				Field field;
				try
				{
					field = data.getClass().getField(option.getAttributeValue("name"));
				}
				catch (NoSuchFieldException ex)
				{
					continue;
				}
				if (!stored(field))
					continue;
				String value = option.getAttributeValue("value");
				if (field.getType() == boolean.class)
					field.setBoolean(data, Boolean.parseBoolean(value));
				else if (field.getType() == int.class)
					field.setInt(data, Integer.parseInt(value));
				else
					field.set(data, value);
			}
		}
		catch (IllegalAccessException | NumberFormatException ex)
		{
			throw new InvalidDataException(ex);
		}
	}
}
