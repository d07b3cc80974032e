/*
 * Reads the XML file named by the first argument and prints each element's qualified name and
 * attributes, then any nonblank text, indented two spaces per level of nesting. After parsing it
 * prints "Finished" with the file path.
 */
import solvotro.XMLElement;
import solvotro.XMLReader;

/**
 * Prints the outline of an XML file: each element with its attributes, and its text, indented by depth.
 */
public class Outline extends XMLReader {

	public Outline(String filePath) {
		// The third argument is handed back to the callback as callerFlags, so the closing line
		// names the parsed file.
		super(filePath, (root, callerFlags) -> System.out.println("Finished " + callerFlags), filePath);
	}

	public static void main(String[] args) throws Exception {
		parse(args[0], new Outline(args[0]));
	}

	@Override
	public XMLElement getRootElement() {
		return new Node(0);
	}

	class Node implements XMLElement {
		int depth;

		Node(int depth) {
			this.depth = depth;
		}

		public void processStartElement(String qname) {
			String line = "  ".repeat(depth) + qname;
			for (int i = 0; i < lastAttributes.getLength(); i++) {
				line += " " + lastAttributes.getQName(i) + "=\"" + lastAttributes.getValue(i) + "\"";
			}
			System.out.println(line);
			// Until this element's end tag, events go to a Node one level deeper, so <a><b/></a>
			// prints a unindented and b indented two spaces.
			pushContext(new Node(depth + 1));
		}

		// Children pop themselves, so an end tag that reaches this element is its own.
		public void processEndElement(String qname) {
			popContext();
		}

		public void characters(String s) {
			// Whitespace between tags arrives as an empty string, and skipping it avoids blank
			// lines.
			if (!s.isEmpty()) {
				System.out.println("  ".repeat(depth) + s);
			}
		}
	}
}
