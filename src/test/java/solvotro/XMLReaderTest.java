/*
 * Tests XMLReader by writing XML to a temporary file, parsing it with a Recorder as the root
 * element and checking the logged events. They cover event order, routing to pushed elements,
 * attribute access, the completion callback and that external DTDs and entities are not fetched.
 */
package solvotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.xml.sax.SAXException;

public class XMLReaderTest {

	/**
	 * Each entry is the element name, then "<" for a start tag, ">" for an end tag or quoted text.
	 */
	List<String> log = new ArrayList<String>();
	List<Object> finished = new ArrayList<Object>();
	XMLReader reader;
	XMLElement root;

	/**
	 * Logs each event under its name; pushes an element for a "child" tag, which pops itself at its end tag.
	 */
	class Recorder implements XMLElement {
		String name;

		Recorder(String name) {
			this.name = name;
		}

		public void processStartElement(String qname) {
			String s = name + " <" + qname;
			for (int i = 0; i < reader.lastAttributes.getLength(); i++) {
				s += " " + reader.lastAttributes.getQName(i) + "=" + reader.lastAttributes.getValue(i);
			}
			log.add(s);
			if (qname.equals("child")) {
				reader.pushContext(new Recorder("child"));
			}
		}

		public void processEndElement(String qname) {
			log.add(name + " >" + qname);
			// No tag is named "root", so only a child Recorder pops, and root stays current to the
			// end.
			if (qname.equals(name)) {
				reader.popContext();
			}
		}

		public void characters(String s) {
			log.add(name + " '" + s + "'");
		}
	}

	void read(String xml, Object callerFlags) throws Exception {
		File f = File.createTempFile("test", ".xml");
		f.deleteOnExit();
		Files.writeString(f.toPath(), xml);
		// Storing the created root lets a test compare it with what the callback received.
		reader = new XMLReader(f.getPath(), (rootElement, flags) -> finished.addAll(Arrays.asList(rootElement, flags)), callerFlags) {
			public XMLElement getRootElement() {
				return root = new Recorder("root");
			}
		};
		XMLReader.parse(f.getPath(), reader);
	}

	@Test
	public void rootGetsEventsInOrder() throws Exception {
		read("<doc>hi <x:item> a &amp; b </x:item>\n</doc>", null);
		// Text arrives trimmed: "hi " becomes 'hi', &amp; decodes, and the newline before </doc>
		// gives ''.
		assertEquals(Arrays.asList("root <doc", "root 'hi'", "root <x:item", "root 'a & b'", "root >x:item", "root ''", "root >doc"), log);
	}

	@Test
	public void pushedElementGetsEventsUntilItPops() throws Exception {
		read("<doc><child>in</child>out</doc>", null);
		// Once child pops, "out" goes back to root.
		assertEquals(Arrays.asList("root <doc", "root <child", "child 'in'", "child >child", "root 'out'", "root >doc"), log);
	}

	@Test
	public void attributesAreReadInStartElement() throws Exception {
		read("<doc a='1' b='2'><child c='3'/></doc>", null);
		assertEquals(Arrays.asList("root <doc a=1 b=2", "root <child c=3"), log.subList(0, 2));
	}

	@Test
	public void observerHearsOnceOnlyAfterWholeFile() throws Exception {
		read("<doc/>", "flags");
		assertEquals(Arrays.asList(root, "flags"), finished);
		finished.clear();
		try {
			// A mismatched end tag makes parse throw before the callback fires.
			read("<doc><a></doc>", "flags");
			fail();
		} catch (SAXException e) {
			assertTrue(finished.isEmpty());
		}
	}

	@Test
	public void externalDtdAndEntitiesAreNotLoaded() throws Exception {
		File secret = File.createTempFile("secret", ".txt");
		secret.deleteOnExit();
		Files.writeString(secret.toPath(), "secret");
		// A resolved entity would log "secret" as text, and a fetched DTD would fail as missing.
		read("<!DOCTYPE doc SYSTEM 'missing.dtd' [<!ENTITY e SYSTEM '" + secret.toURI() + "'>]><doc>&e;</doc>", null);
		assertEquals(Arrays.asList("root <doc", "root >doc"), log);
	}
}
