/*
 * Callback that receives the parsed root and the caller's flags once a document ends.
 */
package solvotro;

public interface XMLReaderObserver {
	void finished(XMLElement rootElement, Object callerFlags);
}
