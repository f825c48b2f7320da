// Part of the class server stand-in (StubServer): the baby paths: attendance state, a student's details, moments and memories, reports, student edits.
package stubserver;

class Babies {

	static void add(final StubServer server) {
	}
}
