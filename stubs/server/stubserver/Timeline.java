// Part of the class server stand-in (StubServer): the timeline paths: posts, replies and likes, reply notices, unread counts.
package stubserver;

class Timeline {

	static void add(final StubServer server) {
	}
}
