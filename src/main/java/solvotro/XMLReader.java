/*
 * Runs a SAX parse over a file and sends each start tag, end tag and text run to the XMLElement on
 * top of a context stack. startDocument puts the root from the subclass's getRootElement at the
 * bottom of that stack, and elements push and pop contexts to move down into the tree and back.
 * Text chunks are buffered and passed, trimmed, to the current context before each tag event. At
 * the end of the document, the observer receives the root and the caller flags.
 */
package solvotro;

import java.io.File;
import java.io.IOException;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class XMLReader extends DefaultHandler {

	/**
	 * The root element stays at the bottom, so pops must match pushes; popping the root makes
	 * currentContext throw EmptyStackException.
	 */
	protected Stack<XMLElement> contextHistory;
	protected XMLElement rootElement;
	protected String filePath;
	protected XMLReaderObserver observer;
	protected Object callerFlags;
	protected Attributes lastAttributes; 
	private StringBuilder text;

	public XMLReader(String filePath, XMLReaderObserver observer, Object callerFlags) {
		this.filePath = filePath;
		this.observer = observer;
		this.callerFlags = callerFlags;
	}

	public void pushContext(XMLElement newContext) {
		contextHistory.push(newContext);
	}

	public XMLElement popContext() {
		return contextHistory.pop();
	}

	public XMLElement currentContext() {
		return contextHistory.peek();
	}

	/**
	 * The reader is the handler, and its callbacks run inside parser.parse, so observer.finished
	 * fires before this method returns.
	 */
	public static void parse(String filePath, XMLReader reader) throws SAXException, IOException, ParserConfigurationException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setValidating(false); 
		factory.setNamespaceAware(false); 
		// Keep external entities and DTDs from being resolved
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		SAXParser parser = factory.newSAXParser(); 
		parser.parse(new File(filePath), reader); 
	}



	@Override 
	public void startDocument() {
		// The stack and buffer are rebuilt for each document, so a reused reader starts with only
		// the new root.
		rootElement = getRootElement();
		contextHistory = new Stack<XMLElement>();
		contextHistory.add(rootElement);
		text = new StringBuilder();
	}

	@Override
	public void endDocument() {
		observer.finished(rootElement, callerFlags);
	}

	@Override public void startElement(String uri, String localName, String qname, Attributes attr) {
		// Flushing first gives the text before this tag to the element that held it, before the
		// tag can change the context.
		flushText();
		lastAttributes = attr;
		// With namespace awareness off, qname is the raw tag name, including any prefix.
		currentContext().processStartElement(qname);

	}

	@Override public void endElement(String uri, String localName, String qname) {
		flushText();
		currentContext().processEndElement(qname);
	}

	@Override 
	public void characters(char ch[], int start, int length) {
		// Text may arrive in several chunks; they are joined until the next tag.
		text.append(ch, start, length);
	}

	//^ End of overriden methods ^//

	/**
	 * Hands the text read since the last tag, trimmed, to the current element; a whitespace-only
	 * run arrives as an empty string.
	 */
	private void flushText() {
		// "<a><b>" produces no characters call, while "<a> <b>" produces characters("").
		if (text.length() > 0) {
			currentContext().characters(text.toString().trim());
			text.setLength(0);
		}
	}

	public abstract XMLElement getRootElement();
}
