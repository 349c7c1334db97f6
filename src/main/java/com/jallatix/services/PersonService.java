/*
 * Turns the saved account list into XML and back with Android's pull parser and serializer; both
 * methods close the stream they are given.
 */
package com.jallatix.services;

import android.util.Xml;

import com.jallatix.utils.Person;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the saved login accounts as XML:
 * &lt;persons&gt;&lt;person id="0"&gt;&lt;name&gt;..&lt;/name&gt;&lt;password&gt;..&lt;/password&gt;&lt;/person&gt;&lt;/persons&gt;
 */
public class PersonService {

	/**
	 * Walks the parser events in order. A person is built between its start and end tags, and name
	 * or password tags outside one are ignored.
	 */
	public static List<Person> getPersons(InputStream xml) throws Exception {
		List<Person> persons = new ArrayList<Person>();
		Person person = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(xml, "UTF-8");
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				if ("person".equals(parser.getName())) {
					person = new Person();
					// A missing or non-numeric id attribute makes parseInt throw, which ends the
					// whole read.
					person.setId(Integer.parseInt(parser.getAttributeValue(null, "id")));
				} else if (person != null && "name".equals(parser.getName())) {
					// nextText reads the element's text and moves to its end tag.
					person.setName(parser.nextText());
				} else if (person != null && "password".equals(parser.getName())) {
					person.setPassword(parser.nextText());
				}
			} else if (event == XmlPullParser.END_TAG && "person".equals(parser.getName())) {
				persons.add(person);
				person = null;
			}
			event = parser.next();
		}
		// Reached only on success; an exception above leaves the stream open.
		xml.close();
		return persons;
	}

	public static void save(List<Person> persons, OutputStream out) throws Exception {
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(out, "UTF-8");
		// Writes the XML declaration with standalone="yes".
		serializer.startDocument("UTF-8", true);
		serializer.startTag(null, "persons");
		for (Person person : persons) {
			serializer.startTag(null, "person");
			serializer.attribute(null, "id", String.valueOf(person.getId()));
			serializer.startTag(null, "name");
			serializer.text(person.getName());
			serializer.endTag(null, "name");
			serializer.startTag(null, "password");
			serializer.text(person.getPassword());
			serializer.endTag(null, "password");
			serializer.endTag(null, "person");
		}
		serializer.endTag(null, "persons");
		serializer.endDocument();
		// Flushed before closing so buffered output reaches the stream; an empty list writes an
		// empty persons element.
		out.flush();
		out.close();
	}
}
