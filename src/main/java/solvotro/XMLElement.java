/*
 * Callbacks through which one node receives the start tags, end tags and text that are routed to
 * it.
 */
package solvotro;

public interface XMLElement {
	public void processStartElement(String qname);
	public void processEndElement(String qname);
	public void characters(String s);
}
