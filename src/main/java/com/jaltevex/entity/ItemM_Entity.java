package com.jaltevex.entity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import android.util.Xml;

import com.jaltevex.util.Android_Method;

/**
 * A list of Item_Entity rows, as parsed from one list answer of the back end.
 */
public class ItemM_Entity {
	private List<Item_Entity> items = new ArrayList<Item_Entity>();

	public ItemM_Entity() {

	}

	/**
	 * Returns a new, empty list.
	 */
	public static ItemM_Entity getItemM() {
		return new ItemM_Entity();
	}

	/**
	 * Returns the internal list itself, so changes made by callers affect this object.
	 */
	public List<Item_Entity> getItems() {
		return items;
	}

	public void addItem(Item_Entity item) {
		items.add(item);
	}

	/**
	 * Reads <response> with one <stu> per row; the text of each child element of <stu> is put
	 * into the row under the element's name. <end> outside the rows sets Android_Method.listEnd
	 * ("1" = last page). A null or unreadable stream gives the rows collected so far, never null.
	 */
	public static ItemM_Entity parseXML(InputStream in) throws Exception {
		ItemM_Entity itemM = new ItemM_Entity();
		if (in == null) {
			return itemM;
		}
		Item_Entity item = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			int etype = parser.getEventType();
			while (etype != XmlPullParser.END_DOCUMENT) {
				switch (etype) {
				case XmlPullParser.START_TAG:
					String current_tag = parser.getName();
					if (current_tag.equals("stu")) {
						item = new Item_Entity();
					} else if (item != null) {
						item.put(current_tag, parser.nextText().trim());
					} else if (current_tag.equals("end")) {
						Android_Method.listEnd = parser.nextText().trim();
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("stu") && item != null) {
						itemM.addItem(item);
						item = null;
					}
					break;
				}
				etype = parser.next();
			}
		} catch (Exception e) {

		}
		return itemM;
	}
}
