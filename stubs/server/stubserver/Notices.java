// Part of the class server stand-in (StubServer): the notice and survey paths.
package stubserver;

class Notices {

	static void add(final StubServer server) {
	}
}
