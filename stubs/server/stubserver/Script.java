// Stand-in for the app's backend (README: stubs/server): not the real API server.
package stubserver;

/**
 * The stand-in for the app's backend: one PHP script of the API (e.g. "start_ad.php").
 * The answer (Map/List/String values) is written as JSON by StubServer; a String answer is sent as it is.
 */
public interface Script {
	Object answer(Request r) throws Exception;
}
